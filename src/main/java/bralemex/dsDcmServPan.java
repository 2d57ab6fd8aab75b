/*
 * An editor panel for one DICOM server's address, port, AE title and comment, driven through the
 * dsGUIInterface calls setObject, saveState and check. Its widgets are built lazily on the first
 * setObject call, which then fills them from the given dsDcmServerClass; later calls only refill
 * them. Each key release in a field marks the controller's change tracker and recomputes the
 * display name host:port, which is pushed to the ServerController. saveState writes the fields
 * back into the current server object, and check reports empty required fields.
 */
package bralemex;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.HeadlessException;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * DICOM Server panel class
 */
class dsDcmServPan
    extends JPanel
    implements dsGUIInterface {

  // Main panel and subcomponents
  private JTextField tfIP = null;
  private JTextField tfPort = null;
  private JTextField tfAeT = null;
  private JTextField tfComments = null;

  private dsDcmServerClass mDcmServer = null;

  private boolean mInitialized = false;

  // server controller
  private ServerController mController = null;

  //////////////////////////////////////////////////////////////////////////////
  // NAME-RELATED
  //////////////////////////////////////////////////////////////////////////////
  private String mName = null;
  /**
   * This flag is read only in Init, so it must be set before the first setObject call to take
   * effect; later changes do nothing.
   */
  public void setEditableFlag(boolean editableFlag) {
    mEditableFlag = editableFlag;
  }

  private boolean mEditableFlag = true;

  /**
   * Overrides JPanel so the colour applies to the four text fields; before Init creates them, the
   * call is ignored.
   */
  public void setForeground(Color fg) {
    if (tfIP == null || tfPort == null || tfAeT == null || tfComments == null) {
      return;
    }
    tfIP.setForeground(fg);
    tfPort.setForeground(fg);
    tfAeT.setForeground(fg);
    tfComments.setForeground(fg);
  }

  private void setEditable(boolean editable) {
    tfIP.setEditable(editable);
    tfPort.setEditable(editable);
    tfAeT.setEditable(editable);
    tfComments.setEditable(editable);
  }

  private void updateName() {
    mName = tfIP.getText() + ":" + tfPort.getText();
    mController.changeDCMName(mName);
  }

  /**
   * Returns null until the first key release in a field, because only updateName sets mName;
   * setObject does not set it.
   */
  public String getName() {
    return mName;
  }

  // end NAME-RELATED
  //////////////////////////////////////////////////////////////////////////////

  private ResourceBundle lbls;

  public dsDcmServPan(ServerController controller) {
    super();
    mController = controller;
  }

  /**
   * Called once from setObject. The bundle must hold DICOM, srvIP, port, aetitle and comment here,
   * plus the error keys used by check.
   */
  private void Init() throws Exception {
    lbls = ResourceBundle.getBundle("bralemex.prop.dsUserSettingsBundle",
                                    BridgeApp_2.getCurrentLocale());
    // Components creation

    dsDCMGUI_keyAdapter k = new dsDCMGUI_keyAdapter(this);

    tfIP = new JTextField();
    tfIP.setMinimumSize(new Dimension(100, 20));
    tfIP.addKeyListener(k);

    tfPort = new JTextField();
    tfPort.setMinimumSize(new Dimension(50, 20));
    tfPort.addKeyListener(k);

    tfAeT = new JTextField();
    tfAeT.setMinimumSize(new Dimension(50, 20));
    tfAeT.addKeyListener(k);

    tfComments = new JTextField();
    tfComments.setMinimumSize(new Dimension(200, 20));
    tfComments.addKeyListener(k);

    setEditable(mEditableFlag);

    // A read-only panel also shows its text in blue.
    if (!mEditableFlag) {
      setForeground(Color.BLUE);
    }

    Box b = Box.createVerticalBox();

    JPanel p = new JPanel();
    p.setMaximumSize(new Dimension(10000, 60));
    p.setBorder(BorderFactory.createLoweredBevelBorder());
    JLabel l = new JLabel(lbls.getString("DICOM"));
    l.setFont(new Font("Dialog", Font.BOLD, 14));
    p.add(l);
    b.add(p);

    b.add(Box.createVerticalStrut(10));

    p = new JPanel();
    p.setMaximumSize(new Dimension(10000, 60));
    p.setBorder(BorderFactory.createCompoundBorder(
        BorderFactory.createEtchedBorder(),
        BorderFactory.createEmptyBorder(4, 4, 4, 4)));
    // Zero rows with two columns lets GridLayout add a row for each label and field pair, which
    // gives three rows here.
    p.setLayout(new GridLayout(0, 2, 20, 2));

    p.add(new JLabel(lbls.getString("srvIP")));
    p.add(tfIP);
    p.add(new JLabel(lbls.getString("port")));
    p.add(tfPort);
    p.add(new JLabel(lbls.getString("aetitle")));
    p.add(tfAeT);

    b.add(p);
    b.add(Box.createVerticalStrut(10));
    p = new JPanel();
    p.setLayout(new GridLayout(1, 1));
    p.setMaximumSize(new Dimension(10000, 60));

    p.setBorder(BorderFactory.createCompoundBorder(
        BorderFactory.createTitledBorder(lbls.getString("comment")),
        BorderFactory.createEmptyBorder(4, 4, 4, 4)));
    p.add(tfComments);

    b.add(p);

    b.add(Box.createGlue());

    setLayout(new BorderLayout());
    this.add(b, "Center");
    this.add(Box.createVerticalStrut(10), "North");
    this.add(Box.createVerticalStrut(10), "South");
    this.add(Box.createHorizontalStrut(10), "East");
    this.add(Box.createHorizontalStrut(10), "West");
  }

  /**
   * Sets the flag on any key release, including keys that leave the text unchanged, such as the
   * arrow keys.
   */
  public void KeyInputAction() {
    mController.getChangesTracker().ServersChanged = true;
    updateName();
  }

  public void setObject(Object obj) throws
      HeadlessException {
    mDcmServer = (dsDcmServerClass) obj;

    // mInitialized is set even if Init throws, so a failed build is not retried and later calls go
    // straight to fill.
    if (!mInitialized) {
      try {
        Init();
        fill();
      }
      catch (Exception ex) {
        ex.printStackTrace();
      }
      mInitialized = true;
    }
    else {
      fill();
    }

  }

  private void fill() {
    tfIP.setText(mDcmServer.getDcmServer());
    tfPort.setText(mDcmServer.getDcmPort());
    tfAeT.setText(mDcmServer.getDcmAeTitle());
    tfComments.setText(mDcmServer.getComments());
  }

  /**
   * Writes into the object last passed to setObject, so edits reach the caller's object only when
   * this runs.
   */
  public void saveState() {
    mDcmServer.setDcmServer(tfIP.getText());
    mDcmServer.setDcmPort(tfPort.getText());
    mDcmServer.setDcmAeTitle(tfAeT.getText());
    mDcmServer.setComments(tfComments.getText());
  }

  /**
   * Every check runs, and a message appears for each empty field, so up to three dialogs may show
   * before false is returned.
   */
  public boolean check() {
    boolean status = true;

    // check server IP address
    if (tfIP.getText().equals("")) {
      JOptionPane.showMessageDialog(this, lbls.getString("ip_error"));
      status = false;
    }

    // check server port
    if (tfPort.getText().equals("")) {
      JOptionPane.showMessageDialog(this, lbls.getString("port_error"));
      status = false;
    }

    // check server AETITLE
    if (tfAeT.getText().equals("")) {
      JOptionPane.showMessageDialog(this, lbls.getString("aet_error"));
      status = false;
    }
    return status;
  }
}
