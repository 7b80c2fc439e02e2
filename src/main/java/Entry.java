/*
 * Validates a player name, sends a score to a server script and turns the outcomes into two-line
 * messages in Japanese or English. checkName records a name error code that getMessage1 and
 * getMessage2 render. addScore issues a GET request and stores the server's integer reply, which
 * getSendMessage1 and getSendMessage2 render, so each message pair must be read after its matching
 * check or send. The lang index selects column 0 (Japanese) or 1 (English) of every string table.
 */
import java.applet.Applet;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

public class Entry {
	// ---------
	// データ
	// ---------
	// 定数
	private String CGI_SCORE;
	/**
	 * Maximum name length in characters; it is also the size of checkName's buffer.
	 */
	private int NAME_LEN;
	/**
	 * Number of ranked places: a server reply from 1 to this value is shown as a rank, and
	 * anything above it as not ranked.
	 */
	private int SC_SUU;

	private boolean debug;
	// 現在の表示言語
	private int lang;
	// Nameエラーが発生したか否か
	// 発生した場合は、エラーのmessage No
	private int errnoNmck;
	// スコア送信時のエラー情報
	private int errnoSend;

	// Name エラー情報の定数
	private static final int NMCHK_OK = 0;
	private static final int NMCHK_OVER = 1;
	private static final int NMCHK_ANY = 2;
	private static final int NMCHK_ZERO = 3;

	// スコア送信時のエラー情報の定数
	private static final int SEND_TIMEOUT = -1;
	private static final int SEND_ERROR = -99;

	// 文字列 （日本語、英語）
	private static final String[] STR_WAIT = { "しばらくお待ちください・・・", "Please wait..." };

	private static final String[] STR_BADNAME1 = { "長さは", "Make it less than " };

	private static final String[] STR_BADNAME2 = { " 文字までです。", " characters." };

	private static final String[] STR_BADNAME3 = { "入力できる文字は、日本語または", "The characters which you can input are" };
	private static final String[] STR_BADNAME4 = { "英数字、ハイフン、スペースです。", "a-z or A-Z or 0-9 or blank or hyphen." };
	private static final String[] STR_BADNAME5 = { "名前を入力してください。", "Please input your name." };

	// 現在のスコアが、今までの最高得点の未満の場合、Errnoに0が設定され、下記の文字列を返す。
	private static final int MSGNO_NOTBEST = 0;
	private static final String[] STR_RANKING = { "", "" };
	private static final String[] STR_NAMEIN = { "名前を入力してください。", "Please input your name." };
	private static final String[] STR_OK = { "あなたの順位は ", "You are the " };
	private static final String[] STR_OK2 = { " 位でした。", " prize!" };
	private static final String[] STR_OUT = { "残念、ランクインしませんでした。", "Sorry, You didn't win a prize." };
	private static final String[] STR_NOTBEST = { "同じ名前でもっといいスコアがあります。", "Sorry, It isn't your best score." };
	private static final String[] STR_CLICK = { "もどるボタンを押してください。", "Push return button" };
	private static final String[] STR_SENDERR1 = { "データ送信エラーです。", "Data transmitting error" };
	private static final String[] STR_SENDERR3 = { "タイムアウトが発生しました。", "It's time out." };
	private static final String[] STR_SENDERR2 = { "もう１度やってみてください。", "Please try it one more time." };

	private Applet main;

	// ---------
	// メソッド
	// ---------
	/** コンストラクタ **/
	public Entry(Applet a, String cgi, int len, int sc, int l, boolean d) {
		main = a;

		CGI_SCORE = cgi;
		NAME_LEN = len;
		SC_SUU = sc;

		errnoNmck = MSGNO_NOTBEST;

		lang = l;
		debug = d;
	}

	public String encode2(String orig) {
		String ret = "";
		for (int i = 0; i < orig.length(); i++) {
			// Each character is encoded on its own, so the result is the concatenation of
			// per-character escapes. The escapes for backslash and question mark are then swapped
			// for fixed two-byte sequences.
			String s2 = URLEncoder.encode(orig.substring(i, i + 1));

			// '\' と '?' は別のエンコード文字列に置き換える
			if (s2.equals("%5C"))
				s2 = "%81%95";
			if (s2.equals("%3F"))
				s2 = "%81%60";

			ret = ret + s2;
		}
		return ret;
	}

	/**
	 * Returns true when the name is rejected and false when it passes, setting errnoNmck either
	 * way. The length test runs first, which keeps getChars within the NAME_LEN buffer; e.g. with
	 * NAME_LEN 12, a 13-character name yields NMCHK_OVER without copying.
	 */
	public boolean checkName(String name) {
		// NAME_LEN 文字分のバッファ
		char[] chkbuff = new char[NAME_LEN];

		// 名前の長さのチェック
		if (name.length() > NAME_LEN) {
			errnoNmck = NMCHK_OVER;
			return true;
		}

		// 未入力チェック
		if (name.length() == 0) {
			errnoNmck = NMCHK_ZERO;
			return true;
		}

		// 文字配列に取り出す
		name.getChars(0, name.length(), chkbuff, 0);

		// 文字の種類チェック
		for (int i = 0; i < name.length(); i++) {
			// The last term lets characters at or above 0x100 pass only when lang is 0, so in
			// English mode a non-ASCII name gives NMCHK_ANY.
			if ((!(chkbuff[i] >= 'a' && chkbuff[i] <= 'z')) && // 英字（小文字）
					(!(chkbuff[i] >= 'A' && chkbuff[i] <= 'Z')) && // 英字（大文字）
					(!(chkbuff[i] >= '0' && chkbuff[i] <= '9')) && // 数字
					(!(chkbuff[i] == ' ')) && // 空白
					(!(chkbuff[i] == '-')) && // ハイホン
					(!((chkbuff[i] >= 0x100) & (lang == 0)))) { // 日本語（日本語表示時のみ）
				errnoNmck = NMCHK_ANY;
				return true;
			}
		}

		// OKだった
		errnoNmck = NMCHK_OK;
		return false;
	}

