/*
 * A modal Swing dialog for editing one address-book entry: recipient email, SMTP server,
 * notification method, recipient public key, own private-key ID, signing method and comments.
 * Callers give it an SMTP table, by constructor or setSmtpTable, and fill the key list with
 * setPrivKeys before setFields copies a record into the widgets. After the dialog hides, isOk
 * reports whether OK passed validation, and getFields returns the record. On OK, chkErrors runs
 * first, then every widget value is written back into the same dbMailRecord object passed to
 * setFields, so the caller's record changes in place. All texts come from a resource bundle for
 * the application's current locale.
 */
package bralemex;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public class XAddrBookRecDlg extends JDialog {

    /**
     * Record being edited: an empty placeholder from the constructors, replaced by setFields,
     * mutated only by a successful OK and returned by getFields.
     */
    private  dbMailRecord mMailRecord ;
    /**
     * Stays null until set by the four-argument constructor or setSmtpTable; setFields, chkErrors,
     * OK and server selection all call methods on it.
     */
    private  dbSmtpTable mSmtpTable = null;

    /**
     * Table index of the server whose IP is in jtfSmtpSrv, computed only when OK passes
     * validation.
     */
    private  int     mSelSrvInd = 0;
    /**
     * True only after a validated OK, false after Cancel; closing the window any other way leaves
     * the previous value.
     */
    private  boolean     mOk = false;

     JPanel  button_pan = new JPanel();

     JPanel  comment_pan = new JPanel();
     JPanel  main_pan = new JPanel();

    JScrollPane comments_ScrollPane = new JScrollPane();
    JButton         jbOk = new JButton();
    JTextArea       comments_TextArea = new JTextArea();
     JButton         jbCancel = new JButton();


    EmailField           jtfLogin    = new EmailField();

    Box main_pan_box;

    TitledBorder titledBorder1;
    TitledBorder titledBorder2;
    BorderLayout borderLayout1 = new BorderLayout();
    JButton jbKey = new JButton();
    JTextField jtfKey = new JTextField();
    TitledBorder titledBorder3;

    JPanel smtp_pan = new JPanel();
    /**
     * Holds a server IP as text; on OK it is looked up with getIndex, so it must exactly match an
     * entry in mSmtpTable.
     */
    ServerField     jtfSmtpSrv = new ServerField();
    JButton   jbSelSmtp = new JButton();
    TitledBorder titledBorder6;
    TitledBorder titledBorder7;
    /**
     * The position of the selected item in notif_cb and sign_cb is the number stored in the
     * record, not the item text.
     */
    JComboBox notif_cb;
    JComboBox sign_cb;
    /**
     * Items are private-key ID strings added by setPrivKeys.
     */
    JComboBox priv_keys_cb;

    private String mTitle;
    private String mErr;
    private String mNoSmtp_err;
    private String mAddr_err;
    private String mServ_err;
    private String mKey_err;

    public XAddrBookRecDlg(Dialog parent, String title, boolean modal) {
        super(parent, title, modal);
        mMailRecord = new dbMailRecord("","","",10);
        try {
            jbInit();
            pack();
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    public XAddrBookRecDlg(Frame parent, String title, boolean modal) {
        super(parent, title, modal);
        mMailRecord = new dbMailRecord("","","",10);
        try {
            jbInit();
            pack();
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Unlike the other constructors, this one needs a non-null table because it calls getSize on
     * it. If the table is not empty, the server field is prefilled with record 0's IP.
     */
    public XAddrBookRecDlg(Dialog parent, String title, boolean modal,dbSmtpTable smtp) {
        super(parent, title, modal);
        mSmtpTable = smtp;
        mMailRecord = new dbMailRecord("","","",10);
        try {
            jbInit();
            pack();
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
        if(mSmtpTable.getSize() > 0 )
        {
            jtfSmtpSrv.setText(mSmtpTable.getRecord(0).getIP());
        }

    }


    public void setSmtpTable(dbSmtpTable smtp)
    {
        mSmtpTable = smtp;
    }

    /**
     * The argument must be a valid item position, 0 to 3, or -1 for no selection; JComboBox
     * rejects other values with IllegalArgumentException.
     */
    public void setMethodDN(int mdn_method)
    {
        notif_cb.setSelectedIndex(mdn_method);
    }

    public void setMethodPGPSign(int sign_method)
    {
       sign_cb.setSelectedIndex(sign_method);
    }

    /**
     * Every element must be a KeyPasswd or the cast throws ClassCastException; the combo is
     * emptied first, so calling again replaces the list and drops any earlier selection.
     */
    public void setPrivKeys(Vector priv_key_vec)
    {
        priv_keys_cb.removeAllItems();

        Iterator iPriv = priv_key_vec.iterator();
        while(iPriv.hasNext())
        {
            KeyPasswd key = (KeyPasswd) iPriv.next();
            priv_keys_cb.addItem(key.get_keyID());
        }

        priv_keys_cb.updateUI();
    }



    /**
     * Keeps a reference to mailrec, not a copy. The server index is resolved through mSmtpTable,
     * so the table must be set before this call.
     */
    public void setFields(dbMailRecord mailrec)
    {
        mMailRecord = mailrec;

        int server_ind = mMailRecord.getSrvIndex();


        // An index with no record leaves the server field empty, which chkErrors will then reject
        // on OK.
        if(mSmtpTable.getRecord(server_ind) != null)
            jtfSmtpSrv.setText(mSmtpTable.getRecord(server_ind).getIP());
        else
            jtfSmtpSrv.setText("");


        // On a non-editable combo, an ID not among the items from setPrivKeys selects nothing, so
        // keys must be loaded first.
        priv_keys_cb.setSelectedItem(mMailRecord.getPrivKeyID());

        jtfLogin.setText(mMailRecord.getMail());
        jtfKey.setText(mMailRecord.getPubKeyN());

        comments_TextArea.setText(mMailRecord.getComments());
        // Both stored method numbers must be 0 to 3 to match the four items added in jbInit.
        notif_cb.setSelectedIndex( mMailRecord.getMethodDN());
        sign_cb.setSelectedIndex( mMailRecord.getMethodPGPSign());
    }

    /**
     * Same object passed to setFields, updated only if OK succeeded; otherwise the constructor's
     * empty placeholder.
     */
    public dbMailRecord getFields()
    {
        return mMailRecord;
    }

    public boolean isOk()
    {
        return mOk;
    }

    /**
     * Stand-alone launch without parent or SMTP table; pressing OK or Select here would reach the
     * null table.
     */
    public static void main(String[] args) {
        XAddrBookRecDlg dlg = new XAddrBookRecDlg();
        dlg.setVisible(true);
    }
    /**
     * Not packed, so the size set in jbInit applies.
     */
    public  XAddrBookRecDlg() {
        try {
            jbInit();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the UI: six titled panels stacked vertically in the north (email, SMTP, notification,
     * public key, private key, signing), comments in the center, buttons in the south. A missing
     * bundle key throws MissingResourceException, which the constructors only print.
     */
    private void jbInit() throws Exception {
        ResourceBundle res  = ResourceBundle.getBundle("bralemex.prop.XAddrBookRecDlgBundle",BridgeApp_2.getCurrentLocale());

        mTitle = res.getString("addr_book");
        mAddr_err = res.getString("err_addr");
        mServ_err = res.getString("err_smtp");
        mKey_err = res.getString("err_key");
        mErr = res.getString("err");
        mNoSmtp_err = res.getString("err_no_smtp");

        // The parented constructors call pack afterwards, which replaces this size with the
        // preferred one.
        this.setSize(new Dimension(350, 321));
        this.setTitle(res.getString("addr"));

        JPanel pan_mdn = new JPanel( new GridLayout(0,1));
        pan_mdn.setBorder( BorderFactory.createTitledBorder( res.getString("methodDN")) );
        notif_cb = new JComboBox();
        // Items are added in a fixed order so their positions 0 to 3 line up with setMethodDN and
        // with the value read back on OK.
        notif_cb.addItem( res.getString("mdn_none"));
        notif_cb.addItem( res.getString("mdn_rfc"));
        notif_cb.addItem( res.getString("mdn_pgp"));
        notif_cb.addItem( res.getString("mdn_mix"));
        pan_mdn.add( notif_cb);

        JPanel pan_sign = new JPanel( new GridLayout(0,1));
        pan_sign.setBorder( BorderFactory.createTitledBorder( res.getString("methodSign") ) );
        sign_cb = new JComboBox();
        // Same fixed order for the signing method, read through setMethodPGPSign and
        // getSelectedIndex.
        sign_cb.addItem( res.getString("ms_none"));
        sign_cb.addItem( res.getString("ms_rfc"));
        sign_cb.addItem( res.getString("ms_pgp"));
        sign_cb.addItem( res.getString("ms_mix"));
        pan_sign.add( sign_cb);

        JPanel pan_my_keyid = new JPanel( new GridLayout(0, 1));
        priv_keys_cb = new JComboBox();
        pan_my_keyid.setBorder( BorderFactory.createTitledBorder( res.getString("privKey")) );
        pan_my_keyid.add( priv_keys_cb);

        FlowLayout mylayout = new FlowLayout();
        mylayout.setAlignment( FlowLayout.LEFT );
        mylayout.setVgap( 0);

        JPanel login_pan = new JPanel();
        login_pan.setLayout( mylayout );
        login_pan.setBorder( BorderFactory.createTitledBorder( res.getString("email")) );
        login_pan.add(jtfLogin, null);
        jtfLogin.setBounds(new Rectangle(103, 27, 63, 21));
        jtfLogin.setPreferredSize(new Dimension(200, 25));
        jtfLogin.setMinimumSize(new Dimension(200, 25));

        titledBorder7 = BorderFactory.createTitledBorder(res.getString("smtp"));

        titledBorder3 = BorderFactory.createTitledBorder(res.getString("comments"));

        main_pan_box = Box.createVerticalBox();

        titledBorder1 = BorderFactory.createTitledBorder(res.getString("recipient"));

        titledBorder2 = BorderFactory.createTitledBorder(res.getString("comments"));

        button_pan.setLayout(new FlowLayout());

        BorderLayout bl = new BorderLayout();
        bl.setHgap(5);
        bl.setVgap(5);
        comment_pan.setLayout(bl);

        main_pan.setLayout(new BorderLayout());

        jbOk.setText(res.getString("b_ok"));
        jbOk.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jbOk_actionPerformed(e);
            }
        });

        comments_TextArea.setBorder(BorderFactory.createLoweredBevelBorder());
        comments_TextArea.setText("");

        jbCancel.setText(res.getString("b_cancel"));
        jbCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jbCancel_actionPerformed(e);
            }
        });
        main_pan.setBorder(BorderFactory.createEtchedBorder());
        comment_pan.setBorder(BorderFactory.createEtchedBorder());
        this.getContentPane().setLayout(borderLayout1);
        jbKey.setBounds(new Rectangle(22, 23, 41, 17));
        jbKey.setMaximumSize(new Dimension(100, 25));
        jbKey.setMinimumSize(new Dimension(100, 25));
        jbKey.setPreferredSize(new Dimension(100, 25));
        jbKey.setMargin(new Insets(0, 0, 0, 0));
        jbKey.setMnemonic('0');
        jbKey.setText(res.getString("sel_key"));
        jbKey.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jbKey_actionPerformed(e);
            }
        });

        FlowLayout mylayout2 = new FlowLayout();
        mylayout2.setAlignment( FlowLayout.LEFT );
        mylayout2.setVgap( 0);

        JPanel key_pan = new JPanel();
        key_pan.setLayout( mylayout2 );
        key_pan.setBorder( BorderFactory.createTitledBorder( res.getString("p_key") ) );
        key_pan.add(jtfKey, null);
        key_pan.add(jbKey, null);
        jtfKey.setBounds(new Rectangle(103, 27, 63, 21));
        jtfKey.setPreferredSize(new Dimension(200, 25));
        jtfKey.setMinimumSize(new Dimension(300, 25));

        // The comments text area sits inside this scroll pane, which carries the comments title.
        comments_ScrollPane.setBorder(titledBorder3);

        jtfSmtpSrv.setMinimumSize(new Dimension(200, 25));
        jtfSmtpSrv.setPreferredSize(new Dimension(200, 25));
        jtfSmtpSrv.setText("");
        FlowLayout mylayout1 = new FlowLayout();
        mylayout1.setAlignment( FlowLayout.LEFT );
        smtp_pan.setLayout( mylayout1 );
        smtp_pan.setBorder(titledBorder7);
        jbSelSmtp.setText(res.getString("sel"));
        jbSelSmtp.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jbSelSmtp_actionPerformed(e);
            }
        });
        button_pan.add(jbOk, null);
        button_pan.add(jbCancel, null);
        this.getContentPane().add(main_pan, BorderLayout.NORTH);
        main_pan.add(main_pan_box, BorderLayout.CENTER );
        main_pan_box.add( login_pan, null );

        main_pan_box.add(smtp_pan, null);
        main_pan_box.add(pan_mdn, null);
        main_pan_box.add(key_pan, null);
        main_pan_box.add(pan_my_keyid, null);
        main_pan_box.add(pan_sign, null);

        smtp_pan.add(jtfSmtpSrv, null);

        this.getContentPane().add(comment_pan, BorderLayout.CENTER);
        comment_pan.add(comments_ScrollPane, BorderLayout.CENTER);
        comments_ScrollPane.getViewport().add(comments_TextArea, null);
        this.getContentPane().add(button_pan, BorderLayout.SOUTH);
        smtp_pan.add(jbSelSmtp, null);
    }

    /**
     * Checks stop at the first failure, show its message and return false: email field empty,
     * server text not found in the table (getIndex gives -1), then public-key field empty. A field
     * holding only spaces passes the length test.
     */
    private boolean chkErrors()
    {

        if(jtfLogin.getText().length() < 1)
        {
            JOptionPane.showMessageDialog(this, mAddr_err, mTitle, JOptionPane.ERROR_MESSAGE);
            return false;
        }

        if(mSmtpTable.getIndex(jtfSmtpSrv.getText()) == -1)
        {
            JOptionPane.showMessageDialog(this, mServ_err, mTitle, JOptionPane.ERROR_MESSAGE);
            return false;
        }

        if(jtfKey.getText().length() < 1)
        {
            JOptionPane.showMessageDialog(this, mKey_err, mTitle, JOptionPane.ERROR_MESSAGE);
            return false;
        }


        return true;
    }

    void jbOk_actionPerformed(ActionEvent e) {
        if(chkErrors())
        {
            // Recomputed after validation, so it is never -1 here.
            mSelSrvInd   = mSmtpTable.getIndex(jtfSmtpSrv.getText());
            mMailRecord.setSrvInd(mSelSrvInd);
            mMailRecord.setMail(jtfLogin.getText());

            mMailRecord.setComments(comments_TextArea.getText());
            mMailRecord.setPubKeyN(jtfKey.getText());

            // The cast gives null when the key combo is empty or has no selection.
            mMailRecord.setPrivKeyID((String)priv_keys_cb.getSelectedItem());
            mMailRecord.setMethodDN( notif_cb.getSelectedIndex());
            mMailRecord.setMethodPGPSign( sign_cb.getSelectedIndex());

            mOk = true;
            // Hiding a modal dialog makes the caller's setVisible(true) return, after which it
            // reads isOk and getFields.
            this.setVisible(false);
        }
    }

    /**
     * Leaves mMailRecord unchanged, so getFields still returns the record as loaded.
     */
    void jbCancel_actionPerformed(ActionEvent e) {
        mOk = false;
        this.setVisible(false);
    }


    /**
     * Opens a parentless modal key chooser; only when it reports OK is the chosen key copied into
     * the public-key field. It is disposed after each use.
     */
    void jbKey_actionPerformed(ActionEvent e) {
        dsGPGKeyDialog keyDlg = new dsGPGKeyDialog(null,true);

        keyDlg.setVisible(true);

        if(keyDlg.isOk())
        {
            jtfKey.setText(keyDlg.getSelectedKey());

        }

        keyDlg.dispose();

    }

    /**
     * With no servers in the table, shows an information message and opens no chooser. Otherwise
     * the chosen server's IP replaces the server field text, which OK then maps back to an index.
     */
    void jbSelSmtp_actionPerformed(ActionEvent e) {

        Vector  serv_vec = mSmtpTable.getVector();

        if(serv_vec.size() < 1)
        {
            JOptionPane.showMessageDialog(this, mNoSmtp_err, mErr,JOptionPane.INFORMATION_MESSAGE);
            return;
        }


        XSelSmtpSrvDlg  smtpDlg = new XSelSmtpSrvDlg(null,true,serv_vec);

        smtpDlg.setVisible(true);

        if(smtpDlg.isOk())
        {
            jtfSmtpSrv.setText(smtpDlg.getSelectedServer().getIP());
        }

    }



}
