import java.applet.Applet;
import java.awt.Image;

public class Player extends ImageChar{

	// 과일 하나를 먹을 때 얻는 점수
	protected static final int POINT_FRUITS=1;
	// 타일 넓이
	protected static final int NX=16;
	// 타일 높이
	protected static final int NY=24;
	// X 이동속도
	protected static final int SPEED_X=4;
	// 점프를 시작할 때 위로 올라가는 속도
	protected static final int SPEED_JUMP=17;
	// 최대 낙하 속도
	protected static final int SPEED_RAKKA=10;


	// 현재 이동 모드
	protected int movingMode;
	protected static final int MODE_RAKKA=1;		//낙하중
	protected static final int MODE_JUMP=2;		//점프중
	protected static final int MODE_CHAKUCHI=3;	//착지해서 다음 점프 대기
	protected static final int MODE_MISS=4;		//조금 튀어 올랐다가 화면 밖으로 떨어진다.
	
	protected Char c;
	
	
	Player(Image[] image,int[] TableImage,int[] WaitImage,Applet a){
		super(image,TableImage, WaitImage, NX, NY, a);						

	}
	
	public void init(){
		super.init();
		
		movingMode = MODE_RAKKA;
		
		SetWidthHeight();
		paintx = GameApp.width>>3;
		painty = GameApp.height>>1;
		
		main.floor.setPaintPos(x, y);
		CounterTable = 5;
		CounterWait = 1;
		
		movingMode = MODE_RAKKA;
		Xspeed = SPEED_X;
	}
	/**
	 * 일단 플레이어는 언제나 진행을 하고 스페이스를 누르면 떠오른다.
	 * 떠있으면 낙하모드로 전환가능.
	 */
	public void update(boolean Key_Space){
		
		if(enabled == true)
		{
			switch(movingMode)
			{
			case MODE_RAKKA:
				// 일단 낙하.
				updateYspeed(Key_Space);
				break;
			case MODE_JUMP:
				// 점프 중이다.
				updateYspeed(Key_Space);
				break;
			case MODE_MISS:
				if(Yspeed < SPEED_RAKKA)
					Yspeed +=1;
				break;
			}
		}
		super.update();
		
		// Keeps x within 0..31 after super.update() adds Xspeed; for example, 30 plus SPEED_X 4
		// becomes 2.
		x %= Floor.SIZE_MAS;
		
		
				
		if(enabled == true)
			switch(movingMode)
			{
			case MODE_RAKKA:
				// 일단 낙하.
				if(updateSub())return;
				// Lands only once y reaches 8, then snaps y to 0.
				if(main.floor.getFloorChar(x,y)== Floor.MAS_KABE && y >= 8 )
				{
					y = 0;
					Yspeed = 0;
					movingMode = MODE_CHAKUCHI;
					CounterTable = 0;
					CounterWait = 1;
					return;
				}
				break;
			case MODE_JUMP:
				// 점프 중이다.
				if(updateSub())
				{
					return;
				}
				if(CounterWait>0)CounterWait++;	//점프 중 애니메이션 진행
				// Releasing space cuts the climb short.
				if(Key_Space == true && Yspeed < 0 )
					return;	//키를 누르고 있고 상승 중이면 점프 유지
				
				Yspeed = 0;
				movingMode = MODE_RAKKA;

				break;
			case MODE_CHAKUCHI:
				if(updateSub())
				{
					return;
				}
				// y+SIZE_MAS checks the tile below; without ground the player falls again.
				if(main.floor.getFloorChar(x,y+Floor.SIZE_MAS)!=Floor.MAS_KABE)
				{
					movingMode = MODE_RAKKA;
					CounterTable = 5;
					CounterWait = 1;
					return;
				}
				if(Key_Space == true )
				{
					Yspeed = -SPEED_JUMP;
					movingMode = MODE_JUMP;
					CounterTable = 5;
					CounterWait = 1;

					return;
				}
				break;
			case MODE_MISS:
				painty +=Yspeed;
				// Stops only once the sprite is fully below the screen.
				if(painty>GameApp.height+paintny)
					stop();
				break;
			}
	}
	private void setJumpImage()
	{
		
		CounterTable =5;
		CounterWait = 1;
	}
	
	protected boolean updateSub()
	{
		main.floor.setPaintPos(x, y);
		// The floor gets the unwrapped y first; y is wrapped to 0..31 only afterwards.
		y %= Floor.SIZE_MAS;
		switch(main.floor.getFloorChar(x,y))
		{
		case Floor.MAS_FRUITS:
			main.score +=POINT_FRUITS;
			main.soundPlay(0);
			main.floor.setFloorChar(x,y,Floor.MAS_SPACE);
			break;
		case Floor.MAS_MISS:
			startMiss();
			return true;
		}
		
		
		return false;
	}
	protected void startMiss()
	{
		Xspeed = 0;
		Yspeed = -5;
		CounterTable =8 ;
		// A zero CounterWait stops the frame counting, since the counters only grow when they are
		// above zero.
		CounterWait = 0;
		main.soundPlay(1);
		movingMode = MODE_MISS;
	}
	private void startJump()
	{
		Yspeed = -SPEED_JUMP;
		movingMode = MODE_JUMP;
		CounterTable = 5;
		CounterWait = 1;
	}
	protected void updateYspeed(boolean Key_Space){
		// Holding space caps Yspeed at 1, so the player falls slowly; the climb from -17 still
		// slows by 1 each frame.
		if(Key_Space == true){
			if(Yspeed<1)
				Yspeed +=1;
			else 
				Yspeed = 1;
		}else{
			if(Yspeed<SPEED_RAKKA)
				Yspeed +=1;
			if(CounterWait>0)CounterWait++;	//낙하 중 애니메이션 진행
		}
	}
}
