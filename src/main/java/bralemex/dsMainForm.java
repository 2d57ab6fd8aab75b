/*
 * Opens an administration window for the client's users and DICOM servers, and edits private
 * copies of the bank's data. The constructor loads the label bundle. makeLocalDBCopy then clones
 * the bank's user container and server list, and jbInit builds the panels and three tabs (admin,
 * users, servers) and fills the user and server trees from those copies. Add and remove calls
 * change a tree and the matching copy together and raise a ChangesTracker flag. ApplyChanges first
 * pulls pending edits out of the selected panels, then saveDB hands copies back to the bank and
 * sends a restart request; Cancel re-clones when the tracker reports changes.
 */
package bralemex;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.HeadlessException;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.event.ChangeEvent;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

//==============================================================
/** 
 * User and services managment GUI
 */
public class dsMainForm extends JFrame implements DBReloadInterface, UserController, ServerController {

  /**
   * Each dsUserTreeTab sets these as the action commands of its add, remove and copy buttons, so
   * the one listener given to a tab can tell the three buttons apart.
   */
  public static String ADD_COMMAND    = "add";
  public static String REMOVE_COMMAND = "remove";
  public static String COPY_COMMAND = "copy";

  /**
   * jbInit builds one panel of each kind, and every tree node of that kind shares it; a node's
   * dsTreeObject names the panel that shows it.
   */
  private dsUserSettings     mManUserGUI       = null;   
  private dsAutoUserSettings mAutoUserGUI      = null;  
  private dsSMTPPanel        mSMTPPan          = null;
  private dsPOPPanel         mPOPPan           = null;
  private dsADDRPanel        mADDRPan          = null;
  private dsDcmServPan       mDcmServGUI       = null;
  /**
   * Same panel class as mDcmServGUI but made read-only in jbInit; createDcmServsNodes gives it
   * only to the first server in the list.
   */
  private dsDcmServPan       mDcmServGUI_static= null;

  /**
   * Working copies made by makeLocalDBCopy; the trees and panels read and change these, not the
   * bank's own objects, until saveDB hands copies back.
   */
  private UserContainer      mUserContainer    = null;
  private Vector             mDCMServers       = null;
  
  /**
   * Created at the start of jbInit; its flags decide what ApplyChanges and saveDB write, whether
   * saveDB sends the restart request and whether Cancel reloads.
   */
  private ChangesTracker     mChangesTracker   = null;

  /**
   * ApplyChanges reads its InfoPanel, mimeEdit and iniEdit fields to save the admin password, the
   * MIME file and the INI file.
   */
  private dsAdminTreeSelListener mAdmTreeListener = null;

  /**
   * The inner dsUserTreeTab and every label in jbInit read this bundle, so the constructor loads
   * it before anything else.
   */
  public  ResourceBundle lbls = null;

  BorderLayout    borderLayout1            = new BorderLayout();
  /**
   * Serves twice: it sits in the centre of the content pane and it listens to the user and server
   * trees; jTabbedPane1_stateChanged tells it which tree is active.
   */
  dsMainTreeSelListener jspMainContainer           = new dsMainTreeSelListener(); 

  JPanel     jPanel1           = new JPanel();
  JButton    jbHelp            = new JButton();
  JButton    jbCancel          = new JButton();
  JButton    jbClose           = new JButton();
  JButton    jbApply           = new JButton();
  JTabbedPane jTabbedPane1     = new JTabbedPane();
  JScrollPane jspAdminTree     = new JScrollPane();

  JTree mAdminTree = null;
  JTree mUserTree  = null;
  JTree mServerTree= null;
  
  //Root nodes and model of the user, server and admin trees
  private DefaultMutableTreeNode rootNode;
  /**
   * Root of the server tree; that tree gets its own DefaultTreeModel from the JTree constructor,
   * reached later through getModel.
   */
  private DefaultMutableTreeNode DCMrootNode;
  private DefaultMutableTreeNode AdminrootNode;
  /**
   * Model of the user tree only; addObject, addNewUserGUI, RemoveSelUserGUI and removeCurrentNode
   * all go through it.
   */
  private DefaultTreeModel treeModel;

  //--------------------------------------------
  /**
   * User navigation panel.
   * Consist a list of users and servers
   */
  private class dsUserTreeTab extends JPanel{

