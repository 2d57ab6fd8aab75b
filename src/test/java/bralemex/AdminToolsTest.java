/*
 * These tests drive the administrator's tools through a client running in a JVM of its own,
 * started with this class's main and a scenario name. The scenarios are the mail server check, the
 * services window and the log and database viewers. Each test starts the client through
 * ClientStartTest and asserts its exit status, printing the client's captured output if it fails.
 * The services test swaps ClientStartTest's static folder, GPG home and server process for a
 * server of its own, and restores them afterwards. The client-side helpers find Swing components
 * by label text, tab, tree node or class, and act on them on the event thread.
 */
package bralemex;

import static bralemex.ClientStartTest.all;
import static bralemex.ClientStartTest.bundle;
import static bralemex.ClientStartTest.button;
import static bralemex.ClientStartTest.check;
import static bralemex.ClientStartTest.click;
import static bralemex.ClientStartTest.close;
import static bralemex.ClientStartTest.find;
import static bralemex.ClientStartTest.job;
import static bralemex.ClientStartTest.login;
import static bralemex.ClientStartTest.message;
import static bralemex.ClientStartTest.onEdt;
import static bralemex.ClientStartTest.output;
import static bralemex.ClientStartTest.showing;
import static bralemex.ClientStartTest.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Container;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

/**
 * The administrator's tools, driven as in ClientStartTest (whose server and helpers this class
 * uses): the mail server check of the admin form's SMTP and POP/IMAP panels against GreenMail,
 * the services window (on a server of its own, since it stops it), the log viewer and the
 * database viewer. Needs a display: run under xvfb-run -a.
 */
class AdminToolsTest {

    /**
     * GreenMail's SMTPS, POP3S and IMAPS ports on the loopback address. MAILBOX serves as the
     * account's login, address and GreenMail user alike.
     */
    static final String HOST = "127.0.0.1";
    static final int SMTPS = 13101, POP3S = 13102, IMAPS = 13103;
    static final String MAILBOX = "bob@" + HOST;

    @BeforeAll
    static void startServer() throws Exception {
        ClientStartTest.startServer();
    }

    @AfterAll
    static void stopServer() throws Exception {
        ClientStartTest.stopServer();
    }

    @Test
    void serverCheckTellsGoodAccountsFromAWrongPassword() throws Exception {
        // The three servers speak SSL only, so the client's dialogs must have their SSL boxes on
        // for the checks to succeed.
        GreenMail mail = new GreenMail(new ServerSetup[] {new ServerSetup(SMTPS, HOST, "smtps"),
                new ServerSetup(POP3S, HOST, "pop3s"), new ServerSetup(IMAPS, HOST, "imaps")});
        mail.start();
        // Registers the user under MAILBOX as both address and login, with the one password the
        // good checks use; "wrong" fails against it.
        mail.setUser(MAILBOX, MAILBOX, "bobpw");
        // GreenMail's bundled PKCS12 keystore, copied into the working folder so the client JVM
        // can point its trust store at it.
        Path trust = ClientStartTest.dir.resolve("greenmail.p12");
        try (InputStream in = GreenMail.class.getResourceAsStream("/greenmail.p12")) {
            Files.copy(in, trust);
        }
        try {
            // GreenMail's certificate, trusted as CMySSLSocketFactory's default trust managers read it
            Process p = ClientStartTest.java("bralemex.AdminToolsTest", "check.out", "-Duser.language=en",
                    "-Duser.country=US", "-Djavax.net.ssl.trustStore=" + trust,
                    "-Djavax.net.ssl.trustStorePassword=changeit", "check");
            // After 180 seconds the client is killed, and its .clilock is deleted so the lock does
            // not stay in the shared folder. The exitValue below is then that of a killed process,
            // so the assertion fails and shows check.out.
            if (!p.waitFor(180, TimeUnit.SECONDS)) {
                p.destroyForcibly().waitFor();
                Files.deleteIfExists(ClientStartTest.dir.resolve(".clilock"));
            }
            assertEquals(0, p.exitValue(), output("check.out"));
        } finally {
            mail.stop();
        }
    }

