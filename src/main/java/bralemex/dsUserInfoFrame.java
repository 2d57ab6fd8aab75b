/*
 * Shows one user's local and decrypted folder file counts in a Swing window, with actions to send
 * files by e-mail or to a DICOM server, toggle automatic server sending, define applications and
 * run them on files. The constructor checks the root dir and the three user folders, then creates
 * a folder checker for each folder and passes this frame to it. It loads the applications table
 * from an applications.xml under the bank's temp dir into an executor, builds the layout with
 * jbInit, and sets the auto-send checkbox from the user's flag. UpdateFiles takes a file list and
 * a folder path and refreshes the matching count label. Auto-send changes are saved through
 * mBank.flush and reported to the server as a request carrying the user's index.
 */
package bralemex;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/** This form will show the folders info and user
commands */

public class dsUserInfoFrame
       extends JFrame
       implements IGuiWithFolderChecker
{
    JPanel jPanel1 = new JPanel();
    JPanel jPanel2 = new JPanel();
    JLabel jLabel3 = new JLabel();
    TitledBorder titledBorder1;
    TitledBorder titledBorder2;
    JButton bSendByEmail = new JButton();
    JButton bSendToServer = new JButton();
    Box box1;
    JLabel jLabel4 = new JLabel();
    JCheckBox jcbAutoSend = new JCheckBox();
    BorderLayout borderLayout1 = new BorderLayout();
    Box box2;
    FlowLayout flowLayout1 = new FlowLayout();
    Box box3;
    FlowLayout flowLayout2 = new FlowLayout();
    JPanel jPanel3 = new JPanel();
    JButton jbClose = new JButton();
    JPanel jPanel4 = new JPanel();
    JButton bApp = new JButton();
    TitledBorder titledBorder3;
    FlowLayout flowLayout3 = new FlowLayout();
    Box box4;
    JCheckBox jcbExecute = new JCheckBox();

    /**
     * Folder checkers for the external, local and decrypted folders, each created with this frame
     * as its GUI target.
     */
    private CFolderChecker  mCheckExt;
    private CFolderChecker  mCheckLoc;
    private CFolderChecker  mCheckDecr;

    /**
     * Stays null if the constructor returns early, which is why the checkbox handler tests it
     * before use.
     */
    private CAppExecutorService  mAppExecutor = null;
    private String            msUserHome; // applications xml file path

    private dbUser            mUser;
    private dbBank            mBank;

    // Create folder descriptors
    File Dir_loc;
    File Dir_ext;
    File Dir_decr;

    /**
     * File counts kept as display strings; they start at "0" and are replaced in UpdateFiles.
     */
    String num_files_loc;
    String num_files_ext;
    String num_files_decr;

    public dsUserInfoFrame(dbUser user, String sRootDir, dbBank bank){
        try {
            mUser = user;

            // Returning here, or at the folder check below, skips jbInit, so the frame keeps no
            // laid-out components, checkers or executor.
            if (sRootDir == null || sRootDir.equals("")) {
                JOptionPane.showMessageDialog(this, "The root dir is not specified, please contact administrator!" );
                return;
            }
            mBank = bank;

            String sLocDirToShow = user.getLocDirPath();
            String sExtDirToShow = user.getExtDirPath();
            String sDecryptDirToShow = user.getDecryptedDirPath();
            Dir_loc = new File(sLocDirToShow);
            Dir_ext = new File(sExtDirToShow);
            Dir_decr = new File(sDecryptDirToShow);
            if (!Dir_loc.exists() || !Dir_ext.exists() ||
                !Dir_decr.exists())
            {
                JOptionPane.showMessageDialog(this, "Error: User folder does not exist!");
                return;
            }

            // initialize the number of files
            num_files_loc = Integer.toString(0);
            num_files_ext = Integer.toString(0);
            num_files_decr = Integer.toString(0);

            // Each checker gets the absolute path, the same form UpdateFiles compares against, so
            // its folder can be matched exactly.
            mCheckExt = new CGuiFolderChecker(Dir_ext.getAbsolutePath(), this);
            mCheckExt.StartChecking(10);

            mCheckDecr = new CGuiFolderChecker(Dir_decr.getAbsolutePath(), this);
            mCheckDecr.StartChecking(10);

            mCheckLoc = new CGuiFolderChecker(Dir_loc.getAbsolutePath(), this);
            mCheckLoc.StartChecking(10);


            // Building application executor
            dsXMLAppTable xml = new dsXMLAppTable();
            // The table path is the bank's temp dir, then the login, then the file name; a temp
            // dir "/tmp" and login "u1" give "/tmp/u1/applications.xml". The same path is reread
            // later by bApp_actionPerformed and jbExplore_actionPerformed.
            msUserHome = new String(mBank.getBox().getTmpDir() +File.separator + mUser.getLogin() + File.separator + "applications.xml");
            Vector v = xml.ReadTableData(msUserHome);
            mAppExecutor = new CAppExecutorService(v);


            // Runs after the counts are set to "0" because jbInit puts those strings into the
            // label texts.
            jbInit();

            // The checkbox only mirrors the saved flag here; setSelected fires no action event, so
            // no start or stop request is sent to the server.
            if (mUser.getAutoDCMSendFlag()) {
                jcbAutoSend.setSelected(true);
            }
            else {
                jcbAutoSend.setSelected(false);
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    //Close the window when the close box is clicked - only hide it
    protected void processWindowEvent(WindowEvent e)
    {
      // The superclass handles the event first; on closing the frame is only hidden, so its state
      // stays in place for the next show.
      super.processWindowEvent(e);
      if (e.getID() == WindowEvent.WINDOW_CLOSING) {
        setVisible(false);
      }
    }


    //Component initialization
    private void jbInit() throws Exception
    {
      box1 = Box.createVerticalBox();
      titledBorder1 = new TitledBorder(BorderFactory.createEtchedBorder(new Color(240, 217, 205),new Color(117, 106, 100)),"Files from DICOM server");
      titledBorder2 = new TitledBorder(BorderFactory.createEtchedBorder(new Color(240, 217, 205),new Color(117, 106, 100)),"Files from E-MAIL");
      box2 = Box.createVerticalBox();
      box3 = Box.createVerticalBox();
    titledBorder3 = new TitledBorder(BorderFactory.createEtchedBorder(new Color(240, 217, 205),new Color(117, 106, 100)),"Applications for files");
    box4 = Box.createVerticalBox();
      getContentPane().setLayout(borderLayout1);
      this.setSize(new Dimension(282, 423));
      this.setTitle("User Tools Login: " + mUser.getLogin());

      addWindowListener(new WindowAdapter() {
        public void windowClosed(WindowEvent e) {
          this_windowClosed(e);
        }
      });
      jPanel1.setBorder(titledBorder1);
      jPanel1.setMinimumSize(new Dimension(100, 50));
      jPanel1.setPreferredSize(new Dimension(100, 80));
      jPanel1.setLayout(flowLayout1);
      jLabel3.setMaximumSize(new Dimension(150, 30));
      jLabel3.setMinimumSize(new Dimension(150, 30));
      jLabel3.setPreferredSize(new Dimension(150, 30));
      jLabel3.setText("You have: " +num_files_loc+" files ");
      bSendByEmail.setMaximumSize(new Dimension(120, 30));
      bSendByEmail.setMinimumSize(new Dimension(120, 30));
      bSendByEmail.setPreferredSize(new Dimension(120, 30));
      bSendByEmail.setText("Send by Email ...");
      bSendByEmail.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          bSendByEmail_actionPerformed(e);
        }
      });
      jLabel4.setMaximumSize(new Dimension(180, 30));
      jLabel4.setMinimumSize(new Dimension(180, 30));
      jLabel4.setPreferredSize(new Dimension(180, 30));
      jLabel4.setText("You have: " +num_files_ext+" files ");
      bSendToServer.setMaximumSize(new Dimension(180, 30));
      bSendToServer.setMinimumSize(new Dimension(180, 30));
      bSendToServer.setPreferredSize(new Dimension(180, 30));
      bSendToServer.setText("Send to DICOM Server ...");
      bSendToServer.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          bSendToServer_actionPerformed(e);
        }
      });
      jcbAutoSend.setMaximumSize(new Dimension(180, 30));
      jcbAutoSend.setMinimumSize(new Dimension(180, 30));
      jcbAutoSend.setPreferredSize(new Dimension(180, 30));
      jcbAutoSend.setText("Auto Send to server");
      jcbAutoSend.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          jcbAutoSend_actionPerformed(e);
        }
      });
      jPanel2.setBorder(titledBorder2);
      jPanel2.setMinimumSize(new Dimension(100, 100));
      jPanel2.setPreferredSize(new Dimension(100, 100));
      jPanel2.setLayout(flowLayout2);
      flowLayout1.setAlignment(FlowLayout.LEFT);
      flowLayout2.setAlignment(FlowLayout.LEFT);
      flowLayout2.setVgap(0);
      jbClose.setText("Exit");
      jbClose.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          jbClose_actionPerformed(e);
        }
      });
    jPanel3.setBorder(BorderFactory.createEtchedBorder());
    bApp.setText("Define ...");
    bApp.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bApp_actionPerformed(e);
      }
    });
    jPanel4.setBorder(titledBorder3);
    jPanel4.setMinimumSize(new Dimension(95, 100));
    jPanel4.setPreferredSize(new Dimension(95, 100));
    jPanel4.setLayout(flowLayout3);
    flowLayout3.setAlignment(FlowLayout.LEFT);
    flowLayout3.setHgap(5);
    flowLayout3.setVgap(0);
    jcbExecute.setText("Auto Execute Applications");
    jcbExecute.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jcbExecute_actionPerformed(e);
      }
    });
    // jbExplore, jPanel5 and jPanel6 are declared further down but are already built here, because
    // field initializers run before the constructor body calls jbInit.
    jbExplore.setText("Explore Wait folder ...");
    jbExplore.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jbExplore_actionPerformed(e);
      }
    });

      box2.add(jLabel3, null);
      box2.add(bSendByEmail, null);
      box1.add(jPanel1, null);
      jPanel1.add(box2, null);
      box1.add(jPanel2, null);
      jPanel2.add(box3, null);
      box3.add(jLabel4, null);
      box3.add(bSendToServer, null);
      box3.add(jcbAutoSend, null);
      box1.add(jPanel4, null);
      box4.add(jPanel5, null);
      jPanel5.add(bApp, null);
      jPanel5.add(jbExplore, null);
      jPanel4.add(box4, null);
      getContentPane().add(jPanel3, BorderLayout.SOUTH);
      jPanel3.add(jbClose, null);
      getContentPane().add(box1, BorderLayout.CENTER);
      box4.add(jPanel6, null);
      jPanel6.add(jcbExecute, null);

    }

    /**
     * Opens a fresh e-mail dialog for the user on each click.
     */
    void bSendByEmail_actionPerformed(ActionEvent e) {
          dsUserDlg1Frame f1 = new dsUserDlg1Frame("send by EMAIL", mUser);

          f1.validate();
          f1.setVisible(true);
    }

    /**
     * Manual sending first turns auto-send off so it cannot run alongside the dialog. The cleared
     * flag is saved through mBank.flush and the server is told with the user's index; index 3
     * gives "DBSTOPAUTODCMSEND$3".
     */
    void bSendToServer_actionPerformed(ActionEvent e) {

          // First, disable auto send
          if (jcbAutoSend.isSelected()) {
              jcbAutoSend.setSelected(false);
              this.mUser.setAutoDCMSendFlag(false);
              this.mBank.flush();
              int index = BraleMexClient.Bank().getUserContainer().getUserIndex(mUser);
              BraleMexClient.sendRequest("DBSTOPAUTODCMSEND$"+Integer.toString(index));
          }

          dsUserDlg2Frame f2 = new dsUserDlg2Frame("Send to DICOM", mUser);

          // The dialog gets the bank's current server list so the user can choose a target.
          f2.setDCMServers(mBank.getDcmServerList());

          f2.validate();
          f2.setVisible(true);
    }

    void this_windowClosed(WindowEvent e) {
          // No close, just hide it
          this.setVisible(false);

    }

  /**
   * Receives a file list and the folder it belongs to, and updates the label for that folder.
   * Names are compared as exact strings, so a vector of 4 for the local folder sets jLabel3 to
   * "You have: 4 files ". A path equal to the external folder matches neither branch and leaves
   * every label unchanged.
   */
  public void UpdateFiles(Vector vec, String sFileFolder) {

    if (sFileFolder.compareTo(Dir_loc.getAbsolutePath()) == 0) {
        num_files_loc= Integer.toString(vec.size());
        jLabel3.setText("You have: " +num_files_loc+" files ");
    }
    else if (sFileFolder.compareTo(Dir_decr.getAbsolutePath()) == 0)
    {
        // The decrypted folder's count is shown in jLabel4, the label in the e-mail panel.
        num_files_decr= Integer.toString(vec.size());
        jLabel4.setText("You have: " +num_files_decr+" files ");
    }
  }

  /**
   * Replaces the bank used by later flushes and server-list lookups.
   */
  void setBank(dbBank b)
  {
    mBank = b;
  }

    /** Add or remove watches for automatic sending of
    user packages to the selected DCM server */
  void jcbAutoSend_actionPerformed(ActionEvent e) {
    // When the action fires, the checkbox already holds its new state, so isSelected tells whether
    // the user is turning auto-send on or off.
    if (jcbAutoSend.isSelected())
    {
        // should first provide for selection of
        // dcm server
        dsSelDCMSrvDlg dlg =
            new dsSelDCMSrvDlg(this, true, mBank.getDcmServerList());
        // Handling continues only after the modal dialog closes, so isOk reflects the user's
        // choice.
        dlg.setVisible(true); // modal, returns when the dialog is closed

        if (dlg.isOk())
        {
            dsDcmServerClass dcm = dlg.getSelectedServer();
            // The chosen server becomes the user's default, and the flag is set before the flush
            // so both are saved together. The start request then carries the user's index, the
            // same index the stop requests use.
            mUser.setDefDCMsrv(dcm);
            mUser.setAutoDCMSendFlag(true);
            mBank.flush();
            int index = BraleMexClient.Bank().getUserContainer().getUserIndex(mUser);
            BraleMexClient.sendRequest("DBSTARTAUTODCMSEND$"+ Integer.toString(index));
        }
        else
        {
            // If the dialog is cancelled the checkbox is cleared again, so it never shows
            // auto-send as on without a chosen server.
            jcbAutoSend.setSelected(false);
        }
    }
    else
    {
        mUser.setAutoDCMSendFlag(false);
        mBank.flush();
        int index = BraleMexClient.Bank().getUserContainer().getUserIndex(mUser);
        BraleMexClient.sendRequest("DBSTOPAUTODCMSEND$"+Integer.toString(index));
    }

  }

    /** Close form using the Exit button */
  void jbClose_actionPerformed(ActionEvent e)
  {
    // Like the window's close box, Exit only hides the frame and does not dispose it.
    this.setVisible(false);
    this.invalidate();
  }



  /**
   * Lets the user edit the applications table in a modal chooser. Data is reloaded only when the
   * dialog ends with OK.
   */
  void bApp_actionPerformed(ActionEvent e) {
        dsAppChooserDlg dlg = new dsAppChooserDlg("App chooser", this, true);
        dlg.setFilename( msUserHome);
        dlg.setVisible(true);
        // Update executor
        if (dlg.isOk())
        {
            dsXMLAppTable xml = new dsXMLAppTable();
            // The file is read again because the dialog may have changed it, and the new data is
            // passed to the executor.
            Vector v = xml.ReadTableData(msUserHome);
            mAppExecutor.setNewData(v);
            // An existing task for this user is removed and added again so it is registered after
            // the new data is set; a user without a task is not given one here.
            if (mAppExecutor.HasUserTask(mUser))
            {
                mAppExecutor.RemoveUserTask(mUser);
                mAppExecutor.AddUserTask(mUser);
            }
        }
  }


  /**
   * Adds or removes this user's automatic-execution task to match the checkbox. The HasUserTask
   * checks prevent a duplicate add and a removal of a task that is not present.
   */
  void jcbExecute_actionPerformed(ActionEvent e) {
        if (jcbExecute.isSelected())
        { // Activate automatic application execution
            if (mAppExecutor != null)
            {
                if (!mAppExecutor.HasUserTask(mUser))
                {
                    mAppExecutor.AddUserTask(mUser);
                }
            }

        }
        else
        { // Deactivate automatic application execution
            if (mAppExecutor != null)
            {
                if (mAppExecutor.HasUserTask(mUser))
                {
                    // The executor is terminated before the user's task is removed.
                    mAppExecutor.Terminate();
                    mAppExecutor.RemoveUserTask(mUser);
                }
            }
        }
  }

  JPanel jPanel5 = new JPanel();
  JButton jbExplore = new JButton();
  JPanel jPanel6 = new JPanel();

  /**
   * Opens a chooser in the user's wait folder and sends the selected file to an AppFileProcessor.
   */
  void jbExplore_actionPerformed(ActionEvent e)
  {
    JFileChooser fc = new JFileChooser();
    fc.setCurrentDirectory(new File(mUser.getWaitDirPath()));
    fc.setMultiSelectionEnabled(false);
    int ret = fc.showDialog(this, "Select");
    // Cancel or closing the chooser ends here without processing anything.
    if (ret != JFileChooser.APPROVE_OPTION) {return;}
    File processedFile = fc.getSelectedFile();

    dsXMLAppTable xml = new dsXMLAppTable();
    // The applications table is read fresh on every use, so definitions saved through the Define
    // dialog apply at once.
    Vector v = xml.ReadTableData(msUserHome);

    AppFileProcessor proc = new AppFileProcessor(v, mUser);
    proc.processFile(processedFile.getPath());
  }
}