    /**
     * Lays out a scrolling tree above a vertical column of add, remove and copy buttons, all three
     * sending their events to al; toString returns the name given here.
     */
    public dsUserTreeTab(ActionListener al, String name, JTree tree){
        mName = name;
        mTree = tree;

        mBox = Box.createVerticalBox();  
        mButtonBox = Box.createVerticalBox();  
	
        // Every button is 23 pixels high, and its width may range from 80 to 200 with 120
        // preferred; the maximum size keeps the vertical box from stretching a button wider than
        // 200.
        Dimension buttonMaxSize = new Dimension( 200, 23 );
        Dimension buttonMinSize = new Dimension(  80, 23 );
        Dimension buttonPrefSize= new Dimension( 120, 23 );

        //------------------
        jbAdd.setMaximumSize(buttonMaxSize);
        jbAdd.setMinimumSize(buttonMinSize);
        jbAdd.setPreferredSize(buttonPrefSize);
        jbAdd.setText( lbls.getString("bAdd") );
        // ImageIcon(String) reads from a file path, so this and the other icon paths are resolved
        // against the working directory the program starts in.
        jbAdd.setIcon(new ImageIcon("./lib/res/plus.gif"));
	jbAdd.setActionCommand(dsMainForm.ADD_COMMAND);
	jbAdd.addActionListener(al);
        //------------------
        jbRemove.setMaximumSize(buttonMaxSize);
        jbRemove.setMinimumSize(buttonMinSize);
        jbRemove.setPreferredSize(buttonPrefSize);
        jbRemove.setText(lbls.getString("bRemove") );
        jbRemove.setIcon(new ImageIcon("./lib/res/minus.gif"));
	jbRemove.setActionCommand(dsMainForm.REMOVE_COMMAND);
	jbRemove.addActionListener(al);
        //------------------
        jbCopy.setMaximumSize(buttonMaxSize);
        jbCopy.setMinimumSize(buttonMinSize);
        jbCopy.setPreferredSize(buttonPrefSize);
        jbCopy.setText(lbls.getString("bCopy") );
        jbCopy.setIcon(new ImageIcon("./lib/res/copy.png"));
	jbCopy.setActionCommand(dsMainForm.COPY_COMMAND);
	jbCopy.addActionListener(al);
        //------------------
	mButtonBox.add(jbAdd);
	mButtonBox.add(jbRemove);
	mButtonBox.add(jbCopy);

	jpButtons.add(mButtonBox);

	jpButtons.setBorder(BorderFactory.createEtchedBorder());
	jScrollPane1.setBorder(BorderFactory.createEtchedBorder());
	//======================
	jScrollPane1.getViewport().add(mTree, null);

        mBox.add(jScrollPane1);  
        mBox.add(jpButtons);  

	setLayout(mainLayout);
	add(mBox,BorderLayout.CENTER);
    }
    private String mName;

    public String toString(){return(mName);}

    Box                  mBox;
    BorderLayout         mainLayout     = new BorderLayout();
    JScrollPane          jScrollPane1   = new JScrollPane();
    
    JTree                mTree = null;

    JPanel               jpButtons = new JPanel();
    Box                  mButtonBox;
    JButton              jbAdd   = new JButton();
    JButton              jbRemove= new JButton();
    JButton              jbCopy  = new JButton();
    
  }
  
  //--------------------------------------------
  /** 
   * Creates a dsMainForm
   * @throws HeadlessException
   */
  public dsMainForm() throws HeadlessException {
    
    //Set component locale
    lbls = ResourceBundle.getBundle("bralemex.prop.dsMainFormBundle",BridgeApp_2.getCurrentLocale());

    // Order matters: lbls must exist before jbInit reads labels, and the copies must exist before
    // jbInit builds the trees from them.
    makeLocalDBCopy();
    // Marks the admin window as open; this_windowClosed clears the mark again.
    BraleMexClient.setIsAdminGUIActivated(true);
    
    try {
      jbInit();
    }catch(Exception e) {
      // A failure in jbInit is only printed, so the constructor still returns a frame that may be
      // partly built.
      e.printStackTrace();
    }
  }

  //-------------------------------------
  public void closeButtonPressed()  { this_windowClosed(null);}

  //-------------------------------------
  public void helpButtonPressed()   { 
      // The help page path comes from the bundle and is looked up through the system class loader;
      // when it is not found, the button does nothing and shows no message.
      URL u = ClassLoader.getSystemResource(lbls.getString("HlpURL"));
      if(u != null)
	  new XHelp(lbls.getString("HlpTitle"),u);
  }
  //-------------------------------------
  public void cancelButtonPressed() {
      // Drops unsaved edits only when the tracker reports pending changes; reloadDB then re-clones
      // the bank's data and rebuilds both trees.
      if(mChangesTracker.needDBupdate())  reloadDB();
  }
  
  /**
   * Add new user to all levels of container
   */
  public void addUser(dbUser  ui) { 
      // Adds the tree node first, then the user in the working container, then sets the flag that
      // makes saveDB write users.
      addNewUserGUI(ui);     // add on GUI level
      mUserContainer.append(ui);  //Add in UserContainer
      mChangesTracker.UsersChanged=true;	
  }
  //-------------------------------------
  public void deleteSelectedUser(){
      // The user is looked up before RemoveSelUserGUI runs, because that method needs the
      // selection; with nothing selected getSelectedUser shows a message and returns null, and the
      // removal is skipped.
      dbUser ui = getSelectedUser();
      if(ui != null)
      {
	RemoveSelUserGUI();        // remove on GUI level
	getUserContainer().delete(ui);  //Delete from user container
	mChangesTracker.UsersChanged = true;
      }
  }

