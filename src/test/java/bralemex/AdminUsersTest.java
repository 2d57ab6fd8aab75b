/*
 * JUnit cases in this JVM start the shared server through ClientStartTest, add a gpg key pair to
 * its key ring, and seed users.dbu. Each case then starts a second JVM on main with a scenario
 * name and requires its exit code to be 0. main logs in as admin, opens tab 1 and runs apply,
 * cancel or refusals. Those scenarios drive the form only through the helpers at the end, which do
 * their Swing work on the event thread through onEdt. keyId is shared by both JVMs' checks.
 * users.dbu is shared by every case, so each case that depends on it writes it first.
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
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.text.JTextComponent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The admin form's Users tab, driven in a client JVM of its own (see ClientStartTest): users with
 * their key passphrases, SMTP servers, mail accounts and address book, Apply and Cancel, and the
 * refused entries. What Apply wrote is read back from users.dbu through UserContainer.
 */
class AdminUsersTest {

    /**
     * Controls and messages are found by their displayed text, looked up here by key, so the test
     * follows whatever text the bundles give.
     */
    static final ResourceBundle FORM = bundle("dsMainFormBundle");
    static final ResourceBundle PANELS = bundle("dsUserSettingsBundle");

    /** The key pair in the server's key ring, as GpgKeyInfo.getKeyID gives it. */
    static String keyId;

    /**
     * Runs once before the cases. The key is made in batch mode with the passphrase "keypass" that
     * apply later types into the pane. gpg's output goes to gpg.out, which becomes the failure
     * message if gpg exits non-zero.
     */
    @BeforeAll
    static void startServer() throws Exception {
        ClientStartTest.startServer();
        String home = ClientStartTest.gpgHome.toString();
        assertEquals(0, new ProcessBuilder("gpg", "--homedir", home, "--batch", "--passphrase", "keypass",
                "--quick-gen-key", "Ann Key <ann@example.org>", "default", "default", "never")
                .redirectErrorStream(true).redirectOutput(ClientStartTest.dir.resolve("gpg.out").toFile())
                .start().waitFor(), output("gpg.out"));
        // In the colon listing, field 5 (index 4) of the first "pub:" line is the long key ID. Its
        // last 8 characters are the short ID, so "0123456789ABCDEF" gives "89ABCDEF".
        Process list = new ProcessBuilder("gpg", "--homedir", home, "--with-colons", "--list-keys").start();
        String longId = new String(list.getInputStream().readAllBytes()).lines()
                .filter(l -> l.startsWith("pub:")).findFirst().orElseThrow().split(":")[4];
        keyId = longId.substring(longId.length() - 8);
    }

    @AfterAll
    static void stopServer() throws Exception {
        ClientStartTest.stopServer();
    }