    @Test
    void servicesWindowStopsAndStartsTheDaemonsRestartsAndStopsTheServer() throws Exception {
        // a server of its own in a folder of its own, as it ends with that server's stop
        Path sharedDir = ClientStartTest.dir, sharedGpg = ClientStartTest.gpgHome;
        Process sharedServer = ClientStartTest.server;
        try {
            ClientStartTest.startServer();
            Process server = ClientStartTest.server;
            // The services scenario ends with the server shutting down the client, so the client's
            // expected status is 1, not 0.
            assertEquals(1, ClientStartTest.client("bralemex.AdminToolsTest", "services"), output("services.out"));
            // Only this test's server is waited on, and it must also exit with status 1. After
            // that both lock files are gone and its receiver port refuses connections.
            assertTrue(server.waitFor(30, TimeUnit.SECONDS), output("server.out"));
            assertEquals(1, server.exitValue());
            assertFalse(Files.exists(ClientStartTest.dir.resolve(".servlock")));
            assertFalse(Files.exists(ClientStartTest.dir.resolve(".clilock")));
            assertFalse(accepts(receiverPort(ClientStartTest.dir)), "the receiver still listens");
        } finally {
            ClientStartTest.stopServer();
            ClientStartTest.dir = sharedDir;
            ClientStartTest.gpgHome = sharedGpg;
            ClientStartTest.server = sharedServer;
        }
    }

    @Test
    void logViewerAndDbViewerShowWhatTheServerLoggedAndStored() throws Exception {
        // Status 0 means every check in viewers() passed in the client JVM.
        assertEquals(0, ClientStartTest.client("bralemex.AdminToolsTest", "viewers"), output("viewers.out"));
    }

    // ---- the client's JVM, in the working folder --------------------------------------------

    public static void main(String[] args) {
        // args[0] chooses the scenario: "check" or "services", and any other value runs the
        // viewers.
        job(() -> {
            if (args[0].equals("check"))
                serverCheck();
            else if (args[0].equals("services"))
                services();
            else
                viewers();
        });
    }

    /** The admin form's SMTP and POP/IMAP panels, Add/Edit then Check. */
    static void serverCheck() throws Exception {
        // Door is the client's start window. Its Login button leads to the admin login, which
        // opens dsMainForm.
        Door door = ClientStartTest.startClient();
        click(door.Login);
        login("admin", "adminpw");
        dsMainForm form = showing(dsMainForm.class);
        ResourceBundle main = bundle("dsMainFormBundle");
        ResourceBundle panel = bundle("dsUserSettingsBundle");
        ResourceBundle checker = bundle("dsServerCheckerDlgBundle");

        // SMTP: a good server, then the same with a wrong password
        dsSMTPPanel smtp = select(form, main.getString("SMTP"), dsSMTPPanel.class);
        click(button(smtp, panel.getString("bAdd")));
        ResourceBundle s = bundle("dsSmtpRecordDlgBundle");
        dsSmtpRecordDlg add = showing(dsSmtpRecordDlg.class);
        onEdt(() -> {
            labelled(add, s.getString("Server_name")).setText(HOST);
            labelled(add, s.getString("username")).setText(MAILBOX);
            labelled(add, s.getString("password")).setText("bobpw");
            labelled(add, s.getString("confirm")).setText("bobpw");
            labelled(add, s.getString("port")).setText(Integer.toString(SMTPS));
            labelled(add, s.getString("email")).setText(MAILBOX);
            // The SSL box is only checked, not clicked, so the test requires the add dialog to
            // open with SSL already selected.
            check(find(add, JCheckBox.class, b -> b.getText().equals(s.getString("ssl_msg"))).isSelected(), "SSL");
            return null;
        });
        click(button(add, s.getString("bOk")));
        waitFor(() -> !add.isShowing(), "SMTP dialog closed");
        // The account just added is the panel's only row; checkSelected fails if the table holds
        // any other number of rows.
        checkSelected(smtp, panel, checker.getString("smtp_ok"));

        // The edit dialog keeps the other fields, so only the password and its confirmation change
        // to "wrong", and the check must then report failure.
        click(button(smtp, panel.getString("bEdit")));
        dsSmtpRecordDlg edit = showing(dsSmtpRecordDlg.class);
        onEdt(() -> {
            labelled(edit, s.getString("password")).setText("wrong");
            labelled(edit, s.getString("confirm")).setText("wrong");
            return null;
        });
        click(button(edit, s.getString("bOk")));
        waitFor(() -> !edit.isShowing(), "SMTP dialog closed");
        checkSelected(smtp, panel, checker.getString("smtp_failed"));

        // POP3, then the account switched to IMAP, then a wrong password
        dsPOPPanel pop = select(form, main.getString("POP"), dsPOPPanel.class);
        ResourceBundle p = bundle("XPop_ImapDlgBundle");
        click(button(pop, panel.getString("bAdd")));
        // Type 0 is POP3 on the POP3S port. The later edits switch the same row to IMAP (1), first
        // with the good password, then with a wrong one.
        account(p, 0, POP3S, "bobpw");
        checkSelected(pop, panel, checker.getString("pop_ok"));
        click(button(pop, panel.getString("bEdit")));
        account(p, 1, IMAPS, "bobpw");
        checkSelected(pop, panel, checker.getString("pop_ok"));
        click(button(pop, panel.getString("bEdit")));
        account(p, 1, IMAPS, "wrong");
        checkSelected(pop, panel, checker.getString("pop_failed"));
    }

