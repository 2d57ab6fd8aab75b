/*
 * Shows a dialog in which the user picks one SMTP server record from a list. The caller passes a
 * Vector of dbSmtpRecord objects, shows the dialog, and after it hides checks isOk and then reads
 * getSelectedServer or getSelectedIndex. OK and Cancel only set the flag and hide the dialog,
 * leaving the list selection as it is.
 */
package bralemex;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class XSelSmtpSrvDlg extends JDialog {
  /**
   * True only after OK; Cancel sets it back to false.
   */
  boolean mOk= false;
  Vector  servers;
  JPanel jPanel1 = new JPanel();
  JScrollPane jScrollPane2 = new JScrollPane();
  JList jlservers = new JList();
  BorderLayout borderLayout3 = new BorderLayout();
  JLabel jLabel2 = new JLabel();
  JButton jbOk = new JButton();
  JPanel jPanel2 = new JPanel();
  FlowLayout flowLayout1 = new FlowLayout();
  JButton jbCancel = new JButton();
  BorderLayout borderLayout1 = new BorderLayout();

  /**
   * Lists the given servers and preselects the first one.
   *
   * @param owner JFrame
   * @param modal boolean
   * @param servers Vector
   */
  public XSelSmtpSrvDlg(JFrame owner, boolean modal, Vector servers) {
    super(owner, modal);
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }

    // The list is filled only after jbInit has built the widgets. With null servers, the list
    // stays empty, nothing is selected and the servers field stays null.
    if (servers != null) {
      this.servers= servers;
      jlservers.setListData(this.servers);
      jlservers.setSelectedIndex(0);
    }
  }

  /**
   * Launches the dialog by hand as a non-modal window with no owner, listing three sample records.
   */
  public static void main(String[] args) {
    Vector mIDs = new Vector();
    dbSmtpRecord smtpRec1 = new dbSmtpRecord("first", "", "", "");
    dbSmtpRecord smtpRec2 = new dbSmtpRecord("second", "", "", "");
    dbSmtpRecord smtpRec3 = new dbSmtpRecord("third", "", "", "");
    mIDs.add(smtpRec1);
    mIDs.add(smtpRec2);
    mIDs.add(smtpRec3);
    XSelSmtpSrvDlg dlg = new XSelSmtpSrvDlg(null, false, mIDs);
    dlg.setVisible(true);
  }

  private void jbInit() throws Exception {
    jPanel1.setBorder(BorderFactory.createRaisedBevelBorder());
    jPanel1.setLayout(borderLayout3);
    this.getContentPane().setLayout(borderLayout1);
    this.setSize(new Dimension(386, 250));
    this.setTitle("Select Server");
    jLabel2.setText("Select Smtp Server:");
    jbOk.setText("Ok");
    jbOk.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jbOk_actionPerformed(e);
      }
    });
    jPanel2.setBorder(BorderFactory.createRaisedBevelBorder());
    jPanel2.setLayout(flowLayout1);
    jbCancel.setText("Cancel");
    jbCancel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jbCancel_actionPerformed(e);
      }
    });
    jPanel1.add(jScrollPane2, BorderLayout.CENTER);
    jPanel1.add(jLabel2, BorderLayout.NORTH);
    this.getContentPane().add(jPanel2, BorderLayout.SOUTH);
    jPanel2.add(jbOk, null);
    jPanel2.add(jbCancel, null);

    jScrollPane2.getViewport().add(jlservers, null);
    this.getContentPane().add(jPanel1, BorderLayout.CENTER);
  }

  public boolean isOk() {
    return mOk;
  }

  void jbOk_actionPerformed(ActionEvent e) {
    mOk=true;
    this.setVisible(false);
  }

  void jbCancel_actionPerformed(ActionEvent e) {
    mOk=false;
    this.setVisible(false);
  }

  /**
   * Casts the selected element, so the Vector must hold only dbSmtpRecord objects; the result is
   * null when nothing is selected.
   */
  dbSmtpRecord getSelectedServer() {
    return (dbSmtpRecord) jlservers.getSelectedValue();
  }
  
  /**
   * Returns -1 when nothing is selected.
   */
  int getSelectedIndex() {
    return jlservers.getSelectedIndex();
  }
  
}