    @Test
    void addEditCopyRemoveAndApplyWriteUsersDbuAndRestartTheServer() throws Exception {
        // Apply must rewrite this file, so its modification time is taken first and compared
        // afterwards.
        Path file = ClientStartTest.dir.resolve("users.dbu");
        // alice has no SMTP server, whichever case ran first: the job can't choose her as a master
        UserContainer stored = read();
        stored.getUser("alice").setSmtpTable(new dbSmtpTable());
        // The same version string is passed to fromFile in read, so both ends use one file format.
        assertTrue(stored.toFile(file.toString(), new dbVersion("3.032.007")));
        FileTime before = Files.getLastModifiedTime(file);
        // Runs main with "apply" in the client JVM. A non-zero exit fails the case, with apply.out
        // as the message.
        assertEquals(0, ClientStartTest.client("bralemex.AdminUsersTest", "apply"), output("apply.out"));
        assertTrue(Files.getLastModifiedTime(file).compareTo(before) > 0);
        // the restarted server's services run the new manual user's mail check
        Path log = ClientStartTest.dir.resolve("log/current.log");
        // Polls the log up to 100 times at 100 ms, about 10 seconds, for the line that bob's mail
        // check writes.
        for (int i = 0; i < 100 && !Files.readString(log).contains("User: bob"); i++)
            Thread.sleep(100);
        assertTrue(Files.readString(log).contains("User: bob"), Files.readString(log));

        UserContainer users = read();
        // alice, removed by the job, must be absent, and the copy comes last in the stored order.
        assertEquals(List.of("admin", "bob", "robot", "bob_copy"), users.getUserLoginList());

        dbUser bob = users.getUser("bob");
        assertTrue(bob.isManual());
        assertEquals("Bob Builder", bob.getName());
        assertEquals("bobpw", bob.getPassword());
        // The first key is the secret key chosen in the key table, stored with the passphrase
        // typed into the pane.
        KeyPasswd key = (KeyPasswd) bob.getGpgKeys().get(0);
        assertEquals(keyId, key.get_keyID());
        assertEquals("keypass", new String(key.get_passwd()));
        dbSmtpRecord smtp = bob.getSmtpTable().getRecord(0);
        // The fields are joined with spaces so that one assertion shows every field that differs.
        assertEquals("127.0.0.1 bob smtppw 2525 bob@example.org",
                smtp.getIP() + " " + smtp.getLogin() + " " + smtp.getPassword() + " " + smtp.getPort() + " " + smtp.getFrom());
        dbMailRecord pop = bob.getMailTable().getRecord(0);
        // The job cleared the account dialog's check box and typed 1100 into field 5; the stored
        // record reads isPop3 true and that port.
        assertEquals("127.0.0.1 bob poppw true 1100",
                pop.getDomain() + " " + pop.getMail() + " " + pop.getPassword() + " " + pop.isPop3() + " " + pop.getPort());
        dbMailRecord carol = bob.getAddressBook().getRecord(0);
        // Server index 0 is the server accepted in the selection dialog. Both key fields hold
        // keyId because the ring has a single key pair.
        assertEquals("carol@example.org 0 " + keyId + " " + keyId,
                carol.getMail() + " " + carol.getSrvIndex() + " " + carol.getPubKeyN() + " " + carol.getPrivKeyID());

        // the copy is a manual user with bob's settings; the automatic user sends through bob
        dbUser copy = users.getUser("bob_copy");
        assertTrue(copy.isManual());
        assertEquals("127.0.0.1", copy.getSmtpTable().getRecord(0).getIP());
        assertEquals("carol@example.org", copy.getAddressBook().getRecord(0).getMail());
        dbUser robot = users.getUser("robot");
        assertTrue(robot.isAutomatic());
        assertEquals("bob", robot.getName());
        assertEquals("127.0.0.1", robot.getSmtpTable().getRecord(0).getIP());
        dbMailRecord target = robot.getAddressBook().getRecord(0);
        // The recipient, key and "15" typed into field 3 of robot's panel come back as mail,
        // public key and time delay.
        assertEquals("dave@example.org " + keyId + " 15", target.getMail() + " " + target.getPubKeyN() + " " + target.getTimeDelay());
    }

    /**
     * The job changes a name, adds eve and edits an SMTP record, then presses Cancel. Afterwards
     * the stored logins and names must be as written here, with no eve.
     */
    @Test
    void cancelDropsTheEditsThatApplyWouldHaveWritten() throws Exception {
        UserContainer before = read();
        // a stored SMTP record for the user the job edits
        before.getUser((String) before.getManualUserList().get(0)).getSmtpTable()
                .append(new dbSmtpRecord("smtp.example.org", "stored", "pw", ""));
        // The SMTP record added above goes to disk first, so that the job has a stored record to
        // edit and cancel.
        assertTrue(before.toFile(ClientStartTest.dir.resolve("users.dbu").toString(), new dbVersion("3.032.007")));
        assertEquals(0, ClientStartTest.client("bralemex.AdminUsersTest", "cancel"), output("cancel.out"));
        UserContainer after = read();
        // Cancel is followed by an Apply in the job, so the file is rewritten; comparing logins
        // and names shows that the cancelled edits were not in it.
        assertEquals(before.getUserLoginList(), after.getUserLoginList());
        for (Object login : before.getUserLoginList())
            assertEquals(before.getUser((String) login).getName(), after.getUser((String) login).getName());
        assertNull(after.getUser("eve"));
    }

    /**
     * Every check for this case runs inside the client JVM, so exit code 0 is the whole result.
     */
    @Test
    void emptyLoginAndMismatchedPasswordsAreRefused() throws Exception {
        assertEquals(0, ClientStartTest.client("bralemex.AdminUsersTest", "refusals"), output("refusals.out"));
    }