    /** Fills the showing POP/IMAP dialog (type 0 POP3, 1 IMAP; SSL) and presses its OK. */
    static void account(ResourceBundle p, int type, int port, String password) throws Exception {
        XPop_ImapDlg dlg = showing(XPop_ImapDlg.class);
        onEdt(() -> {
            labelled(dlg, p.getString("name")).setText(HOST);
            labelled(dlg, p.getString("username")).setText(MAILBOX);
            labelled(dlg, p.getString("password")).setText(password);
            labelled(dlg, p.getString("confirm")).setText(password);
            labelled(dlg, p.getString("timeout")).setText("10");
            // the type box and the SSL box each put their default port, so the port comes last
            labelled(dlg, p.getString("type"), JComboBox.class).setSelectedIndex(type);
            JCheckBox ssl = find(dlg, JCheckBox.class, b -> b.getText().equals(p.getString("SSL_message")));
            // doClick is used rather than setSelected so that the box's listeners run, including
            // the one that sets the default SSL port. It is clicked only when off, since a click
            // toggles it.
            if (!ssl.isSelected())
                ssl.doClick();
            labelled(dlg, p.getString("port")).setText(Integer.toString(port));
            return null;
        });
        click(button(dlg, p.getString("bOk")));
        waitFor(() -> !dlg.isShowing(), "POP/IMAP dialog closed");
    }

    /** Selects the panel's first row, presses Check and waits for the result's message. */
    static void checkSelected(dsServersTablePanel panel, ResourceBundle labels, String result) throws Exception {
        JTable table = find(panel, JTable.class, t -> true);
        onEdt(() -> {
            // Only one account is ever added per panel, with edits replacing it, so exactly one
            // row is expected.
            check(table.getRowCount() == 1, "rows: " + table.getRowCount());
            table.setRowSelectionInterval(0, 0);
            return null;
        });
        click(button(panel, labels.getString("bCheck")));
        // Waits for the option pane whose message equals the expected result string, then closes
        // it.
        close(message(m -> m.equals(result)));
    }

