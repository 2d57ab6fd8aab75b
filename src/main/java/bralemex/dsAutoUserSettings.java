/*
 * A settings panel, based on dsUserGUI, edits an automatic user taken from a userGUIObject: its
 * recipient address, comment, key, signing and notification methods, delay, and master user with
 * SMTP server. The first setObject call builds the components through Init, which also fills them;
 * later calls only refill them from the new user. check validates the widgets, and saveState
 * writes them back as a new one-record address book. A new key or master selection sets the
 * controller's changes tracker flag UsersChanged, and the text fields and combo boxes report to a
 * dsUserGUI_keyAdapter.
 */
package bralemex;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

class dsAutoUserSettings extends dsUserGUI {
  /**
   * Указывает, созданы ли уже элементы интерфейса панели.
   */

  private boolean mInitialized = false;

  /**
   * User being edited; each setObject call replaces it, and fill, saveState and the master
   * selection all act on it.
   */
  private dbUser mUser = null;
  /**
   * Users offered as masters; it comes from the same userGUIObject as mUser.
   */
  private UserContainer mContainer = null;
  private ResourceBundle lbls;

  private JLabel jlLogin;
  private JTextField jAddrField1, jtfTimeout, jKeyField, jCommentsField;
  private JComboBox jMethodDN, jMethodSign;
  private JLabel jlManUser, jlServer;
  /**
   * Init replaces both buttons, and only the replacements get listeners and are placed in the
   * layout.
   */
  private JButton jbSelManUser = new JButton(), jPKeyBttn = new JButton();

  /**
   * Set by fill when the user shown has a master's SMTP record, and by a master selection on this
   * panel; check fails without it.
   */
  private boolean mManSel = false;

  /**
   * Builds no components yet, because filling them needs a user, which only setObject provides.
   */
  public dsAutoUserSettings(UserController controller) {
    super(controller);
    mInitialized = false;
  }