  //-------------------------------------
  public void addServer(){
      // A new server starts with the host name "New Server" and whatever else dsDcmServerClass
      // sets; addNewDcmSrvGUI labels its node from host and port.
      dsDcmServerClass ddsc = new dsDcmServerClass();
      ddsc.setDcmServer("New Server");
      addNewDcmSrvGUI(ddsc);     // add on GUI level
      getDcmServers().add(ddsc);   //Add in Server list
      mChangesTracker.ServersChanged = true;
  }
  //-------------------------------------
  public void deleteSelectedServer(){
      // Same order as deleteSelectedUser: look the server up while its node is still selected,
      // remove the node, then drop the object from the working list.
      dsDcmServerClass dsc = getSelectedDcmServer();
      if(dsc != null)
      {
        RemoveSelSrvGUI();               // remove on GUI level
	getDcmServers().remove(dsc); //Delete from Server list
	mChangesTracker.ServersChanged=true;	
      }
  }

  
  ///////////////////////////////////////////////
  //Implementation of DBReloadInterface
  ///////////////////////////////////////////////
  
  public ResourceBundle getResourceBundle(){ return(lbls);}

  //----------------------------------------
  public void reloadDB(){
      // Throws away the working copies and rebuilds both trees from fresh clones of the bank's
      // data.
      makeLocalDBCopy();               //Make another copy of DB
      load_User_Srv_TreeData();        //Reload user tables
      mUserTree.updateUI();
      mServerTree.updateUI();
      
      JOptionPane.showMessageDialog
      (
          this, 
          lbls.getString("db_restored"), 
          lbls.getString("info"), 
          JOptionPane.PLAIN_MESSAGE
      );
  }

  // Get Changes tracker
  public ChangesTracker getChangesTracker(){ return(mChangesTracker);}
  
  //-------------------------------------
  /**
   * Creates local clone of user and server DBs 
   */
  public void  makeLocalDBCopy(){

      // The form edits these clones; the bank receives them only in saveDB. Cancel calls this
      // again to throw the edits away. The container's clone shares its users, so each user is
      // copied.
      mUserContainer = copyUsers(BraleMexClient.Bank().getUserContainer());
      mDCMServers    = copyServers(BraleMexClient.Bank().getDcmServerList());
  }

  // a container with a copy of each user, so edits to one side don't reach the other
  private static UserContainer copyUsers(UserContainer container){
      UserContainer copy = new UserContainer();
      Vector users = container.getUsersVector();
      // Each element is cast to dbUser and copied with its copy constructor; an element of any
      // other type throws ClassCastException.
      for(int i=0; i<users.size(); i++) copy.append(new dbUser((dbUser)users.get(i)));
      return copy;
  }

  // a list with a copy of each DICOM server
  private static Vector copyServers(Vector servers){
      Vector copy = new Vector();
      // Same pattern for servers, using the dsDcmServerClass copy constructor.
      for(int i=0; i<servers.size(); i++) copy.add(new dsDcmServerClass((dsDcmServerClass)servers.get(i)));
      return copy;
  }
  
  /**
   * Return the working copies themselves, so changes made through them stay local until saveDB.
   */
  public UserContainer getUserContainer(){return (mUserContainer);} 
  public Vector        getDcmServers   (){return (mDCMServers);} 

  /**
   * closeButtonPressed also calls this, with a null event. It clears the admin-window mark,
   * invalidates each panel that exists and hides the frame; the frame is hidden, not disposed.
   */
  public void this_windowClosed(WindowEvent e) {
      BraleMexClient.setIsAdminGUIActivated(false);
      
      if(mManUserGUI       !=null) mManUserGUI.invalidate();
      if(mAutoUserGUI      !=null) mAutoUserGUI.invalidate();
      if(mSMTPPan          !=null) mSMTPPan.invalidate();
      if(mPOPPan           !=null) mPOPPan.invalidate();
      if(mADDRPan          !=null) mADDRPan.invalidate();
      if(mDcmServGUI       !=null) mDcmServGUI.invalidate();
      if(mDcmServGUI_static!=null) mDcmServGUI_static.invalidate();
      
      setVisible(false);
      invalidate();
  }

