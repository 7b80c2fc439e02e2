/*
 * Checks the name entry, reached after game over or a direct StartEntry call. The tests fill
 * entryApp's text field, push its buttons on the AWT event thread and read its two message labels,
 * while SiteServer answers each send and keeps the best score of each name.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Button;
import java.awt.EventQueue;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.util.Map;
import org.junit.Test;

/** The ranking entry, on the page whose score param is 1. */
public class RankingTest extends PageTest {

	/**
	 * Lines count from 1, so the labels are components 0 and 1, the text field is component 2 and
	 * the button panel is component 3.
	 */
	private String message(int line) {
		return ((Label) entryApp.getComponent(line - 1)).getText();
	}

	private Button button(int i) {
		return (Button) ((Panel) entryApp.getComponent(3)).getComponent(i);
	}

	/** Types the name and pushes OK, as the player does in the name-entry applet. */
	private void send(String name) throws Exception {
		((TextField) entryApp.getComponent(2)).setText(name);
		push(button(0));
	}

	private void push(Button b) throws Exception {
		// invokeAndWait runs actionPerformed on the event thread and returns only after it, so the
		// labels can be read at once.
		EventQueue.invokeAndWait(() -> entryApp
				.actionPerformed(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, b.getLabel())));
	}

	private void startEntry(int score) {
		game.score = score;
		game.ending.StartEntry("entryApp");
	}

	@Test
	public void gameOverBelowScoreReturnsToTitle() throws Exception {
		startPlay();
		walkIntoFire(false);
		await("game over", () -> game.mode == GameApp.MODE_GAMEOVER);
		await("title", () -> game.mode == GameApp.MODE_TITLE);
		assertFalse(button(0).isEnabled());
	}

	@Test
	public void gameOverAtScoreSendsNameAndReturnButtonBringsTitle() throws Exception {
		startPlay();
		walkIntoFire(true);
		await("name entry", () -> button(0).isEnabled());
		assertEquals(GameApp.MODE_GAMEOVER, game.mode);
		assertTrue("RANKING is shown", game.ctrStage < 0);
		assertEquals("名前を入力してください。", message(2));
		send("pon ta-1");
		assertEquals("あなたの順位は 1 位でした。", message(1));
		assertEquals("もどるボタンを押してください。", message(2));
		assertFalse(button(0).isEnabled());
		// After the send, the game stays in game over until the return button, button 1, is
		// pushed.
		Thread.sleep(200);
		assertEquals(GameApp.MODE_GAMEOVER, game.mode);
		push(button(1));
		await("title", () -> game.mode == GameApp.MODE_TITLE);
	}

	@Test
	public void badNamesAreRefusedWithTheirMessage() throws Exception {
		startEntry(5);
		send("");
		assertEquals("名前を入力してください。", message(2));
		send("abcdefghijklm");
		assertEquals("長さは12 文字までです。", message(2));
		send("pon_ta");
		assertEquals("入力できる文字は、日本語または", message(1));
		assertEquals("英数字、ハイフン、スペースです。", message(2));
		assertTrue(button(0).isEnabled());
		send("ぽんた");
		assertEquals("あなたの順位は 1 位でした。", message(1));
		// A score of 3 under a name that already holds 5 makes SiteServer answer 0, which the
		// entry shows as the better-score message.
		startEntry(3);
		send("ぽんた");
		assertEquals("同じ名前でもっといいスコアがあります。", message(1));

		// With lang set to 1, a new Ending starts the entry, and the Japanese name is refused with
		// the English message.
		game.lang = 1;
		new Ending(game).StartEntry("entryApp");
		send("ぽんた");
		assertEquals("The characters which you can input are", message(1));
		assertEquals("a-z or A-Z or 0-9 or blank or hyphen.", message(2));
	}

	@Test
	public void sendErrorShowsAndOkCanBePressedAgain() throws Exception {
		// With the server stopped, the send fails and OK stays enabled for another try.
		site.stop();
		startEntry(5);
		send("ponta");
		assertEquals("データ送信エラーです。", message(1));
		assertEquals("もう１度やってみてください。", message(2));
		assertTrue(button(0).isEnabled());
	}

	@Test
	public void englishRanksTakeTheirEndings() {
		Entry entry = new Entry(entryApp, "cgi/addScoreP1.cgi", 12, 100, 1, false);
		Map<Integer, String> ranks = Map.of(1, "1st", 2, "2nd", 3, "3rd", 4, "4th", 11, "11th", 12, "12th",
				13, "13th", 21, "21st", 22, "22nd", 23, "23rd");
		for (int rank = 1; rank <= 101; rank++) {
			// Scores fall as rank rises, so each new name finds rank-1 better scores ahead of it;
			// for example, rank 3 sends 997 after 999 and 998, and SiteServer returns 3.
			assertFalse(entry.addScore("p0=nami0328&p1=" + (1000 - rank) + "&p2=e&nm=n" + rank));
			if (ranks.containsKey(rank))
				assertEquals("You are the " + ranks.get(rank) + " prize!", entry.getSendMessage1());
		}
		assertEquals("Sorry, You didn't win a prize.", entry.getSendMessage1());
	}
}
