/*
 * End-to-end tests that drive alice's user window in a separate client JVM: sending files by
 * e-mail, sending DICOM files to a server, and opening files that arrive in Wait with a chosen
 * program. setUp starts the shared server, creates bob's gpg key, starts GreenMail over SSL and a
 * storescp receiver, and rewrites users.dbu and servers.dbu. It must finish before any client
 * starts, because the client reads those files at startup. Each test prepares files in the working
 * folder and launches main with a mode argument. main logs in, runs mail, dicom or apps against
 * the window, and the test then checks what GreenMail, storescp or the file system received.
 */
package bralemex;

import static bralemex.ClientStartTest.all;
import static bralemex.ClientStartTest.bundle;
import static bralemex.ClientStartTest.check;
import static bralemex.ClientStartTest.click;
import static bralemex.ClientStartTest.close;
import static bralemex.ClientStartTest.dir;
import static bralemex.ClientStartTest.find;
import static bralemex.ClientStartTest.freePort;
import static bralemex.ClientStartTest.job;
import static bralemex.ClientStartTest.login;
import static bralemex.ClientStartTest.message;
import static bralemex.ClientStartTest.onEdt;
import static bralemex.ClientStartTest.output;
import static bralemex.ClientStartTest.showing;
import static bralemex.ClientStartTest.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.stream.Stream;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import jakarta.mail.Multipart;
import jakarta.mail.internet.MimeMessage;

/**
 * The manual user's windows (dsUserInfoTree_1) against the running server of ClientStartTest's
 * harness: send by e-mail to GreenMail (SMTP over SSL), send DICOM to a dcmtk storescp stand-in,
 * and the applications opened for files that arrive in Wait. alice gets her SMTP account and
 * address book, and the client a second DICOM server, before any client starts. Needs a display:
 * run under xvfb-run -a.
 */
class UserWindowsTest {

    /**
     * Serves as GreenMail's bind address and as the domain of every mail address, so GreenMail
     * files messages under the same host string the test queries.
     */
    static final String HOST = "127.0.0.1";
    /**
     * Shared by setUp, the tests and tearDown; storescp and mail stay null if setUp fails before
     * creating them, which tearDown checks.
     */
    static GreenMail mail;
    static Process storescp;
    static Path received;
    /**
     * The last eight hex digits of bob's fingerprint, written into both address-book entries so
     * every mail is encrypted to bob.
     */
    static String bobKey;

