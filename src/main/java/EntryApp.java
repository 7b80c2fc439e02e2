/*
 * An applet panel with two message labels, a name field and OK/cancel buttons that drives Entry
 * for one score submission. The host calls init with the script settings, then readyMakeParam,
 * addMakeParam for each value, and then startEntry. The OK button validates the name, sends the
 * collected parameters plus the encoded name, and shows the result. Pressing the cancel button,
 * which is relabelled as return after a send, disables the panel and sets the flag that endOk
 * reports.
 */
import java.applet.Applet;
import java.awt.Button;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class EntryApp extends Applet implements ActionListener,
		InterEntryApp 
{
	  // ---------
	  // データ
	  // ---------
	  // 色
	  private static final Color COL_BACK   = new Color( 192, 192, 192 );

	  // GUI
	  private Button   btnOk  , btnCancel;
	  private TextField txtName;
	  private Label    lblMsg1, lblMsg2;
	  private Panel    pnlButton;

	  // 送信用文字列
	  private String sendParam;
	  private int    paramNo;
	  private static final String STR_ITEM = "p";

	  // アプレットの幅と高さ
	  private int width, height;
	  private String name;
	  private boolean flgEndOk;
	  
	  private Entry entry;

	  // ---------
	  // Applet関数
	  // ---------
	  /** 初期化 **/
	  public void init() 
	  {
			width  = this.getBounds().width;
			height = this.getBounds().height;

			// -----
			// Panel
			// -----
			pnlButton = new Panel();
			pnlButton.setLayout( new GridLayout( 1, 2 ) );
			btnOk     = new Button ( "おくる" );
			btnCancel = new Button ( "やめる" );
			pnlButton.add( btnOk     );
			pnlButton.add( btnCancel );

			// -----
			// 入力欄とメッセージ
			// -----
			txtName   = new TextField();
			lblMsg1   = new Label( "", Label.CENTER );
			lblMsg2   = new Label( "", Label.CENTER );

			// -----
			// 全体
			// -----
			this.setLayout( new GridLayout( 4, 1 ) );
			this.add( lblMsg1   );
			this.add( lblMsg2   );
			this.add( txtName   );
			this.add( pnlButton );

			// ------------
			// イベント登録
			// ------------
			btnOk    .addActionListener( this );
			btnCancel.addActionListener( this );

			// 色をセット
			lblMsg1.setBackground( COL_BACK );
			lblMsg2.setBackground( COL_BACK );
			
			// The buttons stay disabled until startEntry, so nothing can be sent before the entry
			// settings exist.
			stopEntry();
			
	  }
	  /** エントリーの初期化 **/
	  public void init( String cgi, int len, int sc
		  , Color col_back, Font font
	  , int lang, boolean debug )
	  {
		// Must follow the applet's own init, since it styles components created there; it replaces
		// any earlier Entry and clears the remembered name.
		entry = new Entry( this, cgi, len, sc, lang, debug);
		name = "";
		txtName.setFont( font );
		lblMsg1.setFont( font );
		lblMsg2.setFont( font );
	    lblMsg1.setBackground( col_back );
	    lblMsg2.setBackground( col_back );
		lblMsg1.setForeground( Color.blue  );
		lblMsg2.setForeground( Color.blue  );
		stopEntry();
	  }
	  
	  public void readyMakeParam()
	  {
		sendParam="";
		paramNo = 0;
	  }
	  public void addMakeParam( String value )
	  {
		// Each value becomes p<index>=value followed by &, which leaves the string ready for
		// getSoushin to append the name.
		sendParam += STR_ITEM + paramNo + "=" + value + "&";
		  paramNo++;
	  }

	  /** エントリーの開始 **/
	  public void startEntry()
	  {
		lblMsg2.setText( entry.getInputMsg() );
		btnOk    .setEnabled( true );
		btnCancel.setLabel  ( "やめる" );
		btnCancel.setEnabled( true );
		// Focus goes to the field when no name is remembered, otherwise to OK, so a name set by
		// setName can be sent at once.
		if ( name.equals("") )
		  txtName.requestFocus();
		else
		  btnOk.requestFocus();
		flgEndOk = false;
		
	  }
	  /** エントリーの切断 **/
	  public void stopEntry()
	  {
		lblMsg1.setText( "" );
		lblMsg2.setText( "" );
		btnOk    .setEnabled( false );
		btnCancel.setEnabled( false );
	  }
	  
	  /** 名前をセットします **/
	  public void setName( String s )
	  {
	    name = s;
		txtName.setText( name );
	  }
	  
	  /** endOK **/
	  public boolean endOk() 
	  { return flgEndOk; }
	  
	  // インターフェースActionListenerの関数を実装 
	  // (ボタンが押されたときに呼ばれる) 
	  public void actionPerformed( ActionEvent ev ) {
	 
	    String cmd = ev.getActionCommand();
	    // Buttons are told apart by their current label text, so the cancel branch still matches
	    // after its label changes to the return text.
	    if ( cmd.equals ( btnOk.     getLabel() ) )
	    {
		    name        = txtName.getText();
	      // 名前のチェック
	      boolean ret =  entry.checkName( name );
	      lblMsg1.setText( entry.getMessage1() );
	      lblMsg2.setText( entry.getMessage2() );

		  // 名前のエントリー
	      if( ret == false ) 
	      {
		      lblMsg1.setText( "" );
		      lblMsg2.setText( entry.getWaitMsg() );
		      btnOk    .setEnabled( false );
		      setEnabled(false);
		      btnCancel.setLabel  ( "もどる" );
	    	  // addScore returns true on failure, and OK is then re-enabled for a retry; on
	    	  // success only the return button stays active.
	    	  if ( entry.addScore( getSoushin() ) )
	    	  {
	    		  setEnabled(true);
			       btnOk    .setEnabled( true );
			       btnOk    .requestFocus();
	    	  } 
	    	  else
	    	  { 
		       setEnabled(true);
	    	   btnCancel.requestFocus();
	    	  }
		    lblMsg1.setText( entry.getSendMessage1() );
		    lblMsg2.setText( entry.getSendMessage2() );
	        
	      }
	      else
		  {
		    txtName.requestFocus();
		    txtName.selectAll();
		  }
	    } 
	    if ( cmd.equals ( btnCancel.    getLabel() ) )
	    {
		    stopEntry();
		    flgEndOk = true;
	    }

	  }

	  // ---------
	  // その他
	  // ---------
	  // パラメータ文字列の作成
	  private String getSoushin()
	  {
	    // E.g. after adding "nami0328", "1200" and "e", the name Bob gives
	    // p0=nami0328&p1=1200&p2=e&nm=Bob.
	    String ret = sendParam;
		ret += "nm=" + entry.encode2( name ) ;
	    return ret;
	  }
	  
	}
