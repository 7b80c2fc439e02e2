/*
 * Runs a one-button game on top of the GameApp loop. init reads applet parameters and lays out the
 * score line, and runMaeshori loads the sounds, then blocks until every image tracked under ID 0
 * has arrived before it builds the player, enemy and fruit characters. On each frame the run
 * method for the current mode turns the held key or mouse button into flgClick and moves the
 * characters, then paintOffscreen draws that mode into offImage, which paint copies to the screen
 * once loading is done. ctrStage is a shared countdown that both stage start and game over set to
 * MAX_CTRSTAGE; a click cuts it short, and on game over a negative value hands the screen to the
 * ending.
 */
import java.applet.AudioClip;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.event.KeyEvent;

public class Game extends GameApp {
	/**
	 * Score that runGameOver needs before it starts the ending's entry step; it is read from the
	 * "score" parameter and defaults to 0, so any score reaches entry unless the parameter is set.
	 */
	private int	 LIMIT_ENTRY_SCORE;

	//文字表示用
	public	int	lang;			//言語情報

	//画像用
	MediaTracker mt;
	/**
	 * Back buffer the size of the applet; each frame is drawn into it through offscreen and paint
	 * copies it with one drawImage call.
	 */
	Image offImage;
	
	// ゲームデータ
	int score;
	int hi_score;
	/**
	 * Counted down once per frame from MAX_CTRSTAGE; with the default 50 ms per frame, 30 frames
	 * is about one and a half seconds.
	 */
	int ctrStage;//モードカウンター
	final static int MAX_CTRSTAGE=30;
	/**
	 * Set in init: each label starts at a fixed x, and its number follows right after the label's
	 * width in smallFont; the hi-score pair starts at mid-width.
	 */
	int xScore1;//SCの表示位置
	int xScore2;//スコアの表示位置
	int xScore3;//HI-SCの表示位置
	int xScore4;//ハイスコアの表示位置
	
	/**
	 * Baseline for the score line, one bigFont line height down, so the large digits stay inside
	 * the top edge.
	 */
	int yScore;//Scoreの表示位置

	//ゲームステータス
	boolean loadedImage = false;
	/**
	 * paint shows only loading text until both loadedImage and loadedSound are true.
	 */
	boolean loadedSound = false;
	boolean flgLoadError = false;
	
	//表示用
	static FontMetrics	smallFm, mediumFm, bigFm, titleFm;
	/**
	 * Shared static fonts; their metrics in smallFm and the others are only set in init, so code
	 * that measures text must run after init.
	 */
	static Font smallFont 	= new Font( "ＭＳ Ｐゴシック", Font.BOLD, 12 );
	static Font mediumFont 	= new Font( "ＭＳ Ｐゴシック", Font.BOLD, 17 );
	static Font bigFont 	= new Font( "ＭＳ Ｐゴシック", Font.BOLD, 20 );
	static Font titleFont 	= new Font( "ＭＳ Ｐゴシック", Font.BOLD, 50 );
	static Color	col_darkGreen;
	static Color	colBack = new Color(188, 188, 255); //背景色
	
	//変数
	AudioClip[] se = new AudioClip[2];
	
	//表示用文字列
	static final String strScore		= "SC ";
	static final String STR_READY		= " START! ";
	static final String STR_GAMEOVER	= " GAME OVER ";
	static final String STR_HISCORE		= "HI-SC ";
	static final String STR_PAUSE		= "PAUSE";
	static final String	STR_SOUNDON		= "Sound:on  ";
	static final String	STR_SOUNDOFF	= "Sound:off ";

	long LIMIT_SCORE;		//エントリーに必要なスコア

	Ending ending;			//エンディング
	
	//キャラクタ関係
	Player 		player;		//プレイヤー

	ImageChar	enemy;		//敵(敵の玉)

	ImageChar	fruits;		//果物
	
	Floor		floor;		//床

