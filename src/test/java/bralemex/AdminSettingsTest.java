/*
 * Each test method starts a client JVM through client(job), whose main passes args[0] to one of
 * five job methods that drive the real admin form and then check what landed in the working
 * folder. The jobs share a small set of steps. adminForm logs in first, tab and select pick a tree
 * node, shown waits for the panel that node brings up, type fills fields with key events, and
 * apply or fileDialog commit the change. readUsers and readServers then parse users.dbu and
 * servers.dbu directly, so a check passes only if the change reached those files. Every JUnit test
 * asserts only that the client's exit code is 0.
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

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.FileDialog;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JPasswordField;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The administrator's own settings in dsMainForm, driven in a client JVM of their own against the
 * server that ClientStartTest starts: the DICOM server list (servers.dbu), the admin password,
 * BraleMex.ini and mime.types, the XML backup of users and servers, and the routing of automatic
 * users. What Apply writes is read back from the files after the server has restarted on them.
 * Needs a display: run under xvfb-run -a.
 */
class AdminSettingsTest {

    /**
     * Buttons and message dialogs are found by the text these two bundles give, so the jobs match
     * whatever labels the form itself shows.
     */
    static final ResourceBundle FORM = bundle("dsMainFormBundle");
    static final ResourceBundle SETTINGS = bundle("dsUserSettingsBundle");

    @BeforeAll
    static void startServer() throws Exception {
        // The shared server is started before users.dbu is opened below, and this class's tests
        // then run against that server.
        ClientStartTest.startServer();
        // an automatic user to route, as the Users tab and its settings make one: an e-mail
        // address sent to through its SMTP server
        UserContainer users = new UserContainer();
        String file = ClientStartTest.dir.resolve("users.dbu").toString();
        // The file is read and later written with the same dbVersion, so the container round-trips
        // in one format.
        users.fromFile(file, new dbVersion("3.032.007"));
        dbUser auto = new dbUser();
        auto.setLogin("router1");
        auto.setID(1000);
        auto.getAddressBook().append(new dbMailRecord("router1@example.org", "Router one", "", 10));
        auto.getSmtpTable().append(new dbSmtpRecord("127.0.0.1", "router", "routerpw", "local"));
        // The new user is appended to the loaded container and the whole container is written
        // back, so admin and the other existing users stay in users.dbu.
        users.append(auto);
        users.toFile(file, new dbVersion("3.032.007"));
    }

    @AfterAll
    static void stopServer() throws Exception {
        // Stops the server that startServer brought up, once all tests in this class have
        // finished.
        ClientStartTest.stopServer();
    }

    @Test
    void dicomServersAreAddedEditedAndRemovedAndAnEmptyPortOrAeTitleIsRefused() throws Exception {
        // The output file of the job is the failure message, so a non-zero exit shows what the
        // client printed; the four tests below follow the same pattern.
        assertEquals(0, client("servers"), output("servers.out"));
    }

    @Test
    void adminPasswordChangesOnlyWhenBothFieldsMatch() throws Exception {
        assertEquals(0, client("password"), output("password.out"));
    }

    @Test
    void iniFileAndMimeTypesEditedInTheFormAreReadByTheServer() throws Exception {
        assertEquals(0, client("files"), output("files.out"));
    }

    @Test
    void usersAndServersRestoredFromTheirXmlBackups() throws Exception {
        assertEquals(0, client("backup"), output("backup.out"));
    }

    @Test
    void routingCopiesRenamesAndDeletesAutomaticUsers() throws Exception {
        assertEquals(0, client("routing"), output("routing.out"));
    }

    static int client(String job) throws Exception {
        // Passes this class's name and the job word, so the new JVM runs main below; the int
        // returned is compared with 0 by each test.
        return ClientStartTest.client("bralemex.AdminSettingsTest", job);
    }

    // ---- the client's JVM, in the working folder --------------------------------------------

    public static void main(String[] args) {
        // AWT's own file dialog, whose buttons can be pressed, instead of the native GTK one
        System.setProperty("sun.awt.disableGtkFileDialogs", "true");
        // Any word other than the first four falls through to routing, so a misspelt job runs the
        // routing steps.
        job(() -> {
            if (args[0].equals("servers"))
                servers();
            else if (args[0].equals("password"))
                password();
            else if (args[0].equals("files"))
                files();
            else if (args[0].equals("backup"))
                backup();
            else
                routing();
        });
    }