    /**
     * Loads users.dbu with the same version string used to write it, and asserts that fromFile
     * reports success.
     */
    static UserContainer read() {
        UserContainer users = new UserContainer();
        assertTrue(users.fromFile(ClientStartTest.dir.resolve("users.dbu").toString(), new dbVersion("3.032.007")));
        return users;
    }

    // ---- the client's JVM, in the working folder --------------------------------------------

    public static void main(String[] args) {
        // Runs in the JVM that ClientStartTest.client starts. Any args[0] other than "apply" or
        // "cancel" runs refusals.
        job(() -> {
            click(ClientStartTest.startClient().Login);
            login("admin", "adminpw");
            dsMainForm form = showing(dsMainForm.class);
            // Index 1 is the Users tab; tabButton looks for its buttons under that same index.
            onEdt(() -> { find(form, JTabbedPane.class, t -> true).setSelectedIndex(1); return null; });
            if (args[0].equals("apply"))
                apply(form);
            else if (args[0].equals("cancel"))
                cancel(form);
            else
                refusals(form);
        });
    }

    static void apply(dsMainForm form) throws Exception {
        // a manual user: name, password, a secret key and its passphrase
        addUser(form, "bob", false);
        select(form, "bob");
        // The user panel's editable fields are the name, the password and its confirmation, in
        // that order.
        List<JTextField> fields = texts(form.jspMainContainer);
        type(fields.get(0), "Bob Builder");
        type(fields.get(1), "bobpw");
        type(fields.get(2), "bobpw");
        // The first JTable in the user panel is the key table. Column 0 holds the key ID and
        // column 1 the passphrase state.
        JTable keys = find(form.jspMainContainer, JTable.class, t -> true);
        // The key editor in column 0 opens dsGPGKeyDialog. Once a secret key is picked, row 0
        // shows its 8-character ID and an empty row is added below it, giving two rows.
        editCell(keys, 0, 0);
        pickKey(true);
        waitFor(() -> keys.getRowCount() == 2 && keyId(keys, 0).length() == 8, "key id and a new row");
        // Column 1 opens the passphrase pane. When both entries match, the cell shows the bundle's
        // "valid" text.
        editCell(keys, 0, 1);
        Window pane = passphrase("keypass", "keypass");
        waitFor(() -> !pane.isShowing(), "passphrase pane closed");
        waitFor(() -> keys.getValueAt(0, 1).equals(bundle("dsKeyIDTableBundle").getString("valid")), "passphrase");

        // an SMTP server, a POP3 account, an address book entry using both
        select(form, "bob", FORM.getString("SMTP"));
        click(panelButton(form, "bAdd"));
        dsSmtpRecordDlg smtp = showing(dsSmtpRecordDlg.class);
        fields = texts(smtp);   // server, login, password, confirm, port, e-mail
        type(fields.get(0), "127.0.0.1");
        type(fields.get(1), "bob");
        type(fields.get(2), "smtppw");
        type(fields.get(3), "smtppw");
        type(fields.get(4), "2525");
        type(fields.get(5), "bob@example.org");
        click(button(smtp, bundle("dsSmtpRecordDlgBundle").getString("bOk")));
        waitFor(() -> !smtp.isShowing(), "SMTP dialog closed");

        select(form, "bob", FORM.getString("POP"));
        click(panelButton(form, "bAdd"));
        XPop_ImapDlg pop = showing(XPop_ImapDlg.class);
        fields = texts(pop);   // server, login, password, confirm, timeout, port
        type(fields.get(0), "127.0.0.1");
        type(fields.get(1), "bob");
        type(fields.get(2), "poppw");
        type(fields.get(3), "poppw");
        // Field 4, the timeout, keeps its value; only the port is typed.
        type(fields.get(5), "1100");
        // find returns the first match, the dialog's first check box; it is cleared.
        onEdt(() -> { find(pop, javax.swing.JCheckBox.class, c -> true).setSelected(false); return null; });
        click(button(pop, bundle("XPop_ImapDlgBundle").getString("bOk")));
        waitFor(() -> !pop.isShowing(), "mail account dialog closed");

        select(form, "bob", FORM.getString("ADDR_BOOK"));
        click(panelButton(form, "bAdd"));
        XAddrBookRecDlg addr = showing(XAddrBookRecDlg.class);
        ResourceBundle addrLbls = bundle("XAddrBookRecDlgBundle");
        type(texts(addr).get(0), "carol@example.org");
        // Two buttons carry the "sel" label. They are kept in layout order, so their indices stay
        // fixed.
        List<JButton> selects = new ArrayList<JButton>();
        for (JButton b : all(addr, JButton.class))
            if (b.getText().equals(addrLbls.getString("sel")))
                selects.add(b);
        click(selects.get(0));   // the SMTP server, then the public key
        XSelSmtpSrvDlg servers = showing(XSelSmtpSrvDlg.class);
        // Ok accepts the dialog's current selection; bob's only server then shows in field 1 as
        // 127.0.0.1.
        click(button(servers, "Ok"));
        waitFor(() -> texts(addr).get(1).getText().equals("127.0.0.1"), "SMTP server chosen");
        click(selects.get(1));
        pickKey(false);
        waitFor(() -> texts(addr).get(2).getText().length() == 8, "public key chosen");
        click(button(addr, addrLbls.getString("b_ok")));
        waitFor(() -> !addr.isShowing(), "address dialog closed");

        // an automatic user sending through bob
        addUser(form, "robot", true);
        select(form, "robot");
        fields = texts(form.jspMainContainer);   // address, recipient, key, timeout
        type(fields.get(0), "dave@example.org");
        type(fields.get(3), "15");
        // a user chosen by the arrow keys counts as a clicked one; the window's close button, and Ok
        // on alice, who has no SMTP server, choose no master
        pickMaster(form, "bob", null);
        pickMaster(form, "alice", "Ok");
        // The window close with bob and Ok on alice must both leave the master unset, so no label
        // shows either login yet.
        check(find(form.jspMainContainer, JLabel.class, l -> l.getText().matches("alice|bob")) == null, "no master yet");
        pickMaster(form, "bob", "Ok");
        waitFor(() -> find(form.jspMainContainer, JLabel.class, l -> l.getText().equals("bob")) != null, "master chosen");
        // The public_key button opens the same key dialog; its public list is used here.
        click(button(form.jspMainContainer, PANELS.getString("public_key")));
        pickKey(false);
        waitFor(() -> texts(form.jspMainContainer).get(2).getText().length() == 8, "robot's key");

        // copy bob, remove alice
        select(form, "bob");
        // bCopy opens the login dialog with a proposed login of the source login plus "_copy".
        click(tabButton(form, "bCopy"));
        dsUserLoginDlg copy = showing(dsUserLoginDlg.class);
        check(texts(copy).get(0).getText().equals("bob_copy"), "proposed copy login");
        click(button(copy, FORM.getString("bOk")));
        waitFor(() -> node(form, "bob_copy") != null, "copy in the tree");
        select(form, "alice");
        click(tabButton(form, "bRemove"));
        waitFor(() -> node(form, "alice") == null, "alice removed");
        // Removing alice from the tree also drops her from the form's container, which is what
        // Apply writes.
        check(form.getUserContainer().getUser("alice") == null, "alice left the container");

        click(button(form, FORM.getString("bApply")));
        // Apply shows the db_changed message; it must be closed before the job can go on.
        close(message(m -> m.equals(FORM.getString("db_changed"))));
    }

