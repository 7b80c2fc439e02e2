import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;

/** Opens the page from the site stand-in in the host stand-in and drives Game as a player does. */
public abstract class PageTest {
	protected SiteServer site;
	protected AppletHost host;
	protected Game game;
	protected EntryApp entryApp;

	@Before
	public void openPage() throws Exception {
		site = new SiteServer(0, Paths.get("src/main/web"));
		host = new AppletHost(new URL("http://localhost:" + site.getPort() + "/index.html"));
		game = (Game) host.getApplets().nextElement();
		entryApp = (EntryApp) host.getApplet("entryApp");
		host.open();
		await("title", () -> game.mode == GameApp.MODE_TITLE);
	}

	@After
	public void closePage() {
		host.stopApplets();
		host.dispose();
		site.stop();
	}

	protected static void await(String what, BooleanSupplier condition) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 8000; !condition.getAsBoolean();) {
			assertTrue("waited for " + what, System.currentTimeMillis() < end);
			Thread.sleep(10);
		}
	}

	protected void key(int code, boolean pressed) {
		KeyEvent e = new KeyEvent(game, pressed ? KeyEvent.KEY_PRESSED : KeyEvent.KEY_RELEASED,
				System.currentTimeMillis(), 0, code, KeyEvent.CHAR_UNDEFINED);
		if (pressed)
			game.keyPressed(e);
		else
			game.keyReleased(e);
	}

	/** Presses a key, holds it for a few frames and lets it go. */
	protected void tap(int code) throws InterruptedException {
		key(code, true);
		Thread.sleep(200);
		key(code, false);
	}

	protected void mouse(boolean pressed) {
		MouseEvent e = new MouseEvent(game, pressed ? MouseEvent.MOUSE_PRESSED : MouseEvent.MOUSE_RELEASED,
				System.currentTimeMillis(), 0, 200, 150, 1, false, MouseEvent.BUTTON1);
		if (pressed)
			game.mousePressed(e);
		else
			game.mouseReleased(e);
	}

	/** Starts a game from the title with a mouse press and waits for play. */
	protected void startPlay() throws InterruptedException {
		mouse(true);
		await("stage start", () -> game.mode == GameApp.MODE_STAGE_START);
		mouse(false);
		await("play", () -> game.mode == GameApp.MODE_GAME);
	}

	/**
	 * Pauses play and puts the standing player on a clear floor with, in its next steps, a leaf
	 * (when asked) and then fire; then resumes play.
	 */
	protected void walkIntoFire(boolean leaf) throws InterruptedException {
		tap(KeyEvent.VK_P);
		await("pause", () -> game.pause);
		for (byte[] row : game.floor.table)
			Arrays.fill(row, Floor.MAS_SPACE);
		game.player.x = 8;
		game.player.y = 0;
		game.player.Yspeed = 0;
		game.player.movingMode = Player.MODE_CHAKUCHI;
		game.floor.setFloorChar(12, 32, Floor.MAS_KABE);
		game.floor.setFloorChar(16, 32, Floor.MAS_KABE);
		if (leaf)
			game.floor.setFloorChar(12, 0, Floor.MAS_FRUITS);
		game.floor.setFloorChar(16, 0, Floor.MAS_MISS);
		tap(KeyEvent.VK_P);
	}
}
