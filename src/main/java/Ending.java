/*
 * Runs the ranking-entry screen after a game. StartEntry finds the score-entry applet on the same
 * page by name, initialises it once and hands it the score parameters. paint redraws the backdrop,
 * the scores and a centred title, and update reports when the screen is finished. update returns
 * true at once when no entry applet was found, otherwise only after the applet's endOk turns true.
 */
import java.applet.Applet;
import java.awt.Graphics;

public class Ending {
	private Game main;
	private static final String CGI_URL = "cgi/addScoreP1.cgi";
	private static final String[] LANG = { "", "e" };
	private static final String STR_NAMEIN = "RANKING";

	private int ctrFadeout, nameX, nameY;

	private InterEntryApp entryApp;

	public Ending(Game game) {
		main = game;
	}

	private void searchEntryApp(String str) {
		if (entryApp != null)
			return;

		Applet a;
		a = main.getAppletContext().getApplet(str);
		if (a != null) {
			if (a instanceof InterEntryApp)
				entryApp = (InterEntryApp) a;
		}

		if (entryApp != null)
			entryApp.init(CGI_URL, 12, 100, Game.colBack, Game.smallFont, main.lang, main.debug);
	}

	public void StartEntry(String appName) {
		searchEntryApp(appName);

		// Centres the title horizontally; e.g. a 640-pixel width and a 200-pixel title give x =
		// 220.
		nameX = (GameApp.width - Game.bigFm.stringWidth(STR_NAMEIN)) >> 1;
		nameY = GameApp.height >> 1;
		ctrFadeout = 0;
		if (entryApp != null) {
			entryApp.readyMakeParam();
			entryApp.addMakeParam("nami0328");
			entryApp.addMakeParam(String.valueOf(main.score));
			entryApp.addMakeParam(LANG[main.lang]);
			entryApp.startEntry();
		}
	}

	public void paint(Graphics g) {
		g.setColor(Game.colBack);
		g.fillRect(0, 0, GameApp.width, GameApp.height);

		main.PaintScore();

		main.paintHiScore();

		g.setFont(Game.bigFont);
		g.setColor(Game.col_darkGreen);
		g.drawString(STR_NAMEIN, nameX, nameY);

	}

	public boolean update() {
		if (ctrFadeout < 0x10 * 0xf)
			ctrFadeout += 0x10;

		if (entryApp != null) {
			if (!entryApp.endOk())
				return false;
		}
		return true;
	}

}
