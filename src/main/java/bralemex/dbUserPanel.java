/*
 * Modal dialog that edits one dbUser: a login, a password pair, a second password pair stored
 * through setDecryptPwd, a description, and three tables shown as lists (mail servers, address
 * book, SMTP servers). setUser builds the working record mUser from the caller's record and fills
 * the widgets. Every list button then changes one of mUser's tables and the matching row Vector at
 * the same index, opening a sub-dialog for new and edited records. OK runs checkErrors, copies the
 * text fields into mUser and hides the dialog; the caller reads isOk and calls getUser to write
 * mUser back into its own object.
 */
package bralemex;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.AncestorEvent;

public class dbUserPanel extends JDialog
{
	/**
	 * Working record that every edit goes to; the constructor gives it a blank record with an
	 * empty login, and setUser replaces it with one built from the caller's record.
	 */
	dbUser mUser;
	/**
	 * The caller's own record from setUser; it is written only when getUser copies mUser into it,
	 * so setUser must run before getUser.
	 */
	dbUser mUser_ref = null;
	/**
	 * Bank whose user container checkErrors asks whether a new login is acceptable; it is read
	 * only when not in edit mode, so setBank must come before OK for a new user.
	 */
	dbBank mBank = null;
	// sign that user entered OK (not cancel)
	boolean mOk = false;
	// user typed own description; editing user flag
	boolean bName_entered = false;
	/**
	 * Set by setEditMode; when true, the login field is read-only and checkErrors skips the login
	 * acceptance check.
	 */
	boolean bEdit_mode = false;
	JPanel contentPane;
	JPanel jPanel_username = new JPanel();
	JPanel jPanel_addr = new JPanel();
	JPanel jPanel_buttons = new JPanel();
	JPanel jPanel_LEFT = new JPanel();
	JPanel jPanel_RIGHT = new JPanel();
	JButton jbPOP_New = new JButton();
	JLabel jServerLbl = new JLabel();
	JButton jbPOP_Edit = new JButton();
	JButton jbPOP_Delete = new JButton();
	JScrollPane jServerPane1 = new JScrollPane();
	JPanel jPanel3 = new JPanel();
	JPanel jPanel4 = new JPanel();
	BorderLayout borderLayout4 = new BorderLayout();
	JPanel jPanel5 = new JPanel();
	FlowLayout flowLayout1 = new FlowLayout();
	BorderLayout borderLayout5 = new BorderLayout();
	FlowLayout flowLayout2 = new FlowLayout();
	JPanel jPanel6 = new JPanel();
	JPanel jPanel7 = new JPanel();
	JPanel jPanel8 = new JPanel();
	FlowLayout flowLayout3 = new FlowLayout();
	BorderLayout borderLayout6 = new BorderLayout();
	FlowLayout flowLayout4 = new FlowLayout();
	JLabel jADDRLbl = new JLabel();
	JScrollPane jAddrPane1 = new JScrollPane();
	JButton jbAB_New = new JButton();
	JButton jbAB_Delete = new JButton();
	JButton jbAB_Edit = new JButton();
	BorderLayout borderLayout7 = new BorderLayout();
	JButton jOkBttn = new JButton();
	JButton jCancelBttn = new JButton();
	FlowLayout flowLayout5 = new FlowLayout();
	/**
	 * Display rows for the three lists: mServerRows holds mail server addresses, mAddrBookRows
	 * address book mails, mSmtpRows SMTP IPs. Row i must describe record i of the matching table
	 * in mUser, so every add, edit and delete changes both at the same index.
	 */
	Vector mServerRows = new Vector();
	Vector mAddrBookRows = new Vector();
	Vector mSmtpRows = new Vector();
	JList jServerList1 = new JList();
	JList jSMTPList1 = new JList();
	JList jAddrList1 = new JList();
	JScrollPane jAddrPane2 = new JScrollPane();
	JLabel jADDRLbl1 = new JLabel();
	JPanel jPanel_CENTER = new JPanel();
	BorderLayout borderLayout8 = new BorderLayout();
	BorderLayout borderLayout10 = new BorderLayout();
	JButton jbSMTP_Delete = new JButton();
	JButton jbSMTP_Edit = new JButton();
	FlowLayout flowLayout6 = new FlowLayout();
	FlowLayout flowLayout7 = new FlowLayout();
	JButton jbSMTP_New = new JButton();
	JPanel jPanel9 = new JPanel();
	JPanel jPanel10 = new JPanel();
	JPanel jPanel11 = new JPanel();
	Box box1;
	BorderLayout borderLayout11 = new BorderLayout();
	JPanel jPanel1 = new JPanel();
	JLabel jlLogin = new JLabel();
	JTextField jtfLogin = new JTextField();
	FlowLayout flowLayout8 = new FlowLayout();
	Box box2;
	JPanel jPanel12 = new JPanel();
	JTextField jtfConfirm = new JPasswordField();
	JLabel jlConfirm = new JLabel();
	FlowLayout flowLayout10 = new FlowLayout();
	JTextField jtfPassword = new JPasswordField();
	FlowLayout flowLayout11 = new FlowLayout();
	JLabel jlPass = new JLabel();
	JPanel jPanel13 = new JPanel();
	JTextField jtfName = new JTextField();
	JPanel jPanel2 = new JPanel();
	JLabel jlName = new JLabel();
	FlowLayout flowLayout9 = new FlowLayout();
	JPanel jPanel14 = new JPanel();
	TitledBorder 	titledBorder1;
	FlowLayout flowLayout12 = new FlowLayout();
	BorderLayout borderLayout1 = new BorderLayout();
	JPanel jPanel15 = new JPanel();
	TitledBorder titledBorder2;
	JTextField jtfConfirm_decr = new JPasswordField();
	FlowLayout flowLayout13 = new FlowLayout();
	JLabel jlConfirm1 = new JLabel();
	JLabel jlPass1 = new JLabel();
	JPanel jPanel17 = new JPanel();
	JPanel jPanel18 = new JPanel();
	Box box3;
	JTextField jtfPassword_decr = new JPasswordField();
	FlowLayout flowLayout15 = new FlowLayout();
	FlowLayout flowLayout14 = new FlowLayout();
	GridBagLayout gridBagLayout1 = new GridBagLayout();

