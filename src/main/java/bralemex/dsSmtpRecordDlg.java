/*
 * A dialog for editing one SMTP account record: server, port, login, password with confirmation,
 * an SSL flag, a sender address and free-text comments. A caller passes a record to setFields to
 * fill the form, shows the dialog, and after it hides reads isOk and then getFields. OK runs
 * chkErrors, copies the form into the held record through fillFields, sets mOk and hides the
 * dialog. Cancel only clears mOk and hides. Every label and default value comes from a
 * locale-specific resource bundle loaded in jbInit, so that bundle must hold every key the dialog
 * reads.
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
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public class dsSmtpRecordDlg extends JDialog
{
    /**
     * Record the dialog edits and getFields returns. setFields replaces it with the caller's own
     * object, so accepting the dialog writes straight into that object. Without setFields, this
     * fresh record is the one filled.
     */
    dbSmtpRecord mSmtpRecord=new dbSmtpRecord("","","","");
    /**
     * Starts false and is changed only by the OK and Cancel handlers; true means the last OK
     * passed validation.
     */
    boolean mOk=false;
    /**
     * Null until jbInit runs; every label, default port and error message is read from it.
     */
    private ResourceBundle lbls=null;

    JPanel jPanel1 = new JPanel();
    Box box1;
    FlowLayout flowLayout1 = new FlowLayout();
    ServerField jtfIP = new ServerField();
    JLabel jLabel1 = new JLabel();
    JPanel jPanel2 = new JPanel();
    FlowLayout flowLayout2 = new FlowLayout();
    JPasswordField jtfPass = new JPasswordField();
    JLabel jLabel2 = new JLabel();
    JPanel jPanel3 = new JPanel();
    FlowLayout flowLayout3 = new FlowLayout();
    EmailField jtfLogin = new EmailField();
    JLabel jLabel3 = new JLabel();
    JPanel jPanel4 = new JPanel();
    JPanel jPanel5 = new JPanel();
    JTextArea jTextArea1 = new JTextArea();
    JPanel jPanel6 = new JPanel();
    FlowLayout flowLayout4 = new FlowLayout();
    JButton jbOk = new JButton();
    JButton jbCancel = new JButton();
    BorderLayout borderLayout1 = new BorderLayout();
    BorderLayout borderLayout2 = new BorderLayout();
    BorderLayout borderLayout3 = new BorderLayout();
    JPanel jPanel7 = new JPanel();
    FlowLayout flowLayout5 = new FlowLayout();
    JPasswordField jtfConfirm = new JPasswordField();
    JLabel jLabel5 = new JLabel();
    JPanel jPanel8 = new JPanel();
    FlowLayout flowLayout6 = new FlowLayout();
    TitledBorder titledBorder1;
    TitledBorder titledBorder2;
    TitledBorder titledBorder3;
    TitledBorder titledBorder4;
    JScrollPane jScrollPane1 = new JScrollPane();
    FlowLayout flowLayout7 = new FlowLayout();
    JTextField jtfPort = new JTextField();
    JLabel jLabel7 = new JLabel();
    JPanel jPanel9 = new JPanel();
    JCheckBox jcbSSL = new JCheckBox();
    JPanel email_pnl = new JPanel();
    FlowLayout email_flt = new FlowLayout();
    JLabel email_lbl = new JLabel();
    EmailField email_tf = new EmailField();

    /**
     * Both constructors build the UI through jbInit. An exception there, such as a missing bundle
     * key, is only printed, so the constructor still returns a dialog that may be only partly
     * built.
     */
    public dsSmtpRecordDlg(Dialog parent, boolean modal)
    {
        super(parent, modal);
        try
        {
            jbInit();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    public dsSmtpRecordDlg(Frame parent, boolean modal)
    {
        super(parent, modal);
        try
        {
            jbInit();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception
    {
        // Must run before anything below, because every title, label and default text is read from
        // this bundle. A missing bundle or key throws out of jbInit.
        lbls=ResourceBundle.getBundle("bralemex.prop.dsSmtpRecordDlgBundle",BridgeApp_2.getCurrentLocale());

        box1=Box.createVerticalBox();

        titledBorder1=new TitledBorder(lbls.getString("title1"));
        titledBorder2=new TitledBorder(lbls.getString("title2"));
        titledBorder3=new TitledBorder(lbls.getString("title3"));
        titledBorder4=new TitledBorder(lbls.getString("title4"));

        this.getContentPane().setLayout(borderLayout1);
        // The size, minimum size and preferred size are all fixed at 450x370.
        this.setSize(new Dimension(450, 370));
        this.setMinimumSize(new Dimension(450, 370));
        this.setPreferredSize(new Dimension(450, 370));
        this.setTitle(lbls.getString("title"));
        jPanel1.setBorder(titledBorder1);
        jPanel1.setLayout(borderLayout2);
        jtfIP.setMinimumSize(new Dimension(200, 25));
        // Each row is a FlowLayout panel holding a 120-wide label and a 200-wide field, so the
        // labels and fields line up from row to row.
        jtfIP.setPreferredSize(new Dimension(200, 25));
        jtfIP.setBounds(new Rectangle(103, 27, 63, 21));
        jLabel1.setMaximumSize(new Dimension(120, 17));
        jLabel1.setMinimumSize(new Dimension(120, 17));
        jLabel1.setPreferredSize(new Dimension(120, 17));
        jLabel1.setText(lbls.getString("Server_name"));
        jLabel1.setBounds(new Rectangle(22, 23, 41, 17));
        jPanel2.setLayout(flowLayout1);
        jtfPass.setBounds(new Rectangle(103, 27, 63, 21));
        jtfPass.setPreferredSize(new Dimension(200, 25));
        jtfPass.setMinimumSize(new Dimension(200, 25));
        jLabel2.setBounds(new Rectangle(22, 23, 41, 17));
        jLabel2.setMaximumSize(new Dimension(120, 17));
        jLabel2.setMinimumSize(new Dimension(120, 17));
        jLabel2.setPreferredSize(new Dimension(120, 17));
        jLabel2.setText(lbls.getString("password"));
        jPanel3.setLayout(flowLayout2);

        jtfLogin.setBounds(new Rectangle(103, 27, 63, 21));
        jtfLogin.setPreferredSize(new Dimension(200, 25));
        jtfLogin.setMinimumSize(new Dimension(200, 25));
        jLabel3.setBounds(new Rectangle(22, 23, 41, 17));
        jLabel3.setMaximumSize(new Dimension(120, 17));
        jLabel3.setMinimumSize(new Dimension(120, 17));
        jLabel3.setPreferredSize(new Dimension(120, 17));
        jLabel3.setText(lbls.getString("username"));
        jPanel4.setLayout(flowLayout3);

        // Zero vertical gaps keep the rows stacked in the vertical box close together.
        flowLayout1.setVgap(0);
        flowLayout3.setVgap(0);
        flowLayout2.setVgap(0);
        jPanel5.setBorder(titledBorder2);
        jPanel5.setLayout(borderLayout3);
        jTextArea1.setBorder(BorderFactory.createLoweredBevelBorder());
        jTextArea1.setText(lbls.getString("txt_area1"));
        jPanel6.setBorder(titledBorder4);
        jPanel6.setLayout(flowLayout4);
        jbOk.setText(lbls.getString("bOk"));
        jbOk.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jbOk_actionPerformed(e);
            }
        });

        jbCancel.setText(lbls.getString("bCancel"));
        jbCancel.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jbCancel_actionPerformed(e);
            }
        });

        jPanel7.setLayout(flowLayout5);
        flowLayout5.setVgap(0);
        jtfConfirm.setBounds(new Rectangle(103, 27, 63, 21));
        jtfConfirm.setPreferredSize(new Dimension(200, 25));
        jtfConfirm.setMinimumSize(new Dimension(200, 25));
        jLabel5.setBounds(new Rectangle(22, 23, 41, 17));
        jLabel5.setMaximumSize(new Dimension(120, 17));
        jLabel5.setMinimumSize(new Dimension(120, 17));
        jLabel5.setPreferredSize(new Dimension(120, 17));
        jLabel5.setText(lbls.getString("confirm"));
        jPanel8.setLayout(flowLayout6);
        flowLayout6.setVgap(0);
        borderLayout3.setHgap(5);
        borderLayout3.setVgap(5);
        borderLayout1.setHgap(10);
        flowLayout7.setVgap(0);
        jtfPort.setMinimumSize(new Dimension(200, 25));
        // The initial port text comes from the bundle. setFields replaces it with the record's
        // port, and toggling SSL replaces it with the bundle's SSL or plain SMTP default.
        jtfPort.setText(lbls.getString("porttype"));
        jtfPort.setPreferredSize(new Dimension(200, 25));
        jtfPort.setBounds(new Rectangle(103, 27, 63, 21));
        jLabel7.setText(lbls.getString("port"));
        jLabel7.setPreferredSize(new Dimension(120, 17));
        jLabel7.setMinimumSize(new Dimension(120, 17));
        jLabel7.setMaximumSize(new Dimension(120, 17));
        jLabel7.setBounds(new Rectangle(22, 23, 41, 17));
        jPanel9.setLayout(flowLayout7);
        jcbSSL.setMaximumSize(new Dimension(325, 25));
        jcbSSL.setMinimumSize(new Dimension(325, 25));
        jcbSSL.setPreferredSize(new Dimension(325, 25));
        // SSL starts selected. A record loaded through setFields overrides this.
        jcbSSL.setSelected(true);
        jcbSSL.setText(lbls.getString("ssl_msg"));
        jcbSSL.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jcbSSL_actionPerformed(e);
            }
        });
        email_pnl.setLayout(email_flt);
        email_lbl.setText(lbls.getString("email"));
        email_lbl.setPreferredSize(new Dimension(120, 17));
        email_lbl.setMinimumSize(new Dimension(120, 17));
        email_lbl.setMaximumSize(new Dimension(120, 17));
        email_lbl.setBounds(new Rectangle(22, 23, 41, 17));
        email_tf.setMinimumSize(new Dimension(200, 25));
        email_tf.setPreferredSize(new Dimension(200, 25));
        email_tf.setBounds(new Rectangle(103, 27, 63, 21));
        // From top to bottom the vertical box holds server, login, password, confirm, port, the
        // SSL check box and the sender address; this order comes from the box1.add calls here and
        // below.
        jPanel1.add(box1, BorderLayout.CENTER);
        box1.add(jPanel2, null);
        jPanel2.add(jLabel1, null);
        jPanel2.add(jtfIP, null);
        jPanel9.add(jLabel7, null);
        jPanel9.add(jtfPort, null);
        jPanel7.add(jLabel5, null);
        jPanel7.add(jtfConfirm, null);
        box1.add(jPanel4, null);
        jPanel4.add(jLabel3, null);
        jPanel4.add(jtfLogin, null);
        box1.add(jPanel3, null);
        jPanel3.add(jLabel2, null);
        jPanel3.add(jtfPass, null);
        box1.add(jPanel7, null);


        // The settings panel sits at the top of the content pane and the button panel at the
        // bottom.
        this.getContentPane().add(jPanel1, BorderLayout.NORTH);
        jPanel2.add(jLabel1, null);
        jPanel2.add(jtfIP, null);
        jPanel3.add(jLabel2, null);
        jPanel3.add(jtfPass, null);
        jPanel4.add(jLabel3, null);
        jPanel4.add(jtfLogin, null);
        // BorderLayout treats a null constraint as CENTER, so the comments panel takes the space
        // left between the settings and the buttons.
        this.getContentPane().add(jPanel5, null);
        jPanel5.add(jScrollPane1, BorderLayout.CENTER);
        // The comment text area sits inside a scroll pane, so long comments scroll instead of
        // growing the dialog.
        jScrollPane1.getViewport().add(jTextArea1, null);
        this.getContentPane().add(jPanel6, BorderLayout.SOUTH);
        jPanel6.add(jbOk, null);
        jPanel6.add(jbCancel, null);
        jPanel7.add(jLabel5, null);
        jPanel7.add(jtfConfirm, null);
        box1.add(jPanel9, null);
        box1.add(jPanel8, null);
        jPanel8.add(jcbSSL, null);
        jPanel9.add(jLabel7, null);
        jPanel9.add(jtfPort, null);
        box1.add(email_pnl);
        email_pnl.add(email_lbl,null);
        email_pnl.add(email_tf,null);
    }

    /**
     * A null record is ignored, which leaves both the form and mSmtpRecord as they were. Otherwise
     * the caller's reference is kept, so later edits accepted with OK change the caller's object.
     */
    public void setFields(dbSmtpRecord rec)
    {
        if (rec!=null)
        {
            mSmtpRecord=rec;

            jtfIP.setText(mSmtpRecord.getIP());
            jtfLogin.setText(mSmtpRecord.getLogin());
            jtfPass.setText(mSmtpRecord.getPassword());
            // The confirm field gets the same password, so the match check in chkErrors passes
            // unless the user edits one of the two fields.
            jtfConfirm.setText(mSmtpRecord.getPassword());
            jTextArea1.setText(mSmtpRecord.getComments());
            if (mSmtpRecord.isSSL())
            {
                jcbSSL.setSelected(true);
            }
            else
            {
                jcbSSL.setSelected(false);
            }
            // The int port is shown as decimal text; for example, 465 becomes "465".
            jtfPort.setText(Integer.toString(mSmtpRecord.getPort()));

            // A record with no sender address but with both server and login filled gets a
            // suggested address of login@server; for example, login "user" and server "host" give
            // "user@host".
            if (mSmtpRecord.getFrom().compareTo("")==0 &&
                (mSmtpRecord.getIP().compareTo("")!=0)&&
                (mSmtpRecord.getLogin().compareTo("")!=0))
            {
                email_tf.setText(mSmtpRecord.getLogin()+"@"+mSmtpRecord.getIP());
            }
            else
            email_tf.setText(mSmtpRecord.getFrom());
            // The tooltip is set only when a record is loaded.
            email_tf.setToolTipText("EMail From");
        }
    }

    public dbSmtpRecord getFields()
    {
        return mSmtpRecord;
    }

    /**
     * Copies every input back into mSmtpRecord. It is called only from the OK handler after
     * chkErrors succeeds, and that check ensures the port text parses as an int, so the conversion
     * below does not throw.
     */
    private void fillFields()
    {
        mSmtpRecord.setIP(jtfIP.getText());
        mSmtpRecord.setLogin(jtfLogin.getText());
        mSmtpRecord.setCommants(jTextArea1.getText());
        // The password field returns a char array, which is turned into a String for the record.
        mSmtpRecord.setPassword(new String(jtfPass.getPassword()));
        mSmtpRecord.setPort(Integer.valueOf(jtfPort.getText()).intValue());
        if (jcbSSL.isSelected())
        {
            mSmtpRecord.setSSL(true);
        }
        else
        {
            mSmtpRecord.setSSL(false);
        }
        // Uses the same fallback as setFields: an empty sender with server and login filled
        // becomes login@server, and otherwise the typed address is stored as it is.
        if (email_tf.getText().compareTo("")==0 &&
           (jtfIP.getText().compareTo("")!=0)&&
           (jtfLogin.getText().compareTo("")!=0))
        {
            mSmtpRecord.setFrom(jtfLogin.getText()+"@"+jtfIP.getText());
        }
        else
        {
            mSmtpRecord.setFrom(email_tf.getText());
        }
    }

    /**
     * Replaces the port text with the bundle's SSL or plain SMTP default, which discards any port
     * the user typed.
     */
    void jcbSSL_actionPerformed(ActionEvent e)
    {
        if (jcbSSL.isSelected())
        {
            jtfPort.setText(lbls.getString("sslport"));
        }
        else
        {
            jtfPort.setText(lbls.getString("smtpport"));
        }
    }

    /**
     * Meaningful after the dialog hides: true means getFields holds values that passed validation.
     */
    public boolean isOk()
    {
        return mOk;
    }

    /**
     * On a validation failure the dialog stays open and mOk stays unchanged. On success the record
     * is filled before mOk is set and the dialog hidden, so code that resumes once the dialog
     * hides sees the finished record.
     */
    void jbOk_actionPerformed(ActionEvent e)
    {
        if (!chkErrors())
        {
            return;
        }

        fillFields();
        mOk=true;
        setVisible(false);
    }

    /**
     * Leaves mSmtpRecord untouched, so any values loaded by setFields stay as they were.
     */
    void jbCancel_actionPerformed(ActionEvent e)
    {
        mOk=false;
        setVisible(false);
    }

    /**
     * Checks run in a fixed order: server, login, port, sender address, then the password match.
     * Only the first failure is reported, in a message box titled SMTP, and the method returns
     * false; it returns true only when every check passes.
     */
    boolean chkErrors()
    {
        if (jtfIP.getText().length()<1)
        {
            JOptionPane.showMessageDialog(this,
                lbls.getString("serv_msg"),"SMTP",
                JOptionPane.ERROR_MESSAGE);
            return false;
        }

        if (jtfLogin.getText().length()<1)
        {
            JOptionPane.showMessageDialog(this,
                lbls.getString("user_msg"),"SMTP",
                JOptionPane.ERROR_MESSAGE);
            return false;
        }

        // Any text Integer.parseInt accepts passes this check, including "-1" or "70000". Text
        // such as "25a" or an empty field fails.
        boolean portOk=true;
        try
        {
            Integer.parseInt(jtfPort.getText());
        }
        catch (NumberFormatException ex)
        {
            portOk=false;
        }
        if (jtfPort.getText().length()<1 || !portOk)
        {
            JOptionPane.showMessageDialog(this,
                lbls.getString("port_msg"),"SMTP",
                JOptionPane.ERROR_MESSAGE);
            return false;
        }

        if (email_tf.getText().length()<1)
        {
            JOptionPane.showMessageDialog(this,
                lbls.getString("email_msg"),"SMTP",
                JOptionPane.ERROR_MESSAGE);
            return false;
        }

        // The password and confirm fields are compared by content and must be exactly equal, so
        // two empty fields pass. A mismatch is shown as a warning rather than an error, but it
        // still blocks OK.
        if (new String(jtfPass.getPassword()).compareTo(new String(jtfConfirm.getPassword()))!=0)
        {
            JOptionPane.showMessageDialog(this,
                lbls.getString("passwd_msg"),"SMTP",
                JOptionPane.WARNING_MESSAGE);
            return false;
        }
        return true;
    }
}