    /** XServices after the admin password. */
    static void services() throws Exception {
        Door door = ClientStartTest.startClient();
        // The client runs in the working folder, so the receiver's port comes from BraleMex.ini
        // there.
        int port = receiverPort(Path.of("."));
        check(accepts(port), "the receiver listens");
        // The start window's Shutdown button opens XServices.
        click(door.Shutdown);
        XServices services = showing(XServices.class);
        ResourceBundle labels = bundle("XServicesLabelsBundle");
        JButton start = services.jButton1, restart = services.jButton2, stop = services.jButton3,
                now = services.jButton4, inAMinute = services.jButton5;

        // the buttons wait for the admin password, typed and entered
        onEdt(() -> {
            services.jTextField1.setText("alicepw");
            services.jTextField1.postActionEvent();
            return null;
        });
        // After a wrong password, every one of the five buttons must stay disabled.
        check(!onEdt(() -> start.isEnabled() || restart.isEnabled() || stop.isEnabled() || now.isEnabled()
                || inAMinute.isEnabled()), "enabled by a wrong password");
        onEdt(() -> {
            services.jTextField1.setText("adminpw");
            services.jTextField1.postActionEvent();
            return null;
        });
        check(onEdt(() -> start.isEnabled() && restart.isEnabled() && stop.isEnabled() && now.isEnabled()
                && inAMinute.isEnabled()), "buttons after the admin password");
        // Once the admin password is accepted, the field must be emptied.
        check(onEdt(() -> services.jTextField1.getPassword().length == 0), "password field cleared");

        click(stop);
        // Stopping is confirmed by the port refusing connections and by the status label; starting
        // by the reverse.
        waitFor(() -> !accepts(port), "receiver stopped");
        check(onEdt(() -> services.jLabel1.getText()).equals(labels.getString("StatusStop")), "status");
        click(start);
        waitFor(() -> accepts(port), "receiver started");
        check(onEdt(() -> services.jLabel1.getText()).equals(labels.getString("StatusRun")), "status");

        // restart reloads the bank from its files: a server list of another database version
        // is kept as servers.dbu.bcp and a new one written
        oldServerList();
        click(restart);
        // serverListVersion returns -1 while servers.dbu cannot be read, so the wait also covers
        // the file being rewritten. It ends once the backup exists and the new file reads as
        // database number 7.
        waitFor(() -> Files.exists(Path.of("servers.dbu.bcp")) && serverListVersion() == 7, "servers.dbu renewed");
        check(accepts(port), "the receiver runs on");

        // shutting down in a minute can be declined; now ends the server and the client
        click(inAMinute);
        // Index 1 answers No. The LOGDB request that follows must get an answer other than
        // "Shutdown", which shows the server is still up.
        answer(message(m -> m.equals(labels.getString("StopMsg1"))), 1);
        check(!BraleMexClient.sendRequest("LOGDB").equals("Shutdown"), "declined, the server still runs");
        click(now);
        // Index 0 answers Yes to shutting down now. The client process is expected to end during
        // the sleep, so reaching the throw means it was still alive 30 seconds later.
        answer(message(m -> m.equals(labels.getString("StopMsg1"))), 0);
        Thread.sleep(30000);
        throw new AssertionError("the client did not exit");
    }