    static void servers() throws Exception {
        dsMainForm form = adminForm();
        JTree servers = tab(form, 2);
        // The file's bytes before the refused Apply, compared byte for byte after it to prove
        // nothing was written.
        byte[] before = Files.readAllBytes(Path.of("servers.dbu"));

        // Add puts "New Server" at the end; its panel shows once it is selected
        click(button(tabbed(form).getComponentAt(2), FORM.getString("bAdd")));
        // Two rows means the one existing server plus the node Add just created.
        waitFor(() -> servers.getRowCount() == 2, "the new server's node");
        onEdt(() -> { servers.setSelectionRow(1); return null; });
        dsDcmServPan pan = shown(form, dsDcmServPan.class);
        // The panel's text fields are used by position: 0 IP, 1 port, 2 AE title, 3 comment.
        List<JTextField> fields = all(pan, JTextField.class);   // IP, port, AE title, comment
        type(fields.get(0), "127.0.0.1");
        type(fields.get(1), "");
        type(fields.get(3), "storescp");

        // an empty port and AE title: one message each, nothing is written
        apply(form, false);
        // The port message is closed before the AE title message, so the two dialogs must appear
        // in that order.
        close(message(m -> m.equals(SETTINGS.getString("port_error"))));
        close(message(m -> m.equals(SETTINGS.getString("aet_error"))));
        check(Arrays.equals(before, Files.readAllBytes(Path.of("servers.dbu"))), "servers.dbu unchanged");

        type(fields.get(1), "11112");
        type(fields.get(2), "STORESCP");
        // The tree label is compared trimmed as IP:port, while the saved entry's toString below
        // uses ' : ' separators with the AE title added.
        check(servers.getPathForRow(1).getLastPathComponent().toString().trim().equals("127.0.0.1:11112"),
                "the node's name follows the fields");
        // The saved list is read back only after the db_changed message is closed.
        apply(form, true);
        List<dsDcmServerClass> saved = readServers();
        // Index 1 holds the added server because Add appends after the existing one.
        check(saved.size() == 2 && saved.get(1).toString().equals("127.0.0.1 : 11112 : STORESCP")
                && saved.get(1).getComments().equals("storescp"), "added: " + saved);

        type(fields.get(2), "OTHER");
        apply(form, true);
        saved = readServers();
        check(saved.size() == 2 && saved.get(1).getDcmAeTitle().equals("OTHER"), "edited: " + saved);

        click(button(tabbed(form).getComponentAt(2), FORM.getString("bRemove")));
        // With row 1 still selected, one row left means the new server was removed and the
        // original remains.
        waitFor(() -> servers.getRowCount() == 1, "the server's node removed");
        apply(form, true);
        saved = readServers();
        // Only the original entry is left, with port 8000 and AE title DCMT.
        check(saved.size() == 1 && saved.get(0).toString().equals("127.0.0.1 : 8000 : DCMT"), "removed: " + saved);
    }

    static void password() throws Exception {
        dsMainForm form = adminForm();
        dsAdminSettingsPan pan = shown(form, dsAdminSettingsPan.class);
        List<JPasswordField> fields = all(pan, JPasswordField.class);
        type(fields.get(0), "newpw");
        // The two fields differ by one letter, so the pair does not match and Apply must refuse
        // it.
        type(fields.get(1), "newpx");
        apply(form, false);
        close(message(m -> m.equals(SETTINGS.getString("invalid_pass"))));
        // Still the password the admin had before, so the refused pair changed nothing in
        // users.dbu.
        check(readUsers().getUser("admin").getPassword().equals("adminpw"), "the refused password is not saved");

        type(fields.get(1), "newpw");
        apply(form, true);
        check(readUsers().getUser("admin").getPassword().equals("newpw"), "the new password saved");
        // the Door takes the new password
        click(find(form, JButton.class, b -> b.getText().equals(FORM.getString("bClose"))));
        waitFor(() -> !form.isShowing(), "admin form closed");
        click(find(showing(Frame1.class), Door.class, d -> true).Login);
        login("admin", "newpw");
        showing(dsMainForm.class);
    }

