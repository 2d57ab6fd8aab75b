/*
 * Builds a Swing side panel with three areas: a top column of action buttons plus a locale combo
 * box, a middle row of three indicator buttons and a database viewer button, and a bottom status
 * label. Construction lays out the widgets and sets localized tooltips. It then compares the local
 * version with one read from an update page and starts a LogsThread that holds this panel as its
 * ILogStatus callback. Login and Exit each call ident first, which asks for credentials and sets
 * mStatus, and then branch on that value. Texts come from DoorLabelsBundle for the locale index
 * chosen in the combo box.
 */
package bralemex;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

public class Door extends JPanel implements ILogStatus {

  /**
   * Computed when the field is initialised, so BraleMexClient.Bank() and its box must be set up
   * before any Door is built. Both log viewer dialogs open this file.
   */
  String LogName = BraleMexClient.Bank().getBox().getLogDir() + "current.log";

  /**
   * Icon paths are relative, so they resolve against the working directory of the process.
   */
  JButton Login = new JButton(new ImageIcon("./lib/res/door_open.jpg"));
  JButton Exit = new JButton(new ImageIcon("./lib/res/door_run.jpg"));
  JButton jHelpBttn = new JButton(new ImageIcon("./lib/res/door_help.jpg"));
  JButton PGP = new JButton(new ImageIcon("./lib/res/door_pgp.jpg"));
  JButton Shutdown = new JButton(new ImageIcon("./lib/res/door_stop.jpg"));
  JButton MailBn = new JButton(new ImageIcon("./lib/res/door_mail.jpg"));
  /**
   * The three indicators start green; change and the click handlers swap their icons to show
   * state.
   */
  JButton jDbBn = new JButton(new ImageIcon("./lib/res/spheregreen.gif"));
  JButton jServicesBn = new JButton(new ImageIcon("./lib/res/spheregreen.gif"));
  JButton jUserBn = new JButton(new ImageIcon("./lib/res/spheregreen.gif"));
  JButton jSqlBn = new JButton(new ImageIcon("./lib/res/data.gif"));
  JLabel jlStatus = new JLabel();
  Box box1;
  JPanel jStatus_Panel = new JPanel();
  BorderLayout borderLayout1 = new BorderLayout();
  FlowLayout flowLayout1 = new FlowLayout();
  JPanel jPanel1 = new JPanel();
  FlowLayout flowLayout2 = new FlowLayout();
  TitledBorder titledBorder1;
  private LogsThread mLogsThread;
  /**
   * Login state, set only by ident: -1 for no valid login, 0 for the user named admin, 1 for any
   * other known user.
   */
  private int mStatus;
  private boolean isAdminLogedIn;
  /**
   * Shared by the top-column buttons. The maximum width of 600 lets the vertical box stretch them
   * sideways while the height stays 25.
   */
  private Dimension btnMinSize = new Dimension(25, 25);
  private Dimension btnMaxSize = new Dimension(600, 25);
  private Dimension btnPrefSize = new Dimension(30, 25);

  private JComboBox jcbLocale;
  /**
   * Owner window for the key dialog and the log viewer dialogs.
   */
  private JFrame mMyFrame;

  public Door(JFrame aFrameRef) {
    super();
    mMyFrame = aFrameRef;
    Init();
  }

  private void Init() {
    mStatus = -1;
    try {
      jbInit();
    }
    catch (Exception ex) {
      // A failure in jbInit is only printed, so the panel may be partly built, yet the log thread
      // below still starts.
      ex.printStackTrace();
    }
    mLogsThread = new LogsThread(30 * 1000L);
    // The callback is set before start, so the thread never runs without it.
    mLogsThread.setInterface(this);
    mLogsThread.start();
    isAdminLogedIn = false;
  }

