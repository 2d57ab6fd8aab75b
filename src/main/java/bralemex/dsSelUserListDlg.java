/*
 * Lets the user pick a manual user from a UserContainer in one list and one of that user's SMTP
 * server addresses in a second list. Loading users, in the constructor or setUsers, and any later
 * change in the user list run newUserSelected. That method looks the user up by name, refills the
 * server list with the IP of each record in the user's SMTP table, selects the first, records its
 * index and sets mOk. After the dialog hides, callers read getSelectedUser, getSelectedSrvNum and
 * isOk.
 */
package bralemex;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A dialog to display a list of manual users
 * 
 */
public class dsSelUserListDlg extends JDialog {
	/**
	 * True only while the selected user has at least one SMTP server. Ok leaves it as is, and Cancel
	 * and the window's close button clear it.
	 */
	boolean mOk = false;
	/**
	 * Filled only when the container has a size above zero; while it is null, newUserSelected
	 * clears mOk and changes nothing else.
	 */
	Vector users;
	/**
	 * IP strings for the current user, cleared and refilled in table order on each user change.
	 */
	Vector servers = new Vector();
	UserContainer mContainer;
	String mName;
	/**
	 * Row in jlservers, which matches the record index in the user's SMTP table because servers is
	 * filled in that order.
	 */
	int mServer;

  JPanel jPanel2 = new JPanel();
  JButton jbOk = new JButton();
  JButton jbCancel = new JButton();
  FlowLayout flowLayout1 = new FlowLayout();
  BorderLayout borderLayout2 = new BorderLayout();
  Box box1;
  JPanel jPanel1 = new JPanel();
  JPanel jPanel3 = new JPanel();
  JScrollPane jScrollPane1 = new JScrollPane();
  JList jlUsers = new JList();
  JScrollPane jScrollPane2 = new JScrollPane();
  JList jlservers = new JList();
  BorderLayout borderLayout1 = new BorderLayout();
  JLabel jLabel1 = new JLabel();
  JLabel jLabel2 = new JLabel();
  BorderLayout borderLayout3 = new BorderLayout();

  public dsSelUserListDlg(JFrame p, boolean ismodal) {
  	super(p, ismodal);
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }
  
  /**
   * The container must not be null, since its size field is read before anything else.
   */
  public dsSelUserListDlg(JFrame p, boolean ismodal, UserContainer container) {
  	super(p, ismodal);
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
    if(container.size > 0) {
    	mContainer = container;
    	users = container.getManualUserList();
    	jlUsers.setListData(users);
    	jlUsers.setSelectedIndex(0);
    	// setSelectedIndex has already fired the list listener, which ran newUserSelected; this
    	// call repeats it.
    	newUserSelected();
    }
  }
  
 
  /**
   * Same loading as the constructor, for a dialog built without a container; a container of size
   * zero leaves the dialog unchanged.
   */
  public void setUsers(UserContainer container) {
    if(container.size > 0) {
       mContainer = container;
    	users = container.getManualUserList();
    	jlUsers.setListData(users);
    	jlUsers.setSelectedIndex(0);
    	newUserSelected();
    }
  }
  
  public String getSelectedUser() {return mName;}
  public int    getSelectedSrvNum() {return mServer;}
  public boolean isOk() {return mOk;}
  
