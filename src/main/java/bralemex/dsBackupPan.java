/*
 * Builds a panel with a bold header and a centred column of four equal-width buttons for backing
 * up and restoring users and servers. The panel does no work itself. Every button is wired to the
 * single ActionListener passed to the constructor, and that listener tells the buttons apart by
 * the public action-command strings. Labels come from a locale-dependent resource bundle, which
 * must hold the keys backup, UsersBackup, UsersRestore, ServersBackup and ServersRestore.
 */
package bralemex;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

class dsBackupPan
    extends JPanel {
  // Buttons
  private JButton jbBackupUsers = null;
  /**
   * The action commands are public and static so the listener can compare
   * ActionEvent.getActionCommand() against them; each button gets a distinct one.
   */
  public static String BCKP_USERS_CMD = "bckp_users";
  private JButton jbRestoreUsers = null;
  public static String REST_USERS_CMD = "rest_users";
  private JButton jbBackupServers = null;
  public static String BCKP_SRVRS_CMD = "bckp_srv";
  private JButton jbRestoreServers = null;
  public static String REST_SRVRS_CMD = "rest_srv";

  private ActionListener mListener = null;
  private ResourceBundle lbls;

  /**
   * Any exception from Init, such as a missing bundle key, is only printed, so the constructor
   * still returns and the panel may be left partly built.
   */
  public dsBackupPan(ActionListener listener) {
    mListener = listener;
    try {
      this.Init();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  private void Init() throws Exception {
    lbls = ResourceBundle.getBundle("bralemex.prop.dsUserSettingsBundle",
                                    BridgeApp_2.getCurrentLocale());

    Box b = Box.createVerticalBox();

    JPanel p = new JPanel();
    // In a vertical Box the maximum size caps the header's height at 60, while the very large
    // width lets it stretch across the panel.
    p.setMaximumSize(new Dimension(10000, 60));
    p.setBorder(BorderFactory.createLoweredBevelBorder());
    JLabel l = new JLabel(lbls.getString("backup"));
    l.setFont(new Font("Dialog", Font.BOLD, 14));
    p.add(l);
    b.add(p);

    jbBackupUsers = new JButton(lbls.getString("UsersBackup"));
    // The icon paths are relative, so they resolve against the process working directory.
    jbBackupUsers.setIcon(new ImageIcon("./lib/res/datastore.png"));
    this.jbBackupUsers.setActionCommand(BCKP_USERS_CMD);
    jbBackupUsers.addActionListener(mListener);

    jbRestoreUsers = new JButton(lbls.getString("UsersRestore"));
    jbRestoreUsers.setIcon(new ImageIcon("./lib/res/dataextract.png"));
    this.jbRestoreUsers.setActionCommand(REST_USERS_CMD);
    jbRestoreUsers.addActionListener(mListener);

    jbBackupServers = new JButton(lbls.getString("ServersBackup"));
    jbBackupServers.setIcon(new ImageIcon("./lib/res/datastore.png"));
    this.jbBackupServers.setActionCommand(BCKP_SRVRS_CMD);
    jbBackupServers.addActionListener(mListener);

    jbRestoreServers = new JButton(lbls.getString("ServersRestore"));
    jbRestoreServers.setIcon(new ImageIcon("./lib/res/dataextract.png"));
    this.jbRestoreServers.setActionCommand(REST_SRVRS_CMD);
    jbRestoreServers.addActionListener(mListener);

    // set all buttons same width
    Dimension _max = new Dimension(200, 27);
    Dimension _min = new Dimension(200, 27);
    Dimension _pref = new Dimension(200, 27);
    jbBackupUsers.setMinimumSize(_min);
    jbRestoreUsers.setMinimumSize(_min);
    jbBackupServers.setMinimumSize(_min);
    jbRestoreServers.setMinimumSize(_min);

    jbBackupUsers.setMaximumSize(_max);
    jbRestoreUsers.setMaximumSize(_max);
    jbBackupServers.setMaximumSize(_max);
    jbRestoreServers.setMaximumSize(_max);

    jbBackupUsers.setPreferredSize(_pref);
    jbRestoreUsers.setPreferredSize(_pref);
    jbBackupServers.setPreferredSize(_pref);
    jbRestoreServers.setPreferredSize(_pref);

    JPanel butPan = new JPanel();
    // The FlowLayout wrapper keeps the button column at its preferred width and centred, instead
    // of letting the outer Box stretch it.
    butPan.setLayout(new FlowLayout());
    butPan.setMaximumSize(new Dimension(10000, 60));
    b.add(Box.createVerticalStrut(10));
    Box butB = Box.createVerticalBox();

    butB.add(jbBackupUsers);
    butB.add(Box.createVerticalStrut(8));
    butB.add(jbRestoreUsers);
    butB.add(Box.createVerticalStrut(8));
    butB.add(jbBackupServers);
    butB.add(Box.createVerticalStrut(8));
    butB.add(jbRestoreServers);

    butPan.add(butB);
    b.add(butPan);

    // Glue takes up leftover vertical space, which keeps the header and the buttons at the top.
    b.add(Box.createGlue());

    setLayout(new BorderLayout());
    this.add(b, "Center");
    // The four struts leave a 10-pixel margin on every side of the content inside the
    // BorderLayout.
    this.add(Box.createVerticalStrut(10), "North");
    this.add(Box.createVerticalStrut(10), "South");
    this.add(Box.createHorizontalStrut(10), "East");
    this.add(Box.createHorizontalStrut(10), "West");

  }

}
