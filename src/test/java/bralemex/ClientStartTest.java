package bralemex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The client's jobs, started as a user starts them: BraleMexServer runs in a temporary working
 * folder that holds copies of the shipped BraleMex.ini (receiver on a free port 18700-18799),
 * mime.types, bralemex.html (the update page) and bin/dbcopy, and every client runs in a JVM of
 * its own in that folder, because the client finds all its files (.clilock, BridgeIOR,
 * BraleMex.ini, users.dbu, log/) relative to its working folder, which a running JVM can't
 * change. That JVM runs main below: it starts the program (BraleMexClient.main, GenDialog.main)
 * and drives the real windows through their components; a failed check exits it with status 3.
 * Needs a display: run under xvfb-run -a.
 */
class ClientStartTest {

    static Path dir;
    static Path gpgHome;
    static Process server;

    @BeforeAll
    static void startServer() throws Exception {
        dir = Files.createTempDirectory("bmclient");
        Files.writeString(dir.resolve("BraleMex.ini"), Files.readString(Path.of("BraleMex.ini"))
                .replaceFirst("(?m)^Port=.*$", "Port=" + freePort(18700)));
        Files.copy(Path.of("mime.types"), dir.resolve("mime.types"));
        Files.copy(Path.of("bralemex.html"), dir.resolve("bralemex.html"));
        Files.createDirectory(dir.resolve("bin"));
        Files.copy(Path.of("bin/dbcopy"), dir.resolve("bin/dbcopy"));
        dir.resolve("bin/dbcopy").toFile().setExecutable(true);
        gpgHome = Files.createDirectory(dir.resolve("gnupg"),
                PosixFilePermissions.asFileAttribute(PosixFilePermissions.fromString("rwx------")));

        // users.dbu as dbBank.flush writes it (dbBank's version): the admin as dbBank makes him,
        // with a password, and a manual user as the admin form's Add makes one
        dbUser admin = new dbUser();
        admin.setName("Administrator");
        admin.setLogin("admin");
        admin.setID(0);
        admin.setPassword("adminpw");
        dbUser alice = new dbUser();
        alice.setLogin("alice");
        alice.setID(100);
        alice.setPassword("alicepw");
        UserContainer users = new UserContainer(admin);
        users.append(alice);
        assertTrue(users.toFile(dir.resolve("users.dbu").toString(), new dbVersion("3.032.007")));

        server = java("bralemex.BraleMexServer", "server.out", "-Djava.awt.headless=true");
        // the receiver daemon (storescp) starts last, after the bank and the services
        for (int i = 0; i < 300 && server.isAlive() && server.children().count() == 0; i++)
            Thread.sleep(100);
        assertTrue(server.children().count() > 0, output("server.out"));
    }

    @AfterAll
    static void stopServer() throws Exception {
        if (dir == null)
            return;
        if (server != null) {
            List<ProcessHandle> receiver = server.descendants().toList();
            server.destroyForcibly().waitFor(10, TimeUnit.SECONDS);
            receiver.forEach(ProcessHandle::destroyForcibly);
        }
        new ProcessBuilder("gpgconf", "--homedir", gpgHome.toString(), "--kill", "gpg-agent").start().waitFor();
        try (Stream<Path> files = Files.walk(dir)) {
            files.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
        }
    }

    @Test
    void doorStartsWithItsButtonsFollowsTheServerLightsAndSwitchesLocale() throws Exception {
        // the client ends through Door's Exit, which exits with status 1
        assertEquals(1, client("door"), output("door.out"));
        assertFalse(Files.exists(dir.resolve(".clilock")));
    }

    @Test
    void loginsOpenAdminFormAndUserWindowAndRefuseWrongPassword() throws Exception {
        assertEquals(0, client("logins"), output("logins.out"));
    }

    @Test
    void genDialogFromItsMainMakesAKeyThatTheKeyDialogLists() throws Exception {
        assertEquals(0, client("genkey"), output("genkey.out"));

        Path bin = Files.createDirectories(dir.resolve("gpgbin"));
        Files.writeString(bin.resolve("gpg"), "#!/bin/sh\nexec /usr/bin/gpg --homedir '" + gpgHome + "' \"$@\"\n");
        bin.resolve("gpg").toFile().setExecutable(true);
        GpgWrapper.setGpgPath(bin + File.separator);
        dsGPGKeyDialog keys = onEdt(() -> {
            dsGPGKeyDialog d = new dsGPGKeyDialog((Frame) null, false);
            d.setVisible(true);
            return d;
        });
        try {
            List<JTable> tables = all(keys, JTable.class);
            assertEquals(2, tables.size());
            for (JTable table : tables) {   // public keys, secret keys
                assertEquals(1, table.getRowCount());
                assertEquals("Gen User <gen@example.org>", table.getValueAt(0, 1));
            }
        } finally {
            onEdt(() -> { keys.dispose(); return null; });
        }
    }