  private void jbInit() throws Exception {
    box1 = Box.createHorizontalBox();
    getContentPane().setLayout(borderLayout2);
    setSize(new Dimension(386, 250));
    setTitle("Select User");
    setResizable(true);
    jPanel2.setBorder(BorderFactory.createRaisedBevelBorder());
    jPanel2.setLayout(flowLayout1);
    jbOk.setText("Ok");
    jbOk.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jbOk_actionPerformed(e);
      }
    });
    jbCancel.setText("Cancel");
    jbCancel.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jbCancel_actionPerformed(e);
      }
    });
    // Closing the window acts as Cancel, so isOk returns false afterwards.
    this.addWindowListener(new WindowAdapter() {

      public void windowClosing(WindowEvent e) {
        jbCancel_actionPerformed(null);
      }
    });
    jlUsers.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    jlUsers.addListSelectionListener(new ListSelectionListener() {

      public void valueChanged(ListSelectionEvent e) {
        jlUsers_valueChanged(e);
      }
    });
    jlservers.addListSelectionListener(new ListSelectionListener() {

      public void valueChanged(ListSelectionEvent e) {
        jlservers_valueChanged(e);
      }
    });
    jPanel3.setLayout(borderLayout1);
    jPanel1.setLayout(borderLayout3);
    jLabel1.setText("Manual User Name:");
    jLabel2.setText("Select SMTP Server:");
    jPanel1.setBorder(BorderFactory.createRaisedBevelBorder());
    jPanel3.setBorder(BorderFactory.createRaisedBevelBorder());
    getContentPane().add(jPanel2, BorderLayout.SOUTH);
    jPanel2.add(jbOk, null);
    jPanel2.add(jbCancel, null);
    getContentPane().add(box1, BorderLayout.CENTER);
    box1.add(jPanel3, null);
    jPanel3.add(jScrollPane1, BorderLayout.CENTER);
    jPanel3.add(jLabel1, BorderLayout.NORTH);
    jScrollPane1.getViewport().add(jlUsers, null);
    box1.add(jPanel1, null);
    jPanel1.add(jScrollPane2, BorderLayout.CENTER);
    jPanel1.add(jLabel2, BorderLayout.NORTH);
    jScrollPane2.getViewport().add(jlservers, null);
  }

  /**
   * Ok keeps mOk as newUserSelected left it, so isOk is false when the chosen user had no servers.
   */
  void jbOk_actionPerformed(ActionEvent e) {
    setVisible(false);
  }

  void jbCancel_actionPerformed(ActionEvent e) {
  	mOk = false;
    setVisible(false);
  }

  /**
   * Demo with a new UserContainer; with size zero both lists stay empty and the dialog shows no
   * users.
   */
  public static void main(String args[]) {
  	dsSelUserListDlg dlg = new dsSelUserListDlg(null, true);
  	UserContainer container = new UserContainer();
  	dlg.setUsers(container);
  	dlg.setVisible(true);
  }

  /**
   * A click or the arrow keys refresh the chosen user and server.
   */
  void jlUsers_valueChanged(ListSelectionEvent e) {newUserSelected();}

  void jlservers_valueChanged(ListSelectionEvent e) {newSrvSelected();}

  void newUserSelected() {
  	if(users != null) {
  		if(users.size() > 0) {
  			mName = (String)jlUsers.getSelectedValue();
  			// Each lookup goes through mContainer by name, so mContainer must be set whenever
  			// users is not null.
  			int servers_count = mContainer.getUser(mName).getSmtpTable().getSize();
  			servers.clear();
  			for(int i = 0; i < servers_count; i++) {
  				String str = mContainer.getUser(mName).getSmtpTable().getRecord(i).getIP();
  				servers.add(str);
  			}
  			// With no servers, mServer keeps its earlier value, but mOk is cleared.
  			if(servers != null && servers.size() > 0) {
  				jlservers.setListData(servers);
  				jlservers.setSelectedIndex(0);
  				// The index is read here as well as through the server list listener that
  				// setSelectedIndex fires; both give row 0.
  				newSrvSelected();
  				mOk = true;
  			}
  			else
  				mOk = false;
  		} // if users->size > 0
  		else
  			mOk = false;
  	} // if users != null
  	else
  		mOk = false;
  }
  
  /**
   * With no servers the earlier index is kept. The server list takes multiple selections by
   * default, and getSelectedIndex then gives the lowest selected row.
   */
  void newSrvSelected() {
    if(servers != null && servers.size() > 0)
    	mServer = jlservers.getSelectedIndex();
  }
}