  //GUI initialization
  //-----------------------------------------------------
  private void jbInit() throws Exception {
      this.setIconImage(Toolkit.getDefaultToolkit().getImage("./lib/res/bralemex_client.gif"));      
      // The tracker is created before the panels below, which all receive this form.
      mChangesTracker = new ChangesTracker();
      addWindowListener(
      	new dsMainForm_windowAdapter(this)
      );
      //---------------------------------------
      mManUserGUI        = new dsUserSettings(this);
      mAutoUserGUI       = new dsAutoUserSettings(this);
      mSMTPPan           = new dsSMTPPanel(this);
      mPOPPan            = new dsPOPPanel(this);
      mADDRPan           = new dsADDRPanel(this);
      mDcmServGUI        = new dsDcmServPan(this);
      // The second server panel is made read-only right after creation; it shows only the first
      // server.
      mDcmServGUI_static = new dsDcmServPan(this); mDcmServGUI_static.setEditableFlag(false);
      //---------------------------------------

      setSize(dsAlignments.NORMAL_SIZE);      
      setTitle(lbls.getString("FormTitle"));

      getContentPane().setLayout(borderLayout1);
      
      jbApply.setText(lbls.getString("bApply"));
      // Each button gets its own listener object built around this form, so the Apply, Cancel,
      // Help and Close behaviour lives in those listener classes.
      jbApply.addActionListener(
	  new ApplyBtnListener(this)
      );
      jbApply.setIcon(new ImageIcon("./lib/res/thumbup.gif"));
      
      jbCancel.setText(lbls.getString("bCancel"));
      jbCancel.setIcon(new ImageIcon("./lib/res/fingerleft.png"));
      jbCancel.addActionListener(
	      new CancelBtnListener(this)
      );      

      jbHelp.setText(lbls.getString("bHelp"));
      jbHelp.setIcon(new ImageIcon("./lib/res/opendoc.gif"));
      jbHelp.addActionListener(
          new HelpBtnListener(this)
      );
      
      jbClose.setText(lbls.getString("bClose"));
      jbClose.setIcon(new ImageIcon("./lib/res/thumbdown.gif"));
      jbClose.addActionListener(
      	  new CloseBtnListener(this)
      );
      
      jPanel1.setBorder(BorderFactory.createEtchedBorder());

      //--------------------------------------------
      jTabbedPane1.setMinimumSize(new Dimension(200, 121));
      // The tab column is 200 wide for both minimum and preferred size, with a preferred height of
      // 424.
      jTabbedPane1.setPreferredSize(new Dimension(200, 424));

      //--------------------------------------------
      jTabbedPane1.addChangeListener(
          new dsMainForm_jTabbedPane1_changeAdapter(this)
      );

      // The centre shows whatever jspMainContainer displays; the tabs sit on the west and the
      // button row on the south.
      getContentPane().add(jspMainContainer, BorderLayout.CENTER);
      getContentPane().add(jPanel1, BorderLayout.SOUTH);
      
      jPanel1.add(jbApply, null);
      jPanel1.add(jbCancel, null);
      jPanel1.add(jbClose, null);
      jPanel1.add(jbHelp, null);
      
      getContentPane().add(jTabbedPane1,  BorderLayout.WEST);
      
      //Create a tree that allows one selection at a time.
      rootNode = new DefaultMutableTreeNode("Root Node");
      treeModel = new DefaultTreeModel(rootNode);
      // Only node-change events print anything; see MyTreeModelListener.
      treeModel.addTreeModelListener(new MyTreeModelListener());
      
      //--------------------------------------------
      mUserTree = new JTree(treeModel);
      //--------------------------------------------
      mUserTree.addTreeSelectionListener(jspMainContainer);

      // The root is hidden, so users appear as top-level rows; root handles let a manual user,
      // which has three children, be expanded.
      mUserTree.setRootVisible(false);
      mUserTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
      mUserTree.setShowsRootHandles(true);
      
     //Select first user
      mUserTree.setSelectionRow(0);

      //--------------------------------------------
      dsUserTreeTab dsUserTab = new dsUserTreeTab(new UserBtnListener(this),"users1",mUserTree);
      //--------------------------------------------

      //--------------------------------------------
      DCMrootNode = new DefaultMutableTreeNode("Root Node");

      //--------------------------------------------
      mServerTree = new JTree(DCMrootNode);
      //--------------------------------------------

      mServerTree.addTreeSelectionListener(jspMainContainer);
      mServerTree.setRootVisible(false);
      mServerTree.getSelectionModel().setSelectionMode
      (
         TreeSelectionModel.SINGLE_TREE_SELECTION
      );
      // The server root has no children yet at this point; load_User_Srv_TreeData fills both trees
      // only a few steps later.
      mServerTree.setSelectionRow(0);

      //--------------------------------------------
      dsUserTreeTab dsServerTab = new dsUserTreeTab(new SrvBtnListener(this),"servers1",mServerTree);
      //--------------------------------------------
      
      load_User_Srv_TreeData();
      mUserTree.updateUI();
      mServerTree.updateUI();

      //--------------------------------------------
      //Create Admin panel
      //--------------------------------------------
      AdminrootNode = new DefaultMutableTreeNode("Root Node");
      // Make sure the root node is empty
      AdminrootNode.removeAllChildren();
      
      // Create Admin tree
      createAdminNodes(AdminrootNode);
      // The admin tree is built after its six nodes are added, so its root is not a leaf and its
      // rows show at once; the selection listener created next receives this tree, the centre
      // container and this form.
      mAdminTree      = new JTree(AdminrootNode);
      //--------------------------------------------
      mAdmTreeListener = new dsAdminTreeSelListener(mAdminTree, jspMainContainer, this);
      //--------------------------------------------

      mAdminTree.addTreeSelectionListener(mAdmTreeListener);

      mAdminTree.setRootVisible(false);
      mAdminTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
      // The selection listener is already registered, so selecting the settings node in row 0
      // reaches dsAdminTreeSelListener.
      mAdminTree.setSelectionRow(0);
      jspAdminTree.getViewport().add(mAdminTree, null);
      
      //Set servers listners
      dsSMTPPanelActionListener SMTPListener = new dsSMTPPanelActionListener(mSMTPPan);
      // Each server panel gets an action listener built around that same panel.
      mSMTPPan.setActionListener(SMTPListener);
      
      dsPOPPanelActionListener  POPListener = new dsPOPPanelActionListener(mPOPPan);
      mPOPPan.setActionListener(POPListener);
 
      dsADDRPanelActionListener ADDRListener = new dsADDRPanelActionListener(mADDRPan);
      mADDRPan.setActionListener(ADDRListener);
      
      //--------------------------------------------
      jTabbedPane1.add
      (
	  jspAdminTree, 
    	  lbls.getString("TAB_admin")
      );

      // Tabs are added in the order admin, users, servers, giving indices 0, 1 and 2, which
      // jTabbedPane1_stateChanged relies on.
      jTabbedPane1.add(
	  dsUserTab, 
    	  lbls.getString("TAB_users")
      );

      jTabbedPane1.add(
	  dsServerTab, 
	  lbls.getString("TAB_servers")
      );
      jTabbedPane1.setBorder(BorderFactory.createEmptyBorder());
      //--------------------------------------------
  }

