/*
 * A Swing dialog collects the settings of an automatic user: its login, recipient address, delay,
 * public key, and a master user with one of that master's SMTP servers. Callers construct it,
 * supply a bank or user container, and optionally pass an existing user through setUser (plus
 * setEditMode when editing), then show it. OK runs checkErrors, copies the fields into the working
 * dbUser through fillFields, sets mOk and hides the dialog; Cancel only clears mOk and hides it.
 * Afterwards isOk reports the outcome, and getUser copies the working user into the object that
 * was given to setUser.
 */
package bralemex;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * <p>Диалог для настройки автоматического пользователя</p>
 */


public class dsAutoUserPanel extends JDialog {
    /**
     * Working user that the dialog edits. setUser replaces it with a new dbUser built from the
     * caller's user, and getUser copies it back into ref_User.
     */
    dbUser mUser = new dbUser();
    /**
     * Caller's user object from setUser; getUser writes the working user into it and returns it,
     * so setUser must come before getUser.
     */
    dbUser ref_User = null;
    /**
     * Users offered by the master-user button. It is set by the three-argument constructor,
     * setUserContainer or setBank; while it is null, the button only logs an error.
     */
    UserContainer mUContainer = null;
    dbBank mBank = null;
    /**
     * mEditUser skips the login uniqueness check, mOk records whether OK closed the dialog, and
     * mManSel must be true for checkErrors to pass.
     */
    boolean mEditUser, mOk = false, mManSel = false;
    JTextField jUserField = new JTextField();
    JPanel jPanel1 = new JPanel();
    JPanel jPanel_username = new JPanel();
    JLabel jNameLbl = new JLabel();
    JPanel jPanel2 = new JPanel();
    JButton jOkBttn = new JButton();
    JButton jCancelBttn = new JButton();
    FlowLayout flowLayout5 = new FlowLayout();
    JPanel jPanel_buttons = new JPanel();
    JTextField jAddrField1 = new JTextField();
    JLabel jAddrLbl1 = new JLabel();
    JPanel jPanel3 = new JPanel();
    JPanel jPanel4 = new JPanel();
    JLabel jLabel1 = new JLabel();
    JTextField jtfTimeout = new JTextField();
    FlowLayout flowLayout1 = new FlowLayout();
    JTextField jKeyField = new JTextField();
    JButton jPKeyBttn = new JButton();
    JLabel jlManUser = new JLabel();
    JButton jbSelManUser = new JButton();
    JLabel jlServer = new JLabel();
    FlowLayout flowLayout2 = new FlowLayout();
    JPanel jPanel5 = new JPanel();
    FlowLayout flowLayout3 = new FlowLayout();
    Box box1, box2, box3;
    BorderLayout borderLayout2 = new BorderLayout();
    BorderLayout borderLayout3 = new BorderLayout();
    FlowLayout flowLayout4 = new FlowLayout();
    BorderLayout borderLayout1 = new BorderLayout();
    JPanel jPanel6 = new JPanel();
    FlowLayout flowLayout6 = new FlowLayout();
    /**
     * Supplies the validation messages; jbInit loads its own copy of the same bundle for the
     * labels.
     */
    ResourceBundle mLbls = ResourceBundle.getBundle("bralemex.prop.dsAutoUserPanel",BridgeApp_2.getCurrentLocale());



