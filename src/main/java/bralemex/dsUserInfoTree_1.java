/*
 * Shows one user's settings in a frame with a node tree on the left and the selected node's panel
 * on the right. jbInit loads the user's applications.xml into a CAppExecutorService, builds the
 * tree and, when the root directory and the user's three folders exist, starts three folder
 * checkers that call back UpdateFiles with file lists. Panels are built on the first selection of
 * their node and kept in the node's dsTreeLeaf, so later selections reuse them. The Main panel's
 * option handlers change flags on the shared dbUser, flush BraleMexClient.Bank() and then send a
 * request carrying the user's index in the bank's user container. userChanged marks that the
 * Update button must flush the bank and send DBRESTART.
 */
package bralemex;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.HeadlessException;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.URL;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.border.TitledBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeSelectionModel;

/**
 * Besides tree selection, the frame is the callback target passed as this to the folder checkers,
 * the app chooser (setAppExecServiceHolder) and the POP and address-book panels.
 */
public class dsUserInfoTree_1 extends JFrame implements TreeSelectionListener,  IGuiWithFolderChecker	,
														ICAppExecuteServiceUpdt,IUpdateUser
{
  JPanel jPanel1 = new JPanel();
  JPanel jPanel2 = new JPanel();
  JScrollPane jScrollPane1 = new JScrollPane();
  JScrollPane jScrollPane2 = new JScrollPane();
  BorderLayout borderLayout1 = new BorderLayout();
  JTree jTree1 = null;
  BorderLayout borderLayout2 = new BorderLayout();
  /**
   * lbls holds the frame's labels; lbls_gen is filled by the dsUserGeneralInfo constructor, and
   * UpdateFiles needs it to build the file-count text.
   */
  ResourceBundle lbls;
  ResourceBundle lbls_gen;
  JPanel jPanel3 = new JPanel();
  JButton jbHelp = new JButton();
  JButton jbOk = new JButton();
  JButton jbRestartServer = new JButton();
  /**
   * The three checkers are created only when all three user folders exist; mAppExecutor is created
   * in jbInit before any panel can use it.
   */
  private CFolderChecker	mCheckWait;
  private CFolderChecker	mCheckLoc;
  private CFolderChecker	mCheckDecr;
  private CAppExecutorService	mAppExecutor = null;

  /**
   * Holds the full path of the user's applications.xml, not a directory; it is set in jbInit and
   * read by updateAppExecService, the Explore handler and the app chooser.
   */
  private String			msUserHome;
  private String			msRootDir;
  private dbUser			mUser;
  private dsUserGeneralInfo mInfoPanel = null;
  private dsUserDlg1Frame	mEmailSendFrame = null;
  private dsUserDlg2Frame	mDCMSendFrame = null;
  private dsAppChooserDlg	mAppChooserDlg = null;
  private dsPOPPanel		mPOPPan = null;
  private dsADDRPanel		mADDRPan = null;
  private dsPOPPanelActionListener mPOPlistener = null;
  /**
   * Set only by userChanged; jbRestartServices_actionPerformed does nothing while it is false.
   */
  private boolean mUserChanged = false;
  File Dir_loc;
  File Dir_wait;
  File Dir_decr;
  String num_files_loc;
  String num_files_ext;
  String num_files_wait;

  /**
   * Flushes the bank at once and records the change so that a later press of the Update button
   * sends DBRESTART.
   */
  public void userChanged()
  {
	BraleMexClient.Bank().flush();
	mUserChanged = true;
  }

  /**
   * The Main panel: the user name, file counts for the DICOM and e-mail folders, and the
   * auto-send, auto-execute and auto-notify options with the default DICOM server choice.
   */
  private class dsUserGeneralInfo extends JPanel 
  {
    Box   box1; // 1.Main info_user's & files_num
    JPanel jpUser = new JPanel();
    JPanel jpEmail = new JPanel();
    JPanel jpDCM = new JPanel();
    JPanel jpAutoOptions = new JPanel();
    TitledBorder tbEmail;
    TitledBorder tbDCM; 
    TitledBorder tbAutoOptions; 
    JLabel jlEmail_files = new JLabel();
    JLabel jlDcm_files = new JLabel();
    JLabel jlUserName = new JLabel();
    JLabel jlUser = new JLabel();
    Box   box2; // 2 Options
    JCheckBox jcbAutoSend = new JCheckBox();
    JCheckBox jcbAutoNotify = new JCheckBox();
    JCheckBox jcbAutoExecute = new JCheckBox();
    JPanel jpDCMServers = new JPanel();
    JComboBox jcbDCMServers = null;
    JButton jbExploreWait = new JButton();
    private String		sTitle = null;


    /**
     * Reads mUser from the outer frame, so it can only be built after the frame constructor has
     * stored the user.
     */
    public dsUserGeneralInfo(String sCaption) 
    {
      String		sTemp;
      ResourceBundle lbls_gen;

      sTitle = sCaption;

      sTemp = mUser.getName();

      jcbDCMServers = new JComboBox(BraleMexClient.Bank().getDcmServerList());
      
      // The local bundle shadows the outer field; the next statement copies it out so UpdateFiles
      // can use the same labels.
      lbls_gen = ResourceBundle.getBundle("bralemex.prop.dsUserGenInfoPanelBundle",BridgeApp_2.getCurrentLocale());

      dsUserInfoTree_1.this.lbls_gen = lbls_gen;

      box1  = Box.createVerticalBox();
      tbEmail = new TitledBorder(BorderFactory.createEtchedBorder(),lbls_gen.getString("EMAILfiles"));
      tbDCM = new TitledBorder(BorderFactory.createEtchedBorder(),lbls_gen.getString("DCMfilesTitle"));
      tbAutoOptions = new TitledBorder(BorderFactory.createEtchedBorder(),lbls_gen.getString("OptionsTitle"));

      jlUser.setText(lbls_gen.getString("UserName"));
      jlUser.setText(jlUser.getText() + " " + sTemp);
      jpUser.setBorder(BorderFactory.createLoweredBevelBorder());
      jpUser.add(jlUser);

      box1.add(jpUser);
      jpDCM.setBorder(tbDCM);
      jlDcm_files.setText(lbls_gen.getString("HaveFiles"));
      jpDCM.add(jlDcm_files);
      
      box1.add(jpDCM);
      jpEmail.setBorder(tbEmail);
      jlEmail_files.setText(lbls_gen.getString("HaveFiles"));
      jpEmail.add(jlEmail_files);
      
      box1.add(jpEmail);

      box2 = Box.createVerticalBox();

      jpAutoOptions.setBorder(tbAutoOptions);
      jcbAutoSend.addActionListener(new java.awt.event.ActionListener() {
          public void actionPerformed(ActionEvent e) {
            jcbAutoSend_actionPerformed(e);
          }
        });
      jcbAutoSend.setText(lbls_gen.getString("cbAutoDCMSend"));
      jcbAutoExecute.setText(lbls_gen.getString("cdAutoOpen"));
	  jcbAutoExecute.addActionListener(new java.awt.event.ActionListener() {
          public void actionPerformed(ActionEvent e) {
            jcbAutoExecute_actionPerformed(e);
          }
        });
      jcbAutoNotify.addActionListener(new java.awt.event.ActionListener() {
          public void actionPerformed(ActionEvent e) {
            jcbAutoNotify_actionPerformed(e);
          }
        });
      jcbAutoNotify.setText(lbls_gen.getString("cbAutoNotify"));
      // setSelected on a check box fires no ActionEvent, so restoring the saved state here sends
      // no request to the server.
      jcbAutoNotify.setSelected(mUser.getAutoNotifyFlag());
      jbExploreWait.setText(lbls_gen.getString("bExplore"));
      
      jpDCMServers.add(jcbDCMServers);
      
      box2.add(jcbAutoSend);
      box2.add(jpDCMServers);
	  box2.add(jcbAutoExecute);
      box2.add(jcbAutoNotify);
	  box2.add(jbExploreWait);
      jbExploreWait.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
          jbExploreWait_actionPerformed(e);
        }
      });

	  
      jpAutoOptions.add(box2);
      box1.add(jpAutoOptions);

      this.add(box1);

      //set appropriate states 
      if(mUser.getAutoDCMSendFlag() == true)
      {
        jcbAutoSend.setSelected(true);
      }
      else
      {
        jcbAutoSend.setSelected(false);
      }
      
      //set default server
      int i=0;

      // Preselects the server whose toString equals the user's default; if several match, the last
      // one wins, and if none match the combo keeps its own initial selection.
      sTemp = mUser.getDefDCMsrv().toString();

      for(i=0;i<jcbDCMServers.getItemCount();i++)
      {
    	  if(jcbDCMServers.getItemAt(i).toString().compareTo(sTemp) == 0)
    	  {
    		  jcbDCMServers.setSelectedIndex(i);
    	  }
      }
      
      // The listener is added only after the preselection, because setSelectedIndex fires an
      // ActionEvent and the handler would otherwise switch auto-send off during construction.
      jcbDCMServers.addActionListener(
        new java.awt.event.ActionListener() {
          public void actionPerformed(ActionEvent e) {
            jcbDCMServers_actionPerformed(e);
          }
        });

    }

    /**
     * Checked: stores the combo's current server as the default, sets the flag, flushes and sends
     * DBSTARTAUTODCMSEND; unchecked: clears the flag, flushes and sends DBSTOPAUTODCMSEND. For a
     * user at index 3 the request is "DBSTARTAUTODCMSEND$3". The event is never read, so passing
     * null is allowed.
     */
    void jcbAutoSend_actionPerformed(ActionEvent e) 
    {
      dsDcmServerClass	ServerDescription;
      int			userIndex;

      if(jcbAutoSend.isSelected() == true)
      {
        ServerDescription = (dsDcmServerClass) jcbDCMServers.getSelectedItem();
        mUser.setDefDCMsrv(ServerDescription);
        mUser.setAutoDCMSendFlag(true);

        BraleMexClient.Bank().flush();

        userIndex = BraleMexClient.Bank().getUserContainer().getUserIndex(mUser);
        
        BraleMexClient.sendRequest("DBSTARTAUTODCMSEND$" + Integer.toString(userIndex));
      }
      else
      {
        mUser.setAutoDCMSendFlag(false);

        BraleMexClient.Bank().flush();

        userIndex = BraleMexClient.Bank().getUserContainer().getUserIndex(mUser);
                
        BraleMexClient.sendRequest("DBSTOPAUTODCMSEND$" + Integer.toString(userIndex));
      }

    }

    /**
     * Changes only the executor's task list and sends no server request; when unchecking,
     * Terminate is called on the executor before the user's task is removed.
     */
    void jcbAutoExecute_actionPerformed(ActionEvent e)
    {
      if(jcbAutoExecute.isSelected() == true)
      {
         if(mAppExecutor != null && mAppExecutor.HasUserTask(mUser) == false)
            mAppExecutor.AddUserTask(mUser);   
      }
      else
      {
           if(mAppExecutor != null && mAppExecutor.HasUserTask(mUser) == true)
           {
              mAppExecutor.Terminate();
              mAppExecutor.RemoveUserTask(mUser);   
           }
      }
    }


    /**
     * Both branches differ only in the flag value; each flushes the bank and sends "DBUPDATEUSER$"
     * plus the user's index.
     */
    void jcbAutoNotify_actionPerformed(ActionEvent e) 
    {
      int			userIndex;

      if(jcbAutoNotify.isSelected() == true)
      {
        mUser.setAutoNotifyFlag(true);

        BraleMexClient.Bank().flush();

        userIndex = BraleMexClient.Bank().getUserContainer().getUserIndex(mUser);
        
        BraleMexClient.sendRequest("DBUPDATEUSER$" + Integer.toString(userIndex));
      }
      else
      {
          mUser.setAutoNotifyFlag(false);

          BraleMexClient.Bank().flush();

          userIndex = BraleMexClient.Bank().getUserContainer().getUserIndex(mUser);
          
          BraleMexClient.sendRequest("DBUPDATEUSER$" + Integer.toString(userIndex));
      }

    }

    /**
     * Lets the user pick one file, starting in the wait folder; on approval the application table
     * is reread from applications.xml and the file goes to AppFileProcessor. Cancelling does
     * nothing.
     */
    void jbExploreWait_actionPerformed(ActionEvent e) 
    {
    	int					buttonPress;
    	File				sourceFile;
		AppFileProcessor	fileProcessor;
		Vector				appVector;

		JFileChooser fc = new JFileChooser();
		fc.setCurrentDirectory(new File(mUser.getWaitDirPath()));
		fc.setMultiSelectionEnabled(false);
		buttonPress = fc.showDialog(this, "Select");
		if(buttonPress == JFileChooser.APPROVE_OPTION)
		{
			sourceFile = fc.getSelectedFile();   
			appVector = new dsXMLAppTable().ReadTableData(msUserHome);
			fileProcessor = new AppFileProcessor(appVector,mUser);
			fileProcessor.processFile(sourceFile.getPath());
		}
    }
    
    
    /**
     * Picking a server stores it as the default, then unchecks auto-send and runs its handler,
     * which sends DBSTOPAUTODCMSEND; auto-send must be checked again to start with the new server.
     */
    void jcbDCMServers_actionPerformed(ActionEvent e) 
    {
        mUser.setDefDCMsrv((dsDcmServerClass)jcbDCMServers.getSelectedItem());
        jcbAutoSend.setSelected(false);
        jcbAutoSend_actionPerformed(null);
    }

    /**
     * The caption is returned as the text shown for this panel.
     */
    public String toString() 
    {
      return sTitle;
    }

  }


  /**
   * Rereads applications.xml into the executor; a user task that already exists is removed and
   * added again so it is rebuilt from the new data.
   */
  public void updateAppExecService()
  {
	dsXMLAppTable table = new dsXMLAppTable();
	Vector appVector = table.ReadTableData(msUserHome);  
	mAppExecutor.setNewData(appVector);
	if(mAppExecutor.HasUserTask(mUser))
	{
      mAppExecutor.RemoveUserTask(mUser);
      mAppExecutor.AddUserTask(mUser);
    }
  }

  /**
   * Errors from loading the bundle or from jbInit are only printed, so the frame can come out
   * partly built.
   */
  public dsUserInfoTree_1(dbUser User, String sRootDir) throws HeadlessException 
  {
    mUser = User;
    msRootDir = sRootDir;

    // The icon path is relative to the process's working directory.
    setIconImage(Toolkit.getDefaultToolkit().getImage("./lib/res/bralemex_client.gif"));

    try 
    {
      lbls = ResourceBundle.getBundle("bralemex.prop.dsUserInfoFrameBundle",BridgeApp_2.getCurrentLocale());
      jbInit();
      
    }
    catch(Exception e) 
    {
      e.printStackTrace();
    }
  }
  /**
   * Adds five children under the root, each with a null container so its panel is built on first
   * selection; their label strings are the keys that valueChanged compares against.
   */
  private void createNodes(DefaultMutableTreeNode top)
  {
    DefaultMutableTreeNode Email = null;
    DefaultMutableTreeNode DCM = null;
	DefaultMutableTreeNode AutoExec = null; 
	DefaultMutableTreeNode POP = null; 
	DefaultMutableTreeNode ADDR = null; 

    Email = new DefaultMutableTreeNode(new dsTreeLeaf(lbls.getString("sendEmail"),null));
    top.add(Email);
    DCM =  new DefaultMutableTreeNode(new dsTreeLeaf(lbls.getString("sendDICOM"),null));
    top.add(DCM);
	AutoExec =  new DefaultMutableTreeNode(new dsTreeLeaf(lbls.getString("AutoExec"),null));
    top.add(AutoExec);
	POP =  new DefaultMutableTreeNode(new dsTreeLeaf(lbls.getString("POP"),null));
    top.add(POP);
	ADDR =  new DefaultMutableTreeNode(new dsTreeLeaf(lbls.getString("addrBook"),null));
    top.add(ADDR);

  }
  /**
   * Chooses the panel by comparing the selected leaf's text with the bundle labels, then shows it
   * in the right scroll pane.
   */
  public void valueChanged(TreeSelectionEvent e) 
  {
    DefaultMutableTreeNode node = (DefaultMutableTreeNode)jTree1.getLastSelectedPathComponent();

    // Null when the selection is cleared; the right pane then keeps what it shows.
    if (node == null) return;

    dsTreeLeaf nodeInfo = (dsTreeLeaf)node.getUserObject();
    
    // First selection builds the panel and caches it with setContainer; later selections take the
    // cached container, so any edits in a panel survive switching nodes.
    if(nodeInfo.isInitiated() == false)
    {
      Container con;
 
      if (nodeInfo.toString().compareTo(lbls.getString("Main")) == 0)
      {
         con = new dsUserGeneralInfo(lbls.getString("Main"));
      }
      else if (nodeInfo.toString().compareTo(lbls.getString("sendEmail")) == 0)
      {
         mEmailSendFrame = new dsUserDlg1Frame(lbls.getString("sendEmail"),mUser);
         mEmailSendFrame.setPanelMode();        
         con = mEmailSendFrame.getContentPane();
      }
      else if (nodeInfo.toString().compareTo(lbls.getString("sendDICOM")) == 0)
      {
         mDCMSendFrame = new dsUserDlg2Frame(lbls.getString("sendDICOM"),mUser);
         mDCMSendFrame.setDCMServers(BraleMexClient.Bank().getDcmServerList());
         mDCMSendFrame.setPanelMode();        
         con = mDCMSendFrame.getContentPane();
      }
	  else if (nodeInfo.toString().compareTo(lbls.getString("AutoExec")) == 0)
      {
         // The chooser gets the applications.xml path and this frame as its service holder,
         // through which it can call updateAppExecService.
         mAppChooserDlg = new dsAppChooserDlg(lbls.getString("AutoExec"),this,false);
         mAppChooserDlg.setPanelMode(); 
		 mAppChooserDlg.setFilename(msUserHome);
		 mAppChooserDlg.setAppExecServiceHolder(this);
         con = mAppChooserDlg.getContentPane();
      }
	  else if (nodeInfo.toString().compareTo(lbls.getString("POP")) == 0)
      {
         // The POP panel and its listener are wired to the user's mail table.
         mPOPPan = new dsPOPPanel(this);
         mPOPlistener = new dsPOPPanelActionListener(mPOPPan);
         mPOPPan.setActionListener(mPOPlistener);
	     mPOPPan.setObject(mUser.getMailTable());
		 con = mPOPPan;
      }
	  else if (nodeInfo.toString().compareTo(lbls.getString("addrBook")) == 0)
      {
		mADDRPan = new dsADDRPanel(this);
        mADDRPan.setActionListener(new dsADDRPanelActionListener(mADDRPan));
	    mADDRPan.setObject(mUser);
		con = mADDRPan;
      }
      else
      {
        // A label matching none of the keys gets an empty container.
        con = new Container();
      }

      
      // The viewport is emptied before the new panel is added, and updateUI refreshes the display.
      jScrollPane2.getViewport().removeAll();
      jScrollPane2.getViewport().add(con);
      
      jScrollPane2.getViewport().updateUI();

      nodeInfo.setContainer(con);
    }
    else
    {
      Container con = nodeInfo.getContainer();

      jScrollPane2.getViewport().removeAll();
      jScrollPane2.getViewport().add(con);
      
      jScrollPane2.getViewport().updateUI();
    }
    
  }


  /**
   * Runs the frame with an empty dbUser and an empty root directory, so jbInit shows the
   * RootDirProblem message and starts no checkers.
   */
  public static void main(String[] args) throws HeadlessException
  {
    dbUser User = new dbUser();
    
    dsUserInfoTree_1 ourDlg = new dsUserInfoTree_1(User, "");
    ourDlg.setVisible(true);

  }

  private void jbInit() throws Exception 
  {

    // Marks the user GUI as open; this_windowClosed clears the mark.
    BraleMexClient.setIsUserGUIActivated(true);
    
    setSize(new Dimension(800, 600));
    setTitle(lbls.getString("FormTitle"));
    this.addWindowListener(new dsUserInfoTree_1_this_windowAdapter(this));
    jPanel1.setBorder(BorderFactory.createEtchedBorder());
    jPanel1.setMinimumSize(new Dimension(200, 200));
    jPanel1.setPreferredSize(new Dimension(200, 200));
    jPanel1.setLayout(borderLayout1);
    jPanel2.setLayout(borderLayout2);
    jPanel2.setBorder(BorderFactory.createEtchedBorder());
    jPanel3.setBorder(BorderFactory.createEtchedBorder());
    jbHelp.setText(lbls.getString("bHelp"));
    jbHelp.setIcon(new ImageIcon("./lib/res/opendoc.gif"));
    jbHelp.addActionListener(new dsUserInfoTree1_jbHelp_actionAdapter(this));
    jbOk.setText(lbls.getString("bClose"));
    jbOk.setIcon(new ImageIcon("./lib/res/thumbdown.gif"));
    jbOk.addActionListener(new dsUserInfoTree1_jbOk_actionAdapter(this));
    jbRestartServer.setText(lbls.getString("bUpdate"));
    jbRestartServer.setIcon(new ImageIcon("./lib/res/thumbright.gif"));
    jbRestartServer.addActionListener(new dsUserInfoTree1_jbRestart_actionAdapter(this));
    this.getContentPane().add(jPanel1, BorderLayout.WEST);
    jPanel1.add(jScrollPane1, BorderLayout.CENTER);
    this.getContentPane().add(jPanel2, BorderLayout.CENTER);
    jPanel2.add(jScrollPane2, BorderLayout.CENTER);
    this.getContentPane().add(jPanel3, BorderLayout.SOUTH);
    jPanel3.add(jbOk, null);
    jPanel3.add(jbRestartServer, null);
    jPanel3.add(jbHelp, null);

    dsXMLAppTable table = new dsXMLAppTable();

    // With a temp directory "/tmp" and login "u1" on a Unix system this gives
    // "/tmp/u1/applications.xml".
    msUserHome = new String(BraleMexClient.Bank().getBox().getTmpDir() + File.separator + mUser.getLogin() + File.separator +"applications.xml");

	Vector appVector = table.ReadTableData(msUserHome);  
  	mAppExecutor = new CAppExecutorService(appVector);

  	DefaultMutableTreeNode top;
 
    // mInfoPanel is built before the checkers start, so UpdateFiles finds both it and lbls_gen
    // set; the root leaf holds this panel.
    mInfoPanel  = new dsUserGeneralInfo(lbls.getString("Main"));
    top = new DefaultMutableTreeNode(new dsTreeLeaf(lbls.getString("Main"),mInfoPanel));
    createNodes(top);
    jTree1 = new JTree(top);
    jTree1.getSelectionModel().setSelectionMode
        (TreeSelectionModel.SINGLE_TREE_SELECTION);

    //Listen for when the selection changes.
    jTree1.addTreeSelectionListener(this);
    
    // The listener is already registered, so selecting row 0 runs valueChanged for the root when
    // the frame opens.
    jTree1.setSelectionRow(0);
    jScrollPane1.getViewport().add(jTree1, null);

	    // A null or empty root directory only shows a message; no checkers are created.
	    if(msRootDir  == null || msRootDir.length() == 0)
	    {
	      JOptionPane.showMessageDialog(this,lbls.getString("RootDirProblem"));

	    }
	    else
	    {
	    		String locDirPath;
	    		String waitDirPath;
	    		String decryptedDirPath;
	    		int poll;

				    locDirPath = mUser.getLocDirPath();
				    waitDirPath = mUser.getWaitDirPath();
				    decryptedDirPath = mUser.getDecryptedDirPath();
				    Dir_loc = new File(locDirPath);
				    Dir_wait = new File(waitDirPath);
				    Dir_decr = new File(decryptedDirPath);
				    // All three folders must exist; if any is missing, none of the checkers is
				    // started.
				    if((Dir_loc.exists()== false)||(Dir_wait.exists()==false)||(Dir_decr.exists()==false))
				    {

				            JOptionPane.showMessageDialog(this,lbls.getString("UserDirProblem"));

				    }
				    else
				    {
				    	// The counters start at "0" before the checkers report.
				    	num_files_loc = Integer.toString(0);
				        num_files_ext = Integer.toString(0);
				    	num_files_wait = Integer.toString(0);
				        poll=5;

				// The same poll value of 5 goes to all three checkers, each reporting to this
				// frame through UpdateFiles.
				mCheckWait = new  CGuiFolderChecker(Dir_wait.getAbsolutePath(), this);
			    mCheckWait.StartChecking(poll);

				mCheckDecr = new CGuiFolderChecker(Dir_decr.getAbsolutePath(), this);
			    mCheckDecr.StartChecking(poll);

				mCheckLoc = new  CGuiFolderChecker(Dir_loc.getAbsolutePath(), this);
			    mCheckLoc.StartChecking(poll);
				    }
	    }
	  }

	/**
	 * Matches the reported path against the folders: the local folder updates the DICOM count and
	 * the wait folder the e-mail count, while reports for the decrypted folder change nothing. For
	 * example, three files in the local folder make the DICOM label read the HaveFiles text
	 * followed by " 3".
	 */
	public void UpdateFiles(Vector vFiles, String sFolderPath)
	{

	  	if(sFolderPath.compareTo(Dir_loc.getAbsolutePath()) == 0)
	  	{
	  		num_files_loc = Integer.toString(vFiles.size());
	  		mInfoPanel.jlDcm_files.setText(lbls_gen.getString("HaveFiles") +" "+ num_files_loc);
	  	}
	    else if(sFolderPath.compareTo(Dir_wait.getAbsolutePath()) == 0)
	    {
	       num_files_wait = Integer.toString(vFiles.size());
	       mInfoPanel.jlEmail_files.setText(lbls_gen.getString("HaveFiles") +" "+ num_files_wait); 
	    }
	  }
  /**
   * The Close button takes the same path as closing the window.
   */
  void jbOk_actionPerformed(ActionEvent e) 
  {
      this_windowClosed(null);
  }

  /**
   * The help resource is looked up through the system class loader; if it cannot be found, no help
   * window opens.
   */
  void jbHelp_actionPerformed(ActionEvent e)
  {

	java.net.URL		theUrl;
    theUrl = ClassLoader.getSystemResource(lbls.getString("HlpURL"));

	if(theUrl != null)
	{
      new XHelp(lbls.getString("HlpTitle"),theUrl);
	}

  }

  /**
   * Flushes, sends DBRESTART and shows an info dialog, but only after userChanged has been called.
   */
  void jbRestartServices_actionPerformed(ActionEvent e) 
  {
	if(mUserChanged == true)
	{
      BraleMexClient.Bank().flush();
      
      BraleMexClient.sendRequest("DBRESTART");

      JOptionPane.showMessageDialog(this,lbls.getString("db_changed"),lbls.getString("info"),JOptionPane.PLAIN_MESSAGE);
	}
  }

  /**
   * Clears the GUI-open mark, invalidates each panel built so far and hides the frame.
   */
  void this_windowClosed(WindowEvent e) 
  {

    BraleMexClient.setIsUserGUIActivated(false);

    if(mInfoPanel != null) 
      mInfoPanel.invalidate();
  
    if(mEmailSendFrame != null)
      mEmailSendFrame.invalidate();
    
    if(mDCMSendFrame != null)
      mDCMSendFrame.invalidate();

    if(mAppChooserDlg != null)
      mAppChooserDlg.invalidate();

    this.setVisible(false);
    this.invalidate();

  }


}