  /**
   * Rebuilds both trees from the working copies; used at start-up, by reloadDB and by
   * saveDB(true).
   */
  private void load_User_Srv_TreeData(){
  	// Clearing first keeps repeat calls from adding each user twice.
  	rootNode.removeAllChildren();      // Make sure the user nodes is empty
  	createUsersNodes(rootNode);        // Create user nodes in database
  	// Each tree needs reload() after its nodes are changed directly; reload also expands the
  	// hidden root, which was a leaf when the tree was made, so its children show as rows.
  	treeModel.reload();

  	DCMrootNode.removeAllChildren();   // Make sure the server node is empty
  	// The server root gets the same treatment: cleared, refilled, then reloaded through the model
  	// its JTree made for it.
  	createDcmServsNodes(DCMrootNode);  // Create server nodes in database
  	((DefaultTreeModel)mServerTree.getModel()).reload();
  }

  //Apply changes - call on Apply button
  //----------------------------------------------
  public void ApplyChanges() {
      //save user parameters
      int i=0;
      
      // The panel showing the selected node may hold edits that are not yet in the container.
      // saveState copies them back before the save below; a failed check stops Apply here, and
      // nothing is saved.
      if( mUserTree.getLastSelectedPathComponent() != null)
      {
	  // Every node object in the user tree is a dsTreeObject, whether it is a user node or one of
	  // its SMTP, POP or address book children.
	  dsTreeObject user = (dsTreeObject)((DefaultMutableTreeNode)mUserTree.getLastSelectedPathComponent()).getUserObject();
	  if(!user.check()) return;
	  user.saveState();
      }

      //save server parameters
      if(mServerTree.getLastSelectedPathComponent() != null)
      {
	      dsTreeObject server = (dsTreeObject)((DefaultMutableTreeNode)mServerTree.getLastSelectedPathComponent()).getUserObject();
	      // An empty address, port or AE title stops Apply here, and nothing is saved.
	      if(!server.check()) return;
	      server.saveState(); 
      }

      // The new admin password is checked in the admin info panel and written to the working
      // container's user named admin, so the user save in saveDB picks it up.
      if(mChangesTracker.PasswordChanged)
      {
	  if(!mAdmTreeListener.InfoPanel.check()) return;
	  mUserContainer.getUser("admin").setPassword(mAdmTreeListener.InfoPanel.getPassword());		    
      }

      //----------
      if(mChangesTracker.MIMEChanged)
      {
	  // The MIME and INI editors save their own files, and only when they report unsaved changes;
	  // saveDB(false) then follows without rebuilding the trees.
	  if(mAdmTreeListener.mimeEdit.isChanged()) mAdmTreeListener.mimeEdit.saveFile();
      }

      //----------
      if(mChangesTracker.INIChanged)
      {
	  if(mAdmTreeListener.iniEdit.isChanged()) mAdmTreeListener.iniEdit.saveFile();
      }
      
      //--------
      saveDB(false);
  }
  //----------------------------------------------
  //save DB and reload mainForm trees  if reloadTrees==true
  public void saveDB(boolean reloadTrees){

	  //Save User DB
	  if(mChangesTracker.UsersChanged || mChangesTracker.PasswordChanged)
	  {
	      // The bank receives a copy of the working container, so later edits in this form do not
	      // reach the bank's object; flush is then called on the bank. A password change alone
	      // also triggers this, since the password lives in the admin user.
	      BraleMexClient.Bank().setUserContainer(copyUsers(mUserContainer));
	      BraleMexClient.Bank().flush();
	  }

	  //Save Server DB
	  if(mChangesTracker.ServersChanged)
	  {
	      // Servers are handed over the same way and flushed through the bank's server-list
	      // method.
	      BraleMexClient.Bank().setDcmServerList(copyServers(mDCMServers));
	      BraleMexClient.Bank().flushDcmServerList();
	  }
	  
	  //Send restart command for full update (servers, users, passw's,
	  //MIME, INIFILE)
	  if(mChangesTracker.needDBupdate())
	  {
	      // One restart request follows any change that needDBupdate reports, and the user is then
	      // told the database changed.
	      BraleMexClient.sendRequest("DBRESTART");
	      JOptionPane.showMessageDialog
	      (
		  this, 
		  lbls.getString("db_changed"), 
		  lbls.getString("info"), 
		  JOptionPane.PLAIN_MESSAGE
	      );
	  }

	  //Reload trees
	  if(reloadTrees)
	  {
	      load_User_Srv_TreeData();
	      mUserTree.updateUI();
	      mServerTree.updateUI();
	  }
  }