	/**
	 * Joins the pairs as name=value with & between them; e.g. {a,b} and {1,2} give a=1&b=2. param
	 * needs at least as many entries as pName.
	 */
	public boolean addScore(String[] pName, String[] param) {
		String pstr = "";
		for (int i = 0; i < pName.length; i++) {
			pstr += pName[i] + "=" + param[i];
			if (i < pName.length - 1)
				pstr = pstr + "&";
		}
		return addScore(pstr);
	}

	/**
	 * Returns true on failure. The parameters travel in the query string of a URL relative to the
	 * applet's document, and the first reply line must be an integer. A network error, a missing
	 * line or a non-numeric reply all land in the catch and set SEND_ERROR.
	 */
	public boolean addScore(String param) {
		boolean flgErr;
		flgErr = false;

		main.showStatus("送信中・・・");

		try {
			URL url = new URL(main.getDocumentBase(), CGI_SCORE + "?" + param);

			URLConnection con = url.openConnection();
			con.setDoInput(true); // 入力の有効化
			con.setUseCaches(false); // キャッシュの無効化

			// 結果取得
			try (BufferedReader br = new BufferedReader(new InputStreamReader(con.getInputStream()))) {
				errnoSend = Integer.parseInt(br.readLine());
			}
			main.showStatus("");
		} catch (Exception e) {
			if (debug)
				System.out.println(new StringBuffer("Entry:").append(e).toString());
			else
				System.out.println("Entry: Error");
			main.showStatus("Entry: Error");
			errnoSend = SEND_ERROR;
			flgErr = true;
		}

		return flgErr;

	}

	// =============================
	// 画面に表示する文字列を返す
	// =============================
	public String getMessage2() {
		String s = "";
		switch (errnoNmck) {
		case NMCHK_OK:
			s = STR_NAMEIN[lang];
			break;
		case NMCHK_OVER:
			s = STR_BADNAME1[lang] + NAME_LEN + STR_BADNAME2[lang];
			break;
		case NMCHK_ANY:
			s = STR_BADNAME4[lang];
			break;
		case NMCHK_ZERO:
			s = STR_BADNAME5[lang];
			break;
		}

		return s;
	}

	public String getMessage1() {
		String s = "";
		switch (errnoNmck) {
		case NMCHK_OK:
			s = "";
			break;
		case NMCHK_OVER:
			s = "";
			break;
		case NMCHK_ANY:
			s = STR_BADNAME3[lang];
			break;
		case NMCHK_ZERO:
			s = "";
			break;
		}

		return s;
	}

	// ====================================
	// 実際のAppletのmessage2につけたす文字列
	public String getWaitMsg() {
		return STR_WAIT[lang];
	}

	public String getInputMsg() {
		return STR_NAMEIN[lang];
	}

	// =========================
	// エラーのreturnメッセージ
	// =========================
	public String getSendMessage2() {
		String s = "";

		// Error and timeout both ask the player to retry; every other reply, including a rank,
		// asks them to press the return button.
		if (errnoSend == SEND_ERROR)
			s = STR_SENDERR2[lang];
		else {
			if (errnoSend == SEND_TIMEOUT)
				s = STR_SENDERR2[lang];
			else
				s = STR_CLICK[lang];
		}
		return s;
	}

	// =========================
	// エラーのreturnメッセージ
	// =========================
	public String getSendMessage1() {
		String s = "";

		// Reply ranges: 1..SC_SUU is a rank, above SC_SUU is not ranked, 0 means not the player's
		// best, -99 is a send error and -1 a timeout; other negatives give an empty line. E.g. in
		// English with SC_SUU 100, a reply of 3 reads "You are the 3rd prize!".
		if (errnoSend > 0 && errnoSend <= SC_SUU)
			s = STR_OK[lang] + GetRankLayout(errnoSend) + STR_OK2[lang];
		else {
			if (errnoSend > SC_SUU)
				s = STR_OUT[lang];
			else {
				if (errnoSend == 0)
					s = STR_NOTBEST[lang];
				else {
					if (errnoSend == SEND_ERROR)
						s = STR_SENDERR1[lang];
					else {
						if (errnoSend == SEND_TIMEOUT)
							s = STR_SENDERR3[lang];
						else
							s = "";
					}
				}
			}
		}

		return s;
	}

	// ======================================
	// 順位を日本語と英語に対応させるものだが
	// とりあえず、英語用に対応させるものである
	// ======================================
	private String GetRankLayout(int rank) {
		String ret;
		switch (lang) {
		default:
			ret = String.valueOf(rank);
			break;
		case 1:
			ret = String.valueOf(rank);
			// A rank ending in 1, 2 or 3 gets "st", "nd" or "rd", except 11, 12 and 13, which get
			// "th" like every other rank.
			switch (rank % 100 / 10 == 1 ? 0 : rank % 10) {
			case 1:
				ret = ret + "st";
				break;
			case 2:
				ret = ret + "nd";
				break;
			case 3:
				ret = ret + "rd";
				break;
			default:
				ret = ret + "th";
				break;
			}
		}
		return ret;
	}

}
