/*
 * Lets a user choose files and send them to a server picked from a list, while browsing the .txt
 * files of a waiting folder in a preview area. The constructor reads folder paths from the user
 * object, and jbInit lays out the controls. fillTxtList then fills the text-file list and shows
 * its first file. Choosing files fills FileList. The send button asks for a server, then hands
 * FileList to a sender thread that reports to a shared status dialog. The server dialog is given
 * mDCMServers, which stays null until setDCMServers is called.
 */
package bralemex;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.TitledBorder;

public class dsUserDlg2Frame extends JFrame implements IGuiWithFolderChecker,  IProcessOwner
{

    /**
     * Folder the file chooser opens in. It starts at the user's DCM folder and then follows the
     * last folder the chooser was in.
     */
    File                Dir;
    /**
     * Folder_name_txt is the folder whose .txt files are listed and previewed.
     */
    String              Folder_name, Folder_name_txt;
    ResourceBundle      labels;
    dbUser              mUser;
    Vector              mDCMServers;
    dbBank              mBank = null;
    String              mTitle = null;
    /**
     * Paths of the files chosen for the next send. Each choice replaces them rather than adding to
     * them, and a send hands them off to the sender.
     */
    Vector              FileList = new Vector();
    /**
     * File names only, without the folder, of the .txt files in Folder_name_txt. This is also the
     * data given to jList1, so jList1_mouseClicked has to prefix the folder.
     */
    Vector              TextFileList = new Vector();
    /**
     * Created on the first send and reused for every later one.
     */
    dsSendStatusDlg     mStatusDlg = null;

    /**
     * Returns the title passed to the constructor, not the window title, which jbInit sets to the
     * login.
     */
    public String toString()
    {
        return mTitle;
    }

    /**
     * Hides only the Close button; choosing and sending still work.
     */
    public void setPanelMode()
    {
        bClose.setVisible(false);
    
    }

    /**
     * An empty or missing DCM folder falls back to the decrypted folder, and that path is stored
     * back into the user. Any exception from the user object or from jbInit is only printed, which
     * can leave the frame partly built.
     */
    public dsUserDlg2Frame( String title, dbUser User )
    {
        try
        {
            mTitle = title;
            mUser = User;    
            mBank = BraleMexClient.Bank();
            String tmpDir = mUser.getDcmDirPath();
            if (tmpDir == null || tmpDir.compareTo("") == 0)
               mUser.setDcmDirPath(mUser.getDecryptedDirPath());
            Dir = new File(mUser.getDcmDirPath());
            Folder_name = mUser.getDecryptedDirPath();
            Folder_name_txt = mUser.getWaitDirPath();
            jbInit();
           
        } catch( Exception e )
        {
            e.printStackTrace();
        }
    }

    /**
     * One status dialog is shared by every send, so reports from several senders go to the same
     * window.
     */
    private void showStatusDlg()
    {
        if( mStatusDlg == null )
            mStatusDlg = new dsSendStatusDlg( this, labels.getString( "DICOMMessageBoxTitle" ), false, false );
        mStatusDlg.setVisible( true );
    }

    JPanel  pMailsPane = new JPanel();
    JPanel jPanel2 = new JPanel();
    JLabel jlSelFiles = new JLabel();
    GridLayout gridLayout1 = new GridLayout();
    JScrollPane jScrollPane1 = new JScrollPane();
    JList jList1 = new JList();
    
 
    TitledBorder titledBorder1;
    TitledBorder titledBorder2;
    TitledBorder titledBorder3;
    
    JPanel jPanel3 = new JPanel();
    JPanel jPanel4 = new JPanel();
    BorderLayout borderLayout2 = new BorderLayout();
    JLabel jLabel2 = new JLabel();    
    GridLayout gridLayout2 = new GridLayout();
    JScrollPane jScrollPane2 = new JScrollPane();
    JTextArea jTextArea1 = new JTextArea();
    JPanel jPanel5 = new JPanel();
    JButton bSendToServer = new JButton();
    JButton bClose = new JButton();
    BorderLayout borderLayout1 = new BorderLayout();
    JButton jButton1 = new JButton();
    BorderLayout borderLayout3 = new BorderLayout();
    JPanel jPanel1 = new JPanel();
    JPanel jPanel6 = new JPanel();
    JCheckBox jcbDelAfterSend = new JCheckBox();
    FlowLayout flowLayout1 = new FlowLayout();
    BorderLayout borderLayout4 = new BorderLayout();
    JProgressBar jpbSendProgress = new JProgressBar( 0, 100 );
    JLabel jlFilesSent = new JLabel();
    GridLayout gridLayout5 = new GridLayout();
    JPanel jpStatusPanel = new JPanel();
  