  /**
   * Code 1 sets the database indicator, 2 the services indicator and 3 the user indicator to the
   * image file at path s; any other code is ignored. For example, change(2,
   * "./lib/res/spherered.gif") turns only the services indicator red.
   */
  public void change(int i, String s) {
    switch (i) {
      case 1:
        jDbBn.setIcon(new ImageIcon(s));
        break;
      case 2:
        jServicesBn.setIcon(new ImageIcon(s));
        break;
      case 3:
        jUserBn.setIcon(new ImageIcon(s));
        break;
      default:
        break;
    }
  }

  /**
   * Shows the panel alone in a test frame. The listener does nothing, so closing follows the
   * frame's default close operation, which hides the window.
   */
  public static void main(String args[]) {
    JFrame aFrame = new JFrame("Test");
    Door TestDoor = new Door(aFrame);
    aFrame.getContentPane().add(TestDoor);
    aFrame.addWindowListener(new WindowAdapter() {
       public void windowClosing(WindowEvent e) {
         return;
       }
     });
    aFrame.pack();
    aFrame.setVisible(true);
  }

  /**
   * Order matters here: the locale index is stored before setLabels and checkUpdates read it, and
   * jcbLocale must exist before setLabels sets its tooltip.
   */
  private void jbInit() throws Exception {
    titledBorder1 = new TitledBorder("");
    this.setMinimumSize(new Dimension(10, 10));
    this.setOpaque(true);
    this.setPreferredSize(new Dimension(30, 217));
    this.setToolTipText("");
    this.setSize(new Dimension(40, 221));
    // Vertical box placed NORTH; it holds the action buttons and the combo box in the order they
    // are added below.
    box1 = Box.createVerticalBox();
    Login.setAlignmentX((float) 0.0);
    Login.setAlignmentY((float) 0.0);
    Login.setMaximumSize(btnMaxSize);
    Login.setMinimumSize(btnMinSize);
    Login.setPreferredSize(btnPrefSize);
    Login.setHorizontalAlignment(SwingConstants.CENTER);
    Login.setSelected(false);
    Login.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        Login_actionPerformed(e);
      }
    });
    Exit.setAlignmentX((float) 0.0);
    Exit.setAlignmentY((float) 0.0);
    Exit.setMaximumSize(btnMaxSize);
    Exit.setMinimumSize(btnMinSize);
    Exit.setPreferredSize(btnPrefSize);
    Exit.setHorizontalAlignment(SwingConstants.CENTER);
    Exit.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        Exit_actionPerformed(e);
      }
    });
    this.setLayout(borderLayout1);
    jHelpBttn.setAlignmentX((float) 0.0);
    jHelpBttn.setAlignmentY((float) 0.0);
    jHelpBttn.setMaximumSize(btnMaxSize);
    jHelpBttn.setMinimumSize(btnMinSize);
    jHelpBttn.setPreferredSize(btnPrefSize);
    jHelpBttn.setMnemonic('0');
    jHelpBttn.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jHelpBttn_actionPerformed(e);
      }
    });
    PGP.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        PGP_actionPerformed(e);
      }
    });
    PGP.setHorizontalAlignment(SwingConstants.CENTER);
    PGP.setAlignmentY((float) 0.0);
    PGP.setMaximumSize(btnMaxSize);
    PGP.setMinimumSize(btnMinSize);
    PGP.setPreferredSize(btnPrefSize);
    PGP.setAlignmentX((float) 0.0);
    jStatus_Panel.setBorder(BorderFactory.createLoweredBevelBorder());
    jStatus_Panel.setMinimumSize(new Dimension(30, 15));
    jStatus_Panel.setPreferredSize(new Dimension(30, 15));
    jStatus_Panel.setRequestFocusEnabled(true);
    jStatus_Panel.setLayout(flowLayout1);
    flowLayout1.setAlignment(FlowLayout.LEFT);
    Shutdown.setMaximumSize(btnMaxSize);
    Shutdown.setMinimumSize(btnMinSize);
    Shutdown.setPreferredSize(btnPrefSize);
    Shutdown.setActionCommand("Shutdown");
    Shutdown.setHorizontalAlignment(SwingConstants.CENTER);
    Shutdown.setMnemonic('0');
    Shutdown.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        Shutdown_actionPerformed(e);
      }
    });
    MailBn.setMaximumSize(btnMaxSize);
    MailBn.setMinimumSize(btnMinSize);
    MailBn.setPreferredSize(btnPrefSize);
    MailBn.setActionCommand("Take e-mails");
    MailBn.setHorizontalAlignment(SwingConstants.CENTER);
    MailBn.setMnemonic('0');
    MailBn.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        MailBn_actionPerformed(e);
      }
    });
    // Indicator buttons are 20 by 20, smaller than the action buttons, and sit in the CENTER flow
    // panel.
    jDbBn.setBorder(BorderFactory.createEtchedBorder());
    jDbBn.setMaximumSize(btnMaxSize);
    jDbBn.setMinimumSize(new Dimension(20, 20));
    jDbBn.setPreferredSize(new Dimension(20, 20));
    jDbBn.setActionCommand("jDbBn");
    jDbBn.setContentAreaFilled(true);
    jDbBn.addActionListener(new Door_jDbBn_actionAdapter(this));
    jServicesBn.setBorder(BorderFactory.createEtchedBorder());
    jServicesBn.setMaximumSize(btnMaxSize);
    jServicesBn.setMinimumSize(new Dimension(20, 20));
    jServicesBn.setPreferredSize(new Dimension(20, 20));
    jServicesBn.setActionCommand("jServicesBn");
    jServicesBn.setMnemonic('0');
    jServicesBn.addActionListener(new Door_jServicesBn_actionAdapter(this));
    jUserBn.setBorder(BorderFactory.createEtchedBorder());
    jUserBn.setMaximumSize(btnMaxSize);
    jUserBn.setMinimumSize(new Dimension(20, 20));
    jUserBn.setPreferredSize(new Dimension(20, 20));
    jUserBn.setActionCommand("jServicesBn");
    jUserBn.setMnemonic('0');
    jUserBn.addActionListener(new Door_jUserBn_actionAdapter(this));
    jSqlBn.setBorder(BorderFactory.createEtchedBorder());
    jSqlBn.setMaximumSize(btnMaxSize);
    jSqlBn.setMinimumSize(new Dimension(20, 20));
    jSqlBn.setPreferredSize(new Dimension(20, 20));
    jSqlBn.setActionCommand("jServicesBn");
    jSqlBn.setMnemonic('0');
    jSqlBn.addActionListener(new Door_jSqlBn_actionAdapter(this));
    // Fixed English text that setLabels does not replace, so it stays the same in every locale.
    jSqlBn.setToolTipText("Disposition Notification DB");
    jPanel1.setLayout(flowLayout2);
    flowLayout2.setAlignment(FlowLayout.LEFT);
    jPanel1.setMinimumSize(new Dimension(40, 25));
    jPanel1.setPreferredSize(new Dimension(40, 25));
    jPanel1.setRequestFocusEnabled(true);

    // Supported languages (according to getSupportedLocales)
    Locale[] locales = BridgeApp_2.getSupportedLocales();
    // Each entry reads like "de_DE (German (Germany))" under an English default locale. Combo
    // indices equal getSupportedLocales indices, which setCurrentLocale relies on.
    String[] locale_names = new String[locales.length];
    int currentLocale = 0;
    for (int i = 0; i < locales.length; i++) {
      locale_names[i] = locales[i].toString() +
          " (" + locales[i].getDisplayName() + ")";
    }
    // German default locale selects the second entry
    Locale defaultLocale = Locale.getDefault();
    // Locale.equals needs an exact match, so a default of plain German or Austrian German keeps
    // index 0.
    if (defaultLocale.equals(Locale.GERMANY)) {
      currentLocale = 1;
    }
    BridgeApp_2.setCurrentLocale(currentLocale);
    // Locale Combo-box
    jcbLocale = new JComboBox(locale_names);
    // The index is selected before the listener is added, so no action event fires during setup.
    jcbLocale.setSelectedIndex(currentLocale);
    jcbLocale.setAlignmentX((float) 0.0);
    jcbLocale.setAlignmentY((float) 0.0);
    jcbLocale.setMaximumSize(new Dimension(800, 600));
    jcbLocale.setMinimumSize(new Dimension(40, 25));
    jcbLocale.setPreferredSize(new Dimension(40, 25));
    jcbLocale.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Only the tooltips are refreshed at once. Dialogs read the bundle again each time, so
        // they pick up the new locale when next shown.
        BridgeApp_2.setCurrentLocale(jcbLocale.getSelectedIndex());
        setLabels();
      }
    });

    // Setzen der Labels
    setLabels();

    // Layout: action column NORTH, indicator row CENTER, status label SOUTH.
    add(box1, java.awt.BorderLayout.NORTH);
    box1.add(Login, null);
    box1.add(Exit, null);
    box1.add(Shutdown, null);
    box1.add(PGP, null);
    box1.add(MailBn, null);
    box1.add(jHelpBttn, null);
    box1.add(jcbLocale, null);
    add(jStatus_Panel, java.awt.BorderLayout.SOUTH);
    jStatus_Panel.add(jlStatus, null);
    add(jPanel1, java.awt.BorderLayout.CENTER);
    jPanel1.add(jDbBn, null);
    jPanel1.add(jServicesBn, null);
    jPanel1.add(jUserBn, null);
    jPanel1.add(Box.createHorizontalStrut(10), null);
    jPanel1.add(Box.createGlue());
    jPanel1.add(jSqlBn, null);
    // Runs last, during construction, so a network read and possibly a message dialog happen
    // before the panel is shown.
    checkUpdates();
  }

  /**
   * Reads the text after "Version" on the update page and compares its main, modification and
   * database numbers with the local version. Any difference shows a dialog, even when the remote
   * version is older. For example, equal main and modification numbers with different database
   * numbers append only UpdateMsg5.
   */
  void checkUpdates() {
    String UpdateMsg1 = "";
    String UpdateMsg2 = "";
    String UpdateMsg3 = "";
    String UpdateMsg4 = "";
    String UpdateMsg5 = "";
    // These lookups sit outside the try, so a missing key throws MissingResourceException out of
    // jbInit, whose caller only prints it.
    ResourceBundle res = ResourceBundle.getBundle("bralemex.prop.DoorLabelsBundle", BridgeApp_2.getCurrentLocale());
    UpdateMsg1 = res.getString("UpdateMsg1");
    UpdateMsg2 = res.getString("UpdateMsg2");
    UpdateMsg3 = res.getString("UpdateMsg3");
    UpdateMsg4 = res.getString("UpdateMsg4");
    UpdateMsg5 = res.getString("UpdateMsg5");
    try {

      PageReader mPR = new PageReader();
      String remoteVersionStr = mPR.getTextFollowing(BraleMexClient.Bank().getBox().getUpdateURL(),"Version");
      dbVersion remoteVersion = new dbVersion(remoteVersionStr);
      dbVersion localVersion = new dbVersion(BraleMexClient.Bank().getVersion());
      String info = UpdateMsg1 + remoteVersionStr + " " +
          UpdateMsg2 + "\n" +
          UpdateMsg3 + " " + BraleMexClient.Bank().getVersion() + "\n";
      boolean isShow = false;
      if (remoteVersion.getMainVersionN() != localVersion.getMainVersionN() ||
          remoteVersion.getModificationN() != localVersion.getModificationN()) {
        isShow = true;
        info += UpdateMsg4;
      }
      if (remoteVersion.getDataBaseN() != localVersion.getDataBaseN()) {
        isShow = true;
        info += UpdateMsg5;
      }

      if (isShow) {
        JOptionPane.showMessageDialog(null,
            info
            );
      }
    }
    catch (Exception e) {
      // Network and parse failures are only printed to standard output; no dialog appears.
      System.out.println(e.toString());
    }
  }

  /**
   * Runs ident first and then branches on mStatus. The admin gets dsMainForm, and a non-admin gets
   * dsUserInfoTree_1 only when the user is manual. A failed or cancelled login does nothing more.
   */
  void Login_actionPerformed(ActionEvent e) {
    ident(1);
    BridgeApp_2.LogDebug(Logs.Srvcs.SetText("Send To = Login processing"));
    switch (mStatus) {
      case 0:
        int status = 0;
        // Admin GUI already running: warn, mark the user indicator red and return before the main
        // form opens.
        if ( BraleMexClient.getIsAdminGUIActivated() == true ) {
        JOptionPane.showMessageDialog(null,
            ResourceBundle.getBundle("bralemex.prop.DoorLabelsBundle",
                                 BridgeApp_2.getCurrentLocale()).
            getString("AdminLogin2")
            );
        this.jUserBn.setIcon(new ImageIcon("./lib/res/spherered.gif"));
        this.jUserBn.repaint();
        this.jUserBn.setToolTipText("Admin Online");
        return;
        }
        else
        {
        // Only a warning and a yellow indicator; the main form below still opens.
        if (BraleMexClient.getIsUserGUIActivated() == true ) {
        JOptionPane.showMessageDialog(null,
            ResourceBundle.getBundle("bralemex.prop.DoorLabelsBundle",
                                 BridgeApp_2.getCurrentLocale()).
            getString("UserAdminLogin")
            );
        this.jUserBn.setIcon(new ImageIcon("./lib/res/sphereyellow.gif"));
        this.jUserBn.repaint();
        this.jUserBn.setToolTipText("User Online");
        }
      } // else

        dsMainForm mf = new dsMainForm();
        mf.setVisible(true);
        Toolkit tk = Toolkit.getDefaultToolkit();
        Dimension d = tk.getScreenSize();
        break;
      case 1:
        // An active admin GUI only adds a warning and a yellow indicator; the user's own dialog
        // still follows.
        if ( BraleMexClient.getIsAdminGUIActivated() == true ) {
         JOptionPane.showMessageDialog(null,
            ResourceBundle.getBundle("bralemex.prop.DoorLabelsBundle",
                                 BridgeApp_2.getCurrentLocale()).
            getString("AdminUserLogin")
            );
        this.jUserBn.setIcon(new ImageIcon("./lib/res/sphereyellow.gif"));
        this.jUserBn.repaint();
        this.jUserBn.setToolTipText("Admin Online");
        }
        else 
        this.jUserBn.setToolTipText("Login OK");
          
        String usrName = BraleMexClient.Bank().getCurrentUser().getUserName();
        String path = BraleMexClient.Bank().getBox().getTmpDir();
        UserContainer usrCont = BraleMexClient.Bank().getUserContainer();
        // The user exists here because ident has just matched it in the same container through
        // checkUser.
        dbUser usr = usrCont.getUser(usrName);
        if (usr.isManual()) {
          dsUserInfoTree_1 uif = new dsUserInfoTree_1(usr, path);
          uif.setVisible(true);
        }
        break;
      default:
        break;

    }

  }

  /**
   * Needs a fresh login through ident. The admin exits at once, another user only after answering
   * yes, and a failed login leaves the application running. Both exit paths remove the lock before
   * exiting with status 1.
   */
  void Exit_actionPerformed(ActionEvent e) {
    ident(1);

    if (mStatus == 0) {
      BraleMexClient.deleteLock();
      System.exit(1);
    }

    if (mStatus == 1) {
      ResourceBundle res = ResourceBundle.getBundle("bralemex.prop.DoorLabelsBundle",
                                 BridgeApp_2.getCurrentLocale());
      String message = res.getString("ExitQuest");
      String title = res.getString("ExitTitle");
      int confirm = JOptionPane.showConfirmDialog(this,message,title,JOptionPane.YES_NO_OPTION);
      // 0 is JOptionPane.YES_OPTION.
      if (confirm==0) {
        BraleMexClient.deleteLock();
        System.exit(1);
      } else {
        return;
      }
    }

  }

  /**
   * Returns false for an unknown user; otherwise the stored password must match exactly, case
   * included.
   */
  private boolean checkUser(String username, String password) {
    UserContainer usrCont = BraleMexClient.Bank().getUserContainer();
    dbUser usr = usrCont.getUser(username);
    return (usr != null) &&
        (usr.getPassword().compareTo(password) == 0);
  }

  /**
   * userKind 0 picks the admin dialog title and any other value the user title; callers here pass
   * 1.
   */
  private void ident(int userKind) {
    // Reset first, so a cancelled or failed attempt never keeps the status of an earlier login.
    mStatus = -1;
    // Hidden throwaway frame that only owns the password dialog; it is disposed once the result
    // has been read.
    JFrame mFrm = new JFrame();
    UserInfo uinf = null;
    ResourceBundle res = ResourceBundle.getBundle("bralemex.prop.DoorLabelsBundle",
                                 BridgeApp_2.getCurrentLocale());
    PassDlg PD = new PassDlg(mFrm, true, null);
    PD.setLocationRelativeTo(mFrm);
    String title = "";
    if (userKind == 0) {
      title = res.getString("AdmPassDlgTitle");
    }
    else {
      title = res.getString("UsrPassDlgTitle");
    }
    PD.setTitle(title);
    PD.setVisible(true);
    // Read after setVisible returns, which relies on the dialog blocking until it is closed. Null
    // means no credentials came back.
    uinf = PD.getUserInfo();
    PD.dispose();
    mFrm.dispose();
    if (uinf != null) {
      // A new user gets NewUsrErrorMsg and then, because mStatus is still -1, IncorrectLogMsg as
      // well.
      if (uinf.isNewUser())
        JOptionPane.showMessageDialog(null,
            res.getString("NewUsrErrorMsg")
            );
      else {
        if (checkUser(uinf.getUserName(), uinf.getPassword())) {
          BraleMexClient.Bank().setCurrentUser(uinf);
          // Only the exact name admin gets status 0.
          if (uinf.getUserName().compareTo("admin") == 0)
            mStatus = 0;
          else
            mStatus = 1;
        }
      }
      // Skipped when uinf is null, so cancelling shows no error.
      if (mStatus == -1) {
        JOptionPane.showMessageDialog(null,
                                      res.getString("IncorrectLogMsg"));
      }
    }
  }

  /**
   * HlpURL names a resource that is looked up on the system class path; if it is absent, the click
   * does nothing.
   */
  void jHelpBttn_actionPerformed(ActionEvent e) {
    String aHlpURL = "";
    String aHlpTitle = "";
    String title = "";
    ResourceBundle res = ResourceBundle.getBundle("bralemex.prop.DoorLabelsBundle",
                                     BridgeApp_2.getCurrentLocale());
    title = res.getString("LoginLabel");
    aHlpURL = res.getString("HlpURL");

    URL aHelpURL =
      ClassLoader.getSystemResource(aHlpURL);
    if (aHelpURL != null) {
      aHlpTitle = res.getString("HlpTitle");
      // The help title is HlpTitle followed by the local version.
      XHelp help = new XHelp(aHlpTitle + BraleMexClient.Bank().getVersion(),
                             aHelpURL);
    }

  }

  void PGP_actionPerformed(ActionEvent e) {
    dsGPGKeyDialog keyDialog =
      new dsGPGKeyDialog(mMyFrame, true);
    keyDialog.setVisible(true);
    keyDialog.dispose();
    keyDialog = null;
  }

  /**
   * Opens the XServices window at 400 by 360 pixels; no request is sent here.
   */
  void Shutdown_actionPerformed(ActionEvent e) {
    XServices myServices = new XServices("BraleMex Services");
    myServices.setSize(400, 360);
    myServices.setVisible(true);
  }

  /**
   * Sends DBRESTARTSERVICES. Only a reply of exactly "Bad Command" produces the "Bad Restart"
   * message.
   */
  void MailBn_actionPerformed(ActionEvent e) {
    String aCommand = "DBRESTARTSERVICES";
    String aRet = BraleMexClient.sendRequest(aCommand);
    if (aRet.compareTo("Bad Command") == 0) {
      JOptionPane.showMessageDialog(null,
                                    "Bad Restart"
          );

    }

  }

  /**
   * Sends SETGREENLOGDB, turns the database indicator green and then opens the log viewer on
   * Logs.sBank for LogName, owned by mMyFrame.
   */
  void jDbBn_actionPerformed(ActionEvent e) {
    String aCommand = "SETGREENLOGDB";
    BraleMexClient.sendRequest(aCommand);
    this.jDbBn.setIcon(new ImageIcon("./lib/res/spheregreen.gif"));
    dsLogViewerDlg aLogViewerDlg = new dsLogViewerDlg(Logs.sBank, LogName,
      mMyFrame, true);
    aLogViewerDlg.setVisible(true);
    aLogViewerDlg = null;
  }

  /**
   * Same steps as jDbBn_actionPerformed, but for the services indicator, using SETGREENLOGSERVICES
   * and Logs.sServices.
   */
  void jServicesBn_actionPerformed(ActionEvent e) {
    BraleMexClient.sendRequest("SETGREENLOGSERVICES");
    this.jServicesBn.setIcon(new ImageIcon("./lib/res/spheregreen.gif"));
    this.jServicesBn.repaint();

    dsLogViewerDlg aLogViewerDlg = new dsLogViewerDlg(Logs.sServices, LogName,
      mMyFrame, true);
    aLogViewerDlg.setVisible(true);
    aLogViewerDlg = null;
  }

  /**
   * Only resets the user indicator locally; no request is sent.
   */
  void jUserBn_actionPerformed(ActionEvent e) {
    this.jUserBn.setIcon(new ImageIcon("./lib/res/spheregreen.gif"));
    this.jUserBn.repaint();
  }

  void jSqlBn_actionPerformed(ActionEvent e) {
    // Hidden owner frame for the non-modal viewer. DISPOSE_ON_CLOSE makes windowClosed fire, and
    // that handler then disposes this frame too.
    final JFrame f = new JFrame();
    XDbViewer dbViewer =
      new XDbViewer(f,"Disposition Notification Data Base", false);
    dbViewer.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
    dbViewer.addWindowListener(new WindowAdapter() {
      public void windowClosed(WindowEvent we) {
        f.dispose();
      }
    });
    dbViewer.setVisible(true);
  }

  /**
   * Reads nine tooltip keys from the bundle for the current locale; a missing key throws
   * MissingResourceException. The user indicator is reset to the fixed text Login, replacing any
   * login tooltip set earlier.
   */
  void setLabels() {
    String loginLabel = "";
    String exitLabel = "";
    String HlpLabel = "";
    String PGPLabel = "";
    String ShutdownLabel = "";
    String MailBnLabel = "";
    String DbBnLabel = "";
    String ServicesBnLabel = "";
    String LocaleLabel = "";

    ResourceBundle res = ResourceBundle.getBundle("bralemex.prop.DoorLabelsBundle",
                                   BridgeApp_2.getCurrentLocale());
    loginLabel = res.getString("LoginToolTip");
    exitLabel = res.getString("ExitToolTip");
    HlpLabel = res.getString("HelpToolTip");
    PGPLabel = res.getString("PGPToolTip");
    ShutdownLabel = res.getString("ShutdownToolTip");
    MailBnLabel = res.getString("MailBnToolTip");
    DbBnLabel = res.getString("DbBnToolTip");
    ServicesBnLabel = res.getString("ServicesBnToolTip");
    LocaleLabel = res.getString("LocaleToolTip");

    Login.setToolTipText(loginLabel);
    Exit.setToolTipText(exitLabel);
    jHelpBttn.setToolTipText(HlpLabel);
    PGP.setToolTipText(PGPLabel);
    Shutdown.setToolTipText(ShutdownLabel);
    MailBn.setToolTipText(MailBnLabel);
    jDbBn.setToolTipText(DbBnLabel);
    jServicesBn.setToolTipText(ServicesBnLabel);
    jcbLocale.setToolTipText(LocaleLabel);
    this.jUserBn.setToolTipText("Login");
  }
}