	//プレイヤー関係のデータ
	final static int SUU_IMAGE_PLAYER = 5;
	Image[] playerImage = new Image[SUU_IMAGE_PLAYER];
	int[]	playerTable = {0, 1, 0, 2, -4, 3, 0, -2, 4};
	int[]	playerWait = {2, 2, 2, 2, -4, 2, 2, -2, 0};

	//敵関係のデータ
	final static int SUU_IMAGE_ENEMY1 = 2;
	Image[] enemyImage = new Image[SUU_IMAGE_ENEMY1];
	/**
	 * Under ImageChar.update this shows image 0 for 2 frames, then image 1 for 2 frames, then
	 * wraps back to 0.
	 */
	int[]	enemyTable = {0, 1};
	int[]	enemyWait = {2, 2};

	//果物関係のデータ
	final static int SUU_IMAGE_FRUITS = 4;
	Image[] fruitsImage = new Image[SUU_IMAGE_FRUITS];
	/**
	 * Four images, 4 frames each, give a 16-frame loop.
	 */
	int[]	fruitsTable = {0, 1, 2, 3};
	int[]	fruitsWait = {4, 4, 4, 4};

	/**
	 * keyUp gates keyPressed, so a held key that auto-repeats sets keyDown only once per press;
	 * keyReleased clears keyDown and opens the gate again.
	 */
	private boolean	keyDown, keyUp;

	private static final String strTitle	= "PONTA";
	private static final String strTitle2	= "one key";
	private static final String strClick= "click start";
	private static final String	STR_HN		= " SHIFTUP";
	//初期化
	public void init() {
		// super.init must run first, because it sets the static width and height that createImage
		// and the layout below use.
		super.init();
		offImage = createImage(width, height);
		offscreen = offImage.getGraphics();

	 	// Target milliseconds per frame for the loop in GameApp.run; a missing or non-numeric
	 	// "wait" parameter gives 50.
	 	WAIT_TIME = getIntParam("wait", 50);

		LIMIT_ENTRY_SCORE = getIntParam("score", 0);

		if (getIntParam("debug", 0)==1) debug = true;
		else debug = false;
		lang = getIntParam("lang", 0);

		smallFm 	= getFontMetrics(smallFont);
		mediumFm 	= getFontMetrics(mediumFont);
		bigFm 		= getFontMetrics(bigFont);
		titleFm		= getFontMetrics(titleFont);

		score = 0;
		hi_score = 0;

		xScore1 = 16;
		xScore2 = xScore1 + smallFm.stringWidth(strScore);
		// Halving the width starts the hi-score pair at the centre of the applet.
		xScore3 = width >> 1;
		xScore4 = xScore3 + smallFm.stringWidth(STR_HISCORE);
		yScore = bigFm.getHeight();

		col_darkGreen = new Color(0, 160, 0);
		// Ending and Floor can be made now; the image-based characters wait for setCharas, after
		// the images have loaded.
		ending = new Ending(this);
		floor = new Floor(this);
		
		// Takes keyboard focus so that key events reach this applet.
		requestFocus();
	}
	
	//キャラ設定
	private void setCharas(){
		// Called by runMaeshori only after the tracker wait, so the image arrays are already
		// filled.
		player = new Player(playerImage, playerTable, playerWait, this);
		enemy = new ImageChar(enemyImage, enemyTable, enemyWait, 1, 1, this);
		fruits = new ImageChar(fruitsImage, fruitsTable, fruitsWait, 1, 1, this);
	}
	