    /**
     * Loads the labels for the current locale, then lays the content pane out in three bands. The
     * north band holds the selected-file count above the .txt list. The centre holds a caption
     * above the preview text area. The south holds the delete-after-send box above the choose,
     * send and close buttons. It ends with fillTxtList, so the list and preview are filled before
     * the frame is first shown.
     */
    private void jbInit() throws Exception
    {
        
        Locale defLocale = BridgeApp_2.getCurrentLocale();
        
        try
        {
            labels = ResourceBundle.getBundle( "bralemex.prop.dsUserDlg1LabelsBundle", defLocale );
        } catch( MissingResourceException e )
        {
            javax.swing.JOptionPane.showMessageDialog( this, "MissingResourceException", "Resource for the key " + e.getKey() + " is not found", javax.swing.JOptionPane.ERROR_MESSAGE );
        }
        titledBorder1 = BorderFactory.createTitledBorder( labels.getString( "AnnotationFiles" ) );
        titledBorder2 = new TitledBorder("");
        titledBorder3 = new TitledBorder("");
 
    
        setSize( new Dimension( 400, 347 ) );
        setTitle( labels.getString( "Login" ) + " " + mUser.getLogin() );
        pMailsPane.setMinimumSize( new Dimension( 81, 100 ) );
        pMailsPane.setPreferredSize( new Dimension( 100, 120 ) );                 
        pMailsPane.setLayout( borderLayout1 );
        this.getContentPane().setLayout( borderLayout3 );
        jPanel2.setBorder( BorderFactory.createEtchedBorder() );
        jPanel2.setLayout( gridLayout1 );
        jlSelFiles.setMaximumSize( new Dimension( 77, 15 ) );
        jlSelFiles.setMinimumSize( new Dimension( 77, 25 ) );
        jlSelFiles.setPreferredSize( new Dimension( 77, 25 ) );
        // The count label starts at 0 and is rewritten by every choice, send and finish.
        jlSelFiles.setText( labels.getString( "SelectedFiles" ) + " " + 0 );
        gridLayout1.setHgap( 10 );
     
        jPanel3.setLayout( borderLayout2 );
        jPanel4.setBorder( BorderFactory.createEtchedBorder() );
        jPanel4.setLayout( gridLayout2 );
        jLabel2.setText( labels.getString( "Label2Text" ) );

        jTextArea1.setText( labels.getString( "CommentsText" ) );
        
        jPanel5.setMinimumSize( new Dimension( 100, 80 ) );
        jPanel5.setPreferredSize( new Dimension( 100, 80 ) );
        jPanel5.setMaximumSize( new Dimension( 100, 80 ) );
        jPanel5.setLayout( borderLayout4 );
        bSendToServer.setText( labels.getString( "bSendToServerTxt" ) );
        bSendToServer.addActionListener( new java.awt.event.ActionListener()
        {
            public void actionPerformed( ActionEvent e )
            {
                bSendToServer_actionPerformed( e );
            }
        } );
        bClose.setText( labels.getString( "bCloseTxt" ) );
        bClose.addActionListener( new java.awt.event.ActionListener()
        {
            public void actionPerformed( ActionEvent e )
            {
                bClose_actionPerformed( e );
            }
        } );
        borderLayout2.setHgap( 2 );
        borderLayout2.setVgap( 2 );
      
        jList1.addMouseListener( new java.awt.event.MouseAdapter()
        {
            public void mouseClicked( MouseEvent e )
            {
                jList1_mouseClicked( e );
            }
        } );
        jButton1.setText( labels.getString( "SelectFiles" ) );
        jButton1.addActionListener( new java.awt.event.ActionListener()
        {
            public void actionPerformed( ActionEvent e )
            {
                jButton1_actionPerformed( e );
            }
        } );
        jPanel6.setLayout( flowLayout1 );
        jcbDelAfterSend.setToolTipText( "" );
        jcbDelAfterSend.setSelected( false );
        jcbDelAfterSend.setText( labels.getString( "Delete" ) );
        flowLayout1.setAlignment( FlowLayout.LEFT );
        jPanel1.setBorder( BorderFactory.createEtchedBorder() );
        jPanel1.setMinimumSize( new Dimension( 317, 27 ) );
        jPanel1.setPreferredSize( new Dimension( 317, 27 ) );
     
        jpbSendProgress.setBorder( BorderFactory.createLoweredBevelBorder() );
        jpbSendProgress.setMaximumSize( new Dimension( 32767, 25 ) );
        jpbSendProgress.setMinimumSize( new Dimension( 100, 25 ) );
        jpbSendProgress.setPreferredSize( new Dimension( 150, 25 ) );
        
        
        jlFilesSent.setBorder( BorderFactory.createLoweredBevelBorder() );
        jlFilesSent.setMaximumSize( new Dimension( 100, 25 ) );
        jlFilesSent.setMinimumSize( new Dimension( 100, 25 ) );
        jlFilesSent.setPreferredSize( new Dimension( 100, 25 ) );
        jlFilesSent.setText( labels.getString( "FilesSent" ) + " 0" );
        gridLayout5.setHgap( 2 );
        jpStatusPanel.setLayout( gridLayout5 );
        jpStatusPanel.setBorder( BorderFactory.createEtchedBorder() );
        jpStatusPanel.setMaximumSize( new Dimension( 302, 30 ) );
        jpStatusPanel.setMinimumSize( new Dimension( 302, 30 ) );
       
        jScrollPane1.setBorder(titledBorder1);
        jPanel6.setBorder(BorderFactory.createEtchedBorder());
        pMailsPane.add( jScrollPane1, BorderLayout.CENTER );
        pMailsPane.add( jPanel2, BorderLayout.NORTH );
        jPanel2.add( jlSelFiles, null );
        jScrollPane1.getViewport().add( jList1, null );
        this.getContentPane().add( jPanel3, BorderLayout.CENTER );
        jPanel3.add( jPanel4, BorderLayout.NORTH );
        jPanel4.add( jLabel2, null );
        jPanel3.add( jScrollPane2, BorderLayout.CENTER );
        this.getContentPane().add( jPanel5, BorderLayout.SOUTH );
        jPanel5.add( jPanel1, BorderLayout.CENTER );
        jPanel1.add( jButton1, null );
        jPanel1.add( bSendToServer, null );
       
        jPanel1.add( bClose, null );
        jPanel5.add( jPanel6, BorderLayout.NORTH );
        jPanel6.add( jcbDelAfterSend, null );
        this.getContentPane().add( pMailsPane, BorderLayout.NORTH );
        jScrollPane2.getViewport().add( jTextArea1, null );
        
         fillTxtList();
    }