    /** The two log viewers and the database viewer. */
    static void viewers() throws Exception {
        Door door = ClientStartTest.startClient();
        // what the server logs: its bank, reloaded, renews a server list of another database
        // version; its decrypt service, restarted, takes up a file in alice's Ext folder
        oldServerList();
        Path ext = Path.of(BraleMexClient.Bank().getUserContainer().getUser("alice").getExtDirPath());
        Files.createDirectories(ext);
        Files.writeString(ext.resolve("note.txt"), "not encrypted");
        BraleMexClient.sendRequest("DBRESTART");
        Path log = Path.of(BraleMexClient.Bank().getBox().getLogDir() + "current.log");
        // Waits until the server's current.log holds the decrypt service's count. By then LOGDB
        // must report "red" because an error has been logged.
        waitFor(() -> Files.exists(log) && Files.readString(log).contains("Files for decrypt: 1"), "the server's log");
        check(BraleMexClient.sendRequest("LOGDB").equals("red"), "LOGDB after the error");

        // Opening the bank log through jDbBn is what turns LOGDB back to "green" and the DB
        // light's icon to the green sphere.
        click(door.jDbBn);
        List<String> bank = logRows();
        check(bank.stream().anyMatch(m -> m.contains("is not coinsident with the version of the server database")), "bank log: " + bank);
        check(bank.stream().anyMatch(m -> m.startsWith("the server database was created")), "bank log: " + bank);
        // The bank log and the services log are kept apart: neither may hold the other's rows.
        check(bank.stream().noneMatch(m -> m.contains("decrypt")), "services' rows in the bank log");
        check(BraleMexClient.sendRequest("LOGDB").equals("green"), "LOGDB after the viewer");
        check(ClientStartTest.icon(door.jDbBn).equals("./lib/res/spheregreen.gif"), "DB light");

        click(door.jServicesBn);
        List<String> services = logRows();
        check(services.contains("Files for decrypt: 1"), "services log: " + services);
        check(services.stream().noneMatch(m -> m.contains("server database")), "bank rows in the services log");

        // the database viewer: an open and a closed transaction with a file, stored through the server
        dmtRecord open = transaction("AT-OPEN-1", true);
        transaction("AT-CLOSED-2", false);
        transaction("AT-OPEN-3", true);
        vfilesRecord file = new vfilesRecord();
        file.m_id = open.m_id;
        file.m_name = "tmp/alice/Loc/at1.dcm";
        file.m_number = 1;
        file.m_report = "sent";
        file.m_mid = "mid-at1";
        check(dbQuery.setQueryInsertFiles(file.toString()) != null, "vfiles insert");

        click(door.jSqlBn);
        XDbViewer viewer = showing(XDbViewer.class);
        // Each search returns only the text it appended. As the test uses them, "*" lists all
        // transactions, a leading "#" runs SQL, "+1" and "-1" pick open and closed ones, and an
        // unknown ID yields "No such ID found".
        String all = search(viewer, "*");
        check(all.contains("Transaction ID : AT-OPEN-1") && all.contains("Transaction ID : AT-CLOSED-2"), all);
        String one = search(viewer, "AT-OPEN-1");
        check(one.contains("Transaction ID : AT-OPEN-1") && one.contains("Name : tmp/alice/Loc/at1.dcm")
                && !one.contains("AT-CLOSED-2"), one);
        String query = search(viewer, "#select * from dmt where id like 'AT-CLOSED-2'");
        check(query.contains("AT-CLOSED-2") && !query.contains("AT-OPEN-1"), query);
        String rows = search(viewer, "#select * from dmt");
        // A text split on t with limit -1 has exactly two pieces when t occurs once. For example,
        // "xAT-OPEN-1y" splits into "x" and "y", so each ID must appear exactly once in the full
        // dmt listing.
        check(List.of("AT-OPEN-1", "AT-CLOSED-2", "AT-OPEN-3").stream().allMatch(t -> rows.split(t, -1).length == 2), rows);
        String opened = search(viewer, "+1");
        check(opened.contains("Transaction ID : AT-OPEN-1") && !opened.contains("AT-CLOSED-2"), opened);
        String closedOnes = search(viewer, "-1");
        check(closedOnes.contains("Transaction ID : AT-CLOSED-2") && !closedOnes.contains("AT-OPEN-1"), closedOnes);
        String none = search(viewer, "AT-NONE");
        check(none.contains("No such ID found"), none);
        // jButton2 closes the viewer, and the scenario ends once it is hidden.
        click(viewer.jButton2);
        waitFor(() -> !viewer.isShowing(), "viewer closed");
    }

    /** The showing log viewer's message column, closed with OK. */
    static List<String> logRows() throws Exception {
        dsLogViewerDlg dlg = showing(dsLogViewerDlg.class);
        List<String> rows = onEdt(() -> {
            List<String> r = new ArrayList<String>();
            for (int i = 0; i < dlg.jTable1.getRowCount(); i++)
                r.add(String.valueOf(dlg.jTable1.getValueAt(i, 2)));
            return r;
        });
        click(dlg.jbOk);
        waitFor(() -> !dlg.isShowing(), "log viewer closed");
        return rows;
    }

    /**
     * Inserts a dmt row for alice with one file, started an hour ago; an open row is "waiting", a
     * closed one "done". The insert's result must be non-null.
     */
    static dmtRecord transaction(String id, boolean open) {
        dmtRecord r = new dmtRecord();
        r.m_id = id;
        r.m_name = "alice";
        r.m_total = 1;
        r.m_report = open ? "waiting" : "done";
        r.m_memo1 = "m1";
        r.m_memo2 = "m2";
        r.m_status = open;
        r.m_start_time = new Timestamp(System.currentTimeMillis() - 3600000);
        check(dbQuery.setQueryInsertDmt(r.toString()) != null, "dmt insert " + id);
        return r;
    }

    /** Types into the database viewer, presses Search and returns what it added. */
    static String search(XDbViewer viewer, String text) throws Exception {
        // The text area's length before the search is kept, so the substring afterwards returns
        // only what this search appended.
        int from = onEdt(() -> {
            viewer.id.setText(text);
            return viewer.textarea.getText().length();
        });
        onEdt(() -> {
            viewer.jButton3.doClick();
            return null;
        });
        // The text is read in the event-thread task right after the click, so the result must
        // already be appended by the time the Search button's click returns.
        return onEdt(() -> viewer.textarea.getText().substring(from));
    }

