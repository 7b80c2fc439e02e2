/* キャラクタの基本(座標と速度を持ち動く) */
class Char
{
	/**
	 * Speeds are added to x and y once per update() call while the character is enabled.
	 */
	protected	int x, y;				/* 座標 */
	protected	int Xspeed, Yspeed;		/* 速度 */
	protected	int paintx, painty;		/* 描く位置 */
	protected	int paintnx, paintny;	/* 描く幅と高さ */
	protected	boolean enabled;		/* 動いているか */
	protected	boolean visible;		/* 描くか */
	/**
	 * These are kept apart from x and y so that init() can put the character back where it was
	 * made.
	 */
	private		int startX, startY;		/* 初期座標 */

	//キャラクタ作成(初期座標の設定)
	public Char(int x, int y) {
		startX = this.x = x;
		startY = this.y = y;
	}

	/* 初期座標に戻し、start まで止めておく */
	public void init() {
		x = startX;
		y = startY;
		Xspeed = 0;
		Yspeed = 0;
		// After init() the character neither moves nor is drawn until start() sets both flags.
		enabled = false;
		visible = false;
	}

	/* 動かし、描く */
	public void start() {
		enabled = true;
		visible = true;
	}

	/* 動きを止める */
	public void stop() {
		// Only movement stops here, and visible keeps its value.
		enabled = false;
	}

	/* キャラクタを動かす(ｘ，ｙ座標) */
	public void update() {
		if (!enabled) return;
		x += Xspeed;
		y += Yspeed;
	}

	public boolean isEnabled() {
		return enabled;
	}
}