  //Add new user to GUI
  //--------------------------------------
  private void createUsersNodes(DefaultMutableTreeNode top) {
        // Picks a node shape by user ID: 100 to 998 is a manual user with three children, above
        // 999 an automatic user with one node shown by mAutoUserGUI. IDs up to 99 and exactly 999
        // get no node; for example 150 is manual, 1200 automatic, and 999 and 42 are left out of
        // the tree.
        dbUser user = null;
        dsTreeObject o;
	
	Vector uv= mUserContainer.getUsersVector();
	for(int i=0;i < uv.size(); i++)
	{
	    user= (dbUser)uv.get(i);
	    int id = user.getID();
	    if(id > 99 && id < 999 )
		top.add(
		    createManualUserNodes(user)
		);
	    else if(user.getID() > 999 )
	    {
	    	o = new dsTreeObject
		(
		    new userGUIObject(user,this),
		    mAutoUserGUI
		);
	    	top.add( new DefaultMutableTreeNode(o) );
	    }
	}
  }

  //--------------------------------------
  private DefaultMutableTreeNode createManualUserNodes(dbUser user) {
      dsTreeObject topLevel;
      dsTreeObject o;

      DefaultMutableTreeNode category = null;
      DefaultMutableTreeNode topL     = null;
      // The top node and the SMTP child each wrap their own userGUIObject around the same user;
      // the POP child holds the user's mail table and the address book child the user itself.
      topLevel = new dsTreeObject(new userGUIObject(user,this),       mManUserGUI);
      topL     = new DefaultMutableTreeNode(topLevel);

      //---------------------
      o = new dsTreeObject(lbls.getString("SMTP"),new userGUIObject(user,this),  mSMTPPan);
      // Child labels come from the bundle keys SMTP, POP and ADDR_BOOK; getSelectedUser and
      // RemoveSelUserGUI spot a child by comparing toString with the same strings, so these must
      // stay in step.
      category = new DefaultMutableTreeNode(o);
      topL.add(category);

      //---------------------
      o = new dsTreeObject(lbls.getString("POP"),   user.getMailTable(),    mPOPPan);
      category = new DefaultMutableTreeNode(o);
      topL.add(category);

      //---------------------
      o = new dsTreeObject(lbls.getString("ADDR_BOOK"),    user,  mADDRPan);
      category = new DefaultMutableTreeNode(o);
      topL.add(category);
      return(topL);
  }
  //--------------------------------------
  private void createDcmServsNodes(DefaultMutableTreeNode top) {
      // The first server is shown with the read-only panel and every later one with the editable
      // panel; with servers A, B and C, A is read-only and B and C editable. An empty list adds
      // nothing, as the size test fails and the loop from 1 does not run.
      dsTreeObject topLevel;
      if(mDCMServers.size() > 0)
      {
	  topLevel= new dsTreeObject(mDCMServers.get(0), mDcmServGUI_static);
	  top.add( new DefaultMutableTreeNode(topLevel) );
      }
      
      for(int i=1; i< mDCMServers.size(); i++)
      {
        topLevel= new dsTreeObject(mDCMServers.get(i), mDcmServGUI);
	top.add( new DefaultMutableTreeNode(topLevel) );
      }
  }

  //Create Admin nodes
  private void createAdminNodes(DefaultMutableTreeNode top) {
	//Settings
	DefaultMutableTreeNode settingsDMTN = new DefaultMutableTreeNode(new dsTreeLeaf( lbls.getString("settings"),null));

	//----------------------
	//MIME
	DefaultMutableTreeNode mimeDMTN = new DefaultMutableTreeNode(new dsTreeLeaf(lbls.getString("mime"),null));

	//----------------------
	//PGP
	DefaultMutableTreeNode pgpDMTN = new DefaultMutableTreeNode(new dsTreeLeaf(lbls.getString("pgp"),null));

	//----------------------
	//Init file
	DefaultMutableTreeNode iniDMTN = new DefaultMutableTreeNode(new dsTreeLeaf(lbls.getString("iniFile"),null));

	//-----------------------
	//Backup
	DefaultMutableTreeNode backupDMTN = new DefaultMutableTreeNode(new dsTreeLeaf(lbls.getString("backup"),null));

	//-----------------------
	//Routines
	DefaultMutableTreeNode routDMTN = new DefaultMutableTreeNode(new dsTreeLeaf(lbls.getString("rout"),null));
	
	// The six admin nodes are added in this order, with backup last although it is built before
	// routines; each leaf has a label and null as its second argument.
	top.add(settingsDMTN);
	top.add(mimeDMTN);
	top.add(pgpDMTN);
	top.add(iniDMTN);
	top.add(routDMTN);
	top.add(backupDMTN);
  }

