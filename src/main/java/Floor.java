/*
 * Keeps a scrolling grid of 32-pixel cells around the player and draws it. setPaintPos shifts the
 * grid when the vertical scroll passes a whole cell or the horizontal position hits zero. It fills
 * the exposed edge with random cells whose odds depend on the step counter kyori. paint draws
 * walls itself and hands fruit and miss cells to main.fruits and main.enemy. getFloorChar and
 * setFloorChar map pixel positions to cells, reading out-of-range cells as space and ignoring
 * writes there.
 */
import java.applet.Applet;
import java.awt.Color;
import java.awt.Graphics;

public class Floor 
{
	// ---------
	// データ
	// ---------
	// ゲーム本体
	protected Game main;
	// 床地形定数
	private static int    TABLE_SIZE_X;
	/**
	 * These sizes are static, so every Floor shares the size set by the last constructor. The
	 * extra 2 columns and 3 rows cover partly visible cells; e.g. a 640-pixel width gives 640/32+2
	 * = 22 columns.
	 */
	private static int    TABLE_SIZE_Y;
	public  static final int SIZE_MAS = 32;
	// 床地形テーブル
	protected byte[][] table;
	// 現在の画面描写位置
	private int paintPos_x, paintPos_y;
	// 床の描画座標
	private int paintPosFloor_x, paintPosFloor_y;
	// 画面の中心 = キャラクタ位置の描画ドット位置
	private static int paintOffset_x, paintOffset_y;
	// 次の床配置時に使うカウンタ
	private int  kyori;
	private static final double MAX_KYORI = 1024.0; 
	
	// 壁の色定数
	protected static Color colKabe = new Color( 120, 70, 70 );
	// 床地形定数
	public static final byte MAS_SPACE = 0;
	public static final byte MAS_KABE	= 1;
	public static final byte MAS_FRUITS= 2;
	public static final byte MAS_MISS  = 3;
	
	// %%%%%%%%%
	//  Method
	// %%%%%%%%%
	public Floor( Applet applet )
	{
		main = (Game)applet;
		// 床地形の大きさの計算
		TABLE_SIZE_X = GameApp.width  / SIZE_MAS + 2;
		TABLE_SIZE_Y = GameApp.height / SIZE_MAS + 3;
		// 床描画位置の計算
		paintOffset_x = GameApp.width  >> 3; // とりあえず、ここにしときます
		paintOffset_y = GameApp.height >> 1;
	}

	/** 初期化 **/
	public void init()
	{
		// 地形の初期化
		table = new byte[ TABLE_SIZE_Y ][];
		for( int i=0; i<TABLE_SIZE_Y; i++ )
			table [ i ] = new byte[ TABLE_SIZE_X ];
		kyori = 0;
	}
	
	/** ペイント処理 **/
	public void paint( Graphics g )
	{
		// 地形の計算
		for( int i = 0, y = -paintPos_y - SIZE_MAS; i < TABLE_SIZE_Y ; i++, y += SIZE_MAS )
			for( int j = 0, x = -paintPos_x           ; j < TABLE_SIZE_X ; j++, x += SIZE_MAS )
				paintChar( g, table[ i ][ j ], x, y );
	}
	/** 地形描画 **/
	private void paintChar( Graphics g, int type, int x, int y )
	{
		switch( type )
		{
			// 壁
			case MAS_KABE:
				g.setColor( colKabe );
				g.fillRect( x , y + 4, SIZE_MAS, SIZE_MAS - 4 );
			break;
			// フルーツ
			case MAS_FRUITS:
				main.fruits.paintx = x + SIZE_MAS / 2;
				main.fruits.painty = y + SIZE_MAS / 2;
				main.fruits.paint( g );
			break;
			// ミス
			case MAS_MISS:
				main.enemy.paintx = x + SIZE_MAS / 2;
				main.enemy.painty = y + SIZE_MAS / 2;
				main.enemy.paint( g );
			break;
		}
	}
	