	//画像をロード
	public void loadImages() {
		// Guard against queuing the images twice; all of them share tracker ID 0, so runMaeshori
		// can wait for them in one call.
		if(mt != null) return;
		mt = new MediaTracker(this);
		// File numbers count from 1, so index i loads file i+1.
		for (int i = 0; i < SUU_IMAGE_PLAYER; ++i){
			playerImage[i] = getImage(getDocumentBase(),"resource/pon"+(i+1)+".gif");
			mt.addImage(playerImage[i], 0);
		}
		for (int i = 0; i < SUU_IMAGE_FRUITS; ++i){
			fruitsImage[i] = getImage(getDocumentBase(),"resource/happa"+(i+1)+".gif");
			mt.addImage(fruitsImage[i], 0);
		}
		for (int i = 0; i < SUU_IMAGE_ENEMY1; ++i){
			enemyImage[i] = getImage(getDocumentBase(),"resource/fire"+(i+1)+".gif");
			mt.addImage(enemyImage[i], 0);
		}
	}

	//音声ファイルをロード
	public void loadSound(){
		try{
		 	se[0] = getAudioClip(getDocumentBase(), "resource/happa.au");
		 	se[1] = getAudioClip(getDocumentBase(), "resource/miss.au");
		}catch(Exception e){
			System.out.println("Game: Sound Load Error ");
		}
		// Each clip is started and stopped once here; soundPlay does nothing while soundOn is
		// false, and soundStop skips null clips, so a clip that failed to load raises nothing.
		for(int i = 0; i < se.length; i++){
			soundPlay(i);
			soundStop();
		}
	}


	//タイトル開始
	public void startTitle(){
		super.startTitle();
	}
	
	//ゲームを開始
	public void startGame(){
		// Goes to the stage-start countdown, not straight into MODE_GAME as the base startGame
		// would.
		score = 0;
		pause = false;
		startStage();
	}

	//ゲームを開始
	private void startGameSub(){
		score = 0;
		pause = false;
		startStage();
	}

	//ステージをスタート(表示等)
	public void startStage(){
		// super.startStage sets the mode and clears input; the characters are then reset in turn.
		// SetWidthHeight is called again because it fills the size only while paintnx is still 0.
		super.startStage();
		initMouse();
		floor.init();
		player.init();
		player.start();

		enemy.init();
		enemy.SetWidthHeight();
		enemy.start();

		fruits.init();
		fruits.SetWidthHeight();
		fruits.start();

		ctrStage = MAX_CTRSTAGE;
	}
	
	//ゲームオーバ(エンディングをセット)	
	public void gameOver(){
		super.gameOver();

		ctrStage = MAX_CTRSTAGE;
		flgClick = false;
		// The high score is only kept in memory and starts at 0 in init.
		if(score > hi_score) hi_score = score;
	}
	
	//キーコードを取得(5方向)
	public synchronized void keyPressed(KeyEvent e) {
		// key[2] is the sound toggle (S), already updated by super. Outside MODE_GAME, pressing S
		// does not count as a click, so toggling sound on the title does not start a game; in the
		// game any key acts as the button.
		super.keyPressed(e);
		if (keyUp) {
			if (!key[2] || mode==MODE_GAME) {
				keyDown = true;
			}
			keyUp = false;
		}
	}

	public synchronized void keyReleased(KeyEvent e) {
		super.keyReleased(e);
		if(!key[2] || mode==MODE_GAME)
			keyDown = false;
		keyUp = true;
	}

	private void keyToMouse() {
		flgClick = keyDown || getMouseDown();
	}

	protected void initKey() {
		// Reopens the press gate on every mode change, so the next key press counts even if a key
		// was held across the change.
		super.initKey();
		keyDown = false;
		keyUp = true;
	}

	//オフスクリーン面から表示面へコピー
	public synchronized void paint(Graphics g) {
		// runMaeshori loads sound before images, so "Ok" and the image line appear only once
		// loadedSound is set.
		if(!loadedSound || !loadedImage){
			g.setColor(Color.black);
			g.drawString("Loading... Sound data",20,20);
			if(!loadedSound) return;
			g.drawString("Ok",20,40);
			g.drawString("Loading... Image data",20,60);
			return;
		}
	 	if(flgLoadError){
			g.setColor(Color.black);
			g.drawString("Load Error",20,120);
			return;
		}
		g.drawImage(offImage, 0, 0, this);
	}

