/*
 * Checks one mail server in the background. The constructor that is used picks an SMTP or POP3
 * record. run shows a progress dialog, runs the check, hides the dialog and reports the result in
 * a localized message box. Callers can poll isFinished to learn when the user has seen the result.
 */
package bralemex;

import java.util.ResourceBundle;

import javax.swing.JOptionPane;

/** This class creates a thread which tries to connect
 * to SMTP or POP3 server.
 * Then inform a user about result of checking.
 */
class ChkThread extends Thread {

    private ResourceBundle lbls;
    private dbSmtpRecord mSmtpRec;
    private dbMailRecord mMailRec;
    /**
     * Volatile so that a thread polling isFinished sees the write made at the end of run.
     */
    private volatile boolean mFinished = false;
    /**
     * Exactly one of these two flags is set, by whichever constructor was used, so run performs a
     * single check.
     */
    private boolean chkSMTP = false;
    private boolean chkPOP = false;

    ChkThread(dbSmtpRecord smtp_rec) {
        mSmtpRec = smtp_rec;
        chkSMTP = true;
        lbls = ResourceBundle.getBundle("bralemex.prop.dsServerCheckerDlgBundle", BridgeApp_2.getCurrentLocale());
    }

    ChkThread(dbMailRecord mail_rec) {
        mMailRec = mail_rec;
        chkPOP = true;
        lbls = ResourceBundle.getBundle("bralemex.prop.dsServerCheckerDlgBundle", BridgeApp_2.getCurrentLocale());
    }

    public boolean isFinished() {
        return mFinished;
    }

    @Override
    public void run() {
        // Create a dialog which show a process of checking.
        dsServerCheckerDlg ds = new dsServerCheckerDlg();
        ds.setVisible(true);
        boolean res;

        // Check SMTP.
        if (chkSMTP) {
            // Sends a fixed test message through the record's host, credentials, port and SSL
            // setting; check reports whether that succeeded.
            Sender s = SenderFactory.newInstance();
            s.setTo("test@test.net");
            s.setFrom("test.test.org");
            s.setSubject("mail for test");
            s.setHost(mSmtpRec.getIP());
            s.setUserName(mSmtpRec.getLogin());
            s.setPassword(mSmtpRec.getPassword());
            s.setPort(Integer.toString(mSmtpRec.getPort()));
            s.setSSL(mSmtpRec.isSSL());
            res = s.check();
            // The progress dialog is hidden before the modal result box appears.
            ds.setVisible(false);

            if (res) {
                JOptionPane.showMessageDialog(null, lbls.getString("smtp_ok"),
                        lbls.getString("info"),
                        JOptionPane.INFORMATION_MESSAGE);
            }
            else {
                JOptionPane.showMessageDialog(null, lbls.getString("smtp_failed"),
                        lbls.getString("error"),
                        JOptionPane.ERROR_MESSAGE);
            }
        }

        // Check POP3
        if (chkPOP) {
            Receiver rcvr = new Receiver(mMailRec);
            res = rcvr.check();
            ds.setVisible(false);

            if (res) {
                JOptionPane.showMessageDialog(null, lbls.getString("pop_ok"),
                        lbls.getString("info"),
                        JOptionPane.INFORMATION_MESSAGE);
            }
            else {
                JOptionPane.showMessageDialog(null, lbls.getString("pop_failed"),
                        lbls.getString("error"),
                        JOptionPane.ERROR_MESSAGE);
            }
        }
        // Set only after the result box is dismissed, because showMessageDialog blocks until then.
        mFinished = true;
    }

}