    /** Selects the user as the arrow keys do, after bob, then presses the button or closes the window. */
    static void pickMaster(dsMainForm form, String user, String button) throws Exception {
        // The selection goes to bob first, then to user, so that the list's selection changes as
        // the arrow keys would change it. false means the list is not scrolled.
        click(button(form.jspMainContainer, PANELS.getString("select")));
        dsSelUserListDlg master = showing(dsSelUserListDlg.class);
        JList<?> manual = find(master, JList.class, l -> true);
        onEdt(() -> {
            manual.setSelectedValue("bob", false);
            manual.setSelectedValue(user, false);
            // A null button closes the dialog through a WINDOW_CLOSING event, the same event the
            // window's close button sends.
            if (button == null)
                master.dispatchEvent(new WindowEvent(master, WindowEvent.WINDOW_CLOSING));
            return null;
        });
        if (button != null)
            click(button(master, button));
        waitFor(() -> !master.isShowing(), "master dialog closed");
    }

    static void cancel(dsMainForm form) throws Exception {
        // The first manual user in the container and its name as stored; Cancel must bring the
        // name back.
        String user = (String) form.getUserContainer().getManualUserList().get(0);
        String name = form.getUserContainer().getUser(user).getName();
        addUser(form, "eve", false);
        select(form, user);
        type(texts(form.jspMainContainer).get(0), "Changed Name");
        select(form, "eve");   // the edit goes into the form's copy
        check(form.getUserContainer().getUser(user).getName().equals("Changed Name"), "edit taken");
        // and an edit to the stored SMTP record, the table's last row
        select(form, user, FORM.getString("SMTP"));
        JTable smtp = find(form.jspMainContainer, JTable.class, t -> true);
        // The last row is the record that the case appended to the file before the job started.
        onEdt(() -> { smtp.setRowSelectionInterval(smtp.getRowCount() - 1, smtp.getRowCount() - 1); return null; });
        click(panelButton(form, "bEdit"));
        dsSmtpRecordDlg dlg = showing(dsSmtpRecordDlg.class);
        type(texts(dlg).get(0), "changed.example.org");
        click(button(dlg, bundle("dsSmtpRecordDlgBundle").getString("bOk")));
        waitFor(() -> !dlg.isShowing(), "SMTP dialog closed");

        click(button(form, FORM.getString("bCancel")));
        // Cancel shows db_restored. The checks after it compare both the form's container and the
        // bank from BraleMexClient.Bank() with the stored values.
        close(message(m -> m.equals(FORM.getString("db_restored"))));
        check(node(form, "eve") == null && form.getUserContainer().getUser("eve") == null, "eve dropped");
        check(form.getUserContainer().getUser(user).getName().equals(name), "name restored");
        check(BraleMexClient.Bank().getUserContainer().getUser(user).getName().equals(name), "bank untouched");
        dbSmtpTable servers = form.getUserContainer().getUser(user).getSmtpTable();
        check(servers.getRecord(servers.getSize() - 1).getIP().equals("smtp.example.org"), "SMTP record as stored");
        // a DICOM server, added in the servers tab
        JTabbedPane tabs = find(form, JTabbedPane.class, t -> true);
        // Tab 2 is the servers tab. Adding a server gives its tree a second row, which is then
        // selected so that its fields show.
        onEdt(() -> { tabs.setSelectedIndex(2); return null; });
        JTree dicom = find((Container) tabs.getComponentAt(2), JTree.class, t -> true);
        click(button(tabs.getComponentAt(2), FORM.getString("bAdd")));
        waitFor(() -> dicom.getRowCount() == 2, "the new server's node");
        onEdt(() -> { dicom.setSelectionRow(1); return null; });
        List<JTextField> fields = texts(form.jspMainContainer);   // IP, port, AE title, comment
        type(fields.get(1), "11112");
        type(fields.get(2), "STORESCP");
        // Apply now writes the restored users and the server
        click(button(form, FORM.getString("bApply")));
        close(message(m -> m.equals(FORM.getString("db_changed"))));

        // edits after Apply go into the form's copies too: Cancel leaves the bank as applied
        type(fields.get(2), "CHANGED");
        onEdt(() -> { tabs.setSelectedIndex(1); return null; });
        select(form, user);   // the server's edit goes into the form's copy
        type(texts(form.jspMainContainer).get(0), "Changed Name");
        select(form, user, FORM.getString("SMTP"));
        click(button(form, FORM.getString("bCancel")));
        close(message(m -> m.equals(FORM.getString("db_restored"))));
        check(BraleMexClient.Bank().getUserContainer().getUser(user).getName().equals(name), "bank's name as applied");
        // Index 1 of the bank's server list is the server added in this job. Its AE title must be
        // the one applied, not the later "CHANGED".
        dsDcmServerClass server = (dsDcmServerClass) BraleMexClient.Bank().getDcmServerList().get(1);
        check(server.getDcmAeTitle().equals("STORESCP"), "bank's server as applied: " + server);
    }