	//オフスクリーン面への描画
	protected synchronized void paintOffscreen() {
		// Every mode clears to colBack and redraws all of its layers each frame; MODE_GAMEOVER
		// hands the whole frame to the ending once ctrStage drops below 0.
		switch(mode) {
		case MODE_TITLE:
			offscreen.setColor(colBack);
			offscreen.fillRect(0, 0, width, height);
			paintTitle(offscreen);
			PaintScore();
			paintHiScore();

			offscreen.setColor(Color.blue);
			offscreen.setFont(smallFont);
			// Right-aligned by taking away the string width, e.g. a width of 400 and a string 60
			// wide gives x = 340.
			if(soundOn)
				offscreen.drawString(STR_SOUNDON
					,width-smallFm.stringWidth(STR_SOUNDON)
					,height-4);
			else
				offscreen.drawString(STR_SOUNDOFF
					,width-smallFm.stringWidth(STR_SOUNDOFF)
					,height-4);
			break;

		case MODE_STAGE_START:
			offscreen.setColor(colBack);
			offscreen.fillRect(0, 0, width, height);
			floor.paint(offscreen);

			player.paint(offscreen);
			paintStart();

			if(pause) paintPause();
			PaintScore();
			break;

		case MODE_GAME:
			offscreen.setColor(colBack);
			offscreen.fillRect(0, 0, width, height);
			floor.paint(offscreen);
			player.paint(offscreen);
			PaintScore();
			if (pause) paintPause();
			break;

		case MODE_GAMEOVER:
			if(ctrStage<0) {
				ending.paint(offscreen);
			} else {
				offscreen.setColor(colBack);
				offscreen.fillRect(0, 0, width, height);
				floor.paint(offscreen);
				player.paint(offscreen);
				paintGameover();
				PaintScore();
			}
			break;
		}
	}

	//タイトルの表示
	private void paintTitle(Graphics g){
		// Each line is centred by (width - textWidth) >> 1, e.g. 400 and 100 give x = 150. With
		// height 300 the title sits at y 150, the subtitle 37 above it at 113, and the click
		// prompt one medium line below.
		g.setFont(titleFont);
		g.setColor(col_darkGreen);
		g.drawString(strTitle
			, (width - titleFm.stringWidth(strTitle)) >> 1, height >> 1);
		g.setFont(mediumFont);
		g.setColor(Color.white);
		g.drawString(strTitle2
			, (width - mediumFm.stringWidth(strTitle2)) >> 1
			, (height >> 1) - (height >> 3));
		g.setFont(mediumFont);
		g.setColor(Color.red);
		g.drawString(strClick
			, (width - mediumFm.stringWidth(strClick)) >> 1
			, (height >> 1) + mediumFm.getHeight());
		g.setFont(bigFont);
		g.setColor(Color.white);
		g.drawString(STR_HN
			, (width - bigFm.stringWidth(STR_HN)) >> 1
			, height -bigFm.getHeight());
	}
	
	//スコアの表示
	public void PaintScore(){
		// Label and number use separate fonts and colours; the number is drawn at xScore2, right
		// after the label's measured width.
		offscreen.setColor(col_darkGreen);
		offscreen.setFont(smallFont);
		offscreen.drawString(strScore , xScore1, yScore);
		offscreen.setColor(Color.blue);
		offscreen.setFont(bigFont);
		offscreen.drawString(" " + score, xScore2, yScore);
	}
	
	//ハイスコアの表示
	public void paintHiScore(){
		offscreen.setColor(col_darkGreen);
		offscreen.setFont(smallFont);
		offscreen.drawString(STR_HISCORE, xScore3, yScore);
		offscreen.setColor(Color.blue);
		offscreen.setFont(bigFont);
		offscreen.drawString(" " + hi_score, xScore4, yScore);
	}
	