    /** A servers.dbu of the database version before this one, as dbBank writes its version. */
    static void oldServerList() throws Exception {
        // Only a dbVersion object is written; serverListVersion reads the first object back in the
        // same way.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream("servers.dbu"))) {
            out.writeObject(new dbVersion("3.032.006"));
        }
        Files.deleteIfExists(Path.of("servers.dbu.bcp"));
    }

    /** The database number of servers.dbu's version, -1 while it can't be read. */
    static int serverListVersion() {
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream("servers.dbu"))) {
            // Any failure to open, read or cast, such as a file still being written, gives -1.
            return ((dbVersion) in.readObject()).getDataBaseN();
        } catch (Exception unreadable) {
            return -1;
        }
    }

    // ---- helpers ------------------------------------------------------------------------------


    /** Presses the option pane's button of this index (0 Yes, 1 No). */
    static void answer(JOptionPane pane, int index) throws Exception {
        // The dialog is looked up before the click, while the pane is still inside it, so its
        // closing can be awaited afterwards.
        JDialog d = (JDialog) SwingUtilities.getWindowAncestor(pane);
        // The index is into the pane's buttons in the order all() finds them.
        click(all(pane, JButton.class).get(index));
        waitFor(() -> !d.isShowing(), "question answered");
    }


    /** The text field beside the label with this text. */
    static JTextField labelled(Container c, String label) {
        return labelled(c, label, JTextField.class);
    }

    static <T extends JComponent> T labelled(Container c, String label, Class<T> type) {
        // The label must match exactly, and the field must share the label's parent container. The
        // first component of the requested type in that parent is taken, and a missing label or
        // field fails the check.
        JLabel l = find(c, JLabel.class, x -> label.equals(x.getText()));
        check(l != null, "label " + label);
        T t = find(l.getParent(), type, x -> true);
        check(t != null, type.getSimpleName() + " beside " + label);
        return t;
    }

    /** On the Users tab, selects the node of this label (alice's category) and returns its panel. */
    static <T extends Container> T select(dsMainForm form, String label, Class<T> panel) throws Exception {
        onEdt(() -> {
            JTabbedPane tabs = find(form, JTabbedPane.class, t -> true);
            // Switches to the Users tab first, so the selected node's panel can become showing.
            tabs.setSelectedIndex(tabs.indexOfTab(bundle("dsMainFormBundle").getString("TAB_users")));
            for (JTree tree : all(form, JTree.class)) {
                DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
                // Trees are searched in the order all() returns them, each depth first. The first
                // node, other than a root, whose user object's text equals the label is selected.
                for (var e = root.depthFirstEnumeration(); e.hasMoreElements();) {
                    DefaultMutableTreeNode n = (DefaultMutableTreeNode) e.nextElement();
                    if (n != root && n.getUserObject() != null && label.equals(n.getUserObject().toString())) {
                        tree.setSelectionPath(new TreePath(n.getPath()));
                        return null;
                    }
                }
            }
            throw new AssertionError("no node " + label);
        });
        // Selection swaps the panel in, so the wait runs until a showing component of the
        // requested class exists, which is then returned.
        waitFor(() -> find(form, panel, Container::isShowing) != null, panel.getSimpleName() + " shown");
        return find(form, panel, Container::isShowing);
    }

    static int receiverPort(Path dir) throws Exception {
        // With (?m), ^ matches at each line start, so the first line of the form "Port=8080"
        // yields 8080. Without such a line the check fails.
        Matcher m = Pattern.compile("(?m)^Port=(\\d+)").matcher(Files.readString(dir.resolve("BraleMex.ini")));
        check(m.find(), "Port in BraleMex.ini");
        return Integer.parseInt(m.group(1));
    }

    static boolean accepts(int port) {
        // A connection that opens counts as listening. A refusal or any other exception, such as a
        // timeout or an unresolved host, returns false.
        try (Socket s = new Socket(InetAddress.getByName(HOST), port)) {
            return true;
        } catch (Exception refused) {
            return false;
        }
    }
}