    @Test
    void staleLockRefusesTheClient() throws Exception {
        // a start that can't reach the server (no BridgeIOR) leaves no lock behind
        Files.move(dir.resolve("BridgeIOR"), dir.resolve("BridgeIOR.off"));
        try {
            assertEquals(0, client("noserver"), output("noserver.out"));
        } finally {
            Files.move(dir.resolve("BridgeIOR.off"), dir.resolve("BridgeIOR"));
        }
        assertFalse(Files.deleteIfExists(dir.resolve(".clilock")), output("noserver.out"));

        Files.createFile(dir.resolve(".clilock"));
        assertEquals(1, client("locked"), output("locked.out"));
        Files.delete(dir.resolve(".clilock"));
    }

    // ---- the client's JVM, in the working folder --------------------------------------------

    public static void main(String[] args) {
        try {
            if (args[0].equals("door"))
                door();
            else if (args[0].equals("logins"))
                logins();
            else if (args[0].equals("locked"))
                locked();
            else if (args[0].equals("noserver")) {
                BraleMexClient.main(new String[0]);
                System.exit(0);
            }
            else
                genKey();
        } catch (Throwable t) {
            t.printStackTrace(System.out);
            new File(".clilock").delete();
            System.exit(3);
        }
    }

    static void door() throws Exception {
        BraleMexClient.main(new String[0]);
        check(new File(".clilock").exists(), ".clilock");
        Frame1 frame = showing(Frame1.class);
        Door door = find(frame, Door.class, d -> true);
        ResourceBundle en = bundle("DoorLabelsBundle");
        ResourceBundle de = ResourceBundle.getBundle("bralemex.prop.DoorLabelsBundle", Locale.GERMAN);
        for (String key : List.of("LoginToolTip", "ExitToolTip", "ShutdownToolTip", "PGPToolTip", "MailBnToolTip",
                "HelpToolTip", "DbBnToolTip", "ServicesBnToolTip"))
            check(toolTipButton(door, en.getString(key)) != null, key);
        JButton exit = toolTipButton(door, en.getString("ExitToolTip"));

        // the shipped update page (Update.URL) names this version, so Door's check showed no
        // notice (main would still wait on it); a newer version gets one
        dbVersion published = new dbVersion(new PageReader().getTextFollowing(
                BraleMexClient.Bank().getBox().getUpdateURL(), "Version"));
        check(published.getVersion().equals(BraleMexClient.Bank().getVersion()), "the update page's version");
        Path page = Path.of("bralemex.html");
        String shipped = Files.readString(page);
        Files.writeString(page, shipped.replaceFirst("Version \\S+", "Version 3.033.007"));
        new Thread(door::checkUpdates).start();
        close(message(m -> m.contains("3.033.007") && m.contains(en.getString("UpdateMsg4"))));
        Files.writeString(page, shipped);

        // the lights: the first poll shows what the server answers (red: its first start in a
        // new folder logged that servers.dbu was missing); interrupting the polling thread's
        // sleep spares the 30 s wait
        String db = BraleMexClient.sendRequest("LOGDB");
        String services = BraleMexClient.sendRequest("LOGSERVICES");
        check(db.equals("red"), "LOGDB " + db);
        JButton dbLight = toolTipButton(door, en.getString("DbBnToolTip"));
        JButton servicesLight = toolTipButton(door, en.getString("ServicesBnToolTip"));
        check(icon(dbLight).equals("./lib/res/spheregreen.gif"), "light before the first poll");
        Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof LogsThread).forEach(Thread::interrupt);
        waitFor(() -> icon(dbLight).equals("./lib/res/sphere" + db + ".gif")
                && icon(servicesLight).equals("./lib/res/sphere" + services + ".gif"), "lights");

        // the locale box: German labels and back
        JComboBox<?> locales = find(door, JComboBox.class, c -> true);
        onEdt(() -> { locales.setSelectedIndex(1); return null; });
        check(exit.getToolTipText().equals(de.getString("ExitToolTip")), "German: " + exit.getToolTipText());
        onEdt(() -> { locales.setSelectedIndex(0); return null; });
        check(exit.getToolTipText().equals(en.getString("ExitToolTip")), "English: " + exit.getToolTipText());

