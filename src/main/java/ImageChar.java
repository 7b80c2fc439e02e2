/*
 * Draws a character as a looping animation over an image array: TableImage gives the image index
 * for each step, and WaitImage says how many update calls that step lasts. update moves through
 * the steps, and paint draws the current image centred on paintx and painty, skipping it when it
 * lies outside the applet area.
 */
import java.applet.Applet;
import java.awt.Graphics;
import java.awt.Image;

/* 画像のデータを持ち絵を描く */
class ImageChar extends Char
{
	protected	Image[] image;			/* 描く画像 */
	protected	int[] TableImage;		/* 絵のテーブル */
	protected	int CounterTable;		/* キャラクタのアニメの位置 */
	protected	int[] WaitImage;		/* 絵ごとの待ち時間テーブル */
	protected	int CounterWait;		/* 待ち時間カウンタ */
	protected	Applet	applet;			/* 自分を呼び出したメインのAppletインスタンス */
	protected	Game	main;

	//キャラクタ作成(基本座標, 幅, 高さの設定)
	public ImageChar(
				Image[] pattern, 
				int TableImage[], int WaitImage[],
				int x, int y, Applet applet) {
		super(x, y);
		// The applet passed in must be a Game, or this cast throws ClassCastException.
		main = (Game)applet;
		CounterTable =0;			/*キャラ初期のアニメ位置	*/
		this.TableImage = TableImage;
		this.image = pattern;
		this.WaitImage = WaitImage;
		CounterWait = this.WaitImage[CounterTable];
		this.applet = applet;
		constSub();
	}
	
	private void constSub(){
		paintx = x;
		painty = y;
		paintnx = 0;
		paintny = 0;
		SetWidthHeight();
	}
	
	public void SetWidthHeight() {
		// The size is only read while paintnx is not yet positive, from the current step's image;
		// Image.getWidth returns -1 while the size is unknown, so a later call can try again.
		if (paintnx > 0) return;
		if(image[TableImage[CounterTable]]!=null){
			paintnx = image[TableImage[CounterTable]].getWidth(applet);
			paintny = image[TableImage[CounterTable]].getHeight(applet);
		}
	}
	
	/* キャラクタを動かす(ｘ，ｙ座標、絵を進める) */
	public void update() {
		super.update();

		if (!enabled) return;
		// A negative wait sends the counter back by that many steps, e.g. waits {2,2,2,2,-4} go
		// from step 4 back to step 0 for 2 frames. A wait of 0 holds its image for good, because
		// CounterWait never counts down from 0.
		if (CounterWait > 0) {
			--CounterWait;
			if (CounterWait == 0) {
				++CounterTable;
				if (CounterTable >= TableImage.length) {
					CounterTable = 0;
				} else if (WaitImage[CounterTable] < 0) {
					CounterTable += WaitImage[CounterTable];
				}
				CounterWait = Math.abs(WaitImage[CounterTable]);
			}
		}	
	}

	public void paint(Graphics g) {
		if (!visible || paintnx == 0) return;
		if (!checkPaintClip()) return;
		g.drawImage(image[TableImage[CounterTable]],
					paintx-(paintnx >> 1), painty-(paintny >> 1), applet);
	}
	
	protected boolean checkPaintClip(){
		// Accepts a centre up to one full image size past each edge, e.g. paintnx 32 allows paintx
		// from -31 up to width+31.
		if(paintx > - paintnx && paintx < GameApp.width + paintnx
			&& painty > - paintny && painty < GameApp.height + paintny)
			return (true);
		return (false);
	}
}