	/** ペイント座標のセット **/
	public void setPaintPos( int x, int y )
	{
		// フロア座標の保持
		paintPosFloor_x = x / SIZE_MAS;
		paintPosFloor_y = y / SIZE_MAS;
		// 余りを切り捨てた値を作る
		paintPos_x = x;
		paintPos_y = y % SIZE_MAS;
		// 右に移動の場合
		if( x == 0 )
		{
			for( int i = 0; i < TABLE_SIZE_Y; i++ )
			{
				for( int j = 0; j < TABLE_SIZE_X - 1; j++ )
					table[ i ][ j ] = table[ i ][ j + 1 ];
				setFloorChar( TABLE_SIZE_X - 1, i );
			}
		}
		// 上移動の場合
		if( y >= SIZE_MAS )
		{
			for( int i = 0; i < TABLE_SIZE_X; i++ )
			{
				for( int j = 0; j < TABLE_SIZE_Y - 1; j++ )
					table[ j ][ i ] = table[ j + 1 ][ i ];
				setFloorChar( i, TABLE_SIZE_Y - 1 );
			}
		}
		// 下移動の場合
		else if( y <= -SIZE_MAS )
		{
			for( int i = 0; i < TABLE_SIZE_X; i++ )
			{
				for( int j = TABLE_SIZE_Y - 1; j > 0; j-- )
					table[ j ][ i ] = table[ j - 1 ][ i ];
				setFloorChar( i, 0 );
			}
		}
		// 一歩進んだ！
		++ kyori;
		// kyori wraps back to 0 after 1024 steps, so the odds in setFloorChar repeat in cycles.
		kyori %= MAX_KYORI;
	}
	/** 床をランダムに配置します **/
	private void setFloorChar( int x, int y )
	{
		// ValLevel runs from 0 up to just under 1, and a cell passes the first test with
		// probability 2*ValLevel, capped at 1. At kyori 0 every new cell is space, and at kyori
		// 256 half pass. Of those, about 5% become misses, and the rest are tested against
		// ValLevel for wall, then for fruit, else space.
		double ValLevel = kyori / MAX_KYORI;

		if( ( Math.random() ) > ValLevel * 2 )
			table[ y ][ x ] = MAS_SPACE;
		else if ( Math.random() < 0.05 )
			table[ y ][ x ] = MAS_MISS;
		else if ( Math.random() < ValLevel )
			table[ y ][ x ] = MAS_KABE;
		else if ( Math.random() > ValLevel ) 
			table[ y ][ x ] = MAS_FRUITS;
		else
			table[ y ][ x ] = MAS_SPACE;
	}

	/** 地形情報を返す(ドット座標) **/
	public byte getFloorChar( int x, int y )
	{
		// テーブル座標の計算
		int x2 = getWorldX( x );
		int y2 = getWorldY( y );
		
		// 移動OKチェック
		if( hanicheck( x2, y2 ) )
			return table[ y2 ][ x2 ];
		else
			return  Floor.MAS_SPACE;
	}
	/** 地形情報を設定(ドット座標) **/
	public void setFloorChar( int x, int y, byte type )
	{
		// テーブル座標の計算
		int x2 = getWorldX( x );
		int y2 = getWorldY( y );
		
		// 移動OKチェック
		if( hanicheck( x2, y2 ) )
			table[ y2 ][ x2 ] = type;
	}
	
	/** ドット座標からフロア座標への変換 (水平位置) **/
	private int getWorldX( int x )
	{
		return (x + paintOffset_x) / SIZE_MAS ;
	}
	/** ドット座標からフロア座標への変換 (垂直位置) **/
	private int getWorldY( int y )
	{
		// Rows count from one cell above the screen, because paint draws row 0 at -SIZE_MAS, hence
		// the +1. E.g. with paintOffset_y 240, pixel y 0 maps to 240/32+1 = 8.
		return (y + paintOffset_y) / SIZE_MAS + 1;
	}
	/** 範囲チェック **/
	private boolean hanicheck( int x, int y )
	{
		return ( x >= 0 && x < TABLE_SIZE_X
		      && y >= 0 && y < TABLE_SIZE_Y ); 
	}
	
}