  public void addNewUserGUI( dbUser user ){
  	// Chooses the node shape by isManual and isAutomatic; a user that is neither gets no node.
  	if(user.isManual())
  	{
	    DefaultMutableTreeNode userNode = createManualUserNodes( user );
	    // Inserted through treeModel so the tree sees the new row at once, then expanded so its
	    // three children show.
	    treeModel.insertNodeInto(userNode, rootNode,rootNode.getChildCount());
    	    mUserTree.expandPath(new TreePath (userNode.getPath()));
  	}
  	else if(user.isAutomatic())
  	{
  	    dsTreeObject o = new dsTreeObject
  	    (
  		    new userGUIObject(user,this),
  		    mAutoUserGUI
  	    );
  	    // Automatic users go through addObject, which appends to the user root and scrolls to the
  	    // new node.
  	    addObject
  	    (
  		    mUserTree, 
  		    o, 
  		    true 
                );
  	}
  }

  //Add Server to Server list
  public void addNewDcmSrvGUI( dsDcmServerClass server ){
	dsTreeObject o = null;
	// The label is host, colon, port and trailing spaces; for example host "pacs" and port 104
	// give "pacs:104" followed by spaces.
	String name = server.getDcmServer()+
		      ":"+
		      server.getDcmPort()+ "                        ";
        o = new dsTreeObject(name, server,mDcmServGUI);
        DefaultMutableTreeNode serverNode = new DefaultMutableTreeNode
  	(
  		o
  	);
        // Added straight to the root node, not through the model, and the tree is then refreshed
        // with updateUI; a new server always gets the editable panel.
        DCMrootNode.add(serverNode);        
	mServerTree.updateUI();
  }

  //changeDCMName
  public void changeDCMName(String nm)
  {
      // Renames the selected server node's label; nothing happens when no node is selected.
      DefaultMutableTreeNode dmtn = 
      (DefaultMutableTreeNode) mServerTree.getLastSelectedPathComponent();

      if(dmtn != null)
      {
	dsTreeObject nt   = (dsTreeObject) dmtn.getUserObject();
	nt.setName(nm);
	mServerTree.updateUI();
      }
  }
  //Get selected server
  public dsDcmServerClass  getSelectedDcmServer(){

      dsDcmServerClass dsc = null;
      DefaultMutableTreeNode selNode = (DefaultMutableTreeNode) 
                                        mServerTree.getLastSelectedPathComponent();
      // With a selection, returns the server wrapped in that node; without one, shows a message
      // and returns null, which deleteSelectedServer takes as nothing to delete.
      if (selNode != null)
	  dsc = (dsDcmServerClass) (((dsTreeObject)selNode.getUserObject()).getObject());
      else 
      {
	  JOptionPane.showMessageDialog
	  (
	      null,
	      lbls.getString("sel_err")
	  );
      }
      return dsc;
  }
  
  //---------------------------------------
  //Remove selected DcmServer
  public void RemoveSelSrvGUI(){
	DefaultMutableTreeNode 
        dmtn = (DefaultMutableTreeNode) mServerTree.getLastSelectedPathComponent();
        // The node is captured first, then the selection moves one row up before removal; for
        // selected row 2, row 1 becomes selected, while for row 0 the selection stays put.
        int row = mServerTree.getRowForPath(mServerTree.getSelectionPath());
        row--;
        if(row > -1)
	    mServerTree.setSelectionRow(row);
	DefaultTreeModel model = (DefaultTreeModel)mServerTree.getModel();
	// Removal goes through the model, so the tree is notified of the change.
	model.removeNodeFromParent(dmtn);
  }
  //---------------------------------------  
  //Get selected user
  public dbUser getSelectedUser(){
  
      dbUser ui = null;
      
      // The user comes from the selected node, or from its parent when one of the SMTP, POP or
      // address book children is selected.
      DefaultMutableTreeNode selNode = (DefaultMutableTreeNode) mUserTree.getLastSelectedPathComponent();
      if(selNode != null)
      {
            dsTreeObject nt   = (dsTreeObject) selNode.getUserObject();
            if
            (
      		    nt.toString().equals(lbls.getString("SMTP")) ||
      		    nt.toString().equals(lbls.getString("POP")) ||
      		    nt.toString().equals(lbls.getString("ADDR_BOOK"))
            )
            {
      	        DefaultMutableTreeNode top   = (DefaultMutableTreeNode) selNode.getParent();
      	        // Unwraps three layers: the node's dsTreeObject, its userGUIObject, then the
      	        // dbUser inside.
      	        ui = (dbUser)((userGUIObject)((dsTreeObject) top.getUserObject()).getObject()).getObject();
            }
            else
            {
                ui = (dbUser)((userGUIObject)((dsTreeObject) selNode.getUserObject()).getObject()).getObject();
            }
      }
      else 
      {
          JOptionPane.showMessageDialog
      	  (
              null,
              lbls.getString("sel_err")
          );
      }
      return ui;
  }