        // Exit after an admin login removes the lock and ends the client
        click(exit);
        login("admin", "adminpw");
        Thread.sleep(30000);
        throw new AssertionError("the client did not exit");
    }

    static void logins() throws Exception {
        Door door = startClient();
        ResourceBundle en = bundle("DoorLabelsBundle");
        JButton login = toolTipButton(door, en.getString("LoginToolTip"));

        click(login);
        login("admin", "adminpw");
        dsMainForm form = showing(dsMainForm.class);
        check(form.getTitle().equals(bundle("dsMainFormBundle").getString("FormTitle")), form.getTitle());
        click(find(form, JButton.class, b -> b.getText().equals(bundle("dsMainFormBundle").getString("bClose"))));
        waitFor(() -> !form.isShowing() && !BraleMexClient.getIsAdminGUIActivated(), "admin form closed");

        click(login);
        login("alice", "alicepw");
        dsUserInfoTree_1 user = showing(dsUserInfoTree_1.class);
        JTree sections = find(user, JTree.class, t -> true);
        check(sections != null && sections.getRowCount() == 6, "the user window's sections");
        check(BraleMexClient.Bank().getCurrentUser().getUserName().equals("alice"), "current user");

        click(login);
        login("alice", "wrong");
        close(message(m -> m.equals(en.getString("IncorrectLogMsg"))));
        check(user.isShowing() && BraleMexClient.Bank().getCurrentUser().getUserName().equals("alice"),
                "the refused login changes nothing");

        BraleMexClient.deleteLock();
        System.exit(0);
    }

    /** The client shows the lock's text and exits with status 1 once it is read. */
    static void locked() throws Exception {
        driver(() -> {
            close(message(m -> m.startsWith("You have already run a BraleMex Client copy")));
            Thread.sleep(30000);
        });
        BraleMexClient.main(new String[0]);
    }

    static void genKey() throws Exception {
        driver(() -> {
            GenDialog gen = showing(GenDialog.class);
            ResourceBundle en = bundle("GenDialLabelsBundle");
            JTextField name = field(gen, en.getString("NameTT"));
            JTextField mail = field(gen, en.getString("MailTT"));
            JTextField pass = field(gen, en.getString("PassTT"));
            JTextField confirm = field(gen, en.getString("ConfPassTT"));
            onEdt(() -> {
                name.setText("Gen User");
                mail.setText("gen@example.org");
                pass.setText("genpass");
                confirm.setText("genpass");
                return null;
            });
            click(find(gen, JButton.class, b -> b.getText().equals(en.getString("Gen"))));
            // on success GenDialog.main exits 0; a failure shows its message instead
            System.out.println("GenDialog: " + message(m -> true).getMessage());
        });
        GenDialog.main(new String[0]);
    }

    interface Steps {
        void run() throws Exception;
    }

    /** Runs one job in the client's JVM: exit 0 once its steps pass, 3 (with the trace) if not. */
    static void job(Steps steps) {
        try {
            steps.run();
            BraleMexClient.deleteLock();
            System.exit(0);
        } catch (Throwable t) {
            t.printStackTrace(System.out);
            new File(".clilock").delete();
            System.exit(3);
        }
    }

    /** Starts the client in this JVM; gives its Door. */
    static Door startClient() throws Exception {
        BraleMexClient.main(new String[0]);
        return find(showing(Frame1.class), Door.class, d -> true);
    }

    static ResourceBundle bundle(String name) {
        return ResourceBundle.getBundle("bralemex.prop." + name, Locale.ENGLISH);
    }

    /**
     * Drives a program whose main blocks in modal dialogs: the steps run beside it, and the
     * program's own exit must come before they end (else status 3).
     */
    static void driver(Steps steps) {
        Thread t = new Thread(() -> {
            try {
                steps.run();
            } catch (Throwable e) {
                e.printStackTrace(System.out);
            }
            System.exit(3);
        });
        t.setDaemon(true);
        t.start();
    }

    // ---- finding and driving components ------------------------------------------------------

    static void check(boolean ok, String what) {
        if (!ok)
            throw new AssertionError(what);
    }

    static void waitFor(Callable<Boolean> ok, String what) throws Exception {
        for (int i = 0; i < 600; i++) {
            if (onEdt(ok))
                return;
            Thread.sleep(100);
        }
        throw new AssertionError("timed out: " + what);
    }

    static <T> T onEdt(Callable<T> c) throws Exception {
        Object[] result = new Object[1];
        Exception[] error = new Exception[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                result[0] = c.call();
            } catch (Exception e) {
                error[0] = e;
            }
        });
        if (error[0] != null)
            throw error[0];
        @SuppressWarnings("unchecked")
        T t = (T) result[0];
        return t;
    }

    /** doClick later on the event thread: a button that opens a modal dialog blocks its caller. */
    static void click(AbstractButton b) {
        SwingUtilities.invokeLater(b::doClick);
    }

    /** The showing window of this type, waiting for it. */
    static <T extends Window> T showing(Class<T> type) throws Exception {
        Object[] found = new Object[1];
        waitFor(() -> {
            for (Window w : Window.getWindows())
                if (type.isInstance(w) && w.isShowing())
                    found[0] = w;
            return found[0] != null;
        }, type.getSimpleName());
        return type.cast(found[0]);
    }

    /** The option pane of a showing dialog whose message matches, waiting for it. */
    static JOptionPane message(Predicate<String> text) throws Exception {
        Object[] found = new Object[1];
        waitFor(() -> {
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing()) {
                    JOptionPane p = find((JDialog) w, JOptionPane.class, o -> text.test(String.valueOf(o.getMessage())));
                    if (p != null)
                        found[0] = p;
                }
            return found[0] != null;
        }, "message");
        return (JOptionPane) found[0];
    }

    static void close(JOptionPane pane) throws Exception {
        Window w = SwingUtilities.getWindowAncestor(pane);
        click(find(pane, JButton.class, b -> true));
        waitFor(() -> !w.isShowing(), "message closed");
    }

    /** Types into Door's login dialog and presses its OK. */
    static void login(String user, String password) throws Exception {
        PassDlg dlg = showing(PassDlg.class);
        JTextField name = find(dlg, JTextField.class, f -> !(f instanceof JPasswordField));
        JPasswordField pass = find(dlg, JPasswordField.class, Component::isVisible);
        String ok = bundle("PassDlgLabelsBundle").getString("OKString");
        onEdt(() -> {
            name.setText(user);
            pass.setText(password);
            return null;
        });
        click(find(dlg, JButton.class, b -> b.getText().equals(ok)));
        waitFor(() -> !dlg.isShowing(), "login dialog closed");
    }

    static JButton toolTipButton(Container c, String toolTip) {
        return find(c, JButton.class, b -> toolTip.equals(b.getToolTipText()));
    }

    static JButton button(Component c, String text) {
        return find((Container) c, JButton.class, b -> text.equals(b.getText()));
    }

    static JTextField field(Container c, String toolTip) {
        return find(c, JTextField.class, f -> toolTip.equals(f.getToolTipText()));
    }

    static String icon(JButton b) {
        return ((ImageIcon) b.getIcon()).getDescription();
    }

    /** The first component of this type in c's tree (depth first) that matches. */
    static <T extends Component> T find(Container c, Class<T> type, Predicate<T> p) {
        List<T> all = all(c, type);
        for (T t : all)
            if (p.test(t))
                return t;
        return null;
    }

    static <T extends Component> List<T> all(Container c, Class<T> type) {
        List<T> found = new ArrayList<T>();
        if (c == null)
            return found;
        for (Component child : c.getComponents()) {
            if (type.isInstance(child))
                found.add(type.cast(child));
            if (child instanceof Container)
                found.addAll(all((Container) child, type));
        }
        return found;
    }

    // ---- processes --------------------------------------------------------------------------

    /** A client JVM in the working folder running main above, with gpg's home there. */
    static int client(String job) throws Exception {
        return client("bralemex.ClientStartTest", job);
    }

    static int client(String main, String job) throws Exception {
        Process p = java(main, job + ".out", "-Duser.language=en", "-Duser.country=US", job);
        if (!p.waitFor(180, TimeUnit.SECONDS)) {
            p.descendants().forEach(ProcessHandle::destroyForcibly);
            p.destroyForcibly().waitFor();
            Files.deleteIfExists(dir.resolve(".clilock"));
            throw new AssertionError(job + " timed out: " + output(job + ".out"));
        }
        return p.exitValue();
    }

    static Process java(String main, String out, String... args) throws Exception {
        StringBuilder cp = new StringBuilder();
        // GreenMail's jakarta mail providers would shadow the program's own javax.mail ones
        for (String e : System.getProperty("java.class.path").split(File.pathSeparator))
            if (!e.matches(".*(greenmail|jakarta|angus).*"))
                cp.append(File.pathSeparator).append(Path.of(e).toAbsolutePath());
        List<String> cmd = new ArrayList<String>(List.of("java", "-cp", cp.substring(1)));
        for (String a : args)
            if (a.startsWith("-D"))
                cmd.add(a);
        cmd.add(main);
        for (String a : args)
            if (!a.startsWith("-D"))
                cmd.add(a);
        ProcessBuilder pb = new ProcessBuilder(cmd).directory(dir.toFile()).redirectErrorStream(true)
                .redirectOutput(dir.resolve(out).toFile());
        pb.environment().put("GNUPGHOME", gpgHome.toString());
        return pb.start();
    }

    static String output(String name) throws Exception {
        return Files.readString(dir.resolve(name));
    }

    /** The first port of from..from+99 that this machine's loopback address can bind. */
    static int freePort(int from) throws Exception {
        for (int port = from; port < from + 100; port++)
            if (free(port))
                return port;
        throw new AssertionError("no free port from " + from);
    }

    static boolean free(int port) {
        try (ServerSocket s = new ServerSocket(port, 1, InetAddress.getByName("127.0.0.1"))) {
            return true;
        } catch (Exception busy) {
            return false;
        }
    }
}
