/*
 * Drives the page through PageTest with made-up mouse and key events, and checks Game's modes,
 * score, sound flag and player. Most tests wait for a mode or a position to change while the game
 * runs. The last two first stop the applets, then call startGame, update and setPaintPos by hand
 * and check each step exactly.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.MediaTracker;
import java.awt.event.KeyEvent;
import org.junit.Test;

public class GameTest extends PageTest {

	@Test
	public void loadsSoundAndImagesThenShowsTitle() {
		assertTrue(game.loadedSound && game.loadedImage);
		assertNotNull(game.se[0]);
		assertNotNull(game.se[1]);
		// With false, statusID reads tracker ID 0 without starting a load, so COMPLETE means the
		// images had already finished loading.
		assertEquals(MediaTracker.COMPLETE, game.mt.statusID(0, false));
		assertEquals(32, game.player.paintnx);
		assertTrue(game.soundOn);
	}

	@Test
	public void pressStartsGameAndCountdownEndsInPlay() throws Exception {
		mouse(true);
		await("stage start", () -> game.mode == GameApp.MODE_STAGE_START);
		assertEquals(0, game.score);
		mouse(false);
		await("play", () -> game.mode == GameApp.MODE_GAME);
		// x is copied to a local because the lambda can capture only an effectively final value.
		int x = game.player.x;
		await("running", () -> game.player.x != x);
	}

	@Test
	public void leafScoresThenFireEndsGameAndKeepsHighScore() throws Exception {
		startPlay();
		walkIntoFire(true);
		await("miss", () -> game.player.movingMode == Player.MODE_MISS);
		// walkIntoFire put a leaf at cell (12, 0) on the way to the fire, so a score of 1 and an
		// empty cell there show that the leaf was taken.
		assertEquals(1, game.score);
		assertEquals(Floor.MAS_SPACE, game.floor.getFloorChar(12, 0));
		await("game over", () -> game.mode == GameApp.MODE_GAMEOVER);
		assertFalse(game.player.isEnabled());
		assertEquals(1, game.hi_score);
	}

	@Test
	public void pauseStopsPlayAndEReturnsToTitle() throws Exception {
		startPlay();
		tap(KeyEvent.VK_P);
		await("pause", () -> game.pause);
		int x = game.player.x, y = game.player.y;
		Thread.sleep(300);
		assertEquals(x, game.player.x);
		assertEquals(y, game.player.y);
		tap(KeyEvent.VK_P);
		await("resume", () -> !game.pause);
		await("running", () -> game.player.x != x);
		tap(KeyEvent.VK_P);
		await("pause", () -> game.pause);
		// E stays held until the title shows, and pause must already be cleared by then.
		key(KeyEvent.VK_E, true);
		await("title", () -> game.mode == GameApp.MODE_TITLE);
		key(KeyEvent.VK_E, false);
		assertFalse(game.pause);
	}

	@Test
	public void soundTogglesOnReleaseOfSWithoutStartingGame() throws Exception {
		// Holding S for 200 ms must not toggle the sound, because the toggle comes on release, and
		// the game stays on the title.
		key(KeyEvent.VK_S, true);
		Thread.sleep(200);
		assertTrue(game.soundOn);
		key(KeyEvent.VK_S, false);
		await("sound off", () -> !game.soundOn);
		assertEquals(GameApp.MODE_TITLE, game.mode);
		tap(KeyEvent.VK_S);
		await("sound on", () -> game.soundOn);
	}

	@Test
	public void stopEndsGameThreadAndStartBringsTitleBack() throws Exception {
		startPlay();
		host.stopApplets();
		int x = game.player.x;
		Thread.sleep(300);
		assertEquals(x, game.player.x);
		game.start();
		await("title", () -> game.mode == GameApp.MODE_TITLE);
	}

	/** A new game starts the player afresh; it lands on a wall below it and jumps while the key is held. */
	@Test
	public void playerLandsOnWallAndJumps() throws Exception {
		startPlay();
		// The previous test shows that the player stops moving after stopApplets, so the update
		// calls below are the only steps taken.
		host.stopApplets();
		game.startGame();
		game.floor.setFloorChar(20, 25, Floor.MAS_KABE);
		game.player.update(false);
		assertEquals(Player.MODE_CHAKUCHI, game.player.movingMode);
		assertEquals(0, game.player.y);
		game.player.update(true);
		assertEquals(Player.MODE_JUMP, game.player.movingMode);
		assertEquals(-Player.SPEED_JUMP, game.player.Yspeed);
	}

	/** With nothing below, the player falls, and the floor moves up a cell as y passes one. */
	@Test
	public void floorShiftsWhenXWrapsOrYPassesACell() {
		host.stopApplets();
		game.startGame();
		Floor floor = game.floor;
		floor.table[3][5] = Floor.MAS_KABE;
		floor.setPaintPos(0, 0);
		assertEquals(Floor.MAS_KABE, floor.table[3][4]);
		// The mark set at [3][5] is expected at [3][4] after setPaintPos(0, 0), at [2][4] after y
		// becomes 32, and back at [3][4] after y becomes -32.
		floor.setPaintPos(4, 32);
		assertEquals(Floor.MAS_KABE, floor.table[2][4]);
		floor.setPaintPos(4, -32);
		assertEquals(Floor.MAS_KABE, floor.table[3][4]);
		for (int i = 0; i < 8; i++)
			game.player.update(false);
		assertEquals(Player.MODE_RAKKA, game.player.movingMode);
		assertTrue(game.player.y < 32);
	}
}
