/*
 * Edits one POP3 or IMAP mailbox account held in a dbMailRecord, using a dialog whose labels come
 * from a locale-specific resource bundle. A caller builds the dialog, may load a record with
 * setFields, shows it, and after it hides reads isOk and getFields. Pressing OK runs chkErrors,
 * and then fillFields copies the widgets back into the held record; Cancel only clears the flag.
 * Changing the server type or the SSL box rewrites the port field through chkPort. The timeout is
 * stored as minutes and is converted to and from a number plus a unit by calcTimeout and
 * setTimeoutGUI.
 */
package bralemex;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public class XPop_ImapDlg extends JDialog {
  /**
   * The record the dialog edits. setFields replaces it with the caller's own object, so fillFields
   * changes that object in place.
   */
  private dbMailRecord mMailRecord= null;
  /**
   * Set true only by a successful OK and set false by Cancel. Callers read it through isOk once
   * the dialog is hidden, which for a modal dialog is when setVisible(true) returns.
   */
  boolean mOk= false;
  private ResourceBundle lbls= null;

  /**
   * Timeout units in minutes: an hour is 60 and a day is 1440. calcTimeout multiplies by these
   * factors and setTimeoutGUI divides by them.
   */
  private final int coefMIN = 1;
  private final int coefHOURS = 60;
  private final int coefDAYS = 60*24;
  /**
   * Indexes into jcbUnits. They match only because jbInit adds the items in the order minutes,
   * hours, days.
   */
  private final int cbMIN = 0;
  private final int cbHOURS = 1;
  private final int cbDAYS = 2;

  
  private ServerField    jtfIP = new ServerField();
  private JPasswordField jtfPass = new JPasswordField();
  private JPasswordField jtfConfirm = new JPasswordField();
  private EmailField     jtfLogin = new EmailField();
  private JTextArea      jTextArea1 = new JTextArea();
  private JCheckBox      jcbSSL = new JCheckBox();
  private JTextField     jtfTimeout= new JTextField();
  private JTextField     jtfPort= new JTextField();
  /**
   * Item 0 is POP3 and item 1 is IMAP, following the addItem order in jbInit; setFields,
   * fillFields and chkPort all rely on these indexes.
   */
  private JComboBox      jcbType = new JComboBox();
  private JComboBox      jcbUnits = new JComboBox();

  private JButton        jbOk = new JButton();
  private JButton        jbCancel = new JButton();

  
  public XPop_ImapDlg(Dialog aOwner, String aTitle, boolean aModal) {
    super(aOwner, aTitle, aModal);
    // A blank record, so getFields returns an object even if setFields is never called or is only
    // given null.
    mMailRecord= new dbMailRecord("","","","",10);
    try {
      // Any exception while building the widgets is printed and the constructor still returns,
      // possibly with a partly built dialog.
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  public XPop_ImapDlg(Frame aOwner, String aTitle, boolean aModal) {
    super(aOwner, aTitle, aModal);
    mMailRecord= new dbMailRecord("","","","",10);
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    // The bundle is looked up for the application's current locale. A missing bundle or key throws
    // here, which ends jbInit early; the constructor catches it.
    lbls= ResourceBundle.getBundle("bralemex.prop.XPop_ImapDlgBundle", BridgeApp_2.getCurrentLocale());
    this.setSize(new Dimension(450, 370));
    this.setMinimumSize(new Dimension(450, 370));
    this.setPreferredSize(new Dimension(450, 370));
    // Replaces any title passed to the constructor with the localized one.
    this.setTitle(lbls.getString("title"));

    JPanel jPanelServer = new JPanel();
    FlowLayout flowLayout1 = new FlowLayout();
    JLabel jLabel1 = new JLabel();
    JPanel jPanel1 = new JPanel();
    FlowLayout flowLayout2 = new FlowLayout();
    JLabel jLabel2 = new JLabel();
    JPanel jPanel2 = new JPanel();
    FlowLayout flowLayout3 = new FlowLayout();
    JLabel jLabel3 = new JLabel();
    JPanel jPanel3 = new JPanel();
    
    JPanel jPanel4 = new JPanel();
    JPanel jPanel5 = new JPanel();
    FlowLayout flowLayout4 = new FlowLayout();
    BorderLayout borderLayout1 = new BorderLayout();
    BorderLayout borderLayout2 = new BorderLayout();
    BorderLayout borderLayout3 = new BorderLayout();
    
    JPanel jPanel6 = new JPanel();
    FlowLayout flowLayout6 = new FlowLayout();
    JLabel jLabel6 = new JLabel();
    JPanel jPanel7 = new JPanel();
    FlowLayout flowLayout7 = new FlowLayout();
    JLabel jLabel7 = new JLabel();
    JScrollPane jScrollPane = new JScrollPane();
    JPanel jPanel8 = new JPanel();
    FlowLayout flowLayout8 = new FlowLayout();
    JLabel jLabel8 = new JLabel();
    JPanel jPanel9 = new JPanel();
    JLabel jLabel9 = new JLabel();
    FlowLayout flowLayout9 = new FlowLayout();
    JPanel jPanel10 = new JPanel();
    FlowLayout flowLayout10 = new FlowLayout();

    // contentPanel
    getContentPane().setLayout(borderLayout1);

    // vBox stacks the one-row panels inside the server-parameters border; the order in which they
    // are added below sets the order on screen.
    Box vBox= Box.createVerticalBox() ;    
    TitledBorder titleint     = BorderFactory.createTitledBorder(lbls.getString("serv_par"));
    TitledBorder titleComments = BorderFactory.createTitledBorder(lbls.getString("comments"));
    TitledBorder titleBottom   = BorderFactory.createTitledBorder(lbls.getString("comments"));
    TitledBorder titleBottom2  = new TitledBorder("");
    
    jPanelServer.setBorder(titleint);
    jPanelServer.setLayout(borderLayout2);
    
    jtfIP.setMinimumSize(new Dimension(200, 25));
    jtfIP.setPreferredSize(new Dimension(200, 25));
    jtfIP.setBounds(new Rectangle(103, 27, 63, 21));
    jLabel1.setMaximumSize(new Dimension(120, 17));
    jLabel1.setMinimumSize(new Dimension(120, 17));
    jLabel1.setPreferredSize(new Dimension(120, 17));
    jLabel1.setText(lbls.getString("name"));
    jLabel1.setBounds(new Rectangle(22, 23, 41, 17));
    jPanel1.setLayout(flowLayout1);
    
    jPanel2.setLayout(flowLayout2);
    jtfPass.setBounds(new Rectangle(103, 27, 63, 21));
    jtfPass.setPreferredSize(new Dimension(200, 25));
    jtfPass.setMinimumSize(new Dimension(200, 25));
    jLabel2.setBounds(new Rectangle(22, 23, 41, 17));
    jLabel2.setMaximumSize(new Dimension(120, 17));
    jLabel2.setMinimumSize(new Dimension(120, 17));
    jLabel2.setPreferredSize(new Dimension(120, 17));
    jLabel2.setText(lbls.getString("password"));
    
    jPanel3.setLayout(flowLayout3);
    jtfLogin.setBounds(new Rectangle(103, 27, 63, 21));
    jtfLogin.setPreferredSize(new Dimension(200, 25));
    jtfLogin.setMinimumSize(new Dimension(200, 25));
    jLabel3.setBounds(new Rectangle(22, 23, 41, 17));
    jLabel3.setMaximumSize(new Dimension(120, 17));
    jLabel3.setMinimumSize(new Dimension(120, 17));
    jLabel3.setPreferredSize(new Dimension(120, 17));
    jLabel3.setText(lbls.getString("username"));
    
    flowLayout1.setVgap(0);
    flowLayout3.setVgap(0);
    flowLayout2.setVgap(0);

    jPanel4.setBorder(titleComments);
    jPanel4.setLayout(borderLayout3);
    jTextArea1.setBorder(BorderFactory.createLoweredBevelBorder());
    jTextArea1.setText("");
    jPanel5.setBorder(titleBottom2);
    jPanel5.setLayout(flowLayout4);

    jbOk.setText(lbls.getString("bOk"));
    jbOk.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jbOk_actionPerformed(e);
      }
    });
    jbCancel.setText(lbls.getString("bCancel"));
    jbCancel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jbCancel_actionPerformed(e);
      }
    });

    // confirm password panel
    jPanel6.setLayout(flowLayout6);
    flowLayout6.setVgap(0);
    jtfConfirm.setBounds(new Rectangle(103, 27, 63, 21));
    jtfConfirm.setPreferredSize(new Dimension(200, 25));
    jtfConfirm.setMinimumSize(new Dimension(200, 25));
    jLabel6.setBounds(new Rectangle(22, 23, 41, 17));
    jLabel6.setMaximumSize(new Dimension(120, 17));
    jLabel6.setMinimumSize(new Dimension(120, 17));
    jLabel6.setPreferredSize(new Dimension(120, 17));
    jLabel6.setText(lbls.getString("confirm"));

    // server type (i.e. pop3 or imap)
    jPanel7.setLayout(flowLayout7);
    flowLayout7.setVgap(0);
    jLabel7.setBounds(new Rectangle(22, 23, 41, 17));
    jLabel7.setMaximumSize(new Dimension(120, 17));
    jLabel7.setMinimumSize(new Dimension(120, 17));
    jLabel7.setPreferredSize(new Dimension(120, 17));
    jLabel7.setText(lbls.getString("type"));
    
    borderLayout3.setHgap(5);
    borderLayout3.setVgap(5);
    borderLayout1.setHgap(10);
    jcbType.setMaximumSize(new Dimension(200, 25));
    jcbType.setMinimumSize(new Dimension(200, 25));
    jcbType.setPreferredSize(new Dimension(200, 25));
    // Switching the server type resets the port to that type's default through chkPort.
    jcbType.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jcbType_actionPerformed(e);
      }
    });

    jPanel8.setLayout(flowLayout8);
    flowLayout8.setVgap(0);
    jLabel8.setBounds(new Rectangle(22, 23, 41, 17));
    jLabel8.setMaximumSize(new Dimension(120, 17));
    jLabel8.setMinimumSize(new Dimension(120, 17));
    jLabel8.setPreferredSize(new Dimension(120, 17));
    jLabel8.setText(lbls.getString("timeout"));
    jtfTimeout.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jtfTimeout_actionPerformed(e);
      }
    });
    // The number field and the unit combo sit side by side, so the timeout reads as, for example,
    // 10 minutes.
    Box horizontalBox= Box.createHorizontalBox();
    horizontalBox.setPreferredSize(new Dimension(200, 25));
    horizontalBox.setMinimumSize(new Dimension(200, 25));
    horizontalBox.add(jtfTimeout);
    horizontalBox.add(jcbUnits);
    jtfTimeout.setText("10");

    jtfPort.setMinimumSize(new Dimension(200, 25));
    // 993 is the value chkPort uses for IMAP with SSL, and the SSL box starts checked below.
    jtfPort.setText("993");
    jtfPort.setPreferredSize(new Dimension(200, 25));
    jtfPort.setBounds(new Rectangle(103, 27, 63, 21));
    jPanel9.setLayout(flowLayout9);
    jLabel9.setBounds(new Rectangle(22, 23, 41, 17));
    jLabel9.setMaximumSize(new Dimension(120, 17));
    jLabel9.setMinimumSize(new Dimension(120, 17));
    jLabel9.setPreferredSize(new Dimension(120, 17));
    jLabel9.setText(lbls.getString("port"));
    flowLayout9.setVgap(0);

    jPanel10.setLayout(flowLayout10);
    flowLayout10.setVgap(0);
    jcbSSL.setMaximumSize(new Dimension(325, 25));
    jcbSSL.setMinimumSize(new Dimension(325, 25));
    jcbSSL.setPreferredSize(new Dimension(325, 25));
    jcbSSL.setSelected(true);
    jcbSSL.setText(lbls.getString("SSL_message"));
    jcbSSL.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jcbSSL_actionPerformed(e);
      }
    });

    // add stuff
    jPanelServer.add(vBox, BorderLayout.CENTER);
    vBox.add(jPanel7, null);
    vBox.add(jPanel1, null);
    vBox.add(jPanel3, null);
    vBox.add(jPanel2, null);
    vBox.add(jPanel6, null);
    vBox.add(jPanel8, null);
    vBox.add(jPanel9, null);
    vBox.add(jPanel10, null);
    
    jPanel10.add(jcbSSL, null);
    jPanel1.add(jLabel1, null);
    jPanel1.add(jtfIP, null);
    jPanel6.add(jLabel6, null);
    jPanel6.add(jtfConfirm, null);
    jPanel3.add(jLabel3, null);
    jPanel3.add(jtfLogin, null);
    jPanel2.add(jLabel2, null);
    jPanel2.add(jtfPass, null);
    getContentPane().add(jPanelServer, BorderLayout.NORTH);
    // A null constraint in a BorderLayout puts the comments panel in the center, so it takes the
    // space left between the server panel and the buttons.
    getContentPane().add(jPanel4, null);
    jPanel4.add(jScrollPane, BorderLayout.CENTER);
    
    jScrollPane.getViewport().add(jTextArea1, null);
    
    getContentPane().add(jPanel5, BorderLayout.SOUTH);
    jPanel5.add(jbOk, null);
    jPanel5.add(jbCancel, null);
    jPanel6.add(jLabel6, null);
    jPanel6.add(jtfConfirm, null);
    jPanel7.add(jLabel7, null);
    jPanel7.add(jcbType, null);
    jPanel9.add(jLabel9, null);
    jPanel9.add(jtfPort, null);
    jcbType.addItem(lbls.getString("pop"));
    jcbType.addItem(lbls.getString("imap"));
    jcbUnits.addItem(lbls.getString("min"));
    jcbUnits.addItem(lbls.getString("hours"));
    jcbUnits.addItem(lbls.getString("days"));
    jcbUnits.setMinimumSize(new Dimension(100,0));
    jcbUnits.setPreferredSize(new Dimension(100,0));
    jPanel8.add(jLabel8, null);
    jPanel8.add(horizontalBox, null);
  }

  /**
   * Copies a record into the widgets and keeps it as the record to edit; null leaves both the
   * widgets and the held record unchanged. The stored delay in minutes is split into a number and
   * a unit by setTimeoutGUI. The port is set last, after the type and SSL selections. It therefore
   * shows the record's own port rather than a default that chkPort may write when the type
   * selection changes.
   */
  public void setFields(dbMailRecord aMailRecord) {
    
    if (aMailRecord != null) {
      mMailRecord= aMailRecord;
      jtfIP.setText(mMailRecord.getDomain());
      jtfLogin.setText(mMailRecord.getMail());
      jtfPass.setText(mMailRecord.getPassword());
      jtfConfirm.setText(mMailRecord.getPassword());
      jTextArea1.setText(mMailRecord.getComments());
      this.setTimeoutGUI(aMailRecord.getTimeDelay());

      if ( mMailRecord.isPop3() ) {
        jcbType.setSelectedIndex(0);
      }
      else {
        jcbType.setSelectedIndex(1);
      }

      if ( mMailRecord.isSSL() ) {
        jcbSSL.setSelected(true);
      }
      else {
        jcbSSL.setSelected(false);
      }
      jtfPort.setText(Integer.toString(mMailRecord.getPort()));
    }
  }

  /**
   * Returns the held record, which is the same object passed to the last non-null setFields. Its
   * fields reflect the widgets only after an OK that passed chkErrors.
   */
  public dbMailRecord getFields() {
    return mMailRecord;
  }

  /**
   * Writes the widgets back into the held record and is called only after chkErrors succeeds. The
   * password comes from jtfPass alone, since chkErrors already required the confirm field to match
   * it.
   */
  private void fillFields() {

    mMailRecord.setDomain(jtfIP.getText());
    mMailRecord.setMail(jtfLogin.getText());
    mMailRecord.setComments(jTextArea1.getText());
    mMailRecord.setPassword( new String(jtfPass.getPassword()) );
    mMailRecord.setTimeDelay(this.calcTimeout());

    switch(jcbType.getSelectedIndex()) {
      // Integer.parseInt throws NumberFormatException if the port text is not a whole number.
      // chkErrors has already rejected such port text.
      case 0 : mMailRecord.setToPop3(Integer.parseInt(jtfPort.getText())); break;
      case 1 : mMailRecord.setToImap(Integer.parseInt(jtfPort.getText())); break;
    }
    
    // SSL is applied after the type and uses the same port text; when the box is unchecked, no SSL
    // setter runs here.
    if (jcbSSL.isSelected()) {
      mMailRecord.setToSSL(Integer.parseInt(jtfPort.getText()));
    }
    
  }

  void jcbType_actionPerformed(ActionEvent e) {
    this.chkPort();
 
  }

  void jcbSSL_actionPerformed(ActionEvent e) {
    this.chkPort();
  }
  
  /**
   * Overwrites the port field with the default for the current type and SSL choice: for POP3, 995
   * with SSL or 110 without; for IMAP, 993 with SSL or 143 without. A port typed by hand is
   * replaced whenever either control fires.
   */
  private void chkPort() {
    switch(jcbType.getSelectedIndex()) {
      case 0 :
        if (jcbSSL.isSelected()) {
          this.jtfPort.setText("995");
        }
        else {
          this.jtfPort.setText("110");
        }
        break;
      case 1 :
        if (jcbSSL.isSelected()) {
          this.jtfPort.setText("993");
        }
        else {
          this.jtfPort.setText("143");
        }
        break;
    }    
  }

  /**
   * Converts the number and unit into minutes. For example, 2 with hours gives 2*60 = 120, and 3
   * with days gives 3*1440 = 4320.
   */
  private int calcTimeout() {
    // chkErrors rejects empty text and anything that is not an integer, so valueOf does not throw.
    int timeout= Integer.valueOf(this.jtfTimeout.getText()).intValue();
    // Minutes is the fallback if no unit is selected, which is index -1.
    int coef= coefMIN;
    
    switch(this.jcbUnits.getSelectedIndex()) {
      case cbMIN   : coef= coefMIN; break;
      case cbHOURS : coef= coefHOURS; break;
      case cbDAYS  : coef= coefDAYS; break;
    }
    
    return (timeout*coef);
  }

  /**
   * Shows the largest unit the delay strictly exceeds and divides evenly, so 90 shows as 90
   * minutes and 1500 as 25 hours. Exactly 1440 shows as 24 hours and exactly 60 as 60 minutes,
   * because the tests use >.
   */
  private void setTimeoutGUI(int aDelay) {
    int timeout=0,units=0;
    
    // Example: 2880 is above 1440 and divisible by it, so it shows as 2 days. Zero or negative
    // delays fall through to minutes unchanged.
    if (aDelay > coefDAYS && aDelay % coefDAYS == 0) {
      timeout= aDelay/coefDAYS;
      units= cbDAYS;
    }
    else
    if (aDelay > coefHOURS && aDelay % coefHOURS == 0) {
      timeout= aDelay/coefHOURS;
      units= cbHOURS;
    }
    else {
      timeout= aDelay;
      units= cbMIN;
    }
    
    jcbUnits.setSelectedIndex(units);
    this.jtfTimeout.setText(Integer.toString(timeout));
  }
  
  public boolean isOk() {
    return mOk;
  }

  /**
   * If validation fails, the dialog stays open after showing its message so the user can correct
   * the field; only a full pass copies the values and hides the dialog.
   */
  void jbOk_actionPerformed(ActionEvent e) {
    if (!this.chkErrors()) {
      return;
    }

    this.fillFields();
    mOk= true;
    this.setVisible(false);
  }

  /**
   * Hides the dialog without touching the record, so the caller gets none of the edits made in the
   * widgets.
   */
  void jbCancel_actionPerformed(ActionEvent e) {
    mOk= false;
    this.setVisible(false);
  }

  /**
   * Checks in a fixed order and stops at the first problem, showing a localized message titled
   * with the pop_imap text. The order is: empty server, empty user name, missing or non-integer
   * timeout, non-integer port, and then password and confirm differing. Two empty passwords match
   * and pass. A true result means the parseInt and valueOf calls in fillFields and calcTimeout
   * succeed.
   */
  boolean chkErrors() {
    if (jtfIP.getText().length() < 1) {
      JOptionPane.showMessageDialog(this, lbls.getString("serv_err"),
          lbls.getString("pop_imap"), JOptionPane.ERROR_MESSAGE);
      return false;
    }

    if (jtfLogin.getText().length() < 1) {
      JOptionPane.showMessageDialog(this, lbls.getString("user_err"),
          lbls.getString("pop_imap"), JOptionPane.ERROR_MESSAGE);
      return false;
    }

    if (jtfTimeout.getText().length() < 1 || !isInt(jtfTimeout.getText())) {
      JOptionPane.showMessageDialog(this, lbls.getString("timeout_err"),
          lbls.getString("pop_imap"), JOptionPane.ERROR_MESSAGE);
      return false;
    }

    if (!isInt(jtfPort.getText())) {
      JOptionPane.showMessageDialog(this, lbls.getString("port"),
          lbls.getString("pop_imap"), JOptionPane.ERROR_MESSAGE);
      return false;
    }
    
    if ((new String(jtfPass.getPassword())).compareTo(new String(jtfConfirm.getPassword())) != 0) {
      JOptionPane.showMessageDialog(this, lbls.getString("password_err"),
          lbls.getString("pop_imap"), JOptionPane.WARNING_MESSAGE);
      return false;
    }

    return true;
  }

  /**
   * Accepts anything Integer.parseInt accepts, so signed values such as -5 or +7 pass. Empty text,
   * blanks, decimals and values outside the int range fail.
   */
  private static boolean isInt(String aText) {
    try {
      Integer.parseInt(aText);
      return true;
    }
    catch (NumberFormatException ex) {
      return false;
    }
  }

  void jtfTimeout_actionPerformed(ActionEvent e) {
    
  }

  /**
   * Launches the dialog by hand with no owner; the title passed here is replaced by the localized
   * one in jbInit.
   */
  public static void main(String[] args) {
    XPop_ImapDlg popDlg = new XPop_ImapDlg((Frame) null, "111", true);
    popDlg.setVisible(true);
  }
}