	//ポーズの表示
	private void paintPause(){
		offscreen.setColor(Color.white);
		offscreen.setFont(titleFont);
		offscreen.drawString(STR_PAUSE
			, (width - titleFm.stringWidth(STR_PAUSE)) >> 1
			, height >> 1);
	}

	//スタートの表示
	private void paintStart(){
		offscreen.setColor(Color.blue);
		offscreen.setFont(bigFont);
		offscreen.drawString(STR_READY
			, (width - bigFm.stringWidth(STR_READY)) >> 1
			, height >> 1);
	}
	//ゲームオーバーの表示
	private void paintGameover(){
		offscreen.setColor(Color.red);
		offscreen.setFont(bigFont);
		offscreen.drawString(STR_GAMEOVER
			, (width - bigFm.stringWidth(STR_GAMEOVER)) >> 1
			, height >> 1);
	}

	//処理前に実行(画像、音声のロード)
	protected void runMaeshori() {
		// Runs once on the loop thread before startTitle. Sound loads first and repaint shows its
		// "Ok" before the wait for images blocks; even an interrupted wait marks the images as
		// loaded, and setCharas runs after it.
		if(!loadedSound) {
			loadSound();
			loadedSound = true;
			repaint();
		}
		if(!loadedImage) {
			loadImages();
			try{
				mt.waitForID(0);
			}catch(InterruptedException e){
				System.out.println("Game: Load Image Error ");
			}	
			loadedImage = true;
			repaint();
			setCharas();
		}
	}

	//ゲーム実行(キー操作をマウスクリックに)
	protected void runGame() {
		// flgClick is rebuilt every frame from the held key or button, so it reports holding, not
		// a single click. While paused nothing moves, but paintOffscreen still draws.
		flgClick = keyDown || getMouseDown();
		if (pause) return;
		player.update(flgClick);
		enemy.update();
		fruits.update();
		if(!player.isEnabled()){
			gameOver();
			return;
		}
	}
	
	//タイトルモード(run)	
	protected void runTitle() {
		flgClick = keyDown || getMouseDown();
		if(flgClick) startGame();
		flgClick = false;
	}

	//ステージ開始時のモードを実行
	protected void runStageStart(){
		// Pause freezes the countdown. A click sets ctrStage to 0, so the decrement gives -1 and
		// the game starts at once; otherwise, starting from 30, it takes 31 frames.
		if (pause) return;
		flgClick = keyDown || getMouseDown();
		if(flgClick){
			ctrStage = 0;
			flgClick = false;
		}
		ctrStage--;
		if(ctrStage<0){
			mode = MODE_GAME;
			initMouse();
		}
	}	
	//ゲームオーバ時のモードを実行
	protected void runGameOver(){
		// While ctrStage is negative, the ending runs until its update returns true, which leads
		// to the title. The first time the countdown goes negative, a score of at least
		// LIMIT_ENTRY_SCORE starts entry; with the default 0, every score does.
		flgClick = keyDown || getMouseDown();
		if(ctrStage<0){//エンディング中
			if(ending.update()){
				startTitle();
				requestFocus();//キー入力をゲームへ
			}
			return;
		}
		if(flgClick) ctrStage = 0;
		ctrStage--;
		if(ctrStage<0)//エンディングを開始
		{
			//スコアがリミット以上の場合
			if(score>=LIMIT_ENTRY_SCORE)
				ending.StartEntry("entryApp");
			else{
				startTitle();
				flgClick = false;
			}
		}
	}

	//音を演奏
	public void soundPlay(int i) {
		// Index 0 is the happa clip and 1 the miss clip, as loaded in loadSound; nothing plays
		// while sound is off.
		if(soundOn) if(se[i]!=null) se[i].play();
	}

	//音をストップ
	public void soundStop(){
		// Overrides the empty base method; handleKeyboard calls it when S switches sound off.
		for(int i=0; i<se.length; ++i)
			if(se[i]!=null) se[i].stop();
	}
}
