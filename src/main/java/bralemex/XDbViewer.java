/*
 * A modal Swing dialog takes a search key in a text field and, when the search button is pressed,
 * runs database queries and appends their text to a read-only area between separator lines. The
 * constructor fills the label strings, builds the three-panel layout in jbInit and fixes the size
 * at 640x480. The search handler picks a helper by the key's first character; each helper calls a
 * dbQuery method and appends what it returns. The clear button empties the area and the cancel
 * button disposes the dialog.
 */
package bralemex;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Timestamp;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class XDbViewer extends javax.swing.JDialog
{
	JPanel panel1 = new JPanel();
	JScrollPane jScrollPane1;
	JPanel topPanel = new JPanel();
	JPanel middlePanel = new JPanel();
	JPanel bottomPanel = new JPanel();
	Box	box1, box2;
	JTextArea textarea = new JTextArea();
	JButton jButton1 = new JButton( new ImageIcon( "./lib/res/world2.png" ) );
	JButton jButton2 = new JButton( new ImageIcon( "./lib/res/thumbdown.gif" ) );
	JButton jButton3 = new JButton( new ImageIcon( "./lib/res/greenflag.gif" ) );
	JLabel label1 = new JLabel( new ImageIcon( "./lib/res/key.gif" ) );
	JTextField id = new JTextField();
	
	private Dimension mButtonDim;
	private String mLabelTitle;
	private String mLabelButton1;
	private String mLabelButton2;
	private String mLabelButton3;	
	
	FlowLayout  flowLayout1 = new FlowLayout();

	public XDbViewer( Frame frame, String title, boolean modal )
	{
		super( frame, title, modal );
		// Must run before jbInit, which reads these label strings for the button texts, and before
		// the title check below.
		setLocale();		
		if ( title == null ) {
			setTitle( mLabelTitle );
		}
		try {
			jbInit();
			// pack lays out the components first; the fixed size set next then replaces the packed
			// size.
			pack();			
			setSize( new Dimension( 640, 480 ) );
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	
	private void setLocale() {
		mLabelTitle	= "Title";				
		mLabelButton1	= "Clear";				
		mLabelButton2	= "Cancel";				
		mLabelButton3	= "Search";				
	}
	
	private void jbInit() throws Exception
	{
		// One shared Dimension is used as minimum, maximum and preferred size, so the horizontal
		// boxes keep every button at 120x25 instead of stretching it.
		mButtonDim = new Dimension( 120, 25 );		
		
		box1 = Box.createHorizontalBox();
		box2 = Box.createHorizontalBox();
	 	
		getContentPane().add( panel1, BorderLayout.CENTER );
		
		BorderLayout b3 = new BorderLayout();
		panel1.setLayout( b3 );
	 	BorderLayout b0 = new BorderLayout();
		topPanel.setLayout( b0 );
	 	BorderLayout b1 = new BorderLayout();
		middlePanel.setLayout( b1 );
		FlowLayout b2 = new FlowLayout();
		bottomPanel.setLayout( b2 );
		
		jButton1.setMaximumSize( mButtonDim );
		jButton1.setMinimumSize( mButtonDim );
		jButton1.setPreferredSize( mButtonDim );
		jButton1.setText( mLabelButton1 );
		jButton1.addActionListener(
			new java.awt.event.ActionListener() {
				public void actionPerformed( ActionEvent e ) {
					jButton1_actionPerformed( e );
				}
			}
		);												

		jButton2.setMaximumSize( mButtonDim );
		jButton2.setMinimumSize( mButtonDim );
		jButton2.setPreferredSize( mButtonDim );
		jButton2.setText( mLabelButton2 );
		jButton2.addActionListener(
			new java.awt.event.ActionListener() {
				public void actionPerformed( ActionEvent e ) {
					jButton2_actionPerformed( e );
				}
			}
		);																		

		jButton3.setMaximumSize( mButtonDim );
		jButton3.setMinimumSize( mButtonDim );
		jButton3.setPreferredSize( mButtonDim );
		jButton3.setText( mLabelButton3 );		
		jButton3.addActionListener(
			new java.awt.event.ActionListener() {
				public void actionPerformed( ActionEvent e ) {
					jButton3_actionPerformed( e );
				}
			}
		);
		
		label1.setText( "Message ID/X-SETID : " );		
		id.setMaximumSize( new Dimension( 250, 25 ) );
		id.setMinimumSize( new Dimension( 250, 25 ) );
		id.setPreferredSize( new Dimension( 250, 25 ) );
		
		box1.add( Box.createHorizontalStrut( 44 ), null );
		box1.add( label1, null );
		box1.add( id, null );
		box1.add( jButton3, null );
		// BorderLayout.NORTH uses the preferred height, so the top row is 120 pixels tall while
		// its width follows the dialog.
		box1.setMaximumSize( new Dimension( 125, 120 ) );		
		box1.setMinimumSize( new Dimension( 125, 120 ) );
		box1.setPreferredSize( new Dimension( 125, 120 ) );

		box2.add( jButton1, null );
		box2.add( Box.createHorizontalStrut( 44 ), null );
		box2.add( jButton2, null );
		bottomPanel.add( box2, null );

		textarea.setEditable( false );
		Font font1 = new Font( "Times", Font.PLAIN, 12 );
		textarea.setFont( font1 );	
		textarea.append( "Data Base:\n" );
		jScrollPane1 = new JScrollPane( textarea );

		topPanel.add( box1, BorderLayout.NORTH );
		middlePanel.add( jScrollPane1, BorderLayout.CENTER );
		// box2 is already in bottomPanel; adding it to the same parent again first removes it, and
		// FlowLayout ignores the SOUTH constraint, so it stays one centred row.
		bottomPanel.add( box2, BorderLayout.SOUTH );
		panel1.add( topPanel, BorderLayout.NORTH );				
		panel1.add( middlePanel, BorderLayout.CENTER );				
		panel1.add( bottomPanel, BorderLayout.SOUTH );		
		
		setResizable( false );		
	}

	void jButton1_actionPerformed( ActionEvent e )
	{
		textarea.setText( "" );
	}

	void jButton2_actionPerformed( ActionEvent e )
	{
		dispose();
	}

	// Input prefixes: "*" lists all records, "#" runs a raw query,
	// "+N" / "-N" list opened / closed records of the last N days,
	// anything else is looked up as an ID.
	void jButton3_actionPerformed( ActionEvent e )
	{
		String str;
		
		// Every search, whatever its branch, is framed by this separator and the closing one at
		// the end.
		textarea.append( "\n--------------------------------------------\n" );
		str = id.getText();
		System.out.println( str );
		dmtRecord record = new dmtRecord();
		String temp = "";

		int countLimitMax = 20;		
		if ( str != null ) {		
			if ( str.startsWith( "*" ) ) {
				showAllRecords( countLimitMax );
			} else if ( str.startsWith( "#" ) ) {
				showAnyQueryResult( str.substring( 1 ), 100 );
			} else if ( str.startsWith( "+" ) ) {
				// For example, "+7" gives 7 days and "+3x" gives 3, while a bare "+" gives -1 and
				// nothing is shown.
				int days = parseDays( str );
				if ( days >= 0 )
					showAllOpened( days, 10 );
			} else if ( str.startsWith( "-" ) ) {
				int days = parseDays( str );
				if ( days >= 0 )
					showAllClosed( days, 10 );
			} else {
				// A non-null result is taken as the matching row; its file list for the same key
				// is then appended below it.
				temp = dbQuery.setQueryDmt( "select * from dmt where id like '" + str + "'" );				
				if ( temp != null ) {
					record.fromString( temp );
					textarea.append( record.toReportString() );
					showAllFiles( str, 20 );
				} else {
					textarea.append( "No such ID found\n" );
				}
			}
		} else {
			textarea.append( "No records found ...\n" );
		}
		textarea.append( "\n--------------------------------------------\n" );
	}
	
	/**
	 * Reads the digits that follow the first character and stops at the first non-digit. n starts
	 * at -1 so a string with no digits returns -1; the first digit replaces it with 0 before
	 * adding. For "-12": '1' gives 0+1=1, then '2' gives 1*10+2=12.
	 */
	private static int parseDays( String s )
	{
		int n = -1;
		for ( int i = 1; i < s.length() && s.charAt( i ) >= '0' && s.charAt( i ) <= '9'; i++ )
			n = ( n < 0 ? 0 : n * 10 ) + ( s.charAt( i ) - '0' );
		return n;
	}

	/**
	 * Fetches one row per query until a query returns null or countLimit rows are shown. After
	 * each row its ID is added as an exclusion, so the next query skips every row already shown.
	 * The seed condition lets each new one start with "and"; after rows a and b the clause is "id
	 * not like '' and id not like 'a' and id not like 'b'".
	 */
	void showAllRecords( int countLimit )
	{
		dmtRecord record = new dmtRecord();
		String temp = "";
		String s = "id not like ''";
		temp = dbQuery.setQueryDmt( "select * from dmt" );				
		while ( temp != null && countLimit > 0 ) {
			record.fromString( temp );
			textarea.append( record.toReportString() );
			s = s + " and id not like '" + record.m_id + "'";
			temp = dbQuery.setQueryDmt( "select * from dmt where " + s );
			countLimit--;			
		}
	}
	
	void showAnyQueryResult( String query, int countLimit )
	{
		String temp = "";
		temp = dbQuery.setQueryDmtReport( query );
		if ( temp != null && countLimit > 0 )
			textarea.append( temp );
	}
	
	/**
	 * Follows the same pattern as showAllRecords, but on the number column: it starts by excluding
	 * number 0 and then adds the number of each file shown. The key stays fixed in every query.
	 */
	void showAllFiles( String id, int countLimit )
	{
		vfilesRecord vfile;
		String temp = "";
		String s = " and number!=0";
		temp = dbQuery.setQueryFiles( "select * from vfiles where id like '" + id + "'" + s );				
		while ( temp != null && countLimit > 0 ) {
			vfile = new vfilesRecord( temp );
			textarea.append( vfile.toReportString() );
			s = s + " and number!=" + vfile.m_number;
			temp = dbQuery.setQueryFiles( "select * from vfiles where id like '" + id + "'" + s );							
			countLimit--;
		}
	}
	
	void showAllOpened( int maxDays, int maxRecords )
	{
		System.out.println( "Opened "+maxDays );
		if ( maxDays < 0 )
			maxDays = 0;
		// The 1000L makes the product long, so large day counts do not overflow int; 7 days
		// subtracts 604,800,000 ms.
		long cutoffMillis = System.currentTimeMillis() - ( 1000L * 60 * 60 * 24 * maxDays );
		Timestamp time = new Timestamp( cutoffMillis );			
		String temp = "";
		// Timestamp.toString gives the yyyy-mm-dd hh:mm:ss.fffffffff form, which is placed inside
		// to_timestamp as the start_time cutoff; status=true selects the opened rows.
		temp = dbQuery.setQueryDmtReport( "select * from dmt where status=true and start_time>=to_timestamp('" + time + "')" );				
		if ( temp != null && 0 < maxRecords )
			textarea.append( temp );
	}
	
	void showAllClosed( int maxDays, int maxRecords )
	{
		System.out.println( "Closed "+maxDays );
		if ( maxDays < 0 )
			maxDays = 0;		
		long cutoffMillis = System.currentTimeMillis() - ( 1000L * 60 * 60 * 24 * maxDays );
		Timestamp time = new Timestamp( cutoffMillis );					
		String temp = "";
		// Same cutoff as showAllOpened, but status=false selects the closed rows.
		temp = dbQuery.setQueryDmtReport( "select * from dmt where status=false and start_time>=to_timestamp('" + time + "')" );				
		if ( temp != null && 0 < maxRecords ) {
			textarea.append( temp );
		}
	}

	public static void main( String[] args )
	{
		JFrame frame = new JFrame();

		// setVisible blocks until the modal dialog is disposed, so System.exit runs only after it
		// closes; the frame is just an owner and is never shown.
		XDbViewer dialog = new XDbViewer( frame, "My Title", true );
		dialog.setVisible( true );
		System.exit( 0 );
	}
}