    /**
     * Closing hides the frame instead of disposing of it, so the chosen files, the status dialog
     * and the folder survive until it is shown again.
     */
    protected void processWindowEvent( WindowEvent e )
    {
        super.processWindowEvent( e );
        if( e.getID() == WindowEvent.WINDOW_CLOSING )
            setVisible( false );
    }

    void bClose_actionPerformed( ActionEvent e )
    {
        setVisible( false );
    }

    /**
     * Shows the selected .txt file in the preview. The name from the list is joined to
     * Folder_name_txt, and the file is read into one buffer sized by available() and decoded with
     * the platform charset. With no selection the path ends in "null", the open fails, and the
     * preview keeps its old text. Any read error also leaves the old text in place.
     */
    void jList1_mouseClicked( MouseEvent e ) {
        String path = Folder_name_txt + File.separator + (String)jList1.getSelectedValue();
        try
        {
            InputStream in = new FileInputStream( path );
            int len = in.available();
            byte[] content = new byte[len];                                   
            in.read( content );
            in.close();
            jTextArea1.setText( new String( content ) );
        
        } catch( FileNotFoundException ex1 )
        {
           }
        catch( IOException ex )
        {
            
        }
    }

    /**
     * Opens a multi-select chooser at Dir. Result 0 is JFileChooser.APPROVE_OPTION; on cancel
     * nothing changes. On approval, the chooser's last folder becomes Dir and is stored in the
     * user, and FileList is replaced by the chosen paths. For example, picking three files after
     * an earlier five leaves three, and the label reads 3.
     */
    void jButton1_actionPerformed( ActionEvent e )
    {
        
        JFileChooser selector = new JFileChooser();
        selector.setMultiSelectionEnabled( true );
        selector.setCurrentDirectory( Dir );
        int result = selector.showDialog( this, labels.getString( "SelectDlgTitle" ) );
        if( result == 0 )
        {
            File[] selFiles = selector.getSelectedFiles();
            Dir = selector.getCurrentDirectory();
            mUser.setDcmDirPath(Dir.getPath());
            FileList.clear();
            for( int i = 0; i < selFiles.length; i++ )
                FileList.add( selFiles[i].getPath() );
            jlSelFiles.setText( labels.getString( "SelectedFiles" ) + " " + selFiles.length );
        }
    }