    static void files() throws Exception {
        dsMainForm form = adminForm();
        JTree admin = tab(form, 0);
        select(admin, FORM.getString("iniFile"));
        JTextArea ini = find(shown(form, dsFileEditSettingsPan.class), JTextArea.class, a -> true);
        // Replaces the exact text of the default comment line, keeping every other line of the ini
        // untouched.
        onEdt(() -> {
            int at = ini.getText().indexOf("DefaultDicomServerComments=Default");
            ini.select(at, at + "DefaultDicomServerComments=Default".length());
            ini.replaceSelection("DefaultDicomServerComments=Edited in the form");
            return null;
        });
        select(admin, FORM.getString("mime"));
        JTextArea mime = find(shown(form, dsFileEditSettingsPan.class), JTextArea.class, a -> true);
        // A new type/extension line is appended, and after Apply dbMimeManager must map this type
        // to bmx.
        onEdt(() -> { mime.append("application/x-bralemex bmx\n"); return null; });
        apply(form, true);

        check(Files.readString(Path.of("BraleMex.ini")).contains("DefaultDicomServerComments=Edited in the form"),
                "BraleMex.ini saved");
        // the restarted server read the ini and wrote its default server into servers.dbu
        check(readServers().get(0).getComments().equals("Edited in the form"), "servers.dbu: " + readServers());
        check(new dbMimeManager("mime.types").getExtension("application/x-bralemex").equals("bmx"), "mime.types");
    }

    static void backup() throws Exception {
        dsMainForm form = adminForm();
        // createDirectories returns the Path even if the folder already exists, and toFile gives
        // the File that fileDialog needs.
        File folder = Files.createDirectories(Path.of("backup")).toFile();
        JTree admin = tab(form, 0);
        select(admin, FORM.getString("backup"));
        dsBackupPan pan = shown(form, dsBackupPan.class);
        click(find(pan, JButton.class, b -> b.getText().equals(SETTINGS.getString("UsersBackup"))));
        fileDialog(folder, "usersdb.xml");
        click(find(pan, JButton.class, b -> b.getText().equals(SETTINGS.getString("ServersBackup"))));
        fileDialog(folder, "serversdb.xml");
        // Only the servers backup is awaited, and it was written after the users backup was asked
        // for.
        waitFor(() -> new File(folder, "serversdb.xml").exists(), "the servers' backup");

        // remove alice and add a server, then restore both backups
        JTree users = tab(form, 1);
        select(users, "alice");
        click(button(tabbed(form).getComponentAt(1), FORM.getString("bRemove")));
        JTree servers = tab(form, 2);
        click(button(tabbed(form).getComponentAt(2), FORM.getString("bAdd")));
        waitFor(() -> servers.getRowCount() == 2, "the new server's node");
        onEdt(() -> { servers.setSelectionRow(1); return null; });
        List<JTextField> fields = all(shown(form, dsDcmServPan.class), JTextField.class);
        type(fields.get(1), "11112");
        type(fields.get(2), "STORESCP");
        apply(form, true);
        // The file must show both changes before the restore, otherwise the restore below could
        // pass without doing anything.
        check(readUsers().getUser("alice") == null && readServers().size() == 2, "alice removed, a server added");

        // Shows the admin tab again so the backup panel, and its restore buttons, are visible.
        tab(form, 0);
        click(find(pan, JButton.class, b -> b.getText().equals(SETTINGS.getString("UsersRestore"))));
        fileDialog(folder, "usersdb.xml");
        close(message(m -> m.equals(FORM.getString("db_restored"))));
        click(find(pan, JButton.class, b -> b.getText().equals(SETTINGS.getString("ServersRestore"))));
        fileDialog(folder, "serversdb.xml");
        close(message(m -> m.equals(FORM.getString("db_restored"))));
        // The restored user carries its original password, read back from users.dbu.
        check(readUsers().getUser("alice").getPassword().equals("alicepw"), "alice restored");
        check(readServers().size() == 1, "servers restored: " + readServers());
        // row returns -1 when no node has the label, so the first part also checks the users tree
        // was refreshed.
        check(row(tab(form, 1), "alice") >= 0 && tab(form, 2).getRowCount() == 1, "the trees show the restored lists");
    }

