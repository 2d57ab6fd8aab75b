/*
 * Shows one user's settings in a window split between a JTree on the left and, on the right, the
 * view of whichever node is selected. jbInit loads the application table and builds the general
 * panel (the inner class) and the email, DICOM and application chooser views. It hangs these views
 * as tree nodes and then, if the root and user folders exist, starts three folder checkers with
 * this frame as their callback. The checkers report through UpdateFiles, which rewrites the file
 * counts on the general panel. The inner panel and the outer frame share mUser, mAppExecutor and
 * the lbls_gen bundle.
 */
package bralemex;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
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

public class dsUserInfoTree
    extends JFrame implements TreeSelectionListener, IGuiWithFolderChecker {

    /**
     * Root view of the tree. Its toString returns the title passed in, which is both the node
     * label JTree shows and the string valueChanged compares with the Main title. Its constructor
     * reads outer fields, so it can only be built once mUser is set.
     */
    private class dsUserGeneralInfo
        extends JPanel {

        private String sTitle = null;

        Box box1;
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

        Box box2;
        JCheckBox jcbAutoSend = new JCheckBox();
        JCheckBox jcbAutoExecute = new JCheckBox();
        JPanel jpDCMServers = new JPanel();
        /**
         * Filled from the bank's DICOM server list when the panel is created, before the
         * constructor body runs.
         */
        JComboBox jcbDCMServers = new JComboBox(BraleMexClient.Bank().getDcmServerList());
        JButton jbExploreWait = new JButton();

        public dsUserGeneralInfo(String title) {
            super();

            sTitle = title;

            String sUserName = mUser.getName();

            // The bundle is also kept in the outer lbls_gen because UpdateFiles later needs its
            // HaveFiles text for the count labels.
            ResourceBundle lbls = ResourceBundle.getBundle(
                "bralemex.prop.dsUserGenInfoPanelBundle", BridgeApp_2.getCurrentLocale());

            // store local copy for global access
            lbls_gen = lbls;

            box1 = Box.createVerticalBox();

            tbEmail = new TitledBorder(BorderFactory.createEtchedBorder(new Color(240, 217, 205), new
                Color(117, 106, 100)), lbls.getString("EMAILfiles"));
            tbDCM = new TitledBorder(BorderFactory.createEtchedBorder(new Color(240, 217, 205), new
                Color(117, 106, 100)), lbls.getString("DCMfilesTitle"));
            tbAutoOptions = new TitledBorder(BorderFactory.createEtchedBorder(new Color(240, 217, 205), new
                Color(117, 106, 100)), lbls.getString("OptionsTitle"));

            // label user
            jlUser.setText(lbls.getString("UserName"));
            // The label becomes the UserName text, a space, then the name; for a name u1 that is
            // the UserName text followed by " u1".
            jlUser.setText(jlUser.getText() + " " + sUserName );

            jpUser.setBorder(BorderFactory.createLoweredBevelBorder());
            jpUser.add(jlUser);

            box1.add(jpUser);

            // label files dcm
            jpDCM.setBorder(tbDCM);
            // Both count labels start with the HaveFiles text alone; UpdateFiles appends the count
            // once a checker reports.
            jlDcm_files.setText(lbls.getString("HaveFiles"));
            jpDCM.add(jlDcm_files);

            box1.add(jpDCM);

            // label files email
            jpEmail.setBorder(tbEmail);
            jlEmail_files.setText(lbls.getString("HaveFiles"));
            jpEmail.add(jlEmail_files);

            box1.add(jpEmail);

            // auto opt panel
            box2 = Box.createVerticalBox();

            jpAutoOptions.setBorder(tbAutoOptions);

            // auto sends
            jcbAutoSend.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jcbAutoSend_actionPerformed(e);
                }
            });

            jcbAutoSend.setText(lbls.getString("cbAutoDCMSend"));

	//auto processing program
            jcbAutoExecute.setText(lbls.getString("cdAutoOpen"));
            jcbAutoExecute.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jcbAutoExecute_actionPerformed(e);
                }
            });

	//browse the wait folder
            jbExploreWait.setText(lbls.getString("bExplore"));

            // hbox auto dcm send
            jpDCMServers.add(jcbDCMServers);
            jcbDCMServers.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jcbDCMServers_actionPerformed(e);
                }
            });

            box2.add(jcbAutoSend);
            box2.add(jpDCMServers);
            box2.add(jcbAutoExecute);
            box2.add(jbExploreWait);
            jbExploreWait.addActionListener(new ActionListener() {
                 public void actionPerformed(ActionEvent e) {
                       jbExploreWait_actionPerformed(e);
                 }
            });

            jpAutoOptions.add(box2);

            box1.add(jpAutoOptions);

            add(box1);

            // set autosend state and selected dcm server
            if (mUser.getAutoDCMSendFlag())
                jcbAutoSend.setSelected(true);
            else
                jcbAutoSend.setSelected(false);

            jcbDCMServers.setSelectedItem(mUser.getDefDCMsrv());
        }

        @Override
        public String toString() {
            return sTitle;
        }

        /**
         * Stores the new auto-send state on the user first, then tells the server, naming the user
         * by position in the bank's user container; for index 2 the request is
         * DBSTARTAUTODCMSEND$2 when checked and DBSTOPAUTODCMSEND$2 when cleared.
         */
        void jcbAutoSend_actionPerformed(ActionEvent e) {
            int index;

            if (jcbAutoSend.isSelected() ) {
                mUser.setAutoDCMSendFlag(true);
                index = BraleMexClient.Bank().getUserContainer().getUserIndex(mUser);
                BraleMexClient.sendRequest("DBSTARTAUTODCMSEND$" + Integer.toString(index));
            }
            else {
                mUser.setAutoDCMSendFlag(false);
                index = BraleMexClient.Bank().getUserContainer().getUserIndex(mUser);
                BraleMexClient.sendRequest("DBSTOPAUTODCMSEND$" + Integer.toString(index));
            }
        }

        /**
         * Both branches do nothing when no executor exists. Checking adds the user's task only if
         * it is not already held, so repeated clicks add no duplicate; clearing terminates the
         * executor before removing the task, and only when the task is present.
         */
        void jcbAutoExecute_actionPerformed(ActionEvent e) {
            if (jcbAutoExecute.isSelected() ) {
                if (( mAppExecutor != null) && (!mAppExecutor.HasUserTask(mUser) ) ) {
		    mAppExecutor.AddUserTask(mUser);
                }
            }
            else {
		if (( mAppExecutor != null) && ( mAppExecutor.HasUserTask(mUser) ) ) {
			mAppExecutor.Terminate();
			mAppExecutor.RemoveUserTask(mUser);
		}

            }
        }

	/**
	 * Lets the user pick one file, starting in the user's wait folder. On approval the application
	 * table is read again from msUserHome and the chosen path is handed to a new AppFileProcessor;
	 * a cancelled dialog does nothing.
	 */
	void jbExploreWait_actionPerformed(ActionEvent e) {
	    JFileChooser chooser = new JFileChooser();
	    chooser.setCurrentDirectory(new File(mUser.getWaitDirPath()));
	    chooser.setMultiSelectionEnabled(false);
	    int returnVal = chooser.showDialog(this, "Select");
	    if (returnVal == JFileChooser.APPROVE_OPTION) {
		File file = chooser.getSelectedFile();

		Vector theTable = (new dsXMLAppTable()).ReadTableData(msUserHome);
		(new AppFileProcessor(theTable, mUser)).processFile(file.getPath());
	    }
	}

        /**
         * Makes the server selected in the combo box the user's default DICOM server.
         */
        void jcbDCMServers_actionPerformed(ActionEvent e) {
            mUser.setDefDCMsrv((dsDcmServerClass) jcbDCMServers.getSelectedItem());
        }

    }

    JPanel jPanel1 = new JPanel();
    JPanel jPanel2 = new JPanel();
    JScrollPane jScrollPane1 = new JScrollPane();
    JScrollPane jScrollPane2 = new JScrollPane();
    BorderLayout borderLayout1 = new BorderLayout();

    /**
     * Created in jbInit; valueChanged reads its last selected node.
     */
    JTree jTree1 = null;
    BorderLayout borderLayout2 = new BorderLayout();

    ResourceBundle lbls;
    /**
     * Set by the dsUserGeneralInfo constructor, not by the frame itself.
     */
    ResourceBundle lbls_gen;

    JPanel jPanel3 = new JPanel();
    JButton jbHelp = new JButton();
    JButton jbOk = new JButton();

    private CFolderChecker mCheckExt;
    private CFolderChecker mCheckLoc;
    private CFolderChecker mCheckDecr;

    /**
     * Built in jbInit from the application table; the general panel's auto-execute box adds and
     * removes this user's task on it.
     */
    private CAppExecutorService mAppExecutor = null;

    /**
     * Holds the full path of the user's applications.xml file, not a directory; it feeds the
     * executor, the chooser view and the wait-folder processing.
     */
    private String msUserHome;
    private String msRootDir;
    private dbUser mUser;

    private dsUserGeneralInfo mInfoPanel = null;
    private dsUserDlg1Frame mEmailSendFrame = null;
    private dsUserDlg2Frame mDCMSendFrame = null;

    private dsAppChooserDlg mAppChooserDlg =null;

    /**
     * These stay null when jbInit returns early on a missing root or user folder; UpdateFiles
     * compares reported paths against them.
     */
    File Dir_loc;
    File Dir_ext;
    File Dir_decr;

    String num_files_loc;
    String num_files_ext;
    String num_files_decr;


    /**
     * Any exception from loading the bundle or from jbInit is printed and swallowed, so the frame
     * may come up only partly built.
     */
    public dsUserInfoTree(dbUser user, String rootDir) throws
        HeadlessException {

        mUser = user;
        msRootDir = rootDir;

        try {
            lbls = ResourceBundle.getBundle(
                "bralemex.prop.dsUserInfoFrameBundle", BridgeApp_2.getCurrentLocale());
            jbInit();
        }
        catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Adds the email, DICOM and application chooser views as children of the Main node, in that
     * order. It must run after jbInit has created them, or the nodes would hold null.
     */
    private void createNodes(DefaultMutableTreeNode top) {
        DefaultMutableTreeNode autoSend = null;
        DefaultMutableTreeNode autoExecute = null;
        DefaultMutableTreeNode branch = null;

        top.add(new DefaultMutableTreeNode(mEmailSendFrame));
        top.add(new DefaultMutableTreeNode(mDCMSendFrame));

        top.add(new DefaultMutableTreeNode(mAppChooserDlg));
    }

    /**
     * Chooses the right-hand view by comparing the node's toString with the localized titles; each
     * cast assumes the object type built for that title in jbInit.
     */
    public void valueChanged(TreeSelectionEvent e) {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) jTree1.
            getLastSelectedPathComponent();

        // There is no selected node when the selection is cleared.
        if (node == null) {
            return;
        }

        Object nodeInfo = node.getUserObject();
        if (nodeInfo.toString().compareTo(lbls.getString("Main")) == 0) {
            final JPanel mp = (JPanel) nodeInfo;

            // Adding a frame's content pane to the viewport takes it out of that frame, since a
            // Swing component has only one parent; removeAll first drops the previous view.
            jScrollPane2.getViewport().removeAll();
            jScrollPane2.getViewport().add(mp);
            jScrollPane2.getViewport().updateUI();
        }
        else if (nodeInfo.toString().compareTo(lbls.getString("sendEmail")) == 0) {
            final Container mp = ( (JFrame) nodeInfo).getContentPane();

            jScrollPane2.getViewport().removeAll();
            jScrollPane2.getViewport().add(mp);
            jScrollPane2.getViewport().updateUI();
        }
        else if (nodeInfo.toString().compareTo(lbls.getString("sendDICOM")) == 0) {
            final Container mp = ( (JFrame) nodeInfo).getContentPane();

            jScrollPane2.getViewport().removeAll();
            jScrollPane2.getViewport().add(mp);
            jScrollPane2.getViewport().updateUI();
        }
        else if (nodeInfo.toString().compareTo(lbls.getString("AutoExec")) == 0) {
            final Container cp = ((JDialog)nodeInfo).getContentPane();

            jScrollPane2.getViewport().removeAll();
            jScrollPane2.getViewport().add(cp);
            jScrollPane2.getViewport().updateUI();
        }
        else {
            // An unknown title leaves the right side empty.
            jScrollPane2.getViewport().removeAll();
            jScrollPane2.getViewport().updateUI();
        }
    }

    /**
     * Runs with an empty user and an empty root folder, so jbInit stops at the RootDirProblem
     * message and starts no folder checkers.
     */
    public static void main(String[] args) throws HeadlessException {
        dsUserInfoTree frame = new
            dsUserInfoTree(new dbUser(), "");
        // Show the frame
        frame.setVisible(true);
    }

    /**
     * Order matters here: lbls must be loaded, and the application table read and mAppExecutor
     * built, before the views; every view must exist before createNodes adds them to the tree.
     */
    private void jbInit() throws Exception {
        setSize(new Dimension(640, 480));
        this.setTitle(lbls.getString("FormTitle"));

        jPanel1.setBorder(BorderFactory.createEtchedBorder());
        jPanel1.setMinimumSize(new Dimension(200, 200));
        jPanel1.setPreferredSize(new Dimension(200, 200));
        jPanel1.setLayout(borderLayout1);
        jPanel2.setLayout(borderLayout2);
        jPanel2.setBorder(BorderFactory.createEtchedBorder());
        jPanel3.setBorder(BorderFactory.createEtchedBorder());
        jbHelp.setText(lbls.getString("bHelp"));

        jbOk.setText(lbls.getString("bClose"));
        jbOk.addActionListener(new dsUserInfoTree_jbOk_actionAdapter(this));
        getContentPane().add(jPanel1, BorderLayout.WEST);
        jPanel1.add(jScrollPane1, BorderLayout.CENTER);
        getContentPane().add(jPanel2, BorderLayout.CENTER);
        jPanel2.add(jScrollPane2, BorderLayout.CENTER);
        getContentPane().add(jPanel3, BorderLayout.SOUTH);
        jPanel3.add(jbOk, null);
        jPanel3.add(jbHelp, null);

        // dsXMLAppTable
        dsXMLAppTable tmpDS = new dsXMLAppTable();
        // For login u1 this gives the tmp dir, then u1, then applications.xml, joined with the
        // platform separator.
        msUserHome = new String(BraleMexClient.Bank().getBox().getTmpDir()
            + File.separator + mUser.getLogin() + File.separator
            + "applications.xml");
        Vector theTable = tmpDS.ReadTableData(msUserHome);
        mAppExecutor = new CAppExecutorService(theTable);

        // dialogs
        mInfoPanel = new dsUserGeneralInfo(lbls.getString("Main"));
        mEmailSendFrame = new dsUserDlg1Frame(lbls.getString("sendEmail"), mUser);
        mEmailSendFrame.setPanelMode();

        mDCMSendFrame = new dsUserDlg2Frame(lbls.getString("sendDICOM"), mUser);
    	mDCMSendFrame.setDCMServers(BraleMexClient.Bank().getDcmServerList());
        mDCMSendFrame.setPanelMode();

        mAppChooserDlg = new dsAppChooserDlg(lbls.getString("AutoExec"), this, false);
        mAppChooserDlg.setPanelMode();
	mAppChooserDlg.setFilename(msUserHome);

        // tree
        DefaultMutableTreeNode top = new DefaultMutableTreeNode(mInfoPanel);

        createNodes(top);

        jTree1 = new JTree(top);
        jTree1.getSelectionModel().setSelectionMode(TreeSelectionModel.
                                                    SINGLE_TREE_SELECTION);

        // The listener is added before row 0 is selected, so that selection calls valueChanged and
        // the Main panel shows on opening.
        jTree1.addTreeSelectionListener(this);
        jTree1.setSelectionRow(0);

        jScrollPane1.getViewport().add(jTree1, null);

        // Without a root folder the frame still works but shows no file counts, since no checkers
        // start.
        if ( (msRootDir == null) || msRootDir.isEmpty()) {
            JOptionPane.showMessageDialog(this, lbls.getString("RootDirProblem")) ;
            return;
        }

        // User Dir
        String sDir_loc = mUser.getLocDirPath();
        String sDir_ext = mUser.getExtDirPath();
        String sDir_decr = mUser.getDecryptedDirPath();

        Dir_loc = new File(sDir_loc);
        Dir_ext = new File(sDir_ext);
        Dir_decr = new File(sDir_decr);

        // All three user folders must exist; if any is missing the message is shown and none of
        // the checkers start.
        if ( (!Dir_loc.exists()) || (!Dir_ext.exists()) || (!Dir_decr.exists())) {
            JOptionPane.showMessageDialog(this, lbls.getString("UserDirProblem")) ;
            return;
        }

        // reset files
        num_files_loc = Integer.toString(0);
        num_files_ext = Integer.toString(0);
        num_files_decr = Integer.toString(0);

        // set checkers
        mCheckExt = new CGuiFolderChecker(Dir_ext.getAbsolutePath(), this);
        mCheckExt.StartChecking(10);
        mCheckDecr = new CGuiFolderChecker(Dir_decr.getAbsolutePath(), this);
        mCheckDecr.StartChecking(10);
       mCheckLoc = new CGuiFolderChecker(Dir_loc.getAbsolutePath(), this);
       mCheckLoc.StartChecking(10);
    }

    @Override
    protected void processWindowEvent(WindowEvent e) {
        super.processWindowEvent(e);
        // Closing the window only hides the frame, the same as the close button; this method does
        // not dispose it.
        if (e.getID() == WindowEvent.WINDOW_CLOSING) {
            setVisible(false);
        }
    }

    /**
     * folderPath must equal the absolute path a checker was started with. The loc folder drives
     * the DCM label and the decrypted folder drives the email label; the ext folder updates
     * neither. A list of 4 files gives "<HaveFiles> 4".
     */
    public void UpdateFiles(Vector files, String folderPath){
        // Relies on mInfoPanel and lbls_gen, both set in jbInit before any checker is started.
        if (folderPath.compareTo(Dir_loc.getAbsolutePath()) == 0){
            num_files_loc = Integer.toString(files.size());
            mInfoPanel.jlDcm_files.setText(lbls_gen.getString("HaveFiles") + " " +
                num_files_loc);
        }
        else if (folderPath.compareTo(Dir_decr.getAbsolutePath()) == 0){
            num_files_decr = Integer.toString(files.size());
            mInfoPanel.jlEmail_files.setText(lbls_gen.getString("HaveFiles") + " " +
                num_files_decr);
        }
    }

    /**
     * Hides the frame without disposing it, the same as closing the window.
     */
    void jbOk_actionPerformed(ActionEvent e) {
        setVisible(false);
        this.invalidate();
    }

}
