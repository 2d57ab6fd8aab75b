/*
 * Shows the given server objects in a list inside a dialog, and lets the user confirm one with Ok
 * or back out with Cancel. The constructor lays out the widgets through jbInit, then loads the
 * list and preselects its first entry. Both buttons only hide the dialog, so a caller shows it and
 * afterwards reads isOk and getSelectedServer.
 */
package bralemex;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * A simple dialog to display a list of servers with details and label.
 *
 */
public class dsSelDCMSrvDlg extends JDialog {
	/**
	 * Set true by Ok and false by Cancel; it starts false.
	 */
	boolean mOk = false;
	Vector servers;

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

  public dsSelDCMSrvDlg(JFrame p, boolean ismodal, Vector inservers) {
  	super(p, ismodal);
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
    // With a null vector the list stays empty and servers stays null. On an empty vector JList
    // ignores index 0 as out of range, so nothing is selected and getSelectedServer returns null.
    if(inservers != null) {
    	servers = inservers;
    	jlservers.setListData(servers);
    	jlservers.setSelectedIndex(0);
    }
  }
  
  /**
   * Standalone demo: three servers with empty last two arguments, shown non-modal with no parent
   * frame.
   */
  public static void main(String args[]) {
  	Vector servers = new Vector();
  	dsDcmServerClass server1 = new dsDcmServerClass("first", "100", "", "");
  	dsDcmServerClass server2 = new dsDcmServerClass("second", "200", "", "");
  	dsDcmServerClass server3 = new dsDcmServerClass("third", "300", "", "");
  	servers.add(server1);
  	servers.add(server2);
  	servers.add(server3);
  	dsSelDCMSrvDlg dlg = new dsSelDCMSrvDlg(null, false, servers);
  	dlg.setVisible(true);
  }
  
  private void jbInit() throws Exception {
    jPanel1.setBorder(BorderFactory.createRaisedBevelBorder());
    jPanel1.setLayout(borderLayout3);
    getContentPane().setLayout(borderLayout1);
    setSize(new Dimension(386, 250));
    setTitle("Select Server");
    jLabel2.setText("Select DCM Server:");
    jbOk.setText("Ok");
    jbOk.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jbOk_actionPerformed(e);
      }
    });
    jPanel2.setBorder(BorderFactory.createRaisedBevelBorder());
    jPanel2.setLayout(flowLayout1);
    jbCancel.setText("Cancel");
    jbCancel.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jbCancel_actionPerformed(e);
      }
    });
    jPanel1.add(jScrollPane2, BorderLayout.CENTER);
    jPanel1.add(jLabel2, BorderLayout.NORTH);
    getContentPane().add(jPanel2, BorderLayout.SOUTH);
    jPanel2.add(jbOk, null);
    jPanel2.add(jbCancel, null);
    jScrollPane2.getViewport().add(jlservers, null);
    getContentPane().add(jPanel1, BorderLayout.CENTER);
  }
  
  public boolean isOk() {return mOk;}

  /**
   * Hiding instead of disposing keeps the list and its selection readable after a modal show
   * returns.
   */
  void jbOk_actionPerformed(ActionEvent e) {
  	mOk = true;
    setVisible(false);
  }

  void jbCancel_actionPerformed(ActionEvent e) {
  	mOk = false;
    setVisible(false);
  }

  /**
   * Null when no row is selected; otherwise the selected list element, cast back to its server
   * type.
   */
  dsDcmServerClass getSelectedServer() {return (dsDcmServerClass)jlservers.getSelectedValue();}
}
