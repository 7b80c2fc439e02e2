/*
 * Supplies the applet frame for a mode-driven game. init records the size and registers the applet
 * as its own mouse and key listener, start launches one thread on run, and run does the one-time
 * runMaeshori, enters the title, then loops forever. Each pass checks keys for the sound and pause
 * toggles, calls the run hook for the current mode, draws the offscreen frame and repaints, then
 * sleeps for what remains of WAIT_TIME. The hooks here are empty for subclasses to fill; the start
 * and end methods switch mode and clear mouse and key state, and the listener methods store input
 * in fields that the hooks read.
 */
import java.applet.Applet;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Date;

public class GameApp extends Applet
	implements Runnable, MouseListener, MouseMotionListener, KeyListener {

	/**
	 * Only one loop thread exists at a time; start returns early while this is set.
	 */
	private Thread animation;
	protected Graphics offscreen;
	/**
	 * Stays MODE_READY, which the loop ignores, until run calls startTitle after loading.
	 */
	protected int mode = MODE_READY;/* 処理モード */
	protected static final int MODE_READY 			= -1;
	protected static final int MODE_TITLE 			= 0;
	protected static final int MODE_GAME 			= 5;
	protected static final int MODE_ENDING 			= 9;
	protected static final int MODE_STAGE_START 	= 10;
	protected static final int MODE_STAGE_END 		= 11;
	protected static final int MODE_ENTRY 			= 20;
	protected static final int MODE_GAMEOVER 		= 99;

	protected boolean pause = false;
	protected boolean soundOn = true;
	protected long WAIT_TIME;

	protected boolean debug; /* 実行時モード*/
	
	/**
	 * Static, so characters such as ImageChar can clip against GameApp.width and height; set in
	 * init.
	 */
	public static int width;
	public static int height;

	/* マウス用変数 */
	protected int  mouseX;			/* マウスのx座標 */
	protected int  mouseY;			/* マウスのy座標 */
	/**
	 * Set by mouseClicked and cleared by initMouse; Game overwrites it every frame from the held
	 * key or button.
	 */
	protected boolean flgClick = false; /* 一回だけクリックかどうかのフラグ */
	private boolean	mouseDown = false;	/* クリック中かどうかのフラグ */
	protected int	clickX;
	protected int	clickY;

	/* キーボード用変数 */
	private static final int SUU_KEY	= 20;
	/**
	 * The key states from the previous frame; a toggle fires when one of them was true and the key
	 * is now false, that is, on release.
	 */
	private boolean	svKeyPause, svKeySound;
	/**
	 * SUU_KEY slots; keyboardEvent uses indices up to 18.
	 */
	protected boolean[] key = new boolean[SUU_KEY];

	/* デバッグ用変数 */
	private long pathTime;		/*1ループの経過時間	*/
	private double dbgFrame;	/*1秒間のフレーム数*/
	private double maxFrame;	/*フレーム数の最大	*/
	private double minFrame;	/*フレーム数の最小	*/
	private double avgFrame;	/*フレーム数の平均	*/
	private int suuFrame;		/*フレーム数の積算回数*/
	private long sumFrame;		/*フレーム数の積算値*/

	private String debugKey;	/*キーコード確認*/
	
	//パラメータをintで取得(数値でない場合は既定値)
	protected int getIntParam(String name, int defaultValue) {
		// Integer.valueOf throws for a missing (null) or non-numeric parameter such as "abc" or
		// "2.5", and the catch turns any of these into defaultValue.
		String str = getParameter(name);
		int rc;
		try {
			rc = Integer.valueOf(str);
		}catch(Exception e){
			rc = defaultValue;
		}
		return (rc);
	}

	public void init() {
		mode = MODE_READY;
		showStatus("NOW LOADING ...");

		// The applet's size is fixed here once; later resizing is not read again.
		width = getBounds().width;
		height = getBounds().height;

		removeAll();
		
		addMouseListener(this);        /* マウス */
		addMouseMotionListener(this);  /* マウスのドラッグ */
		addKeyListener(this);          /* キーボード */
	}

	/* タイトル */
	public void startTitle() {
		// Each mode switch clears mouse and key state, so input held across the change does not
		// carry into the new mode.
		mode = MODE_TITLE;
		initMouse();
		initKey();
	}

	/* ゲーム */
	public void startGame() {
		mode = MODE_GAME;
		initMouse();
		initKey();
	}

	/* エンディング */
	public void endGame() {
		mode = MODE_ENDING;
		initMouse();
		initKey();
	}

	/* エントリ */
	public void startEntry() {
		mode = MODE_ENTRY;
		initMouse();
		initKey();
	}


	/* 次のステージ開始 */
	public void startStage() {
		mode = MODE_STAGE_START;
		initMouse();
		initKey();
	}

	/* ステージ終了 */
	public void endStage() {
		mode = MODE_STAGE_END;
		initMouse();
		initKey();
	}

	/* ゲームオーバー */
	public void gameOver() {
		mode = MODE_GAMEOVER;
		initMouse();
		initKey();
	}

	/* マウスをクリックした時の処理(1回だけクリックしたことにする) */
	public synchronized void mouseClicked(MouseEvent e) {
		flgClick = true;
	}

	public synchronized void mouseEntered(MouseEvent e) {
	}

	public synchronized void mouseExited(MouseEvent e) {
	}

	/* マウスボタンを押した時の処理(クリック中にする) */
	public synchronized void mousePressed(MouseEvent e) {
		// Press position is kept apart from the move position updated by mouseMoved.
		mouseDown = true;
		clickX = e.getX();
		clickY = e.getY();
	}

	/* マウスボタンを離した時の処理(クリック中を解除する) */
	public synchronized void mouseReleased(MouseEvent e) {
		mouseDown = false;
	}

	public synchronized void mouseMoved(MouseEvent e) {
		mouseX = e.getX();
		mouseY = e.getY();
	}

	public synchronized void mouseDragged(MouseEvent e) {
		mouseMoved(e);
	}

	/* マウス情報の初期化 */
	public void initMouse() {
		// Clears only the click and held flags; the pointer coordinates are kept.
		flgClick = false;
		mouseDown  = false;
	}

	/* x座標を得る */
	public int getMouseX() {
		return mouseX;
	}

	/* y座標を得る */
	public int getMouseY() {
		return mouseY;
	}

	/* クリックしたかどうか(1回だけ)*/
	public boolean getMouseClick() {
		return flgClick;
	}

	/* クリックし続けてるかどうか */
	public boolean getMouseDown() {
		return  mouseDown;
	}

	/* キーコードを取得(押した時) */
	public synchronized void keyPressed(KeyEvent e) {
		keyboardEvent(e.getKeyCode(), true);
	}

	/* キーコードを取得(離した時) */
	public synchronized void keyReleased(KeyEvent e) {
		keyboardEvent(e.getKeyCode(), false);
	}

	public synchronized void keyTyped(KeyEvent e) {
	}

	protected void initKey() {
		// Also resets the saved states, so releasing a key held across a mode change does not
		// trigger a toggle.
		for (int i = 0; i < SUU_KEY; ++i) key[i] = false;
		svKeyPause = false;
		svKeySound = false;
	}

	protected void keyboardEvent(int keyCode, boolean pressed) {
		// Keys not listed are ignored; each listed key sets or clears its own slot.
		switch(keyCode) {

		case KeyEvent.VK_ENTER:	// ENTER
			key[18] = pressed;
			break;
			
		case KeyEvent.VK_SPACE:	// SPACE
			key[12] = pressed;
			break;

		case KeyEvent.VK_LEFT:	// 左
			key[7] = pressed;
			break;

		case KeyEvent.VK_UP:	// 上
			key[4] = pressed;
			break;

		case KeyEvent.VK_RIGHT:	// 右
			key[5] = pressed;
			break;

		case KeyEvent.VK_DOWN:	// 下
			key[6] = pressed;
			break;

		case KeyEvent.VK_C:		// C
			key[1] = pressed;
			break;

		case KeyEvent.VK_E:		// E			(ポーズ中にタイトルへ戻る)
			key[0] = pressed;
			break;

		case KeyEvent.VK_I:		// I
			key[14] = pressed;
			break;

		case KeyEvent.VK_J:		// J
			key[17] = pressed;
			break;

		case KeyEvent.VK_L:		// L
			key[15] = pressed;
			break;

		case KeyEvent.VK_M:		// M
			key[16] = pressed;
			break;

		case KeyEvent.VK_P:		// P			(ポーズ)
			key[3] = pressed;
			break;

		case KeyEvent.VK_S:		// S			(音をOn/Off)
			key[2] = pressed;
			break;

		case KeyEvent.VK_Z:		// Z
			key[13] = pressed;
			break;

		case KeyEvent.VK_NUMPAD8:	// NUMPAD8
			key[8] = pressed;
			break;

		case KeyEvent.VK_NUMPAD6:	// NUMPAD6
			key[9] = pressed;
			break;

		case KeyEvent.VK_NUMPAD4:	// NUMPAD4
			key[11] = pressed;
			break;

		case KeyEvent.VK_NUMPAD2:	// NUMPAD2
			key[10] = pressed;
			break;
		}
	}

	protected void handleKeyboard() {
		// Sound toggles on the frame after S is released: key[2] is false now while svKeySound
		// still holds last frame's true. Switching off also stops clips that are playing.
		if(!key[2]&&svKeySound) {
			if(soundOn){
				setSound(false);
				soundStop();
			}
			else
				setSound(true);
		}
		svKeySound = key[2];
		switch(mode) {
		case MODE_GAME:
		//E		ポーズ中ならタイトルへ
			if(key[0]) {
				if(pause) {
					pause = false;
					startTitle();
					return;
				}
			}
		//ポーズ切替
			if(!key[3]&&svKeyPause){
				if(pause)
					pause = false;
				else
					pause = true;
			}
			svKeyPause = key[3];
			break;
		case MODE_TITLE:
		case MODE_READY:  /* アプレットの初期化中 */
		case MODE_ENDING:
		case MODE_ENTRY:
		case MODE_GAMEOVER:
		default:
			break;
		}
	}

	/* 画面を更新 */
	public void update(Graphics g) {
		// Overrides Component.update, which would clear the background first, so the copied back
		// buffer replaces the frame without a blank flash.
		paint(g);
	}

	/* 処理の振分け */
	public void run() {
		/* 画像の読み込み等の処理 */
		repaint();
		// Blocks the loop thread until loading is done; input in the meantime is handled only by
		// the listeners.
		runMaeshori();
		startTitle();

		while(true) {
			long l = (new Date()).getTime();

			handleKeyboard();
			switch(mode) {
			case MODE_GAME :
				runGame();
				break;
			case MODE_TITLE :
				runTitle();
				break;
			case MODE_ENDING :
				runEnding();
				break;
			case MODE_STAGE_START :
				runStageStart();
				break;
			case MODE_STAGE_END :
				runStageEnd();
				break;
			case MODE_ENTRY:
				runEntry();
				break;
			case MODE_GAMEOVER :
				runGameOver();
				break;
			case MODE_READY : /* 初期化中(さわらない) */
			default :
				break;
			}
			paintOffscreen();
			repaint();
			Thread.yield(); // CPUを開放
		    pathTime = (new Date()).getTime() - l;
		    // Sleeps for the rest of the frame budget, e.g. WAIT_TIME 50 and 12 ms of work gives
		    // 38 ms; work over budget gives 0, so the frame runs long instead of waiting.
		    long wtime = WAIT_TIME - pathTime;
		    long tt= wtime<0 ? 0 : wtime;

			try {
				Thread.sleep( tt );
			}catch(Exception e){
				System.out.println("Game: Thread Sleep Error ");
			}
		}
	}

	/* アプレットが動き出す時の処理 */
	public void start() {
		// A second start without stop does nothing.
		if (animation != null) return;
		animation = new Thread(this);
		if (animation != null) animation.start();
		else System.out.println("Out of memory error");
	}

	/* アプレットを止める時の処理 */
	public void stop() {
		if (animation != null) {
			// Clearing the field lets a later start create a new thread, which begins again with
			// runMaeshori and startTitle.
			animation.stop();
			animation = null;
		}
	}

	/**
	 * Empty hooks that run selects by mode; a subclass overrides the ones it uses.
	 */
	protected void runMaeshori() {
	}

	protected void runGame() {
	}

	protected void runTitle() {
	}

	protected void runEnding(){
	}

	protected void runGameOver() {
	}

	protected void runStageStart() {

	}

	protected void runStageEnd() {

	}
	
	protected void runEntry() {

	}

	protected void paintOffscreen() {
	}

	/*サウンドを停止*/
	public void soundStop(){
	}
	
	/*サウンドのオンオフ*/
	protected void setSound(boolean b){
		soundOn = b;
	}

	/* デバッグに必要な変数を初期化 */
	protected void initDebug() {
		// minFrame starts high, so the first update lowers it to a real value.
		dbgFrame = 0; maxFrame = 0; minFrame = 1000; avgFrame = 0;
		suuFrame = 0; sumFrame = 0;
		debugKey = " ";
	}

	/* デバッグに必要な変数を更新 */
	protected void updateDebug() {
		// Uses long division of the last loop time, e.g. 30 ms gives 33 frames per second; 0 ms
		// counts as 1000. The average divides the long sum by the count, so it is also a whole
		// number.
		if (pathTime > 0) dbgFrame = 1000 / pathTime;
		else dbgFrame = 1000;
		if (minFrame > dbgFrame) minFrame = dbgFrame;
		if (maxFrame < dbgFrame) maxFrame = dbgFrame;
		++suuFrame;
		sumFrame += dbgFrame;
		avgFrame = sumFrame / suuFrame;

		debugKey = " ";
		// Lists the slots held down, e.g. " 2 12 " while S and SPACE are pressed.
		for(int i=0; i<SUU_KEY; ++i) {
			if(key[i]) debugKey += ""+i+" ";
		}
	}

	/* デバッグ情報表示画面(面左下に表示) */
	protected void paintDebug(Graphics g, Color c, Font f, FontMetrics fm) {
		g.setColor(c); g.setFont(f);
		// Drawn one line height above the bottom edge, at x 16.
		g.drawString(debugKey, 16, height - fm.getHeight());
	}
}