	//Construct the dialog

	public dbUserPanel(JFrame parent, boolean modal)
	{
		super(parent, modal);
		// Creation of temporary container
		mUser = new dbUser();
		mUser.setLogin("");
		try
		{
			// jbInit builds the whole layout; any exception is only printed, so the constructor
			// still returns a dialog that may be partly built.
			jbInit();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	//Component initialization
	private void jbInit() throws Exception
							   {
		// This bundle is loaded again in each handler for BridgeApp_2's current locale, so every
		// key used here and in the messages must exist in it; getString throws
		// MissingResourceException for an absent key.
		ResourceBundle labels = ResourceBundle.getBundle("bralemex.prop.dsUserDlg1LabelsBundle", BridgeApp_2.
				getCurrentLocale());

		// Only jOkBttn sets mOk to true, so closing the window with its title bar button leaves
		// isOk false.
		mOk = false;
		box1 = javax.swing.Box.createHorizontalBox();
		box2 = javax.swing.Box.createVerticalBox();
		// Both titled borders use the same etched colours; titledBorder1 frames the login and
		// password rows, titledBorder2 the second password pair.
		titledBorder1 = new TitledBorder(BorderFactory.createEtchedBorder(new Color(240, 217, 205), new Color(117,
				106, 100)), labels.getString("titledBorder1"));
		titledBorder2 = new TitledBorder(BorderFactory.createEtchedBorder(new Color(240, 217, 205), new Color(117,
				106, 100)), labels.getString("titledBorder2"));
		box3 = javax.swing.Box.createVerticalBox();
		// The dialog is 600 by 390; jPanel_username asks for 600 by 140 of it, the button bar
		// takes the bottom, and the three lists share the rest.
		this.setSize(new Dimension(600, 390));
		this.setTitle(labels.getString("title"));
		contentPane = (JPanel) this.getContentPane();
		contentPane.setLayout(borderLayout1);
		// Forwards ancestorAdded to this_ancestorAdded; the other two callbacks have empty bodies.
		contentPane.addAncestorListener(new javax.swing.event.AncestorListener()
		{
			public void ancestorAdded(AncestorEvent event)
			{
				this_ancestorAdded(event);
			}

			public void ancestorRemoved(AncestorEvent event)
			{
			}

			public void ancestorMoved(AncestorEvent event)
			{
			}
		});
		jPanel_username.setLayout(gridBagLayout1);
		jPanel_addr.setLayout(borderLayout11);
		jPanel_buttons.setBorder(BorderFactory.createRaisedBevelBorder());
		jPanel_buttons.setLayout(flowLayout5);
		jPanel_LEFT.setLayout(borderLayout5);
		jPanel_RIGHT.setMinimumSize(new Dimension(187, 130));
		jPanel_RIGHT.setPreferredSize(new Dimension(187, 130));
		jPanel_RIGHT.setLayout(borderLayout7);
		// The New, Edit and Delete buttons of all three lists get the same fixed sizes (59, 55 and
		// 71 pixels wide, 21 high) and zero margins.
		jbPOP_New.setMaximumSize(new Dimension(59, 21));
		jbPOP_New.setMinimumSize(new Dimension(59, 21));
		jbPOP_New.setPreferredSize(new Dimension(59, 21));
		jbPOP_New.setMargin(new Insets(0, 0, 0, 0));
		jbPOP_New.setText(labels.getString("jbNewText"));
		jbPOP_New.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jbPOP_New_actionPerformed(e);
			}
		});
		jServerLbl.setText(labels.getString("jServerLblText"));
		// Edit and Delete start disabled; writeFields or a New action enables them once their list
		// has a row.
		jbPOP_Edit.setEnabled(false);
		jbPOP_Edit.setMaximumSize(new Dimension(55, 21));
		jbPOP_Edit.setMinimumSize(new Dimension(55, 21));
		jbPOP_Edit.setPreferredSize(new Dimension(55, 21));
		jbPOP_Edit.setMargin(new Insets(0, 0, 0, 0));
		jbPOP_Edit.setText(labels.getString("jbEditText"));
		jbPOP_Edit.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jbPOP_Edit_actionPerformed(e);
			}
		});
		jbPOP_Delete.setEnabled(false);
		jbPOP_Delete.setMaximumSize(new Dimension(71, 21));
		jbPOP_Delete.setMinimumSize(new Dimension(71, 21));
		jbPOP_Delete.setPreferredSize(new Dimension(71, 21));
		jbPOP_Delete.setMargin(new Insets(0, 0, 0, 0));
		jbPOP_Delete.setText(labels.getString("jbDeleteText"));
		jbPOP_Delete.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jbPOP_Delete_actionPerformed(e);
			}
		});
		jServerPane1.setActionMap(null);
		// The server, address book and SMTP panes always show a vertical scroll bar, even when
		// empty.
		jServerPane1.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		jPanel4.setLayout(borderLayout4);
		jPanel5.setLayout(flowLayout1);
		flowLayout1.setHgap(0);
		flowLayout1.setVgap(0);
		jPanel3.setLayout(flowLayout2);
		flowLayout2.setHgap(3);
		flowLayout2.setVgap(3);
		jPanel6.setLayout(flowLayout3);
		jPanel7.setLayout(borderLayout6);
		jPanel8.setLayout(flowLayout4);
		jADDRLbl.setText(labels.getString("jAddrLblText"));
		flowLayout3.setHgap(3);
		flowLayout3.setVgap(3);
		jAddrPane1.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		jAddrPane1.setMinimumSize(new Dimension(24, 54));
		jAddrPane1.setPreferredSize(new Dimension(20, 54));
		flowLayout4.setHgap(0);
		flowLayout4.setVgap(0);
		jbAB_New.setMaximumSize(new Dimension(59, 21));
		jbAB_New.setMinimumSize(new Dimension(59, 21));
		jbAB_New.setPreferredSize(new Dimension(59, 21));
		jbAB_New.setMargin(new Insets(0, 0, 0, 0));
		jbAB_New.setText(labels.getString("jbNewText"));
		jbAB_New.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jbAB_New_actionPerformed(e);
			}
		});
		jbAB_Delete.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jbAB_Delete_actionPerformed(e);
			}
		});
		jbAB_Delete.setEnabled(false);
		jbAB_Delete.setMaximumSize(new Dimension(71, 21));
		jbAB_Delete.setMinimumSize(new Dimension(71, 21));
		jbAB_Delete.setPreferredSize(new Dimension(71, 21));
		jbAB_Delete.setMargin(new Insets(0, 0, 0, 0));
		jbAB_Delete.setText(labels.getString("jbDeleteText"));
		jbAB_Edit.setEnabled(false);
		jbAB_Edit.setMaximumSize(new Dimension(55, 21));
		jbAB_Edit.setMinimumSize(new Dimension(55, 21));
		jbAB_Edit.setPreferredSize(new Dimension(55, 21));
		jbAB_Edit.setMargin(new Insets(0, 0, 0, 0));
		jbAB_Edit.setText(labels.getString("jbEditText"));
		jbAB_Edit.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jbAB_Edit_actionPerformed(e);
			}
		});
		// The OK button takes its text from the jbApplyText key.
		jOkBttn.setText(labels.getString("jbApplyText"));
		jOkBttn.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jOkBttn_actionPerformed(e);
			}
		});
		jCancelBttn.setText(labels.getString("jbCancelText"));
		jCancelBttn.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jCancelBttn_actionPerformed(e);
			}
		});
		// jPanel_username holds three blocks placed by gridBagLayout1: jPanel14 (login, password,
		// confirm) spans two rows in column 0, jPanel2 (description) sits at column 1 row 0, and
		// jPanel15 (second password pair) at column 1 row 1.
		jPanel_username.setBorder(BorderFactory.createRaisedBevelBorder());
		jPanel_username.setMaximumSize(new Dimension(Integer.MAX_VALUE, 300));
		jPanel_username.setMinimumSize(new Dimension(600, 140));
		jPanel_username.setPreferredSize(new Dimension(600, 140));
		jPanel_addr.setBorder(BorderFactory.createRaisedBevelBorder());
		jPanel_LEFT.setMinimumSize(new Dimension(187, 130));
		jPanel_LEFT.setPreferredSize(new Dimension(187, 130));
		jAddrPane2.setPreferredSize(new Dimension(20, 54));
		jAddrPane2.setMinimumSize(new Dimension(24, 54));
		jAddrPane2.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		jADDRLbl1.setText(labels.getString("jAddrLbl1Text"));
		jPanel_CENTER.setLayout(borderLayout8);
		jPanel_CENTER.setPreferredSize(new Dimension(187, 130));
		jPanel_CENTER.setMinimumSize(new Dimension(187, 130));
		jbSMTP_Delete.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jbSMTP_Delete_actionPerformed(e);
			}
		});
		jbSMTP_Delete.setEnabled(false);
		jbSMTP_Delete.setMaximumSize(new Dimension(71, 21));
		jbSMTP_Delete.setMinimumSize(new Dimension(71, 21));
		jbSMTP_Delete.setPreferredSize(new Dimension(71, 21));
		jbSMTP_Delete.setMargin(new Insets(0, 0, 0, 0));
		jbSMTP_Delete.setText(labels.getString("jbDeleteText"));
		jbSMTP_Edit.setEnabled(false);
		jbSMTP_Edit.setMaximumSize(new Dimension(55, 21));
		jbSMTP_Edit.setMinimumSize(new Dimension(55, 21));
		jbSMTP_Edit.setPreferredSize(new Dimension(55, 21));
		jbSMTP_Edit.setMargin(new Insets(0, 0, 0, 0));
		jbSMTP_Edit.setText(labels.getString("jbEditText"));
		jbSMTP_Edit.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jbSMTP_Edit_actionPerformed(e);
			}
		});
		flowLayout6.setHgap(0);
		flowLayout6.setVgap(0);
		flowLayout7.setHgap(3);
		flowLayout7.setVgap(3);
		jbSMTP_New.setMaximumSize(new Dimension(59, 21));
		jbSMTP_New.setMinimumSize(new Dimension(59, 21));
		jbSMTP_New.setPreferredSize(new Dimension(59, 21));
		jbSMTP_New.setMargin(new Insets(0, 0, 0, 0));
		jbSMTP_New.setText(labels.getString("jbNewText"));
		jbSMTP_New.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jbSMTP_New_actionPerformed(e);
			}
		});
		jPanel9.setLayout(flowLayout6);
		jPanel10.setLayout(borderLayout10);
		jPanel11.setLayout(flowLayout7);
		// Each label-and-field row is a 257 by 26 panel with a left-aligned flow layout holding a
		// 120 pixel label and a 120 pixel field, so the rows line up in a column inside their box.
		jPanel1.setMaximumSize(new Dimension(257, 26));
		jPanel1.setMinimumSize(new Dimension(257, 26));
		jPanel1.setPreferredSize(new Dimension(257, 26));
		jPanel1.setLayout(flowLayout8);
		jlLogin.setMaximumSize(new Dimension(120, 17));
		jlLogin.setMinimumSize(new Dimension(120, 17));
		jlLogin.setPreferredSize(new Dimension(120, 17));
		jlLogin.setText(labels.getString("login"));
		jtfLogin.setMinimumSize(new Dimension(120, 21));
		jtfLogin.setPreferredSize(new Dimension(120, 21));
		jtfLogin.addKeyListener(new java.awt.event.KeyAdapter()
		{
			public void keyReleased(KeyEvent e)
			{
				jtfLogin_keyReleased(e);
			}
		});
		flowLayout8.setAlignment(FlowLayout.LEFT);
		flowLayout8.setVgap(1);
		jPanel12.setLayout(flowLayout11);
		jPanel12.setPreferredSize(new Dimension(257, 26));
		jPanel12.setMinimumSize(new Dimension(257, 26));
		jPanel12.setMaximumSize(new Dimension(257, 26));
		jtfConfirm.setMinimumSize(new Dimension(120, 21));
		jtfConfirm.setPreferredSize(new Dimension(120, 21));
		jlConfirm.setMaximumSize(new Dimension(120, 17));
		jlConfirm.setMinimumSize(new Dimension(120, 17));
		jlConfirm.setPreferredSize(new Dimension(120, 17));
		jlConfirm.setText(labels.getString("confirmPass"));
		flowLayout10.setAlignment(FlowLayout.LEFT);
		flowLayout10.setVgap(1);
		jtfPassword.setPreferredSize(new Dimension(120, 21));
		jtfPassword.setMinimumSize(new Dimension(120, 21));
		flowLayout11.setAlignment(FlowLayout.LEFT);
		flowLayout11.setVgap(1);
		jlPass.setMaximumSize(new Dimension(120, 17));
		jlPass.setMinimumSize(new Dimension(120, 17));
		jlPass.setPreferredSize(new Dimension(120, 17));
		jlPass.setText(labels.getString("pass"));
		jPanel13.setLayout(flowLayout10);
		jPanel13.setMaximumSize(new Dimension(257, 26));
		jPanel13.setMinimumSize(new Dimension(257, 26));
		jPanel13.setPreferredSize(new Dimension(257, 26));
		jtfName.setPreferredSize(new Dimension(120, 21));
		jtfName.addKeyListener(new java.awt.event.KeyAdapter()
		{
			public void keyReleased(KeyEvent e)
			{
				jtfName_keyReleased(e);
			}
		});
		jtfName.setMinimumSize(new Dimension(120, 21));
		jPanel2.setLayout(flowLayout9);
		jPanel2.setPreferredSize(new Dimension(257, 26));
		jPanel2.setMinimumSize(new Dimension(257, 26));
		jPanel2.setMaximumSize(new Dimension(257, 26));
		jPanel2.setBorder(BorderFactory.createEtchedBorder());
		jlName.setMaximumSize(new Dimension(120, 17));
		jlName.setMinimumSize(new Dimension(120, 17));
		jlName.setPreferredSize(new Dimension(120, 17));
		// This label text is fixed English, while the other labels come from the bundle.
		jlName.setText("User Description:");
		flowLayout9.setAlignment(FlowLayout.LEFT);
		flowLayout9.setVgap(1);
		jPanel14.setBorder(titledBorder1);
		jPanel14.setLayout(flowLayout12);
		jPanel15.setBorder(titledBorder2);
		jPanel15.setLayout(flowLayout14);
		jtfConfirm_decr.setPreferredSize(new Dimension(120, 21));
		jtfConfirm_decr.setMinimumSize(new Dimension(120, 21));
		flowLayout13.setAlignment(FlowLayout.LEFT);
		flowLayout13.setVgap(1);
		jlConfirm1.setMaximumSize(new Dimension(120, 17));
		jlConfirm1.setMinimumSize(new Dimension(120, 17));
		jlConfirm1.setPreferredSize(new Dimension(120, 17));
		jlConfirm1.setText(labels.getString("confirmPass"));
		jlPass1.setMaximumSize(new Dimension(120, 17));
		jlPass1.setMinimumSize(new Dimension(120, 17));
		jlPass1.setPreferredSize(new Dimension(120, 17));
		jlPass1.setText(labels.getString("pass"));
		jPanel17.setLayout(flowLayout13);
		jPanel17.setMaximumSize(new Dimension(257, 26));
		jPanel17.setMinimumSize(new Dimension(257, 26));
		jPanel17.setPreferredSize(new Dimension(257, 26));
		jPanel18.setLayout(flowLayout15);
		jPanel18.setPreferredSize(new Dimension(257, 26));
		jPanel18.setMinimumSize(new Dimension(257, 26));
		jPanel18.setMaximumSize(new Dimension(257, 26));
		jtfPassword_decr.setPreferredSize(new Dimension(120, 21));
		jtfPassword_decr.setMinimumSize(new Dimension(120, 21));
		flowLayout15.setAlignment(FlowLayout.LEFT);
		flowLayout15.setVgap(1);
		flowLayout14.setAlignment(FlowLayout.LEFT);
		flowLayout14.setHgap(0);
		flowLayout14.setVgap(0);
		// jPanel_LEFT holds the mail server list: label on top, scroll pane in the centre, its
		// three buttons below; jPanel_RIGHT and jPanel_CENTER repeat the pattern for the other two
		// lists.
		jPanel_LEFT.add(jPanel3, java.awt.BorderLayout.NORTH);
		jPanel3.add(jServerLbl, null);
		jPanel_LEFT.add(jPanel4, java.awt.BorderLayout.CENTER);
		jPanel4.add(jServerPane1, java.awt.BorderLayout.CENTER);
		jPanel_LEFT.add(jPanel5, java.awt.BorderLayout.SOUTH);
		jPanel5.add(jbPOP_New, null);
		jPanel5.add(jbPOP_Edit, null);
		jPanel5.add(jbPOP_Delete, null);
		// box1 lays out its children left to right in the order they are added. jPanel_RIGHT, with
		// the address book list, therefore ends up on the left, jPanel_CENTER, with the SMTP list,
		// in the middle, and jPanel_LEFT, with the mail server list, on the right.
		box1.add(jPanel_RIGHT, null);
		jPanel8.add(jbAB_New, null);
		jPanel8.add(jbAB_Edit, null);
		jPanel8.add(jbAB_Delete, null);
		box1.add(jPanel_CENTER, null);
		jPanel_CENTER.add(jPanel11, java.awt.BorderLayout.NORTH);
		jPanel11.add(jADDRLbl1, null);
		jPanel_CENTER.add(jPanel10, java.awt.BorderLayout.CENTER);
		jPanel10.add(jAddrPane2, java.awt.BorderLayout.CENTER);
		jPanel_CENTER.add(jPanel9, java.awt.BorderLayout.SOUTH);
		jPanel9.add(jbSMTP_New, null);
		jPanel9.add(jbSMTP_Edit, null);
		jPanel9.add(jbSMTP_Delete, null);
		box1.add(jPanel_LEFT, null);
		jPanel_buttons.add(jOkBttn, null);
		jPanel_buttons.add(jCancelBttn, null);
		// User fields go at the top, the three lists in the centre, and OK and Cancel at the
		// bottom.
		contentPane.add(jPanel_username, java.awt.BorderLayout.NORTH);
		contentPane.add(jPanel_addr, java.awt.BorderLayout.CENTER);
		jPanel_addr.add(box1, java.awt.BorderLayout.CENTER);
		jPanel1.add(jlLogin, null);
		jPanel1.add(jtfLogin, null);
		box2.add(jPanel1, null);
		box2.add(jPanel13, null);
		contentPane.add(jPanel_buttons, java.awt.BorderLayout.SOUTH);
		jPanel_RIGHT.add(jPanel6, java.awt.BorderLayout.NORTH);
		jPanel6.add(jADDRLbl, null);
		jPanel_RIGHT.add(jPanel7, java.awt.BorderLayout.CENTER);
		jPanel7.add(jAddrPane1, java.awt.BorderLayout.CENTER);
		jPanel_RIGHT.add(jPanel8, java.awt.BorderLayout.SOUTH);
		jPanel13.add(jlPass, null);
		jPanel13.add(jtfPassword, null);
		box2.add(jPanel12, null);
		jPanel12.add(jlConfirm, null);
		jPanel12.add(jtfConfirm, null);
		jPanel2.add(jlName, null);
		jPanel2.add(jtfName, null);
		jPanel_username.add(jPanel15, new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(0, 0, 18, 53), 0, -2));
		jPanel15.add(box3, null);
		jPanel17.add(jlPass1, null);
		jPanel17.add(jtfPassword_decr, null);
		box3.add(jPanel17, null);
		box3.add(jPanel18, null);
		jPanel18.add(jlConfirm1, null);
		jPanel18.add(jtfConfirm_decr, null);
		jPanel_username.add(jPanel14, new GridBagConstraints(0, 0, 1, 2, 1.0, 1.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(4, 4, 18, 0), -10, -3));
		jPanel14.add(box2, null);
		jPanel_username.add(jPanel2, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(12, 0, 0, 53), 12, 1));
		// JList.setListData wraps the Vector without watching it, so every later change to a row
		// Vector is followed by another setListData call to refresh the display.
		// setSelectedIndex(0) does nothing while a list is empty.
		jServerList1.setListData(mServerRows);
		jServerList1.setSelectedIndex(0);
		jSMTPList1.setListData(mSmtpRows);
		jSMTPList1.setSelectedIndex(0);
		jAddrList1.setListData(mAddrBookRows);
		jAddrList1.setSelectedIndex(0);
		jServerPane1.getViewport().setView(jServerList1);
		// Single selection means getSelectedIndex names at most one row, so each Edit or Delete
		// handler acts on exactly one record.
		jServerList1.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		jServerList1.addKeyListener(new java.awt.event.KeyAdapter()
		{
			public void keyPressed(KeyEvent e)
			{
				jServerList1_keyPressed(e);
			}
		});
		// jAddrList1 sits in jAddrPane1 under the address book label and jSMTPList1 in jAddrPane2
		// under the SMTP label.
		jAddrPane1.getViewport().setView(jAddrList1);
		jAddrList1.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		jAddrPane2.getViewport().setView(jSMTPList1);
		jSMTPList1.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	}

	/**
	 * Call before showing the dialog: in edit mode the login cannot be typed, and checkErrors
	 * stops asking the bank whether the login is acceptable.
	 */
	public void setEditMode(boolean value)
	{
		bEdit_mode = value;
		if (bEdit_mode == true)
			jtfLogin.setEditable(false);
		else
			jtfLogin.setEditable(true);
		// Prevents from editing of login field

	}

	/**
	 * Stores the bank that checkErrors uses to accept a new user's login.
	 */
	public void setBank(dbBank value)
	{
		mBank = value;
	}

	/**
	 * Copies the working record into the object given to setUser and returns that same object.
	 * Changes reach the caller's record only through this call, so a caller that skips it after
	 * Cancel keeps its record as it was.
	 */
	public dbUser getUser()
	{
		mUser_ref.copy(mUser);
		return mUser_ref;
	}

	/**
	 * Builds mUser with the dbUser constructor that takes A_value and keeps A_value itself as the
	 * object getUser will write to. It then loads the widgets from mUser through writeFields.
	 */
	public void setUser(dbUser A_value)
	{
		mUser = new dbUser(A_value);
		mUser_ref = A_value;
		writeFields();
	}

	/**
	 * True once OK has passed checkErrors and fillFields has run; Cancel resets it to false.
	 */
	public boolean isOk()
	{
		return mOk;
	}

	/**
	 * Copies only the text fields into mUser when OK is accepted; the lists need no copying here
	 * because their handlers already changed mUser's tables.
	 */
	private void fillFields()
	{
		// The record ID is written as the fixed value 100 on every OK, whatever it held before.
		mUser.setID(100);
		mUser.setName(jtfName.getText());
		mUser.setLogin(jtfLogin.getText());
		mUser.setPassword(jtfPassword.getText());
		mUser.setDecryptPwd(jtfPassword_decr.getText());
		// The selected SMTP row becomes the table's default. getSelectedIndex gives -1 when no row
		// is selected, for example right after an SMTP delete, because setListData clears the
		// selection.
		int ind = jSMTPList1.getSelectedIndex();
		mUser.getSmtpTable().setDefaultN(ind);
	}

	/**
	 * Each password fills both its field and its confirm field, so an unchanged record passes the
	 * match checks in checkErrors.
	 */
	private void writeFields()
	{
		jtfName.setText(mUser.getName());
		jtfLogin.setText(mUser.getLogin());
		jtfPassword.setText(mUser.getPassword());
		jtfConfirm.setText(mUser.getPassword());
		jtfPassword_decr.setText(mUser.getDecryptPwd());
		jtfConfirm_decr.setText(mUser.getDecryptPwd());
		// Fill server and address book lists
		mServerRows = mUser.getMailTable().getList();
		mAddrBookRows = mUser.getAddressBook().getList();
		mSmtpRows = mUser.getSmtpTable().getList();
		jServerList1.setListData(mServerRows);
		jServerList1.setSelectedIndex(0);
		// Edit and Delete are only ever enabled here, never disabled, so their state after an
		// empty table is whatever it was before writeFields ran.
		if (mServerRows.size() > 0)
		{
			jbPOP_Edit.setEnabled(true);
			jbPOP_Delete.setEnabled(true);
		}
		jAddrList1.setListData(mAddrBookRows);
		jAddrList1.setSelectedIndex(0);
		if (mAddrBookRows.size() > 0)
		{
			jbAB_Edit.setEnabled(true);
			jbAB_Delete.setEnabled(true);
		}
		jSMTPList1.setListData(mSmtpRows);
		jSMTPList1.setSelectedIndex(0);
		if (mSmtpRows.size() > 0)
		{
			jbSMTP_Edit.setEnabled(true);
			jbSMTP_Delete.setEnabled(true);
		}
		// A loaded non-empty description counts as typed by the user. For example, a record loaded
		// with description "Main" keeps "Main" while the login is typed.
		if (jtfName.getText().length() > 0)
			bName_entered = true;
		else
			bName_entered = false;

	}

	/**
	 * Opens XPop_ImapDlg for a new mail server while this dialog is hidden, then shows this dialog
	 * again whatever the outcome.
	 */
	void jbPOP_New_actionPerformed(ActionEvent e)
	{

		ResourceBundle labels = ResourceBundle.getBundle("bralemex.prop.dsUserDlg1LabelsBundle", BridgeApp_2.
				getCurrentLocale());

		XPop_ImapDlg dlg = new XPop_ImapDlg(this, labels.getString("popImapDlgTitle"), true);
		this.setVisible(false);

		dlg.setVisible(true);
		if (dlg.isOk() == true)
		{
			System.out.println("Read fields");
			dbMailRecord Ref = dlg.getFields();
			// On OK with a non-null record, the server address becomes a new last row and the
			// record is appended through appendToTable, so both sit at the same new index. The
			// selection goes back to row 0, not to the new row.
			if (Ref != null)
			{
				mServerRows.add(Ref.getMailDomainAddr());
				jServerList1.setListData(mServerRows);
				jServerList1.setSelectedIndex(0);
				mUser.appendToTable(Ref);
				jbPOP_Edit.setEnabled(true);
				jbPOP_Delete.setEnabled(true);
			}
		}
		this.setVisible(true);
	}

	/**
	 * Removes the selected row and the mail table record at the same index; with nothing selected
	 * it does nothing. After setListData no row is selected, so a second Delete needs a new
	 * selection.
	 */
	void jbPOP_Delete_actionPerformed(ActionEvent e)
	{
		// Retrieve selected account from pop list1
		int ind = jServerList1.getSelectedIndex();
		if (ind < 0)
			return ;
		// Delete element from list
		mServerRows.removeElementAt(ind);
		// Update list
		jServerList1.setListData(mServerRows);
		// Delete element from client container
		mUser.getMailTable().delete(ind);
		if (mServerRows.size() < 1) // Empty list. Disable edit and delete buttons
		{
			jbPOP_Edit.setEnabled(false);
			jbPOP_Delete.setEnabled(false);
		}
	}

	/**
	 * A validation failure leaves the dialog open with the fields as typed. On success, mOk is set
	 * before the dialog is hidden, so the caller sees it once the modal call returns.
	 */
	void jOkBttn_actionPerformed(ActionEvent e)
	{
		if (checkErrors() == false)
			return ;
		fillFields();
		mOk = true;
		this.setVisible(false);
	}

	/**
	 * Hides the dialog without fillFields; any list edits already made to mUser stay there and
	 * reach the caller only if getUser is called.
	 */
	void jCancelBttn_actionPerformed(ActionEvent e)
	{
		mOk = false;
		this.setVisible(false);
	}

	/**
	 * Empty body; key presses in the server list get only the list's default handling.
	 */
	void jServerList1_keyPressed(KeyEvent e)
	{

	}

	void jAddrList1_keyPressed(KeyEvent e)
	{

	}

	/**
	 * Called from the content pane's ancestor listener; with an empty body, showing the dialog
	 * triggers no extra work here.
	 */
	void this_ancestorAdded(AncestorEvent e)
	{
	}

	/**
	 * While the SMTP table is empty, this shows the noSMTPError message and adds nothing.
	 * Otherwise it opens XAddrBookRecDlg with mUser's SMTP table, titled from the popImapDlgTitle
	 * key.
	 */
	void jbAB_New_actionPerformed(ActionEvent e)
	{
		ResourceBundle labels = ResourceBundle.getBundle("bralemex.prop.dsUserDlg1LabelsBundle", BridgeApp_2.
				getCurrentLocale());

		dbSmtpTable smtpTable = mUser.getSmtpTable();
		if (smtpTable.getSize() < 1)
		{
			JOptionPane.showMessageDialog(null, labels.getString("noSMTPError"), labels.getString("Error"),
					JOptionPane.INFORMATION_MESSAGE);
			return ;
		}
		XAddrBookRecDlg dlg = new XAddrBookRecDlg(this, labels.getString("popImapDlgTitle"), true, smtpTable);
		// A blank record (three empty strings and 0) is passed to setFields as the sub-dialog's
		// starting content.
		dbMailRecord Ref = new dbMailRecord("", "", "", 0);
		dlg.setFields(Ref);
		this.setVisible(false);
		dlg.setVisible(true);
		if (dlg.isOk() == true)
		{
			Ref = dlg.getFields();
			if (Ref != null)
			{
				// The mail goes to mAddrBookRows and the record goes to the address book at the same
				// new end, which keeps the indices aligned.
				mAddrBookRows.add(Ref.getMail());
				jAddrList1.setListData(mAddrBookRows);
				jAddrList1.setSelectedIndex(0);
				mUser.appendToAddressBook(Ref);
				jbAB_Edit.setEnabled(true);
				jbAB_Delete.setEnabled(true);
			}
		}
		this.setVisible(true);
	}
	// Main method

	public static void main(String[] args)
	{
		// Builds a standalone dialog with no parent, not modal, and without setUser, setBank or
		// setEditMode, so it shows a blank new-user form.
		dbUserPanel Tested = new dbUserPanel(null, false);
		Tested.setVisible(true);
	}

	/**
	 * Same index-aligned removal as the mail server delete, applied to the address book rows and
	 * mUser's address book; with nothing selected it returns at once.
	 */
	void jbAB_Delete_actionPerformed(ActionEvent e)
	{
		// Retrieve selected record from address list
		int ind = jAddrList1.getSelectedIndex();
		if (ind < 0)
			return ;
		// Delete element from list
		mAddrBookRows.removeElementAt(ind);
		// Update list
		jAddrList1.setListData(mAddrBookRows);
		// Delete element from client container
		mUser.getAddressBook().delete(ind);
		if (mAddrBookRows.size() < 1) // Empty list. Disable edit and delete buttons
		{
			jbAB_Edit.setEnabled(false);
			jbAB_Delete.setEnabled(false);
		}
	}

	/**
	 * Loads the selected mail table record into XPop_ImapDlg. On OK it writes the returned record
	 * back at the same index in both the table and the row Vector, then selects that row again.
	 */
	void jbPOP_Edit_actionPerformed(ActionEvent e)
	{
		ResourceBundle labels = ResourceBundle.getBundle("bralemex.prop.dsUserDlg1LabelsBundle", BridgeApp_2.
				getCurrentLocale());

		XPop_ImapDlg dlg = null;
		int ind = jServerList1.getSelectedIndex();
		if (ind < 0)
			return ;
		dbMailRecord Ref = mUser.getMailTable().getRecord(ind);
		dlg = new XPop_ImapDlg(this, labels.getString("editPopMailTitles"), true);
		dlg.setFields(Ref);
		this.setVisible(false);
		dlg.setVisible(true);
		if (dlg.isOk() == true)
		{
			Ref = dlg.getFields();
			mUser.getMailTable().setElementAt(Ref, ind);
			mServerRows.setElementAt(Ref.getMailDomainAddr(), ind);
			jServerList1.setListData(mServerRows);
			jServerList1.setSelectedIndex(ind);
		}
		this.setVisible(true);
	}

	/**
	 * Same pattern as the mail server edit, using XAddrBookRecDlg with mUser's SMTP table; the row
	 * shows the record's getMail value.
	 */
	void jbAB_Edit_actionPerformed(ActionEvent e)
	{
		ResourceBundle labels = ResourceBundle.getBundle("bralemex.prop.dsUserDlg1LabelsBundle", BridgeApp_2.
				getCurrentLocale());

		XAddrBookRecDlg dlg = null;
		dbSmtpTable smtpTable = mUser.getSmtpTable();
		int ind = jAddrList1.getSelectedIndex();
		if (ind < 0)
			return ;
		dbMailRecord Ref = mUser.getAddressBook().getRecord(ind);
		dlg = new XAddrBookRecDlg(this, labels.getString("editRecMailTitles"), true, smtpTable);
		dlg.setFields(Ref);
		this.setVisible(false);
		dlg.setVisible(true);
		if (dlg.isOk() == true)
		{
			Ref = dlg.getFields();
			mUser.getAddressBook().setElementAt(Ref, ind);
			mAddrBookRows.setElementAt(Ref.getMail(), ind);
			jAddrList1.setListData(mAddrBookRows);
			jAddrList1.setSelectedIndex(ind);
		}
		this.setVisible(true);
	}

	/**
	 * Checks the form in a fixed order and stops at the first failure, showing its message and
	 * returning false. The order is: login present, login accepted by the bank (new users only),
	 * password at least 3 characters, both pairs matching, description present, then one row each
	 * in address book, mail servers and SMTP servers. Example: password "ab" with confirm "xy"
	 * reports only the short password error.
	 */
	private boolean checkErrors()
	{
		ResourceBundle labels = ResourceBundle.getBundle("bralemex.prop.dsUserDlg1LabelsBundle", BridgeApp_2.
				getCurrentLocale());

		if (jtfLogin.getText().length() < 1)
		{
			JOptionPane.showMessageDialog(null, labels.getString("loginLengthErr"), labels.getString("Error"),
					JOptionPane.INFORMATION_MESSAGE);
			return false;
		}
		// In new user mode the login must not already exist
		if (bEdit_mode == false)
		{
			if (mBank.getUserContainer().isLoginValid(jtfLogin.getText()) == false)
			{
				JOptionPane.showMessageDialog(null, labels.getString("invalidLoginErr"), labels.
						getString("Error"),
						JOptionPane.INFORMATION_MESSAGE);
				return false;
			}
		}

		// Only the first password has a minimum length; the second pair need only match, so two
		// empty fields pass.
		if (jtfPassword.getText().length() < 3)
		{
			JOptionPane.showMessageDialog(null, labels.getString("shortPassErr"), labels.getString("Error"),
					JOptionPane.INFORMATION_MESSAGE);
			return false;
		}
		if (jtfPassword.getText().compareTo(jtfConfirm.getText()) != 0)
		{
			JOptionPane.showMessageDialog(null, labels.getString("passNotSameErr"), labels.
					getString("Error"),
					JOptionPane.INFORMATION_MESSAGE);
			return false;
		}
		if (jtfPassword_decr.getText().compareTo(jtfConfirm_decr.getText()) != 0)
		{
			JOptionPane.showMessageDialog(null, labels.getString("skPassNotSameErr"), labels.
					getString("Error"),
					JOptionPane.INFORMATION_MESSAGE);
			return false;
		}

		// For a new user who never typed a description, jtfLogin_keyReleased has copied the typed
		// login into this field, so a non-empty login usually fills it too.
		if (jtfName.getText().length() < 1)
		{
			JOptionPane.showMessageDialog(null, labels.getString("userDescrLengthErr"), labels.
					getString("Error"),
					JOptionPane.INFORMATION_MESSAGE);
			return false;
		}
		// These checks read the row Vectors, which the handlers keep the same size as mUser's
		// tables.
		if (mAddrBookRows.size() < 1)
		{
			JOptionPane.showMessageDialog(null, labels.getString("emptyAddrBookErr"), labels.
					getString("Error"),
					JOptionPane.INFORMATION_MESSAGE);
			return false;
		}
		// Check number of POP servers
		if (mServerRows.size() < 1)
		{
			JOptionPane.showMessageDialog(null, labels.getString("noPopServErr"), labels.
					getString("Error"),
					JOptionPane.INFORMATION_MESSAGE);
			return false;
		}
		// Check number of SMTP servers
		if (mSmtpRows.size() < 1)
		{
			JOptionPane.showMessageDialog(null, labels.getString("noSmtpServErr"), labels.
					getString("Error"),
					JOptionPane.INFORMATION_MESSAGE);
			return false;
		}
		return true;
	}

	/**
	 * Before deleting, asks the user container of BraleMexClient.Bank() (not mBank) for entries
	 * linked to this login's SMTP record at the selected index. If any are returned, nothing is
	 * deleted.
	 */
	void jbSMTP_Delete_actionPerformed(ActionEvent e)
	{
		ResourceBundle labels = ResourceBundle.getBundle("bralemex.prop.dsUserDlg1LabelsBundle",
				BridgeApp_2.getCurrentLocale());

		// Retrieve selected server from smtp list
		int ind = jSMTPList1.getSelectedIndex();
		if (ind < 0)
			return ;
		// Check if this server is used in some linked SMTP server
		Vector v_used = BraleMexClient.Bank().getUserContainer().getLinkedSmtpServers(mUser.getLogin(), ind);
		// notify user and try again
		int size = v_used.size();
		if (size > 0)
		{
			// Only the first linked entry is named, cast to String, so the returned Vector must
			// hold strings.
			JOptionPane.showMessageDialog(this, labels.getString("serverUsedMsg") + " " + (String) v_used.get(0)
					, labels.getString("Error"),
					JOptionPane.INFORMATION_MESSAGE);
			return ;
		}
		// Delete server from table
		mUser.getSmtpTable().delete(ind);
		mSmtpRows.remove(ind);
		jSMTPList1.setListData(mSmtpRows);
		if (mSmtpRows.size() < 1) // Empty list. Disable edit and delete buttons
		{
			jbSMTP_Edit.setEnabled(false);
			jbSMTP_Delete.setEnabled(false);
		}
	}

	/**
	 * Unlike the other Edit handlers, this one leaves the user dialog visible while
	 * dsSmtpRecordDlg is open.
	 */
	void jbSMTP_Edit_actionPerformed(ActionEvent e)
	{
		ResourceBundle labels = ResourceBundle.getBundle("bralemex.prop.dsUserDlg1LabelsBundle",
				BridgeApp_2.getCurrentLocale());

		int ind = jSMTPList1.getSelectedIndex();
		if (ind < 0)
			return ;
		dbSmtpRecord Ref = mUser.getSmtpTable().getRecord(ind);
		dsSmtpRecordDlg dlg = new dsSmtpRecordDlg(this, true);
		dlg.setFields(Ref);
		dlg.setVisible(true);
		if (dlg.isOk() == true)
		{
			Ref = dlg.getFields();
			// Check if this server is used in some linked SMTP server
			Vector v_used = BraleMexClient.Bank().getUserContainer().getLinkedSmtpServers(mUser.getLogin(), ind);
			int size = v_used.size();
			// notify user; the change is applied anyway
			if (size > 0)
			{
				JOptionPane.showMessageDialog(this, labels.getString("serverUsedMsg") +
						" " + (String) v_used.get(0) + labels.getString("applyInfo"), labels.getString("Error"),
						JOptionPane.INFORMATION_MESSAGE);
			}
			mUser.getSmtpTable().setElementAt(Ref, ind);
			mSmtpRows.setElementAt(Ref.getIP(), ind);
			jSMTPList1.setListData(mSmtpRows);
			jSMTPList1.setSelectedIndex(ind);
		}
	}

	/**
	 * Opens dsSmtpRecordDlg without calling setFields. On OK it appends the returned record to the
	 * SMTP table and its IP as a new last row, selects row 0 and enables Edit and Delete.
	 */
	void jbSMTP_New_actionPerformed(ActionEvent e)
	{
		dbSmtpRecord Ref = new dbSmtpRecord("", "", "", "");
		dsSmtpRecordDlg dlg = new dsSmtpRecordDlg(this, true);
		dlg.setVisible(true);
		if (dlg.isOk() == true)
		{
			Ref = dlg.getFields();
			mUser.getSmtpTable().append(Ref);
			mSmtpRows.add(Ref.getIP());
			jSMTPList1.setListData(mSmtpRows);
			jSMTPList1.setSelectedIndex(0);
			jbSMTP_Edit.setEnabled(true);
			jbSMTP_Delete.setEnabled(true);
		}
	}

	/**
	 * While bName_entered is false, each released key copies the whole login into the description,
	 * so typing "abc" leaves the description "abc".
	 */
	void jtfLogin_keyReleased(KeyEvent e)
	{
		if (bName_entered == false)
			jtfName.setText(jtfLogin.getText());
	}

	/**
	 * Marks the description as typed only when it is longer than one character. Typing "A" leaves
	 * the flag false, so the next login keystroke overwrites it with the login.
	 */
	void jtfName_keyReleased(KeyEvent e)
	{
		if (jtfName.getText().length() > 1)
			bName_entered = true;
		else
			bName_entered = false;
	}
}