    /**
     * With no files chosen, only an information message is shown. Otherwise the server dialog is
     * shown. If it does not report OK, FileList is kept as it was, so the same files can be sent
     * later.
     */
    void bSendToServer_actionPerformed( ActionEvent e )
    {
        if( FileList.size() > 0 )
        {
            dsSelDCMSrvDlg dcmSrvDlg = new dsSelDCMSrvDlg( this, true, mDCMServers );
            dcmSrvDlg.setVisible( true );
            if( dcmSrvDlg.isOk() )
            {
                showStatusDlg();
                dsDcmServerClass serverClass = dcmSrvDlg.getSelectedServer();
                // The sender runs on its own thread and gets this frame's FileList. It reports to
                // a status panel, not to this frame, so a new list takes the next selection.
                dsDCM_sender sender = new dsDCM_sender( mUser, jcbDelAfterSend.isSelected(), 
                                                        serverClass, mStatusDlg, FileList );
                sender.start();
                FileList = new Vector();
                jlSelFiles.setText( labels.getString( "SelectedFiles" ) + " 0" );
            }
        } else
            JOptionPane.showMessageDialog( this, labels.getString( "NoSelection" ), labels.getString( "DICOMMessageBoxTitle" ), JOptionPane.INFORMATION_MESSAGE );
    }

    /**
     * Both arguments are ignored; the text-file list is rebuilt from Folder_name_txt.
     */
    public void UpdateFiles( Vector FileList, String Folder_name )
    {
        fillTxtList();
    }


    /**
     * Done counts from zero, so the label and the bar use Done+1. Example: Done 2 of Total 4 gives
     * 100*3/4 = 75 percent, and integer division rounds down, so 0 of 3 gives 33. Total must be
     * above zero. The bar is also painted directly through its Graphics; getGraphics is null while
     * the bar is not displayable, and that step is then skipped.
     */
    public void ProcessProgress( int Done, int Total )
    {
                
        jlFilesSent.setText( labels.getString( "FilesSent" ) + " " + (Done+1) );
        int percentsDone = 100 * (Done+1) / Total;
        jpbSendProgress.setValue( percentsDone );
        if( jpbSendProgress.getGraphics() != null )
            jpbSendProgress.update( jpbSendProgress.getGraphics() );
    }

    /**
     * Resets the bar and clears FileList, which after a send is the fresh vector for the next
     * choice, not the one that was sent. The sent count stays on its label unless some files
     * failed; then the label shows the failure count. LastFailedFileName is not shown.
     */
    public void ProcessFinished( int FailedNum, String LastFailedFileName )
    {
        jpbSendProgress.setValue( 0 );
        FileList.clear();
        jlSelFiles.setText( labels.getString( "SelectedFiles" ) + " 0" );
        if( FailedNum > 0 )
        {
            jlFilesSent.setText( labels.getString( "FilesFailed" ) + " " + FailedNum );
        }
    }

    /**
     * The vector is stored by reference and passed to each new server dialog.
     */
    public void setDCMServers( Vector DCMServers )
    {
        mDCMServers = DCMServers;
    }

	/**
	 * Rebuilds TextFileList from the regular files in Folder_name_txt whose names end in ".txt",
	 * matched case-sensitively. For example, a.txt is kept, while b.TXT and a folder named c.txt
	 * are not. If the folder is missing or unreadable, list() returns null and nothing is set on
	 * jList1.
	 */
	private void fillTxtList()
    {                                              
        File file = new File(Folder_name_txt);
        
        TextFileList.clear();
        if(file.list() != null) {
            
        
            for(int i = 0; i < file.list().length;i++)
                if(file.listFiles()[i].isFile() && file.list()[i].endsWith(".txt"))
                    TextFileList.add(file.list()[i]);
        jList1.setListData(TextFileList);
         // An empty model means there is nothing to show. Otherwise the first file is
         // selected and shown. The null event is never read by jList1_mouseClicked.
         if(jList1.getModel().getSize()>0) {
           jList1.setSelectedIndex(0);
           jList1_mouseClicked(null);
         }
        }
    }
}