  /**
   * Creates the widgets, fills them from mUser, and then lays them out. The order of the combo
   * items sets the meaning of the indices that saveState stores and fill restores with
   * setSelectedIndex, so reordering them changes how stored values are read.
   */
  private void Init() throws Exception {
    lbls = ResourceBundle.getBundle("bralemex.prop.dsUserSettingsBundle",BridgeApp_2.getCurrentLocale());
    dsUserGUI_keyAdapter hotkeyAdapt = new dsUserGUI_keyAdapter(this);

    //- Login ----------------------------------------
    jlLogin = new JLabel();
    jlLogin.setFont(new Font("Dialog", 1, 14));

    //- Address --------------------------------------
    jAddrField1 = new JTextField();
    jAddrField1.addKeyListener(hotkeyAdapt);

    //- TimeOut --------------------------------------
    jtfTimeout = new JTextField();
    jtfTimeout.addKeyListener(hotkeyAdapt);

    //- PubKey ---------------------------------------
    jKeyField = new JTextField();
    jKeyField.addKeyListener(hotkeyAdapt);

    //- Comments -------------------------------------
    jCommentsField = new JTextField();
    jCommentsField.addKeyListener(hotkeyAdapt);

    //- MethodDN -------------------------------------
    jMethodDN = new JComboBox();
    jMethodDN.addItem(lbls.getString("mdn_none"));
    jMethodDN.addItem(lbls.getString("mdn_rfc"));
    jMethodDN.addItem(lbls.getString("mdn_pgp"));
    jMethodDN.addItem(lbls.getString("mdn_mix"));
    jMethodDN.addActionListener(hotkeyAdapt);

    //- MethodSign -----------------------------------
    jMethodSign = new JComboBox();
    jMethodSign.addItem(lbls.getString("ms_none"));
    jMethodSign.addItem(lbls.getString("ms_rfc"));
    jMethodSign.addItem(lbls.getString("ms_pgp"));
    jMethodSign.addItem(lbls.getString("ms_mix"));
    jMethodSign.addActionListener(hotkeyAdapt);

    //- Master ---------------------------------------
    jlManUser = new JLabel();
    jlManUser.setBorder(BorderFactory.createLoweredBevelBorder());

    jlServer = new JLabel();
    jlServer.setBorder(BorderFactory.createLoweredBevelBorder());


    jbSelManUser = new JButton();
    jbSelManUser.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            jbSelManUser_actionPerformed(e);
          }
        });
    jPKeyBttn = new JButton();
    jPKeyBttn.addActionListener(
        new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            jPKeyBttn_actionPerformed(e);
          }
        });


    jbSelManUser.setText(lbls.getString("select"));
    jPKeyBttn.setText(lbls.getString("public_key"));

    // mUser is already set here, because setObject stores it before calling Init.
    fill();

    JPanel p0 = new JPanel();
    p0.setMaximumSize(new Dimension(10000,60));
    p0.setBorder(BorderFactory.createLoweredBevelBorder());
    p0.add(jlLogin);



    //Account
    Box b0 = Box.createVerticalBox();
    b0.add(p0);

    JPanel p1 = new JPanel();
    p1.setMaximumSize(new Dimension(10000,60));
    p1.setBorder(BorderFactory.createCompoundBorder(
        BorderFactory.createTitledBorder(lbls.getString("master")),
        BorderFactory.createEmptyBorder(4, 4, 4, 4)));
    // Two columns with as many rows as needed, so components go in label/value pairs; the strut
    // fills the cell beside the button.
    p1.setLayout(new GridLayout(0,2,20,2));
    p1.add(jbSelManUser);
    p1.add(Box.createHorizontalStrut(10));
    p1.add(new JLabel(lbls.getString("name")));
    p1.add(jlManUser);
    p1.add(new JLabel(lbls.getString("smtp")));
    p1.add(jlServer);


    b0.add(p1);

    //Options
    JPanel p2 = new JPanel();
    p2.setMaximumSize(new Dimension(10000,60));
    p2.setLayout(new GridLayout(0, 2,20,2));
    p2.setBorder(BorderFactory.createCompoundBorder(
        BorderFactory.createTitledBorder(lbls.getString("options")),
        BorderFactory.createEmptyBorder(4, 4, 4, 4)));

    p2.add(new JLabel(lbls.getString("address")));
    p2.add(jAddrField1);

    p2.add(new JLabel(lbls.getString("receiver")));
    p2.add(jCommentsField);

    p2.add(jPKeyBttn);
    p2.add(jKeyField);


    p2.add(new JLabel(lbls.getString("methodSign")));
    p2.add(jMethodSign);

    p2.add(new JLabel(lbls.getString("methodDN")));
    p2.add(jMethodDN);

    p2.add(new JLabel(lbls.getString("timeout")));
    p2.add(jtfTimeout);

    b0.add(p2);

    b0.add(Box.createGlue());


    setLayout(new BorderLayout());
    add(b0,BorderLayout.CENTER);
    add(Box.createVerticalStrut(10), BorderLayout.NORTH);
    add(Box.createVerticalStrut(10), BorderLayout.SOUTH);
    add(Box.createHorizontalStrut(10), BorderLayout.EAST);
    add(Box.createHorizontalStrut(10), BorderLayout.WEST);

  }

  void jPKeyBttn_actionPerformed(ActionEvent e) {
    dsGPGKeyDialog dlg = new dsGPGKeyDialog(null, true);
    dlg.setVisible(true);
    if (dlg.isOk()) {
      jKeyField.setText(dlg.getSelectedKey());
      // The panel counts as changed only when a key was actually chosen.
      mController.getChangesTracker().UsersChanged = true;
    }
    dlg.dispose();
  }

  void jbSelManUser_actionPerformed(ActionEvent e) {

    // An empty container goes to the error branch. A selection copies the master's chosen SMTP
    // record and first mail record into new one-record tables, so SMTP default index 0 refers to
    // the chosen server.
    if (mContainer.size > 0) {
      dsSelUserListDlg dMUserDlg = new dsSelUserListDlg(null, true, mContainer);
      dMUserDlg.setVisible(true);
      if (dMUserDlg.isOk()) {
        String manReqLogin = dMUserDlg.getSelectedUser();
        dbSmtpRecord smtp = mContainer.getUser(manReqLogin).getSmtpTable().
                            getRecord(dMUserDlg.getSelectedSrvNum());
        dbSmtpTable smtp1 = new dbSmtpTable();
        smtp1.append(smtp);
        dbMailRecord addr = mContainer.getUser(manReqLogin).getMailTable().
                            getRecord(0);
        dbMailTable addr1 = new dbMailTable();
        addr1.append(addr);
        mUser.setName(manReqLogin);
        mUser.setSmtpTable(smtp1);
        mUser.setMailTable(addr1);
        mUser.setSmtpDefaultN(0);

        jlManUser.setText(manReqLogin);

        jlServer.setText(smtp.getIP());
        mManSel = true;
        mController.getChangesTracker().UsersChanged = true;
      }
      dMUserDlg.dispose();
    }
    else {
      mManSel = false;
      BridgeApp_2.LogError(Logs.
                         Srvcs.SetText(
          "ERROR: NULL pointer to UserContainer!!! (Selection a user)"));
    }

  }


  @Override
  public void setObject(Object obj) throws HeadlessException {
    userGUIObject userObj = (userGUIObject) obj;
    mUser = (dbUser) userObj.getObject();
    mContainer = userObj.getContainer();
    if (!mInitialized) {
      try {
        Init();
      }
      catch (Exception e) {
        e.printStackTrace();
      }
      mInitialized = true;
    }
    else {
      fill();
    }
  }

  /**
   * With an empty address book, the fields get blanks, a delay of 10, and the bank box's default
   * methods. mManSel follows whether the user has any SMTP record, so a user without a master
   * fails check until one is selected.
   */
  public void fill() {
    jlLogin.setText(mUser.getLogin());
    if (mUser.getAddressBook().getSize() > 0) {
      dbMailRecord r = mUser.getAddressBook().getRecord(0);
      jAddrField1.setText(r.getMail());
      jCommentsField.setText(r.getComments());
      jtfTimeout.setText(Integer.toString(r.getTimeDelay()));
      jKeyField.setText(r.getPubKeyN());
      jMethodDN.setSelectedIndex(r.getMethodDN());
      jMethodSign.setSelectedIndex(r.getMethodPGPSign());
    }
    else {
      jAddrField1.setText("");
      jCommentsField.setText("");
      jtfTimeout.setText("10");
      jKeyField.setText("");
      jMethodDN.setSelectedIndex(BraleMexClient.Bank().getBox().getMethodDN());
      jMethodSign.setSelectedIndex(BraleMexClient.Bank().getBox().
                                   getMethodSign());
    }

    jlManUser.setText(mUser.getName());
    mManSel = mUser.getSmtpTable().getSize() > 0;
    // With an empty SMTP table the server label is cleared.
    if (mUser.getSmtpTable().getSize() > 0) {
      jlServer.setText(mUser.getSmtpTable().getRecord(0).getIP());
    }
    else {
      jlServer.setText("");
    }

  }

  @Override
  public void saveState() {
    mUser.setID(1000);
    dbMailRecord r = new dbMailRecord();
    r.setMail(jAddrField1.getText());
    r.setComments(jCommentsField.getText());
    if (jtfTimeout.getText().compareTo("") > 0) {
      r.setTimeDelay(Integer.parseInt(jtfTimeout.getText()));
    }
    r.setPubKeyN(jKeyField.getText());
    r.setMethodDN(jMethodDN.getSelectedIndex());
    r.setMethodPGPSign(jMethodSign.getSelectedIndex());
    dbMailTable t = new dbMailTable();
    t.append(r);
    mUser.setAddressBook(t);
  }


  @Override
  public boolean check() {

    if (jAddrField1.getText().length() < 2) {
      JOptionPane.showMessageDialog(null, lbls.getString("inv_address"),
                                    lbls.getString("error"),
                                    JOptionPane.INFORMATION_MESSAGE);
      return false;
    }

    if (!mManSel) {
      JOptionPane.showMessageDialog(null, lbls.getString("inv_master"),
                                    lbls.getString("error"),
                                    JOptionPane.INFORMATION_MESSAGE);
      return false;
    }

    int timeout;
    try {
      timeout = Integer.parseInt(jtfTimeout.getText());
    }
    catch (NumberFormatException ex) {
      // Text that does not parse counts as 0, so it fails the check below just as "0" or a
      // negative number does.
      timeout = 0;
    }
    if (timeout < 1) {
      JOptionPane.showMessageDialog(null, lbls.getString("inv_time"),
                                    lbls.getString("error"),
                                    JOptionPane.INFORMATION_MESSAGE);
      return false;
    }

    if (jKeyField.getText().length() < 1) {
      JOptionPane.showMessageDialog(null, lbls.getString("inv_key"),
                                    lbls.getString("error"),
                                    JOptionPane.INFORMATION_MESSAGE);
      return false;
    }

    return true;
  }

}