    static void routing() throws Exception {
        dsMainForm form = adminForm();
        select(tab(form, 0), FORM.getString("rout"));
        ResourceBundle labels = bundle("XDERouterLabelsBundle");
        // The first JTable that is showing, which is the routing table once the routing node is
        // selected.
        JTable table = find(form, JTable.class, Component::isShowing);
        // Column 0 is the login and column 2 the address book's mail, so one row means the
        // automatic user seeded in startServer.
        check(table.getRowCount() == 1 && table.getValueAt(0, 0).equals("router1")
                && table.getValueAt(0, 2).equals("router1@example.org"), "the automatic user's row");
        // The router's buttons are searched only inside the first child of the tree selection
        // listener component, not in the whole form.
        Container router = (Container) find(form, dsMainTreeSelListener.class, c -> true).getComponent(0);

        // copy router1, rename the copy, delete router1
        onEdt(() -> { table.setRowSelectionInterval(0, 0); return null; });
        click(find(router, JButton.class, b -> b.getText().equals(labels.getString("Button4"))));
        waitFor(() -> table.getRowCount() == 2, "the copy's row");
        // A copy starts with the login LoginAet, not a derived name, so the next step renames it.
        check(table.getValueAt(1, 0).equals("LoginAet"), "the copy's login");
        onEdt(() -> {
            table.editCellAt(1, 0);
            ((JTextField) table.getEditorComponent()).setText("router2");
            // stopCellEditing's boolean is returned through onEdt, so the edit is committed on the
            // event thread before the next step.
            return table.getCellEditor().stopCellEditing();
        });
        onEdt(() -> { table.setRowSelectionInterval(0, 0); return null; });
        // Row 0 is still router1 when Button3 is pressed, so the original is deleted and the
        // renamed copy remains.
        click(find(router, JButton.class, b -> b.getText().equals(labels.getString("Button3"))));
        waitFor(() -> table.getRowCount() == 1 && table.getValueAt(0, 0).equals("router2"), "router1 deleted");
        // Enter on the unchanged login keeps it
        onEdt(() -> { table.editCellAt(0, 0); return table.getCellEditor().stopCellEditing(); });
        check(table.getValueAt(0, 0).equals("router2"), "unchanged login kept: " + table.getValueAt(0, 0));

        click(find(router, JButton.class, b -> b.getText().equals(labels.getString("Button1"))));
        // Button1 asks for confirmation first, and the database message comes only after it is
        // closed.
        close(message(m -> m.equals(labels.getString("ApplyMsg1"))));   // Yes
        close(message(m -> m.equals(FORM.getString("db_changed"))));
        UserContainer users = readUsers();
        check(users.getUser("router1") == null, "router1 deleted from users.dbu");
        dbUser copy = users.getUser("router2");
        // The copy must stay automatic and keep the original's first address book mail, checked in
        // the saved file rather than in the table.
        check(copy != null && copy.isAutomatic()
                && copy.getAddressBook().getRecord(0).getMail().equals("router1@example.org"), "router2 in users.dbu");
    }

    // ---- the admin form ---------------------------------------------------------------------


    /** Starts the client and logs in as the admin with the password users.dbu holds. */
    static dsMainForm adminForm() throws Exception {
        click(ClientStartTest.startClient().Login);
        // The password is taken from the client's own user container, so login still works after
        // the password job has changed it.
        login("admin", BraleMexClient.Bank().getUserContainer().getUser("admin").getPassword());
        return showing(dsMainForm.class);
    }

    static JTabbedPane tabbed(dsMainForm form) {
        // The form is assumed to hold one tabbed pane; the first one found is taken.
        return find(form, JTabbedPane.class, t -> true);
    }

    /** Shows tab i (admin, users, servers) and returns its tree. */
    static JTree tab(dsMainForm form, int i) throws Exception {
        JTabbedPane tabs = tabbed(form);
        onEdt(() -> { tabs.setSelectedIndex(i); return null; });
        // The tree is searched only inside the chosen tab's component, because each tab has its
        // own JTree.
        return find((Container) tabs.getComponentAt(i), JTree.class, t -> true);
    }

    /** Selects the row labelled so. */
    static void select(JTree tree, String label) throws Exception {
        int row = row(tree, label);
        // A missing label fails with the label itself as the message, before any selection is
        // tried.
        check(row >= 0, label);
        onEdt(() -> { tree.setSelectionRow(row); return null; });
    }

    static int row(JTree tree, String label) throws Exception {
        // Runs on the event thread and compares each node's label exactly, without trimming; the
        // first match wins and -1 means no row.
        return onEdt(() -> {
            for (int row = 0; row < tree.getRowCount(); row++)
                if (tree.getPathForRow(row).getLastPathComponent().toString().equals(label))
                    return row;
            return -1;
        });
    }


