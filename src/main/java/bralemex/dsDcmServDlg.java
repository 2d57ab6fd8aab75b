/*
 * A dialog, modal or not, for editing a DICOM server's IP, port, AE title and comments. The caller
 * hands in a dsDcmServerClass through setDcmServer, shows the dialog, and checks IsCreated after
 * it hides. Each showing copies the object into the fields and clears the flag. Ok validates the
 * fields, writes them back into that same object and sets the flag, while Cancel only clears the
 * flag.
 */
package bralemex;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class dsDcmServDlg
    extends JDialog {
  /**
   * Defaults to an empty server so the dialog can be shown without a call to setDcmServer; the
   * fields then start blank.
   */
  dsDcmServerClass DcmServer = new dsDcmServerClass();
  /**
   * True only after Ok passed validation during the latest showing.
   */
  boolean Created = false;

  JPanel jPanel1 = new JPanel();
  JPanel jPanel2 = new JPanel();
  JPanel jPanel3 = new JPanel();
  JLabel jLabel1 = new JLabel();
  JTextField tfIP = new JTextField();
  JLabel jLabel2 = new JLabel();
  JTextField tfPort = new JTextField();
  JLabel jLabel3 = new JLabel();
  JTextField tfAeT = new JTextField();
  JLabel jLabel4 = new JLabel();
  JTextField tfComments = new JTextField();
  JButton bOk = new JButton();
  JButton bCancel = new JButton();
  FlowLayout flowLayout1 = new FlowLayout();
  BorderLayout borderLayout1 = new BorderLayout();

  public dsDcmServDlg(JFrame parent, boolean modal) {
    super(parent, modal);
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    this.getContentPane().setLayout(borderLayout1);
    // The top two panels use null layouts with the absolute bounds set below, so this size is what
    // keeps every field in view; resizing the dialog does not move them.
    this.setSize(new Dimension(388, 197));
    this.addComponentListener(new ComponentAdapter() {
      public void componentShown(ComponentEvent e) {
        this_componentShown(e);
      }
    });
    this.setTitle("Dicom Server Settings");
    jPanel1.setBorder(BorderFactory.createEtchedBorder());
    jPanel1.setMinimumSize(new Dimension(200, 20));
    jPanel1.setPreferredSize(new Dimension(200, 60));
    jPanel1.setLayout(null);
    jPanel2.setBorder(BorderFactory.createEtchedBorder());
    jPanel2.setMinimumSize(new Dimension(200, 40));
    jPanel2.setPreferredSize(new Dimension(200, 60));
    jPanel2.setLayout(null);
    jPanel3.setBorder(BorderFactory.createEtchedBorder());
    jPanel3.setLayout(flowLayout1);
    jLabel1.setText("Server IP address:");
    jLabel1.setBounds(new Rectangle(9, 5, 107, 17));
    tfIP.setBounds(new Rectangle(9, 25, 159, 21));
    jLabel2.setText("Server port:");
    jLabel2.setBounds(new Rectangle(174, 5, 70, 17));
    tfPort.setBounds(new Rectangle(174, 25, 82, 21));
    jLabel3.setText("AeTitle:");
    jLabel3.setBounds(new Rectangle(262, 5, 56, 17));
    tfAeT.setBounds(new Rectangle(262, 25, 105, 21));
    jLabel4.setText("Comments:");
    jLabel4.setBounds(new Rectangle(7, 5, 82, 17));
    tfComments.setBounds(new Rectangle(7, 27, 365, 21));
    bOk.setText("Ok");
    bOk.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bOk_actionPerformed(e);
      }
    });
    bCancel.setText("Cancel");
    bCancel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bCancel_actionPerformed(e);
      }
    });
    this.getContentPane().add(jPanel1, BorderLayout.NORTH);
    jPanel1.add(jLabel1, null);
    jPanel1.add(tfIP, null);
    jPanel1.add(tfPort, null);
    jPanel1.add(jLabel2, null);
    jPanel1.add(tfAeT, null);
    jPanel1.add(jLabel3, null);
    this.getContentPane().add(jPanel2, BorderLayout.CENTER);
    jPanel2.add(jLabel4, null);
    jPanel2.add(tfComments, null);
    this.getContentPane().add(jPanel3, BorderLayout.SOUTH);
    jPanel3.add(bOk, null);
    jPanel3.add(bCancel, null);
  }

  void bOk_actionPerformed(ActionEvent e) {
    // The checks run in field order and stop at the first empty field with a message, which leaves
    // the dialog open and the server object untouched. Only emptiness is tested, so whitespace or
    // a non-numeric port passes.
    if (tfIP.getText().equals("")) {
      JOptionPane.showMessageDialog(this,
                                    "Please specify the Server IP!");
      return;
    }

    if (tfPort.getText().equals("")) {
      JOptionPane.showMessageDialog(this,
                                    "Please specify the Port!");
      return;
    }

    if (tfAeT.getText().equals("")) {
      JOptionPane.showMessageDialog(this,
                                    "Please specify the AeTitle!");
      return;
    }

    // Comments may be empty and are copied without a check.
    DcmServer.setDcmServer(tfIP.getText());
    DcmServer.setDcmPort(tfPort.getText());
    DcmServer.setDcmAeTitle(tfAeT.getText());
    DcmServer.setComments(tfComments.getText());

    Created = true;
    // Hiding rather than disposing lets a modal setVisible(true) return to the caller, which can
    // then read IsCreated and getDcmServer.
    setVisible(false);
  }

  void bCancel_actionPerformed(ActionEvent e) {
    Created = false;
    setVisible(false);
  }

  /**
   * Stores the reference, not a copy, so values accepted with Ok land in the caller's own object.
   */
  public void setDcmServer(dsDcmServerClass server) {
    DcmServer = server;
  }

  dsDcmServerClass getDcmServer() {
    return DcmServer;
  }

  public boolean IsCreated() {
    return Created;
  }

  /**
   * Runs on each showing, so reopening the dialog discards unsaved text and reloads it from the
   * current server object. Resetting Created here means an Ok from an earlier showing is not
   * reported again.
   */
  void this_componentShown(ComponentEvent e) {

    tfIP.setText(DcmServer.getDcmServer());
    tfPort.setText(DcmServer.getDcmPort());
    tfAeT.setText(DcmServer.getDcmAeTitle());
    tfComments.setText(DcmServer.getComments());

    Created = false;
  }

  /**
   * Launches the dialog on its own with no owner frame, showing blank fields.
   */
  public static void main(String[] args) {
    dsDcmServDlg dsServD = new dsDcmServDlg(null, true);
    dsServD.setVisible(true);

  }
}