    static void refusals(dsMainForm form) throws Exception {
        // an empty login: the dialog stays open until cancelled
        click(tabButton(form, "bAdd"));
        dsUserLoginDlg dlg = showing(dsUserLoginDlg.class);
        click(button(dlg, FORM.getString("bOk")));
        // An empty login brings up the BadName message and leaves the login dialog open.
        close(message(m -> m.equals(FORM.getString("BadName"))));
        check(dlg.isShowing(), "login dialog stays");
        click(button(dlg, FORM.getString("bClose")));
        waitFor(() -> !dlg.isShowing(), "login dialog closed");

        // a password that its confirmation doesn't match is not taken
        String user = (String) form.getUserContainer().getManualUserList().get(0);
        String password = form.getUserContainer().getUser(user).getPassword();
        select(form, user);
        List<JTextField> fields = texts(form.jspMainContainer);
        type(fields.get(1), "on");   // the last key, typed, marks the users changed
        type(fields.get(2), "two");
        // type only calls setText, which sends no key events, so the typed 'e' is dispatched here.
        // It completes "one" against the confirmation "two".
        onEdt(() -> { fields.get(1).dispatchEvent(new KeyEvent(fields.get(1), KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, 'e')); return null; });
        // The relative path works because this JVM runs in the working folder.
        byte[] stored = Files.readAllBytes(Path.of("users.dbu"));
        click(button(form, FORM.getString("bApply")));
        // Apply answers with invalid_pass and leaves both the container's password and the file
        // unchanged.
        close(message(m -> m.equals(PANELS.getString("invalid_pass"))));
        check(form.getUserContainer().getUser(user).getPassword().equals(password), "password kept");
        check(Arrays.equals(stored, Files.readAllBytes(Path.of("users.dbu"))), "Apply refused, users.dbu unchanged");

        // nor a key passphrase
        KeyPasswd key = (KeyPasswd) form.getUserContainer().getUser(user).getGpgKeys().get(0);
        String passphrase = new String(key.get_passwd());
        JTable keys = find(form.jspMainContainer, JTable.class, t -> true);
        editCell(keys, 0, 1);
        // Mismatched entries bring up incorrect_msg, and the stored passphrase stays as it was.
        Window pane = passphrase("one", "two");
        close(message(m -> m.equals(bundle("dsKeyIDTableBundle").getString("incorrect_msg"))));
        waitFor(() -> !pane.isShowing(), "passphrase pane closed");
        check(new String(key.get_passwd()).equals(passphrase), "passphrase kept");

        // nor the empty fields of a pane closed with its window's close button
        editCell(keys, 0, 1);
        // The passphrase is set to "keypass" first, so the later check shows that closing the pane
        // leaves that value in place.
        Window set = passphrase("keypass", "keypass");
        waitFor(() -> !set.isShowing(), "passphrase pane closed");
        editCell(keys, 0, 1);
        JDialog closing = showing(JDialog.class);
        onEdt(() -> { closing.dispatchEvent(new WindowEvent(closing, WindowEvent.WINDOW_CLOSING)); return null; });
        waitFor(() -> !closing.isShowing(), "passphrase pane closed");
        check(new String(key.get_passwd()).equals("keypass"), "passphrase kept on close");
    }