    /** The showing component of this type in the form, waiting for it. */
    static <T extends Component> T shown(dsMainForm form, Class<T> type) throws Exception {
        Object[] found = new Object[1];
        // The one-element array lets the lambda keep what find returned; waitFor repeats until a
        // showing component of the type exists.
        waitFor(() -> (found[0] = find(form, type, Component::isShowing)) != null, type.getSimpleName());
        return type.cast(found[0]);
    }

    /** Presses Apply; saved, the form tells so and the server has restarted. */
    static void apply(dsMainForm form, boolean saved) throws Exception {
        // With saved false no message is awaited, and the caller closes the error dialogs itself.
        click(find(form, JButton.class, b -> b.getText().equals(FORM.getString("bApply"))));
        if (saved)
            close(message(m -> m.equals(FORM.getString("db_changed"))));
    }

    /** Types text into the field as keys: each character typed, then one key released. */
    static void type(JTextField f, String text) throws Exception {
        // Clears the field, sends one KEY_TYPED per character with VK_UNDEFINED, then a single
        // KEY_RELEASED for VK_END, all with one timestamp.
        onEdt(() -> {
            f.setText("");
            long when = System.currentTimeMillis();
            for (char c : text.toCharArray())
                f.dispatchEvent(new KeyEvent(f, KeyEvent.KEY_TYPED, when, 0, KeyEvent.VK_UNDEFINED, c));
            f.dispatchEvent(new KeyEvent(f, KeyEvent.KEY_RELEASED, when, 0, KeyEvent.VK_END, KeyEvent.CHAR_UNDEFINED));
            return null;
        });
        // A JPasswordField is read through getPassword, so the same check covers both kinds of
        // field.
        check(onEdt(() -> new String(f instanceof JPasswordField ? ((JPasswordField) f).getPassword()
                : f.getText().toCharArray()).equals(text)), "typed " + text);
    }

    /** Picks this file in the showing AWT file dialog and presses its Save or Open button. */
    static void fileDialog(File folder, String name) throws Exception {
        FileDialog[] dlg = new FileDialog[1];
        // Scans all windows on each poll; if several file dialogs show, the last one listed is
        // kept.
        waitFor(() -> {
            for (Window w : Window.getWindows())
                if (w instanceof FileDialog && w.isShowing())
                    dlg[0] = (FileDialog) w;
            return dlg[0] != null;
        }, "file dialog");
        // A save dialog is committed with Save and an open dialog with OK.
        String ok = dlg[0].getMode() == FileDialog.SAVE ? "Save" : "OK";
        onEdt(() -> {
            // The folder is given with a trailing separator and the file name set separately, as
            // the dialog's two fields.
            dlg[0].setDirectory(folder.getAbsolutePath() + File.separator);
            dlg[0].setFile(name);
            return null;
        });
        // Waits 300 ms after setting folder and name before the button is looked up and pressed.
        Thread.sleep(300);
        Button b = awtButton(dlg[0], ok);
        onEdt(() -> {
            // The ActionEvent carries the button's own action command and is dispatched on the
            // event thread.
            b.dispatchEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, b.getActionCommand()));
            return null;
        });
        waitFor(() -> !dlg[0].isShowing(), "file dialog closed");
    }

    static Button awtButton(Container c, String label) {
        // Searches depth first in component order and returns the first Button whose label matches
        // exactly, or null if none does.
        for (Component x : c.getComponents()) {
            if (x instanceof Button && ((Button) x).getLabel().equals(label))
                return (Button) x;
            if (x instanceof Container) {
                Button b = awtButton((Container) x, label);
                if (b != null)
                    return b;
            }
        }
        return null;
    }

    // ---- reading back -----------------------------------------------------------------------

    static UserContainer readUsers() {
        UserContainer users = new UserContainer();
        // fromFile's result is checked, so an unreadable users.dbu fails here instead of giving an
        // empty container.
        check(users.fromFile("users.dbu", new dbVersion("3.032.007")), "users.dbu read");
        return users;
    }

    /** servers.dbu as dbBank.readDcmServerList reads it: the version, then the servers. */
    static List<dsDcmServerClass> readServers() throws Exception {
        List<dsDcmServerClass> list = new ArrayList<dsDcmServerClass>();
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream("servers.dbu"))) {
            // The first object is the version and is skipped; every object after it is cast to a
            // server.
            in.readObject();
            while (true)
                list.add((dsDcmServerClass) in.readObject());
        } catch (EOFException end) {
            // End of stream is the only normal exit, so the list holds all servers that were read;
            // any other exception propagates.
            return list;
        }
    }
}
