/*
 * A help window shows an HTML page in a read-only editor pane and loads any clicked link in the
 * same pane. A contents button goes back to the start page and a close button disposes the window.
 * Button labels come from a resource bundle for BridgeApp_2's current locale. The constructor
 * builds, centres and shows the window in one step.
 */
package bralemex;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.net.URL;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class XHelp extends JFrame implements ActionListener{
	
	/**
	 * Fixed window size, also used by calculateLocation to centre it.
	 */
	private final int WIDTH  = 800;
	private final int HEIGHT = 600;
	
	private JEditorPane editorpane;
	private URL helpURL;
	
	String mLabelTitle;
	String mLabelButtonContents;
	String mLabelButtonClose;
	
	public XHelp( String title, URL helpURL ) {
		super( title );
		setIconImage( Toolkit.getDefaultToolkit().getImage( "./lib/res/bralemex_client.gif" ) );		
		setLocale();
		
		this.helpURL = helpURL;
		editorpane = new JEditorPane();
		editorpane.setEditable( false );
		try {
			// If the start page fails to load, the trace is printed and the window still opens
			// with an empty pane.
			editorpane.setPage( this.helpURL );
		} catch ( Exception e ) {
			e.printStackTrace();
		}
		editorpane.addHyperlinkListener( new HyperlinkListener() {
			public void hyperlinkUpdate( HyperlinkEvent evt ) {
				try {
					// Only clicks load a page; the ENTERED and EXITED events from hovering are
					// ignored.
					if ( evt.getEventType() == HyperlinkEvent.EventType.ACTIVATED ) {
						editorpane.setPage( evt.getURL() );
					}
				} catch ( IOException e ) {
					e.printStackTrace();
				}
			}
		});
		getContentPane().add( new JScrollPane( editorpane ) );
		// Must follow setLocale, because the button texts are the labels it reads.
		addButtons();
		setDefaultCloseOperation( DISPOSE_ON_CLOSE );
		calculateLocation();
		setVisible( true );		
	}
		
	private void setLocale() {
		// getString throws MissingResourceException if a key is missing from the bundle.
		ResourceBundle labels = ResourceBundle.getBundle( "bralemex.prop.XHelpLabelsBundle", BridgeApp_2.getCurrentLocale() );
		mLabelTitle				= labels.getString( "Title" );
		mLabelButtonContents	= labels.getString( "ButtonContents" );
		mLabelButtonClose		= labels.getString( "ButtonClose" );
	}
			
	/**
	 * A button's action command defaults to its text, so comparing it with the labels tells the
	 * two buttons apart.
	 */
	public void actionPerformed( ActionEvent evt ) {
		String arg = evt.getActionCommand();
		try {
			if ( arg.compareTo( mLabelButtonContents ) == 0 ) {
				// go back to the start page
				editorpane.setPage( helpURL );
			}
			if ( arg.compareTo( mLabelButtonClose ) == 0 ) {		
				// Sending WINDOW_CLOSING runs the DISPOSE_ON_CLOSE action, the same as closing
				// from the title bar.
				this.processWindowEvent( new WindowEvent( this, WindowEvent.WINDOW_CLOSING ) );
			}		
		} catch ( IOException e ) {
			e.printStackTrace();
		}
	}

	private void addButtons() {
		JButton buttonContents = new JButton( mLabelButtonContents );
		buttonContents.addActionListener( this );

		JButton buttonClose = new JButton( mLabelButtonClose );
		buttonClose.addActionListener( this );
		buttonClose.setIcon( new ImageIcon( "./lib/res/thumbdown.gif" ) );		

		JPanel buttonPanel = new JPanel();
		buttonPanel.add( buttonContents  );
		buttonPanel.add( buttonClose  );
		getContentPane().add( buttonPanel, BorderLayout.SOUTH );
	}
	
	private void calculateLocation() {
		Dimension screenDim = Toolkit.getDefaultToolkit().getScreenSize();
		setSize( new Dimension( WIDTH, HEIGHT ) );
		// Centres the window; on a 1920x1080 screen it is placed at (560, 240).
		setLocation( ( screenDim.width -  WIDTH ) / 2, ( screenDim.height -  HEIGHT ) / 2 );
	}
	 
	public static void main( String[] args ) {
		// Looks up index.html on the classpath; getSystemResource returns null if it is not found.
		URL sysURL = ClassLoader.getSystemResource( "index.html" );
		XHelp help = new XHelp( "Test", sysURL );
	}
}