    // ---- the form's parts ---------------------------------------------------------------------

    static void addUser(dsMainForm form, String login, boolean automatic) throws Exception {
        // The login dialog starts with one user type selected. The manual radio button is clicked
        // only for a manual user, and the wait on isAUTO confirms which type is set before Ok.
        click(tabButton(form, "bAdd"));
        dsUserLoginDlg dlg = showing(dsUserLoginDlg.class);
        if (!automatic)
            click(find(dlg, JRadioButton.class, r -> r.getText().equals(FORM.getString("manual"))));
        type(texts(dlg).get(0), login);
        waitFor(() -> dlg.isAUTO() == automatic, "user type");
        click(button(dlg, FORM.getString("bOk")));
        waitFor(() -> node(form, login) != null, login + " in the tree");
    }

    /** Selects the user's node, or one of its categories, in the user tree. */
    static void select(dsMainForm form, String login, String... category) throws Exception {
        onEdt(() -> {
            // A missing category leaves n on the user's node, so the user itself is selected.
            DefaultMutableTreeNode n = node(form, login);
            if (category.length > 0)
                for (int i = 0; i < n.getChildCount(); i++)
                    if (n.getChildAt(i).toString().equals(category[0]))
                        n = (DefaultMutableTreeNode) n.getChildAt(i);
            form.mUserTree.setSelectionPath(new TreePath(n.getPath()));
            return null;
        });
    }