    /**
     * Dialog for a new user: the login is editable and must pass the uniqueness check. An
     * exception from jbInit is only printed, so the dialog may be partly built.
     */
    public dsAutoUserPanel(JFrame parent, boolean modal) {
        super(parent, modal);
        mUser      = new dbUser();
        mEditUser  = false;
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as the two-argument constructor, except that it also stores the container once the
     * components exist.
     */
    public dsAutoUserPanel(JFrame frame, boolean modal, UserContainer c) {
        super(frame, modal);
        mUser  = new dbUser();
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mUContainer = c;
    }

    public void setUserContainer(UserContainer container) {
        mUContainer = container;
    }
    /**
     * A non-null bank also replaces the container with the bank's own, while a null bank leaves
     * the container unchanged. For a new user, checkErrors reads the bank directly, so one must be
     * set before OK.
     */
    public void setBank(dbBank bank) {
        mBank = bank;
        if (mBank!=null){
            mUContainer = mBank.getUserContainer();
        }
    }

    /**
     * Builds the layout. box3 in the centre stacks the username panel over jPanel3. The username
     * panel's box2 holds the login row and the master row. jPanel3's box1 holds the address, key
     * and delay rows, and the OK and Cancel buttons sit at the bottom.
     */
    private void jbInit() throws Exception {

        ResourceBundle lbls = ResourceBundle.getBundle("bralemex.prop.dsAutoUserPanel",BridgeApp_2.getCurrentLocale());
        getContentPane().setLayout(borderLayout1);
        this.setSize(new Dimension(420, 282));
        this.setTitle(lbls.getString("Title"));

        box3 = Box.createVerticalBox();
        getContentPane().add(box3, BorderLayout.CENTER);
        box3.add(jPanel_username, null);
        box3.add(jPanel3, null);

        box1 = Box.createVerticalBox();
        box1.add(jPanel5, null);
        box1.add(jPanel4, null);
        box1.add(jPanel6, null);

        box2 = Box.createVerticalBox();


        jbSelManUser.setPreferredSize(new Dimension(130, 25));
        jPanel4.setLayout(flowLayout1);
        jLabel1.setMinimumSize(new Dimension(130, 25));
        jLabel1.setPreferredSize(new Dimension(130, 25));
        jLabel1.setText(lbls.getString("TimeOut")+" ");
        jPanel4.setMinimumSize(new Dimension(1, 30));
        jPanel4.setPreferredSize(new Dimension(1, 30));
        jtfTimeout.setMinimumSize(new Dimension(40, 25));
        jtfTimeout.setPreferredSize(new Dimension(40, 25));
        // Default delay, shown until setUser overwrites it from the user's first address record.
        jtfTimeout.setText("10");
        flowLayout1.setAlignment(FlowLayout.LEFT);
        jKeyField.setMinimumSize(new Dimension(260, 25));
        jKeyField.setPreferredSize(new Dimension(260, 25));
        jKeyField.setToolTipText("");
        jPKeyBttn.setMinimumSize(new Dimension(130, 25));
        jPKeyBttn.setPreferredSize(new Dimension(130, 25));
        jPKeyBttn.setMargin(new Insets(0, 0, 0, 0));
        jPKeyBttn.setText(lbls.getString("PublicKey"));
        jPKeyBttn.addActionListener(new ActionListener() {

                            public void actionPerformed(ActionEvent e) {
                                jPKeyBttn_actionPerformed(e);
                            }
                        });

        jlManUser.setBorder(BorderFactory.createLoweredBevelBorder());
        jlManUser.setMinimumSize(new Dimension(100, 25));
        jlManUser.setPreferredSize(new Dimension(100, 25));
        jlManUser.setText(lbls.getString("noSelection"));
        jbSelManUser.setMinimumSize(new Dimension(130, 25));
        jbSelManUser.setMargin(new Insets(0, 0, 0, 0));
        jbSelManUser.setText(lbls.getString("MasterUser"));
        jbSelManUser.addActionListener(new ActionListener() {
                            public void actionPerformed(ActionEvent e) {
                                jbSelManUser_actionPerformed(e);
                            }
                        });

        jlServer.setBorder(BorderFactory.createLoweredBevelBorder());
        jlServer.setMinimumSize(new Dimension(150, 25));
        jlServer.setPreferredSize(new Dimension(150, 25));
        jlServer.setText(lbls.getString("noServer"));

        flowLayout2.setAlignment(FlowLayout.LEFT);
        jPanel5.setLayout(flowLayout3);
        jAddrField1.setMinimumSize(new Dimension(260, 25));
        jAddrField1.setPreferredSize(new Dimension(260, 25));
        flowLayout3.setAlignment(FlowLayout.LEFT);

        flowLayout4.setAlignment(FlowLayout.LEFT);
        jPanel1.setLayout(flowLayout4);
        //jPanel1
        jPanel1.setPreferredSize(new Dimension(142, 30));
        jPanel1.setMinimumSize(new Dimension(142, 30));
        //jUserField
        jUserField.setPreferredSize(new Dimension(200, 25));
        jUserField.setMinimumSize(new Dimension(200, 25));
        //jPanel_username
        jPanel_username.setLayout(borderLayout3);
        jPanel_username.setBorder(BorderFactory.createEtchedBorder());
        jPanel_username.setMinimumSize(new Dimension(146, 60));
        jPanel_username.setPreferredSize(new Dimension(146, 60));
        //jNameLbl
        jNameLbl.setMinimumSize(new Dimension(130,25));
        jNameLbl.setPreferredSize(new Dimension(130, 25));
        jNameLbl.setHorizontalTextPosition( SwingConstants.RIGHT );
        jNameLbl.setText(lbls.getString("UserLogin"));
        //jPanel2
        jPanel2.setLayout(flowLayout2);
        jPanel2.setMinimumSize(new Dimension(140, 30));
        jPanel2.setPreferredSize(new Dimension(382, 30));
        //jOkBttn
        jOkBttn.setText(lbls.getString("Apply"));
        jOkBttn.addActionListener(new ActionListener() {
                            public void actionPerformed(ActionEvent e) {
                                jOkBttn_actionPerformed(e);
                            }
                        });
        jCancelBttn.setText(lbls.getString("Cancel"));
        jCancelBttn.addActionListener(new ActionListener() {
                            public void actionPerformed(ActionEvent e) {
                                jCancelBttn_actionPerformed(e);
                            }
                        });
        jPanel_buttons.setBorder(BorderFactory.createEtchedBorder());
        jPanel_buttons.setLayout(flowLayout5);
        jAddrLbl1.setText(lbls.getString("RecipientAddress"));
        jAddrLbl1.setMinimumSize(new Dimension(130,25));
        jAddrLbl1.setPreferredSize(new Dimension(130, 25));
        jAddrLbl1.setToolTipText("");
        jPanel3.setPreferredSize(new Dimension(146, 70));
        jPanel3.setMinimumSize(new Dimension(146, 40));
        jPanel3.setBorder(BorderFactory.createEtchedBorder());
        jPanel3.setLayout(borderLayout2);
        jPanel3.add(box1, BorderLayout.CENTER);


        jPanel6.setLayout(flowLayout6);
        flowLayout6.setAlignment(FlowLayout.LEFT);


        jPanel1.add(jNameLbl, null);
        jPanel1.add(jUserField, null);
        jPanel_username.add(box2, BorderLayout.CENTER);
        jPanel_buttons.add(jOkBttn, null);
        jPanel_buttons.add(jCancelBttn, null);
        jPanel2.add(jbSelManUser, null);
        jPanel2.add(jlManUser, null);
        jPanel2.add(jlServer, null);

        box2.add(jPanel1, null);
        box2.add(jPanel2, null);

        jPanel4.add(jPKeyBttn, null);
        jPanel4.add(jKeyField, null);


        jPanel5.add(jAddrLbl1, null);
        jPanel5.add(jAddrField1, null);

        jPanel6.add(jLabel1, null);
        jPanel6.add(jtfTimeout, null);

        getContentPane().add(jPanel_buttons, BorderLayout.SOUTH);
    }

    /**
     * The dialog closes only when every check passes. Otherwise checkErrors has already shown a
     * message, and the dialog stays open with mOk unchanged.
     */
    void jOkBttn_actionPerformed(ActionEvent e) {
        if (checkErrors()){
            fillFields();
            mOk = true;
            this.setVisible(false);
        }
    }

    void jCancelBttn_actionPerformed(ActionEvent e) {
        mOk = false;
        this.setVisible(false);
    }

    /**
     * Replaces the working user's whole address book with one new record built from the fields,
     * and sets the ID to 1000. After checkErrors has accepted the delay, parseInt here gets text
     * that already parsed to a value of at least 1.
     */
    private void fillFields(){
        mUser.setID( 1000 );
        mUser.setLogin(jUserField.getText());
        dbMailRecord r = new dbMailRecord();
        r.setMail( jAddrField1.getText() );
        r.setTimeDelay( Integer.parseInt( jtfTimeout.getText() ) );
        r.setPubKeyN(jKeyField.getText());
        dbMailTable t = new dbMailTable();
        t.append(r);
	mUser.setAddressBook(t);
    }

    /**
     * Needs a user that has at least one address-book record and one SMTP record, because it reads
     * record 0 of each. The master label shows the user's name, which a master selection sets to
     * the master's login.
     */
    private void writeFields(){
        jUserField.setText( mUser.getLogin() );
        dbMailRecord r = mUser.getAddressBook().getRecord(0);
        jAddrField1.setText( r.getMail() );
        jtfTimeout.setText( Integer.toString(r.getTimeDelay()) );
        jKeyField.setText( r.getPubKeyN() );
        jlManUser.setText(mUser.getName());
        jlServer.setText( mUser.getSmtpTable().getRecord(0).getIP() );

    }

    /**
     * Opens a modal key chooser. The key field changes only when the chooser ends with OK, and the
     * chooser is disposed either way.
     */
    void jPKeyBttn_actionPerformed(ActionEvent e) {
        dsGPGKeyDialog dlg = new dsGPGKeyDialog(null, true);
        dlg.setVisible(true);
        if (dlg.isOk()){
            jKeyField.setText( dlg.getSelectedKey() );
        }
        dlg.dispose();
    }

    /**
     * Объект является корректным если все поля содержат допустимые значения.
     * Если объект не корректен, то выводится сообщение и возвращается false.
     */

    private boolean checkErrors(){
        // Checks run in this order: login uniqueness (new users only), an address of at least two
        // characters, a chosen master, a whole-number delay of at least 1, and a non-empty key.
        // The first failure shows a message and returns false. A login that is not unique also
        // empties the login field.
        if (!mEditUser){
            if (!mBank.getUserContainer().isLoginValid(jUserField.getText())){
                jUserField.setText("");
                JOptionPane.showMessageDialog(null,mLbls.getString("userNotUniq"));
                return false;
            }
        }
        if ( jAddrField1.getText().length() < 2 ) {
            JOptionPane.showMessageDialog(null,mLbls.getString("noAddr"),mLbls.getString("Error"),JOptionPane.INFORMATION_MESSAGE);
            return false;
        }

        if (!mManSel){
            JOptionPane.showMessageDialog(null,mLbls.getString("noMaster"),mLbls.getString("Error"),JOptionPane.INFORMATION_MESSAGE);
            return false;
        }

        int timeout;
        try {
            timeout = Integer.parseInt( jtfTimeout.getText() );
        } catch (NumberFormatException ex) {
            timeout = 0;
        }
        // Text that does not parse becomes 0, so "abc", "0" and "-5" are all rejected here.
        if ( timeout < 1 ) {
            JOptionPane.showMessageDialog(null,mLbls.getString("badTimeOut"),mLbls.getString("Error"),JOptionPane.INFORMATION_MESSAGE);
            return false;
        }

        if ( jKeyField.getText().length() < 1 ) {
            JOptionPane.showMessageDialog(null,mLbls.getString("noPubKey"),mLbls.getString("Error"),JOptionPane.INFORMATION_MESSAGE);
            return false;
        }

        return true;
    }

    /**
     * Copies the working user into the object from setUser and returns that same object.
     */
    public dbUser getUser(){
        ref_User.copy(mUser);
        return ref_User;
    }

    /**
     * Fills the fields from the new working user. writeFields needs that user's address-book and
     * SMTP records.
     */
    public void setUser(dbUser user){
        mUser = new dbUser(user);
        ref_User = user;
        writeFields();

    }
    /**
     * When editing, the login is locked and its uniqueness is not rechecked. The master counts as
     * already chosen, so OK does not require a new selection.
     */
    public void setEditMode(){
        mEditUser = true;
        jUserField.setEnabled(false);
        mManSel = true;
    }


    public boolean isOk(){
        return mOk;
    }
    /**
     * Shows the dialog on its own, without a parent, container or user.
     */
    public static void main(String[] args) {
        dsAutoUserPanel dlg = new dsAutoUserPanel(null,false);
         dlg.setVisible(true);
    }

    /**
     * Works only with a non-null container that holds users. The master's SMTP record at the
     * selected server number goes into a new one-record table, so default index 0 points to it.
     * The master's first mail record is copied the same way, and the user's name becomes the
     * master's login. If the selection dialog is cancelled, nothing changes.
     */
    void jbSelManUser_actionPerformed(ActionEvent e) {
    if (mUContainer!=null){
        if (mUContainer.size > 0){
            dsSelUserListDlg dMUserDlg = new dsSelUserListDlg(null, true, mUContainer);
            dMUserDlg.setVisible(true);
            if (dMUserDlg.isOk()){
	        	String manReqLogin = dMUserDlg.getSelectedUser();
	        	dbSmtpRecord smtp = mUContainer.getUser(manReqLogin).getSmtpTable().getRecord(dMUserDlg.getSelectedSrvNum());
			dbSmtpTable smtp1 = new dbSmtpTable();
			smtp1.append(smtp);
			dbMailRecord addr =  mUContainer.getUser(manReqLogin).getMailTable().getRecord(0);
			dbMailTable addr1 = new dbMailTable();
			addr1.append(addr);
			mUser.setName( manReqLogin );
	    	mUser.setSmtpTable(smtp1);
			mUser.setMailTable(addr1);
			mUser.setSmtpDefaultN(0);

	    	jlManUser.setText(manReqLogin);
	
			jlServer.setText(smtp.getIP());
            mManSel = true;
	    }    
        }
    } else {
        // Without a container no master can be chosen, so the earlier choice no longer counts.
        mManSel = false;
	BridgeApp_2.LogError(Logs.Srvcs.SetText("ERROR: NULL pointer to UserContainer!!! (Selection a user)"));
    }

    }


}
