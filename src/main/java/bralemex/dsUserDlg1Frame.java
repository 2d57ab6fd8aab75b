/*
 * A Swing frame that lets a user move recipients from their address book into a send-to list, pick
 * files grouped by X-tag, and mail them over SMTP on a background thread. The constructor builds
 * the widgets in jbInit, loads the address book into the accounts list, and starts a folder
 * checker on the user's local directory, which reports the file count through UpdateFiles. Select
 * stores the collections chosen in dsSelFilesDlg. Send clones them and hands them to a
 * dsSMTP_sender thread, which reports back through a status dialog, while ProcessProgress and
 * ProcessFinished drive the progress bar and labels.
 */
package bralemex;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class dsUserDlg1Frame extends JFrame implements IGuiWithFolderChecker, IProcessOwner {

	/**
	 * Created by showStatusDlg on the first send and reused afterwards; each sender thread asks it
	 * for its own status processor.
	 */
	dsSendStatusDlg mStatusDlg=null;
  JPanel contentPane;
  BorderLayout borderLayout5 = new BorderLayout();
  JPanel info_panel = new JPanel();
  GridLayout gridLayout3 = new GridLayout();
  JLabel jlNumFilesX = new JLabel();
  JLabel lNumFiles = new JLabel();
  JLabel jlSelFilesX = new JLabel();
  JLabel jlNumSelFiles = new JLabel();
  JLabel jlSelSizeX = new JLabel();
  JLabel jlSelSize = new JLabel();
  JPanel Accounts_panel = new JPanel();
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  JPanel Left_panel = new JPanel();
  BorderLayout borderLayout2 = new BorderLayout();
  JPanel stub_panel_accounts = new JPanel();
  GridLayout gridLayout1 = new GridLayout();
  JLabel jlAccountsX = new JLabel();
  JScrollPane jspAccounts_pane = new JScrollPane();
  JList jlAccounts_list = new JList();
  JPanel Middle_panel = new JPanel();
  FlowLayout flowLayout2 = new FlowLayout();
  JPanel stub_panelX = new JPanel();
  JButton bAddToSendTo = new JButton();
  JButton bRemoveFromSendTo = new JButton();
  JPanel Right_panel = new JPanel();
  BorderLayout borderLayout3 = new BorderLayout();
  JPanel stub_panel_send = new JPanel();
  GridLayout gridLayout2 = new GridLayout();
  JLabel jlSendX = new JLabel();
  JScrollPane jspSendTo_pane = new JScrollPane();
  JList jlSendTo_list = new JList();
  JLabel jlXtag;
  JTextField jtfXTag = new JTextField();
  JPanel comments_panel = new JPanel();
  BorderLayout borderLayout4 = new BorderLayout();
  JPanel slub_panel_comments = new JPanel();
  GridLayout gridLayout4 = new GridLayout(0, 1, 1, 1);
  JLabel jlCommentsX = new JLabel();
  JScrollPane jspComments = new JScrollPane();
  JTextArea jtaComments = new JTextArea();
  JPanel jpComments_south = new JPanel();
  BorderLayout borderLayout1 = new BorderLayout();
  JPanel jpSettings = new JPanel();
  FlowLayout flowLayout3 = new FlowLayout();
  JCheckBox jcbDelFiles = new JCheckBox();
  JCheckBox jcbEraseName = new JCheckBox();
  JPanel Buttons_panel = new JPanel();
  FlowLayout flowLayout1 = new FlowLayout();
  JButton bSelect = new JButton();
  JButton bSend = new JButton();
  JButton bClose = new JButton();
  JPanel jpStatusPanel = new JPanel();
  GridLayout gridLayout5 = new GridLayout();
  JLabel jlFilesSent = new JLabel();
  JProgressBar jpbSendProgress = new JProgressBar(0, 100);
 
  /**
   * Entries move between accountList and sendToList with the ">>" and "<<" buttons; jbInit sets
   * both to empty vectors, and the constructor then replaces accountList with the address book's
   * vector.
   */
  private Vector accountList;
  private Vector sendToList;
  /**
   * Folder checker on the user's local directory, given this frame as its IGuiWithFolderChecker.
   */
  private CFolderChecker mCheckLoc;
  private String mTitle;
  private ResourceBundle labels;

  
  private dbUser mUser;
  /**
   * One XTagCollection per X-tag; replaced only when the file dialog ends with OK, and bSend
   * refuses to send while it is empty.
   */
  private Vector mXTagCollections = new Vector();
  /**
   * Created on the first Select click, which also sets mSentDlgInit; bSend reaches it only with a
   * non-empty mXTagCollections, which needs an earlier Select, so it is set by then.
   */
  private dsSelFilesDlg mSelFilesDlg = null;
  private boolean mSentDlgInit = false;

  /**
   * Background thread that feeds every X-tag collection in turn through one CSmtpFilesSender, set
   * up once with the delete, erase-name, comments and recipient options; as an ISenderControl it
   * can be stopped from its status panel.
   */
  class dsSMTP_sender extends Thread implements ISenderControl {
  
  	 private CSmtpFilesSender mSmtpSender=null;
  	 private boolean isFinished=false;
  	 private Vector mXTagCollections_copy = null;
  	 private boolean mDelFiles = false;
  	 private IProcessOwner mStatusProcessor = null;
  	 /**
  	  * Volatile because stop_send writes it from another thread while run reads it between
  	  * collections.
  	  */
  	 private volatile boolean m_stop = false;
  	 
  	  /**
  	   * The status dialog supplies a new processor that becomes the sender's process owner and
  	   * gets this thread as controller; the cast requires that processor to be a
  	   * dsSMTPStatusPanel. With a null dialog no owner is set and per-tag progress is skipped.
  	   */
  	  dsSMTP_sender(dbUser user, boolean delFiles, boolean eraseNames, String comments, dsSendStatusDlg status_dlg, 
  	  	  	Vector recipients, Vector XTagCollections){
  	  	  	
  	  	this.mDelFiles = delFiles;
  	  	mSmtpSender = new CSmtpFilesSender(user);
  	  	mSmtpSender.SetDeleteAfterSend(delFiles);
  	  	mSmtpSender.setEraseNames(eraseNames);
  	  	mSmtpSender.SetComments(comments);
  	  	mSmtpSender.setRecords(recipients);
  	  	this.mXTagCollections_copy = XTagCollections;
  	  	if(status_dlg != null ){
  	  		this.mStatusProcessor = status_dlg.addStatusProcessor();
  	  		mSmtpSender.SetProcessOwner(this.mStatusProcessor);
  	  		((dsSMTPStatusPanel)this.mStatusProcessor).setProcController(this);
  	  	}
  	  }
  	 
  	 
  	  
  	  /**
  	   * Reports straight to the given owner; mStatusProcessor stays null, so run sends no
  	   * XtagProgress updates.
  	   */
  	  dsSMTP_sender(dbUser user, boolean delFiles, boolean eraseNames, String comments, IProcessOwner status_owner, 
  	  				Vector recipients, Vector XTagCollections){
  	  	this.mDelFiles = delFiles;
  		mSmtpSender = new CSmtpFilesSender(user);
	  	mSmtpSender.SetDeleteAfterSend(delFiles);
	  	mSmtpSender.setEraseNames(eraseNames);
	  	mSmtpSender.SetComments(comments);
	  	mSmtpSender.setRecords(recipients);
	  	mSmtpSender.SetProcessOwner(status_owner);
	  	this.mXTagCollections_copy = XTagCollections;
  	  }
  	 
  	/**
  	 * Sends the collections in order on this thread; a stop request ends the loop before the next
  	 * collection.
  	 */
  	public void run() {
  			System.out.println("Send thread started!");
  			
			isFinished=false;

			// With delete-after-send on, Select stays disabled for the whole run;
			// enableSelectButton posts the change to the Swing event thread, so a failure here
			// only logs.
			if(mDelFiles){
				try{
					enableSelectButton(false);
				}catch(Exception e){
					System.out.println("Error while sending");
					e.printStackTrace();
				}
			}
			// cnt is the zero-based index of the collection being sent.
			int cnt=0;
		   	int size=mXTagCollections_copy.size();
		   	
		   	// only the last collection may report the final status
		  	if(size > 1){
		   		mSmtpSender.allowFinishStatus(false);
		   	}
		   	
				Iterator itt=mXTagCollections_copy.iterator();
				while (itt.hasNext() && !m_stop) {
					XTagCollection xtc = (XTagCollection) itt.next();
					// comments go with the first collection only
					if(cnt > 0)mSmtpSender.SetComments("");

					// Reports position out of size+1; with 3 collections the panel sees 1/4, 2/4,
					// 3/4.
					if(mStatusProcessor != null){
						((dsSMTPStatusPanel)mStatusProcessor).XtagProgress(cnt+1,size+1);
					}
					// Re-enables the final status for the last collection; with one collection it
					// was never disabled and cnt 0 equals size-1.
					if(cnt == size-1)
						mSmtpSender.allowFinishStatus(true);

					// Each collection carries its own X-tag, set before its files are sent.
					mSmtpSender.setXTag(xtc.getXTag());
					mSmtpSender.ProcessFiles(xtc.getFileNames());
					cnt++;
				}

				
			// Set after the loop whether it ran to the end or was stopped.
			isFinished=true;
			if(mDelFiles){
				try{
					enableSelectButton(true);
			 	}catch(Exception e){
			 		BridgeApp_2.LogDebug(Logs.GUI.SetText("dsSMTP_sender.run: enableSelectButton failed"));
			 		BridgeApp_2.LogDebug(Logs.GUI.SetText("Exception: "+e.getMessage()));
			 	}
		 	}
			
  	}
	  
	public boolean isFinished(){
		return isFinished;
	}
	
	/**
	 * The flag stops the loop before the next collection, and Stop is passed on to the sender for
	 * the collection in progress.
	 */
	public void stop_send(){
		m_stop = true;
		mSmtpSender.Stop();
	}

  }
 
   /**
    * When XTag.isCorrect rejects the typed text, setText builds XTag's form of it, which replaces
    * the field's text; the warning shows typed >> replaced text plus the allowed symbols, and the
    * chosen option is not read.
    */
   void jtfXTag_actionPerformed(ActionEvent actionEvent) {
     String s=jtfXTag.getText();
     XTag xt=new XTag();
     if(!xt.isCorrect(s))
     {
     	xt.setText(s);
     	jtfXTag.setText(xt.toString());
     	System.out.println(s);
        Object[] options = {"OK", "CANCEL"}; 
     	JOptionPane.showOptionDialog(null, 
     		"X-Tag:"+s+" >> "+xt.toString()+"\n<Symbol> = - | _ | . | , | 0 | ... 9 | a | ... | z | A | ... Z", 
     		"Warning", 
     		JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, 
     		null, options,options[0]);      
     
      }
   }
    
    

    /**
     * Moves the selected entries into the send-to list; the button shows ">>". Removals go to a
     * copy, so the vector behind the accounts list is not changed while its selection is still
     * being read.
     */
    void bAddToSendTo_actionPerformed(ActionEvent actionEvent) {
      Vector copy=new Vector(accountList);
      // getSelectedValues is read again on each pass, but setListData runs only after the loop, so
      // the selection stays the same throughout; selecting 2 of 5 accounts leaves 3 in accountList
      // and adds 2 to sendToList.
      for(int i=0; i<jlAccounts_list.getSelectedValues().length; i++){
        	sendToList.add(jlAccounts_list.getSelectedValues()[i]);
        	// Vector.remove drops only the first equal entry.
        	copy.remove(jlAccounts_list.getSelectedValues()[i]);
      }
      accountList=copy;
      jlAccounts_list.setListData(accountList);
      jlSendTo_list.setListData(sendToList);
    }
    

    /**
     * Moves the selected send-to entries back to the accounts list, the reverse of
     * bAddToSendTo_actionPerformed.
     */
    void bRemoveFromSendTo_actionPerformed(ActionEvent actionEvent) {
      Vector copy=new Vector(sendToList);

      for(int i=0; i<jlSendTo_list.getSelectedValues().length; i++)
      {
        	// Here accountList itself grows while the copy of sendToList shrinks; both lists are
        	// refreshed by setListData after the loop.
        	accountList.add(jlSendTo_list.getSelectedValues()[i]);
        	copy.remove(jlSendTo_list.getSelectedValues()[i]);
      } 
      sendToList=copy;
      jlAccounts_list.setListData(accountList);
      jlSendTo_list.setListData(sendToList);

    }
 
   /**
    * Builds the non-modal-flagged dialog once with the MessageBoxTitle text, then shows it on
    * every call.
    */
   private void showStatusDlg(){
    	if(mStatusDlg == null) {
   			mStatusDlg = new dsSendStatusDlg(this,labels.getString("MessageBoxTitle"),false, true);
   		}
		mStatusDlg.setVisible(true);

   }
    

    
  
    /**
     * Checks run in order: no selected files shows NoFilesSelected, no recipients shows
     * NoRecipient; otherwise a send thread is started and the selection counters reset.
     */
    void bSend_actionPerformed(ActionEvent actionEvent) {
    	
    	BridgeApp_2.LogDebug(Logs.GUI.SetText("--- Send Button pressed -----"));
    	// Local bundle for the current locale, hiding the labels field.
    	ResourceBundle labels=ResourceBundle.getBundle("bralemex.prop.dsUserDlg1LabelsBundle" ,BridgeApp_2.getCurrentLocale());
		Vector records = new Vector();
		if(mXTagCollections.size() < 1){
			JOptionPane.showMessageDialog(this, labels.getString("NoFilesSelected"));
			return;
		}
		if(sendToList.size()>0) {
			BridgeApp_2.LogDebug(Logs.GUI.SetText("EMAILS to send =" + sendToList.size()));
			// records is a separate vector, so moves in the send-to list after this do not change
			// the running send; every entry must be a dbMailRecord or the cast throws.
			records.add((dbMailRecord) sendToList.elementAt(0));
			for(int i=1; i<sendToList.size();i++) {
				dbMailRecord mailRec=(dbMailRecord)sendToList.elementAt(i);
				records.add(mailRec);
				BridgeApp_2.LogDebug(Logs.GUI.SetText("RECORD:"+ mailRec.toString()));
			}
			if(mXTagCollections.size() > 0 && records.size() > 0) {
			  	showStatusDlg();
				
				// the sender thread works on its own copies, the selection is cleared below
				Vector XTagCollections_copy = new Vector();
				Iterator itr = mXTagCollections.iterator();
				while(itr.hasNext()){
					XTagCollection xtc = (XTagCollection)itr.next();
					XTagCollections_copy.add(xtc.clone());
				}
				// Checkbox states and comment text are read here on the event thread and fixed for
				// this send.
				dsSMTP_sender smtp_sender = new dsSMTP_sender(mUser, jcbDelFiles.isSelected(), jcbEraseName.isSelected(),
	  	  				jtaComments.getText(), mStatusDlg, records, XTagCollections_copy );
				
				mStatusDlg.setVisible(true);
	 			smtp_sender.start();

				// The file dialog and the count labels are reset as soon as the thread starts, not
				// when it ends.
				mSelFilesDlg.clearContainer();
				
				jlNumSelFiles.setText("0");
				jlSelSize.setText("0"+" bytes");
			
			}
			else {
				JOptionPane.showMessageDialog(	this,
						labels.getString("NoSelection"),
						labels.getString("MessageBoxTitle"),
				JOptionPane.INFORMATION_MESSAGE);
			}
		}
		else {
			JOptionPane.showMessageDialog(this, labels.getString("NoRecipient"));
		}

    }
    
    /**
     * Runs the change later on the Swing event thread, so the sender thread never touches the
     * button itself; updateUI reapplies the look and feel.
     */
    private void enableSelectButton(final boolean enable) throws Exception{
    	javax.swing.SwingUtilities.invokeLater(new Runnable(){
    		public void run(){
    			bSelect.setEnabled(enable);
			 	bSelect.updateUI();
    		}
    	});
		
    }
        
    void bSelect_actionPerformed(ActionEvent e) {     
      
    		if(!mSentDlgInit) {
    	    	// Rooted at the user's ext directory path.
    	    	mSelFilesDlg=new dsSelFilesDlg(new File(mUser.getExtDirPath()), null, true);
    	    	mSentDlgInit=true;
    	    }
    		
    		// The lines below read the dialog's result as soon as setVisible returns.
    		mSelFilesDlg.setVisible(true);
    		
    		long sizeCalc=0;
	    
    		// Cancel keeps the previous collections, but the count and size labels below still
    		// show what the dialog now reports.
    		if(mSelFilesDlg.isOk()) {
    	   	  	mXTagCollections = mSelFilesDlg.getXTagCollections();  
    		}
    		
    		sizeCalc=mSelFilesDlg.getSelectedSize();  
    		
    		jlNumSelFiles.setText(Integer.toString(mSelFilesDlg.getSelectedNum()));
    		// Integer division in kilobytes: 5000 bytes shows "4Kb", and anything under 1024 shows
    		// "0Kb".
    		jlSelSize.setText(Long.toString(sizeCalc/1024)+"Kb");
    }
    

    /**
     * Hides the frame and disposes of the file dialog if it was ever created.
     */
    void bClose_actionPerformed(ActionEvent e) {
      setVisible(false);
      if(mSelFilesDlg!=null) mSelFilesDlg.dispose();
        
    }
    
    /**
     * Hides the Close button; nothing else changes.
     */
    public void setPanelMode(){
    	
    	bClose.setVisible(false);
    }
 
    public dsUserDlg1Frame(String title, dbUser user) {
      mUser=user;
      mTitle=title;
      // A failure while building the widgets is printed and logged, and construction carries on.
      try  {
        jbInit();
      }  catch(Exception e) {
        e.printStackTrace();
        BridgeApp_2.LogDebug(Logs.GUI.SetText("dsUserDlg1Frame.jbInit()"));
        BridgeApp_2.LogDebug(Logs.GUI.SetText("Exception: "+ e.getMessage()));

      }
      
      // A null or empty mail directory falls back to the local directory path.
      String md=mUser.getMailDirPath();
      if(md==null || md.compareTo("")==0 )
    	  	mUser.setMailDirPath(mUser.getLocDirPath());
      
      accountList=mUser.getAddressBook().getVectorCopy();
      lNumFiles.setText(Integer.toString(0));
      // sendToList is still the empty vector made in jbInit.
      jlSendTo_list.setListData(sendToList);
      jlAccounts_list.setListData(accountList);

      // Started last, after the labels exist, since UpdateFiles writes to lNumFiles.
      mCheckLoc = new CGuiFolderChecker(mUser.getLocDirPath(), this);
      mCheckLoc.StartChecking(5);
    }

    /**
     * Loads the label bundle for the current locale into labels, lays out the info row, the two
     * lists with the move buttons, and the comments area with options and buttons, then creates
     * the empty list vectors.
     */
    private void jbInit() throws Exception  {
    	
    	labels=ResourceBundle.getBundle("bralemex.prop.dsUserDlg1LabelsBundle" ,BridgeApp_2.getCurrentLocale());
    	this.setSize(dsAlignments.NORMAL_SIZE);
    contentPane = (JPanel) getContentPane();

    contentPane.setLayout(borderLayout5);

    contentPane.setPreferredSize(new Dimension(400, 58));

    info_panel.setMinimumSize(new Dimension(1022, 25));
    info_panel.setPreferredSize(new Dimension(1022, 25));

    contentPane.add(info_panel, BorderLayout.NORTH);
    contentPane.add(Accounts_panel, BorderLayout.CENTER);
    contentPane.add(comments_panel, BorderLayout.SOUTH);

    info_panel.setBorder(BorderFactory.createEtchedBorder());

    info_panel.setLayout(gridLayout3);
    info_panel.add(jlNumFilesX, null);
    info_panel.add(lNumFiles, null);
    info_panel.add(jlSelFilesX, null);
    info_panel.add(jlNumSelFiles, null);
    info_panel.add(jlSelSizeX, null);
    info_panel.add(jlSelSize, null);

    jlNumFilesX.setText(labels.getString("NumberOfFiles"));
    jlNumFilesX.setIcon(new ImageIcon("./lib/res/data.gif"));
    jlNumFilesX.setMaximumSize(new Dimension(250, 17));
    jlNumFilesX.setMinimumSize(new Dimension(170, 17));
    
    jlNumFilesX.setPreferredSize(new Dimension(250, 17));
    
    lNumFiles.setMaximumSize(new Dimension(7, 10));
    lNumFiles.setMinimumSize(new Dimension(7, 10));
    lNumFiles.setPreferredSize(new Dimension(7, 10));
    lNumFiles.setText("0");

    jlSelFilesX.setText(labels.getString("SelectedFiles"));
    jlSelFilesX.setIcon(new ImageIcon("./lib/res/folderin.png"));
    jlSelFilesX.setMaximumSize(new Dimension(170, 17));
    jlSelFilesX.setMinimumSize(new Dimension(170, 17));
    jlSelFilesX.setPreferredSize(new Dimension(170, 17));
    
    jlNumSelFiles.setText("0");

    jlSelSizeX.setText(labels.getString("SelectedSize"));
    jlSelSizeX.setIcon(new ImageIcon("./lib/res/calculator.png"));
    jlSelSizeX.setMaximumSize(new Dimension(170, 17));
    jlSelSizeX.setMinimumSize(new Dimension(170, 17));
    jlSelSizeX.setPreferredSize(new Dimension(170, 17));
    
    jlSelSize.setMaximumSize(new Dimension(170, 17));
    jlSelSize.setMinimumSize(new Dimension(170, 17));
    jlSelSize.setPreferredSize(new Dimension(170, 17));
    jlSelSize.setText("0");
    
    Accounts_panel.setLayout(gridBagLayout1);
    Accounts_panel.setMinimumSize(new Dimension(352, 50));
    Accounts_panel.setPreferredSize(new Dimension(372, 50));
    Accounts_panel.setMaximumSize(new Dimension(372, 50));

    // Left and right lists get weight 100 and the middle buttons weight 1, so extra width goes
    // almost evenly to the two lists.
    Accounts_panel.add(Left_panel,
                       new GridBagConstraints(0, 0, 1, 1, 100.0, 50.0
                                              ,GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                              new Insets(0, 0, 0, 0), 0, 0));
    Accounts_panel.add(Middle_panel,
                       new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0
                                              ,GridBagConstraints.CENTER, GridBagConstraints.VERTICAL,
                                              new Insets(0, 0, 0, 0), 20, 20));
    Accounts_panel.add(Right_panel,
                       new GridBagConstraints(2, 0, 1, 1, 100.0, 50.0
                                              ,GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                              new Insets(0, 0, 0, 0), 0, 0));
    
    Dimension dim=new Dimension(150, 50);
    Left_panel.setMinimumSize(dim);
    Left_panel.setPreferredSize(dim);
    Left_panel.setMaximumSize(dim);
    Left_panel.setLayout(borderLayout2);
    Left_panel.add(stub_panel_accounts, java.awt.BorderLayout.NORTH);
    Left_panel.add(jspAccounts_pane, java.awt.BorderLayout.CENTER);    
    
    stub_panel_accounts.setLayout(gridLayout1);
    stub_panel_accounts.add(jlAccountsX, null);
    
    jspAccounts_pane.setAutoscrolls(true);
    jspAccounts_pane.setMinimumSize(new Dimension(100, 80));
    jspAccounts_pane.setPreferredSize(new Dimension(100, 80));
    jspAccounts_pane.setMaximumSize(new Dimension(100, 80));
    jspAccounts_pane.getViewport().add(jlAccounts_list, null);

    jlAccounts_list.setMaximumSize(new Dimension(32767, 32767));
    jlAccountsX.setText(labels.getString("AvailableAccounts"));
    jlAccountsX.setIcon(new ImageIcon("./lib/res/usermagnify.gif"));

    Middle_panel.setMaximumSize(new Dimension(50, 31));
    Middle_panel.setMinimumSize(new Dimension(30, 31));
    Middle_panel.setPreferredSize(new Dimension(50, 31));
    Middle_panel.setLayout(flowLayout2);
    flowLayout2.setVgap(0);
    Middle_panel.add(stub_panelX, null);
    Middle_panel.add(bAddToSendTo, null);
    Middle_panel.add(bRemoveFromSendTo, null);
    stub_panelX.setMinimumSize(new Dimension(10, 20));
    stub_panelX.setPreferredSize(new Dimension(70, 20));
    bAddToSendTo.setMaximumSize(new Dimension(120, 20));
    bAddToSendTo.setMinimumSize(new Dimension(20, 20));
    bAddToSendTo.setPreferredSize(new Dimension(70, 20));
    bAddToSendTo.setToolTipText("");
    bAddToSendTo.setText(">>");
    bAddToSendTo.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bAddToSendTo_actionPerformed(e);
      }
    });
    
    bRemoveFromSendTo.setMaximumSize(new Dimension(200, 20));
    bRemoveFromSendTo.setMinimumSize(new Dimension(27, 20));
    bRemoveFromSendTo.setPreferredSize(new Dimension(70, 20));
    bRemoveFromSendTo.setText("<<"           );
    bRemoveFromSendTo.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bRemoveFromSendTo_actionPerformed(e);
      }
    });
    
    Right_panel.setMinimumSize(dim);
    Right_panel.setPreferredSize(dim);
    Right_panel.setMaximumSize(dim);
    Right_panel.setLayout(borderLayout3);
    Right_panel.add(jspSendTo_pane, java.awt.BorderLayout.CENTER);
    Right_panel.add(stub_panel_send, java.awt.BorderLayout.NORTH);
    jspSendTo_pane.setMinimumSize(new Dimension(100, 80));
    jspSendTo_pane.getViewport().add(jlSendTo_list, null);


    stub_panel_send.setLayout(gridLayout2);
    stub_panel_send.add(jlSendX, null);

    jlSendX.setText(labels.getString("SendTo"));
    jlSendX.setIcon(new ImageIcon("./lib/res/forwardall.png"));

    comments_panel.setMinimumSize(new Dimension(100, 400));
    comments_panel.setPreferredSize(new Dimension(100, 400));
    comments_panel.setMaximumSize(new Dimension(1000, 4000));
    comments_panel.setLayout(borderLayout4);
    comments_panel.add(slub_panel_comments, java.awt.BorderLayout.NORTH);
    comments_panel.add(jspComments, java.awt.BorderLayout.CENTER);
    comments_panel.add(jpComments_south, java.awt.BorderLayout.SOUTH);
    
    slub_panel_comments.setLayout(gridLayout4);
    slub_panel_comments.add(jlCommentsX, null);
    jlCommentsX.setText(labels.getString("Comments"));
    jlCommentsX.setIcon(new ImageIcon("./lib/res/documentdraw.png"));
    
    jspComments.getViewport().add(jtaComments, null);
    jtaComments.setMinimumSize(new Dimension(0, 0));
    jtaComments.setPreferredSize(new Dimension(100, 100));
    
    jpComments_south.setLayout(borderLayout1);
    jpComments_south.add(jpSettings, java.awt.BorderLayout.NORTH);
    jpComments_south.add(Buttons_panel, java.awt.BorderLayout.CENTER);
    jpSettings.setLayout(flowLayout3);
    jpSettings.add(jcbDelFiles, null);
    jpSettings.add(jcbEraseName, null);
    flowLayout3.setAlignment(FlowLayout.LEFT);
    jcbDelFiles.setSelected(false);
    jcbDelFiles.setText(labels.getString("Delete"));
    jcbEraseName.setSelected(false);
    jcbEraseName.setText(labels.getString("EraseName"));

    Buttons_panel.setLayout(flowLayout1);
    Buttons_panel.add(bSelect, null);    
    Buttons_panel.add(bSend, null);
    Buttons_panel.add(bClose, null);

    bSelect.setText(labels.getString("SelectFiles"));
    bSelect.setIcon(new ImageIcon("./lib/res/open.png"));
    bSelect.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bSelect_actionPerformed(e);
      }
    });
    bSend.setText(labels.getString("Send"));
    bSend.setIcon(new ImageIcon("./lib/res/enter.gif"));
    bSend.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bSend_actionPerformed(e);
      }
    });
    bClose.setText(labels.getString("Close"));	
    bClose.setIcon(new ImageIcon("./lib/res/thumbdown.gif"));
    bClose.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bClose_actionPerformed(e);
      }
    });
    
    jpbSendProgress.setBorder(BorderFactory.createLoweredBevelBorder());
    jpbSendProgress.setMaximumSize(new Dimension(32767, 25));
    jpbSendProgress.setMinimumSize(new Dimension(100, 25));
    jpbSendProgress.setPreferredSize(new Dimension(150, 25));
    jlFilesSent.setBorder(BorderFactory.createLoweredBevelBorder());
    jlFilesSent.setMaximumSize(new Dimension(100, 25));
    jlFilesSent.setMinimumSize(new Dimension(100, 25));
    jlFilesSent.setPreferredSize(new Dimension(100, 25));
    jlFilesSent.setText(labels.getString("FilesSent")+" 0");

    // The constructor relies on these vectors being non-null after jbInit.
    accountList=new Vector();
    sendToList=new Vector();
    mSentDlgInit=false;
     
  }
  
  /**
   * The title is what this frame shows when it is turned into a string, as in a list or combo box.
   */
  public String toString(){
  	return mTitle;
  }
  
  /**
   * Callback with a folder's content; only its size is shown and pathGiven is not used.
   */
  public void UpdateFiles(Vector dirContent, String pathGiven)
  {
    
    lNumFiles.setText(Integer.toString(dirContent.size()));
    
  }
  
  /**
   * count is zero-based and size is the total, which must be positive: count 2 of size 8 shows "3"
   * and a value of 300/8 = 37 percent.
   */
  public void ProcessProgress(int count, int size)
  {
    	ResourceBundle labels=ResourceBundle.getBundle("bralemex.prop.dsUserDlg1LabelsBundle" ,BridgeApp_2.getCurrentLocale());

    	jlFilesSent.setText(labels.getString("FilesSent")+" "+(count+1));
  	

    	int value=100*(count+1)/size;
    	jpbSendProgress.setValue(value);
    	// Paints the bar at once when it has a graphics context, rather than waiting for a later
    	// repaint.
    	if(jpbSendProgress.getGraphics()!=null) 
    		jpbSendProgress.update(jpbSendProgress.getGraphics());
  
  }
  


	/**
	 * number is the count of failed files; the bar and selection labels are reset in every case,
	 * and only a positive count changes the sent label and shows the error text in a dialog.
	 */
	public void ProcessFinished(int number, String error) {
		
    	ResourceBundle labels=ResourceBundle.getBundle("bralemex.prop.dsUserDlg1LabelsBundle" ,BridgeApp_2.getCurrentLocale());

		jpbSendProgress.setValue(0);

        jlNumSelFiles.setText("0");
        jlSelSize.setText("0"+" bytes");
		
		
		if(number>0)
		{
	        jlFilesSent.setText(labels.getString("FilesFailed")+" "+number);
	        JOptionPane.showMessageDialog(	this,
	        								error,
											labels.getString("SendError"),
											JOptionPane.ERROR_MESSAGE);	
		}
		
		
		return;
	}

}