  public void RemoveSelUserGUI(){
	// Needs a selection; deleteSelectedUser calls it only after getSelectedUser found one. When a
	// child row is selected, its parent user node is the one removed.
	DefaultMutableTreeNode selNode = (DefaultMutableTreeNode) mUserTree.getLastSelectedPathComponent();
	dsTreeObject nt   = (dsTreeObject) selNode.getUserObject();
	TreePath tp = mUserTree.getSelectionPath();
	// The row is read before removal, since a removed path has no row. With a child selected at
	// row 5 under a user at row 3, row becomes 3, and after removal row 2 is selected.
	int row = mUserTree.getRowForPath(tp);
	if
	(
		nt.toString().equals(lbls.getString("SMTP")) ||
 		nt.toString().equals(lbls.getString("POP")) ||
 		nt.toString().equals(lbls.getString("ADDR_BOOK"))
	)
  	{
      	    tp = tp.getParentPath();
      	    row = mUserTree.getRowForPath(tp);
      	    DefaultMutableTreeNode top   = 
      	                             (DefaultMutableTreeNode) selNode.getParent();
	    treeModel.removeNodeFromParent(top);
  	}
  	else
  	{
	    treeModel.removeNodeFromParent(selNode);
  	}

        if(mUserTree.getRowCount() > -1)
        {
            row--;
	    mUserTree.setSelectionRow(row);
        }
  }

  public void removeCurrentNode(JTree ct) {
    // Removes the selected node of ct through treeModel, the user tree's model, whichever tree ct
    // is.
    TreePath currentSelection = ct.getSelectionPath();
    if (currentSelection != null) {
      DefaultMutableTreeNode currentNode = (DefaultMutableTreeNode) 
                          (currentSelection.getLastPathComponent());
      MutableTreeNode parent = (MutableTreeNode)(currentNode.getParent());
      if (parent != null) {
        treeModel.removeNodeFromParent(currentNode);
      }
    } 
    
    // Either there was no selection, or the root was selected.
  }

  /** Add child to the root node of the user tree. */
    public DefaultMutableTreeNode addObject
    (
	JTree ctr, 
        Object child, 
	boolean shouldBeVisible)
    {
        // ctr serves only for scrolling; the node always goes to the end of rootNode in the user
        // tree's model.
        DefaultMutableTreeNode parentNode = null;
        DefaultMutableTreeNode childNode  = new DefaultMutableTreeNode(child);

        parentNode = rootNode;
        if(parentNode == null) parentNode = rootNode;
        treeModel.insertNodeInto(childNode, parentNode, parentNode.getChildCount());

        //Make sure the user can see the lovely new node.
        if (shouldBeVisible) 
        {
          ctr.scrollPathToVisible(new TreePath(childNode.getPath()));
        }
        return childNode;
    }

    /**
     * Only node-change events do anything, finding the changed node and printing its object to
     * standard output; inserts, removals and structure changes are ignored.
     */
    class MyTreeModelListener implements TreeModelListener {
        
        public void treeNodesChanged(TreeModelEvent e) {
            DefaultMutableTreeNode node;
            node = 
  	    (DefaultMutableTreeNode)
  	    (e.getTreePath().getLastPathComponent()
            );

            //Update changed node using e.getChildIndices
            try
            {
                // The event path ends at the parent, so the first child index picks the changed
                // node; when the indices are null the NullPointerException is caught and the
                // path's last node is used.
                int[] index = e.getChildIndices();
                node = 
  		(DefaultMutableTreeNode)node.getChildAt(index[0]);
            } catch 
  	    (NullPointerException exc) {}

            System.out.println("The user has finished editing the node.");
            System.out.println("New value: " + node.getUserObject());
        }
        public void treeNodesInserted(TreeModelEvent e) {
        }
        public void treeNodesRemoved(TreeModelEvent e) {
        }
        public void treeStructureChanged(TreeModelEvent e) {
        }
    }
    
  /**
   * Tab 0 is admin, 1 users and 2 servers, following the add order in jbInit.
   */
  void jTabbedPane1_stateChanged(ChangeEvent e) {
      if(jTabbedPane1.getSelectedIndex() == 0 )
      {
  	    // On the admin tab the container has no active tree, and the admin listener is called with
  	    // a null event instead of a real selection event.
  	    jspMainContainer.setActiveTree(null);
  	    mAdmTreeListener.valueChanged(null);
      }
      else if(jTabbedPane1.getSelectedIndex() == 1 )
      {
  	    // The user tree, or the server tree below, becomes the container's active tree, and the
  	    // container's listener is called the same way.
  	    jspMainContainer.setActiveTree(mUserTree);
  	    jspMainContainer.valueChanged(null);
      }
      else if(jTabbedPane1.getSelectedIndex() == 2 )
      {
  	    jspMainContainer.setActiveTree(mServerTree);
  	    jspMainContainer.valueChanged(null);
      }
  }

  /**
   * Main method
   * @param args command line arguments
   * @throws HeadlessException
   */
  public static void main( String[] args ) throws HeadlessException {

    // Builds the form on its own and shows it.
    new dsMainForm().setVisible(true);

  }
}