    /**
     * Searches only the root's direct children, by their text. It gives null when there is no
     * match, which lets the waits check both that a node was added and that it was removed.
     */
    static DefaultMutableTreeNode node(dsMainForm form, String login) {
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) form.mUserTree.getModel().getRoot();
        for (int i = 0; i < root.getChildCount(); i++)
            if (root.getChildAt(i).toString().equals(login))
                return (DefaultMutableTreeNode) root.getChildAt(i);
        return null;
    }

    static JButton tabButton(dsMainForm form, String key) {
        // The Users tab's own buttons, such as Add, Copy and Remove, sit in its component at index
        // 1.
        Container users = (Container) find(form, JTabbedPane.class, t -> true).getComponentAt(1);
        return button(users, FORM.getString(key));
    }

    static JButton panelButton(dsMainForm form, String key) {
        // Buttons of the panel on the right, which shows the selected tree node, carry PANELS
        // labels.
        return button(form.jspMainContainer, PANELS.getString(key));
    }


    /** The editable text fields (password fields too) in layout order. */
    static List<JTextField> texts(Container c) {
        // JPasswordField is a JTextField, so password fields are included. Only editable fields
        // that are showing count, so the indices depend on the panel now shown.
        List<JTextField> found = new ArrayList<JTextField>();
        for (JTextField f : all(c, JTextField.class))
            if (f.isEditable() && f.isShowing())
                found.add(f);
        return found;
    }

    static void type(JTextComponent f, String text) throws Exception {
        // setText runs on the event thread and fires no key events.
        onEdt(() -> { f.setText(text); return null; });
    }

    /** Starts editing a key table cell: its editor is a button that opens a dialog. */
    static void editCell(JTable table, int row, int col) throws Exception {
        // The editor exists only after editCellAt, so both calls run in one event-thread task. The
        // returned button is clicked afterwards, outside it.
        AbstractButton editor = onEdt(() -> {
            table.editCellAt(row, col);
            return (AbstractButton) table.getEditorComponent();
        });
        click(editor);
    }

    static String keyId(JTable keys, int row) {
        // String.valueOf turns an empty cell into "null", length 4, so a wait for length 8 holds
        // only once a real short ID is there.
        return String.valueOf(keys.getValueAt(row, 0));
    }

    /** Picks the only key in dsGPGKeyDialog's secret or public list and presses OK. */
    static void pickKey(boolean secret) throws Exception {
        // Tab 0 and the first table hold public keys, tab 1 and the second table secret keys. Row
        // 0 is chosen because the ring has one key.
        dsGPGKeyDialog keys = showing(dsGPGKeyDialog.class);
        onEdt(() -> {
            find(keys, JTabbedPane.class, t -> true).setSelectedIndex(secret ? 1 : 0);
            JTable table = all(keys, JTable.class).get(secret ? 1 : 0);
            table.setRowSelectionInterval(0, 0);
            return null;
        });
        click(button(keys, "OK"));
        waitFor(() -> !keys.isShowing(), "key dialog closed");
    }

    /** Types into the key table's passphrase pane and presses its OK; gives the pane's window. */
    static Window passphrase(String pass, String confirm) throws Exception {
        // The one-element array lets the polling lambda hand the pane out.
        JOptionPane[] pane = new JOptionPane[1];
        // Searches every showing dialog for a JOptionPane whose message is an array of components,
        // as the passphrase pane's is.
        waitFor(() -> {
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing())
                    pane[0] = find((JDialog) w, JOptionPane.class, p -> p.getMessage() instanceof Object[]);
            return pane[0] != null;
        }, "passphrase pane");
        // The first password field takes the passphrase and the second its confirmation. The first
        // button in the pane is the OK that is pressed.
        List<JPasswordField> fields = all(pane[0], JPasswordField.class);
        type(fields.get(0), pass);
        type(fields.get(1), confirm);
        click(find(pane[0], JButton.class, b -> true));
        // The pane's window is returned so that the caller can wait for it to close.
        return javax.swing.SwingUtilities.getWindowAncestor(pane[0]);
    }

}