    @BeforeAll
    static void setUp() throws Exception {
        // Runs first because it sets up dir, gpgHome and users.dbu, which the steps below read and
        // change.
        ClientStartTest.startServer();
        // the recipient's key, in the gpg home every client uses
        run("gpg", "--homedir", ClientStartTest.gpgHome.toString(), "--batch", "--pinentry-mode", "loopback",
                "--passphrase", "", "--quick-gen-key", "Bob <bob@" + HOST + ">", "default", "default", "never");
        // With --with-colons, gpg prints one record per line; the fpr record's tenth field (index
        // 9) holds the full fingerprint.
        String colons = run("gpg", "--homedir", ClientStartTest.gpgHome.toString(), "--batch", "--with-colons",
                "--fingerprint", "bob@" + HOST);
        String fpr = colons.lines().filter(l -> l.startsWith("fpr:")).findFirst().get().split(":")[9];
        // For a 40-hex-digit fingerprint this keeps the final 8 digits, the short key ID form.
        bobKey = fpr.substring(fpr.length() - 8);

        // GreenMail over SSL; its certificate is trusted by the clients (see main)
        int smtps = freePort(13200);
        // The "smtps" protocol makes GreenMail speak SSL from the first byte on this port,
        // matching the client's SMTP-over-SSL account.
        mail = new GreenMail(new ServerSetup(smtps, HOST, "smtps"));
        mail.start();
        // alice's login matches the first SMTP record below; bob's mailbox is where the test reads
        // the encrypted parts.
        mail.setUser("alice@" + HOST, "alice", "mailpw");
        mail.setUser("bob@" + HOST, "bob", "bobpw");
        // Copies GreenMail's bundled keystore into the working folder so the client JVM can name
        // it by a relative path as its trust store; Files.copy fails if the file already exists.
        try (InputStream in = GreenMail.class.getResourceAsStream("/greenmail.p12")) {
            Files.copy(in, dir.resolve("greenmail.p12"));
        }

        // users.dbu as the server left it, with alice's SMTP account, one with a wrong password and
        // her address book added: bob through the first, carol through the second
        UserContainer users = new UserContainer();
        dbVersion version = new dbVersion("3.032.007");
        // fromFile reports failure as false, so the assertion stops setUp before a half-built
        // users.dbu is written back.
        assertTrue(users.fromFile(dir.resolve("users.dbu").toString(), version));
        dbUser alice = users.getUser("alice");
        dbSmtpRecord smtp = new dbSmtpRecord(HOST, "alice", "mailpw", "GreenMail");
        smtp.setPort(smtps);
        smtp.setFrom("alice@" + HOST);
        alice.appendToSmtpTable(smtp);
        // A copy of the working record with a wrong password, appended second, so it sits at SMTP
        // index 1 and GreenMail rejects its login.
        dbSmtpRecord refused = new dbSmtpRecord(smtp);
        refused.setPassword("wrong");
        alice.appendToSmtpTable(refused);
        for (String to : new String[] {"bob", "carol"}) {
            dbMailRecord r = new dbMailRecord();
            r.setMail(to + "@" + HOST);
            r.setPubKeyN(bobKey);
            // The server index picks the SMTP record: bob uses index 0 (accepted login), carol
            // uses index 1 (refused login), though both carry bob's key.
            r.setSrvInd(to.equals("bob") ? 0 : 1);
            alice.appendToAddressBook(r);
        }
        // Written back before any client starts, so the client's login sees the new SMTP accounts
        // and address book.
        assertTrue(users.toFile(dir.resolve("users.dbu").toString(), version));

        // servers.dbu as dbBank.flushDcmServerList writes it: the default and the stand-in
        int dicomPort = freePort(14200);
        // Writes the version first, then each server in list order; the second entry, with AE
        // title STORE on dicomPort, is the one dicom() selects at index 1.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(dir.resolve("servers.dbu").toFile()))) {
            out.writeObject(version);
            out.writeObject(new dsDcmServerClass(HOST, "8000", "DCMT", "Default"));
            out.writeObject(new dsDcmServerClass(HOST, Integer.toString(dicomPort), "STORE", "stand-in"));
        }
        // createDirectory throws if the folder exists, so every file counted later in received
        // arrives during this run.
        received = Files.createDirectory(dir.resolve("received"));
        // The AE title matches the server entry above, and storescp's output goes to storescp.out,
        // which the DICOM test prints when its count check fails.
        storescp = new ProcessBuilder("/usr/bin/storescp", "-aet", "STORE", "-od", received.toString(),
                Integer.toString(dicomPort)).redirectErrorStream(true)
                .redirectOutput(dir.resolve("storescp.out").toFile()).start();
    }

    @AfterAll
    static void tearDown() throws Exception {
        // Waits for storescp to exit after the forced kill, so the process is gone before the
        // server stops.
        if (storescp != null)
            storescp.destroyForcibly().waitFor();
        if (mail != null)
            mail.stop();
        ClientStartTest.stopServer();
    }

    /**
     * Four sends happen in mail(): with no files, with no recipient, to carol (all refused), and
     * finally to bob. Only the last one reaches GreenMail.
     */
    @Test
    void sendByMailCountsRefusedFilesAndEncryptsEachSelectedFileToTheRecipient() throws Exception {
        Path study = Files.createDirectories(dir.resolve("tmp/alice/Loc/mail7"));
        Files.writeString(study.resolve("a.txt"), "alpha\n");
        Files.writeString(study.resolve("b.txt"), "beta\n");
        Files.writeString(study.resolve("c.dat"), "gamma\n");
        // The client's exit code must be 0; its captured output serves as the failure message.
        assertEquals(0, ClientStartTest.client("bralemex.UserWindowsTest", "mail"), output("mail.out"));

        // the comments and the two .txt files, each PGP/MIME encrypted to bob's key
        MimeMessage[] inbox = mail.getReceivedMessagesForDomain("bob@" + HOST);
        // Three messages: one carrying the comments, plus a.txt and b.txt. carol's failed send
        // adds none, and c.dat was filtered out before the last send.
        assertEquals(3, inbox.length, output("mail.out"));
        List<String> plain = new ArrayList<String>();
        for (MimeMessage m : inbox) {
            assertTrue(m.isMimeType("multipart/encrypted"), m.getContentType());
            Path asc = dir.resolve("part.asc");
            // In PGP/MIME, part 0 of multipart/encrypted is the version part and part 1 the
            // armored ciphertext, which is saved and decrypted with bob's key from the shared gpg
            // home.
            try (InputStream in = ((Multipart) m.getContent()).getBodyPart(1).getInputStream()) {
                Files.write(asc, in.readAllBytes());
            }
            plain.add(run("gpg", "--homedir", ClientStartTest.gpgHome.toString(), "--batch", "--quiet",
                    "--decrypt", asc.toString()));
        }
        // Exactly one decrypted message holds the comment text typed in mail().
        assertEquals(1, plain.stream().filter(p -> p.contains("Please look at these")).count(), plain.toString());
        for (String name : new String[] {"a.txt", "b.txt"})
            assertEquals(1, plain.stream().filter(p -> p.contains("filename=" + name)
                    && p.contains("X-TELEMEDICINE-STUDYID: STUDY7")).count(), plain.toString());
        assertTrue(Files.exists(study.resolve("a.txt")), "sent files stay without Delete");
    }

    @Test
    void sendDicomStoresTheChosenFilesOnTheChosenServerOnce() throws Exception {
        // Two DICOM files in one study folder under Decrypted, where dicom() points the file
        // chooser.
        Path study = Files.createDirectories(dir.resolve("tmp/alice/Decrypted/1.2.8"));
        MailServicesTest.dicomFile(study.resolve("1.2.8.1.dcm"), "1.2.8", "1.2.8.1");
        MailServicesTest.dicomFile(study.resolve("1.2.8.2.dcm"), "1.2.8", "1.2.8.2");
        assertEquals(0, ClientStartTest.client("bralemex.UserWindowsTest", "dicom"), output("dicom.out"));
        try (Stream<Path> files = Files.list(received)) {
            // Exactly two files at storescp: the first Send stored both, and the second Send in
            // dicom() sent nothing.
            assertEquals(2, files.count(), output("storescp.out"));
        }
        assertTrue(Files.exists(study.resolve("1.2.8.1.dcm")), "sent files stay without Delete");
    }

    @Test
    void fileArrivingInWaitOpensTheApplicationChosenForItsExtension() throws Exception {
        Path script = dir.resolve("open.sh");
        // The program under test only appends its first argument to opened.txt, so the file
        // records which paths the client opened.
        Files.writeString(script, "#!/bin/sh\necho \"$1\" >> '" + dir.resolve("opened.txt") + "'\n");
        script.toFile().setExecutable(true);
        assertEquals(0, ClientStartTest.client("bralemex.UserWindowsTest", "apps"), output("apps.out"));
        // One line with the path relative to the working folder: the file was opened exactly once,
        // with the program chosen for .txt.
        assertEquals("tmp/alice/Wait/STUDY9/note.txt\n", Files.readString(dir.resolve("opened.txt")));
        // the table stays for the next session
        Vector<?> rows = new dsXMLAppTable().ReadTableData(dir.resolve("tmp/alice/applications.xml").toString());
        assertEquals(1, rows.size());
        assertEquals(List.of(".txt", script.toString(), "", "notes"), rows.get(0));
    }

    // ---- the client's JVM, in the working folder --------------------------------------------

    public static void main(String[] args) {
        // Runs in the client JVM, whose working folder is dir, so the relative trust store name
        // resolves to the keystore copied in setUp.
        job(() -> {
            System.setProperty("javax.net.ssl.trustStore", "greenmail.p12");
            System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
            click(ClientStartTest.startClient().Login);
            login("alice", "alicepw");
            // Waits for alice's user window after login; every mode works inside it.
            dsUserInfoTree_1 user = showing(dsUserInfoTree_1.class);
            // The mode comes from the test that launched this JVM.
            if (args[0].equals("mail"))
                mail(user);
            else if (args[0].equals("dicom"))
                dicom(user);
            else
                apps(user);
        });
    }

    static void mail(dsUserInfoTree_1 user) throws Exception {
        ResourceBundle labels = bundle("dsUserDlg1LabelsBundle");
        ResourceBundle sel = bundle("dsSelFilesDlg");
        ResourceBundle status = bundle("dsSendStatusDlgBundle");
        section(user, "sendEmail");
        JButton send = text(user, JButton.class, labels.getString("Send"));
        click(send);
        // Send with nothing selected must raise the NoFilesSelected message, which close dismisses
        // before continuing.
        close(message(m -> m.equals(labels.getString("NoFilesSelected"))));

        // all three files to carol, whose SMTP account refuses the login: the status counts them
        click(text(user, JButton.class, labels.getString("SelectFiles")));
        dsSelFilesDlg files = showing(dsSelFilesDlg.class);
        // The file list is the JTable inside the dialog's dsFileTable; its row count shows when
        // the directory has been read.
        JTable table = find(find(files, dsFileTable.class, t -> true), JTable.class, t -> true);
        File study = new File("tmp/alice/Loc/mail7").getAbsoluteFile();
        // Selecting the study folder fills the table, and waitFor blocks until all three files are
        // listed.
        onEdt(() -> { find(files, JDirectoryChooser.class, c -> true).setSelectedDirectory(study); return null; });
        waitFor(() -> table.getRowCount() == 3, "the folder's files");
        click(text(files, JButton.class, sel.getString("SelAll")));
        click(text(files, JButton.class, sel.getString("Ok")));
        waitFor(() -> !files.isShowing(), "file dialog closed");
        List<JLabel> info = all(user, JLabel.class);
        // The selection count is the label right after the SelectedFiles caption in component
        // order, so a caption that is not found would select the wrong label.
        JLabel selected = info.get(info.indexOf(text(user, JLabel.class, labels.getString("SelectedFiles"))) + 1);
        check(selected.getText().equals("3"), "three files selected: " + selected.getText());
        click(send);
        // Files are selected but no recipient has been moved yet, so Send must refuse with
        // NoRecipient.
        close(message(m -> m.equals(labels.getString("NoRecipient"))));
        List<JList> lists = all(user, JList.class);
        // The first list is the address book and the second holds the recipients; >> moves the
        // selected address across.
        onEdt(() -> { lists.get(0).setSelectedIndex(indexOf(lists.get(0), "carol@" + HOST)); return null; });
        click(text(user, JButton.class, ">>"));
        waitFor(() -> lists.get(1).getModel().getSize() == 1, "carol to send to");
        click(send);
        dsSendStatusDlg window = showing(dsSendStatusDlg.class);
        // carol's entry uses the refused SMTP account, so the status dialog must count all three
        // files as failed.
        waitFor(() -> text(window, JLabel.class, status.getString("FilesFailed") + " 3") != null, "status: 3 failed");
        // The selection resets to 0 even though every file failed.
        check(selected.getText().equals("0"), "selection cleared after sending");

        // the refreshed folder, the filter (without .dat), the X-Tag of all shown files, OK
        click(text(user, JButton.class, labels.getString("SelectFiles")));
        // The same dsSelFilesDlg instance opens again, so files and table still refer to the
        // showing dialog.
        waitFor(() -> files.isShowing(), "file dialog");
        click(text(files, JButton.class, sel.getString("Refresh")));
        waitFor(() -> table.getRowCount() == 3, "the folder's files again");
        click(text(files, JButton.class, sel.getString("filter")));
        dsFilterDlg filter = showing(dsFilterDlg.class);
        JTable exts = find(filter, JTable.class, t -> true);
        // Unticks the first column of every extension row ending in dat, which leaves a.txt and
        // b.txt.
        onEdt(() -> {
            for (int row = 0; row < exts.getRowCount(); row++)
                if (exts.getValueAt(row, 1).toString().endsWith("dat"))
                    exts.setValueAt(Boolean.FALSE, row, 0);
            return null;
        });
        click(text(filter, JButton.class, sel.getString("Ok")));
        waitFor(() -> table.getRowCount() == 2, "the filtered files");
        click(text(files, JButton.class, sel.getString("SelAll")));
        click(text(files, JButton.class, sel.getString("xtag")));
        dsXTagDlg xtag = showing(dsXTagDlg.class);
        JTable tags = find(xtag, JTable.class, t -> true);
        // Selects the last row of the tag table and types STUDY7 into its editor; Ok then applies
        // the tag to the selected files, which shows in column 4 of the file table.
        onEdt(() -> {
            int last = tags.getRowCount() - 1;
            tags.setRowSelectionInterval(last, last);
            tags.editCellAt(last, 0);
            ((JTextField) tags.getEditorComponent()).setText("STUDY7");
            return null;
        });
        click(text(xtag, JButton.class, sel.getString("Ok")));
        waitFor(() -> "STUDY7".equals(table.getValueAt(0, 4)) && "STUDY7".equals(table.getValueAt(1, 4)), "X-Tags");
        click(text(files, JButton.class, sel.getString("SelAll")));
        click(text(files, JButton.class, sel.getString("Ok")));
        waitFor(() -> !files.isShowing(), "file dialog closed");
        // After filtering and tagging, two files are selected for the bob send.
        check(selected.getText().equals("2"), "two files selected: " + selected.getText());

        // bob instead of carol, with comments
        onEdt(() -> { lists.get(1).setSelectedIndex(0); return null; });
        // Moves carol back to the address book, which then holds both addresses again before bob
        // is moved across.
        click(text(user, JButton.class, "<<"));
        waitFor(() -> lists.get(0).getModel().getSize() == 2, "carol back");
        onEdt(() -> { lists.get(0).setSelectedIndex(indexOf(lists.get(0), "bob@" + HOST)); return null; });
        click(text(user, JButton.class, ">>"));
        waitFor(() -> lists.get(1).getModel().getSize() == 1
                && lists.get(1).getModel().getElementAt(0).toString().equals("bob@" + HOST), "bob to send to");
        // The comment text goes out as its own encrypted message, which the test finds by this
        // phrase.
        onEdt(() -> { find(user, JTextArea.class, t -> true).setText("Please look at these"); return null; });
        click(send);
        // The status dialog from the failed send is reused and must now show SendOk.
        waitFor(() -> text(window, JLabel.class, status.getString("SendOk")) != null, "status: sent");
    }

    static void dicom(dsUserInfoTree_1 user) throws Exception {
        ResourceBundle labels = bundle("dsUserDlg1LabelsBundle");
        section(user, "sendDICOM");
        JButton send = text(user, JButton.class, labels.getString("bSendToServerTxt"));
        click(send);
        // Here the empty-selection message is NoSelection, unlike the NoFilesSelected message of
        // the mail section.
        close(message(m -> m.equals(labels.getString("NoSelection"))));

        click(text(user, JButton.class, labels.getString("SelectFiles")));
        JFileChooser chooser = chooser();
        // Both .dcm files in the study folder; approveSelection closes the chooser as an Open
        // click would.
        File[] picked = new File("tmp/alice/Decrypted/1.2.8").getAbsoluteFile().listFiles();
        onEdt(() -> {
            chooser.setSelectedFiles(picked);
            chooser.approveSelection();
            return null;
        });
        // The counter label's text is the SelectedFiles caption followed by a space and the count,
        // e.g. the caption plus " 2" after picking both files.
        JLabel count = find(user, JLabel.class, l -> l.getText().startsWith(labels.getString("SelectedFiles")));
        waitFor(() -> count.getText().equals(labels.getString("SelectedFiles") + " 2"), "two files selected");

        click(send);
        dsSelDCMSrvDlg servers = showing(dsSelDCMSrvDlg.class);
        JList<?> list = find(servers, JList.class, l -> true);
        // Index 1 is the second server in servers.dbu, and the check confirms it has the AE title
        // STORE before Ok.
        onEdt(() -> { list.setSelectedIndex(1); return null; });
        check(list.getSelectedValue().toString().contains("STORE"), "the stand-in: " + list.getSelectedValue());
        click(text(servers, JButton.class, "Ok"));
        dsSendStatusDlg status = showing(dsSendStatusDlg.class);
        ResourceBundle lbls = bundle("dsSendStatusDlgBundle");
        waitFor(() -> text(status, JLabel.class, lbls.getString("SendOk")) != null
                && text(status, JLabel.class, lbls.getString("sent") + " 2") != null, "status: 2 sent");
        // A successful send clears the selection, which the next Send relies on.
        check(count.getText().equals(labels.getString("SelectedFiles") + " 0"), count.getText());

        // the sent files are no longer selected: a second Send sends nothing
        click(send);
        close(message(m -> m.equals(labels.getString("NoSelection"))));
    }

    static void apps(dsUserInfoTree_1 user) throws Exception {
        ResourceBundle gen = bundle("dsUserGenInfoPanelBundle");
        // The counter text for zero files, e.g. the HaveFiles caption followed by " 0".
        String none = gen.getString("HaveFiles") + " 0";
        // DICOM files (Loc), e-mail files (Wait)
        List<JLabel> counters = all(user, JLabel.class).stream()
                .filter(l -> l.getText().startsWith(gen.getString("HaveFiles"))).toList();
        check(counters.size() == 2, "the Main page's counters");
        JLabel email = counters.get(1);
        waitFor(() -> email.getText().equals(none), "e-mail counter 0");

        // ".txt" opens open.sh, Apply writes applications.xml
        section(user, "AutoExec");
        // The applications table is the only four-column JTable in the window.
        JTable table = find(user, JTable.class, t -> t.getColumnCount() == 4);
        String script = new File("open.sh").getAbsolutePath();
        onEdt(() -> {
            // Fills row 0's extension, program and description columns and leaves column 2 empty,
            // matching the empty string in applications.xml.
            edit(table, 0, 0, ".txt");
            edit(table, 0, 1, script);
            edit(table, 0, 3, "notes");
            return null;
        });
        // Editing the last row appends a blank row, giving two rows.
        check(table.getRowCount() == 2, "a new line after the edited one");
        click(text(user, JButton.class, bundle("dsAppChooserDlg").getString("Apply")));

        // a file arrives in Wait (under its X-Tag, as the server files it): the e-mail counter
        // counts it
        section(user, "Main");
        // A relative path under Wait/STUDY9, matching the line open.sh must write to opened.txt.
        Path arrived = Path.of("tmp/alice/Wait/STUDY9/note.txt");
        Files.createDirectories(arrived.getParent());
        Files.writeString(arrived, "note\n");
        waitFor(() -> email.getText().equals(gen.getString("HaveFiles") + " 1"), "e-mail counter 1");

        // auto-execute opens it with open.sh, which moves it to the archive: the counter follows
        click(text(user, JCheckBox.class, gen.getString("cdAutoOpen")));
        waitFor(() -> Files.exists(Path.of("tmp/alice/Archive/STUDY9/note.txt")), "note.txt archived");
        check(!Files.exists(arrived), "note.txt left Wait");
        waitFor(() -> email.getText().equals(none), "e-mail counter 0");
    }

    // ---- helpers --------------------------------------------------------------------------------


    /** Selects the user window's section with this label key, as a click on the tree does. */
    static void section(dsUserInfoTree_1 user, String key) throws Exception {
        // Compares each visible row's last path component with the bundle label and selects any
        // match; if no row matches, nothing changes and no error is raised.
        String label = bundle("dsUserInfoFrameBundle").getString(key);
        JTree tree = find(user, JTree.class, t -> true);
        onEdt(() -> {
            for (int row = 0; row < tree.getRowCount(); row++)
                if (tree.getPathForRow(row).getLastPathComponent().toString().equals(label))
                    tree.setSelectionRow(row);
            return null;
        });
    }

    static <T extends java.awt.Component> T text(Container c, Class<T> type, String text) {
        // Matches JLabel text directly and anything else as an AbstractButton, so only labels and
        // button types such as JButton and JCheckBox are valid.
        return find(c, type, b -> text.equals(b instanceof JLabel ? ((JLabel) b).getText()
                : ((javax.swing.AbstractButton) b).getText()));
    }

    static int indexOf(JList<?> list, String value) {
        // Compares toString of each model element; returns -1 when absent, and
        // JList.setSelectedIndex(-1) then clears the selection.
        for (int i = 0; i < list.getModel().getSize(); i++)
            if (list.getModel().getElementAt(i).toString().equals(value))
                return i;
        return -1;
    }

    /** Types into a table cell's editor and ends the edit, as the user does. */
    static void edit(JTable table, int row, int column, String value) {
        // Starts the editor, which is either a JTextField or a container holding one;
        // stopCellEditing then commits the typed value to the table model.
        table.editCellAt(row, column);
        Container editor = (Container) table.getEditorComponent();
        JTextField field = editor instanceof JTextField ? (JTextField) editor : find(editor, JTextField.class, f -> true);
        field.setText(value);
        table.getCellEditor().stopCellEditing();
    }

    /** The file chooser of a showing dialog, waiting for it. */
    static JFileChooser chooser() throws Exception {
        // A one-slot array lets the polled lambda store the chooser; if several dialogs show one,
        // the last window scanned wins.
        JFileChooser[] found = new JFileChooser[1];
        waitFor(() -> {
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing())
                    found[0] = find((JDialog) w, JFileChooser.class, f -> true);
            return found[0] != null;
        }, "file chooser");
        return found[0];
    }

    static String run(String... cmd) throws Exception {
        // Merges stderr into stdout and reads everything before waitFor, so a full pipe cannot
        // block the process; a nonzero exit fails with the output as the message.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        assertEquals(0, p.waitFor(), out);
        return out;
    }

}
