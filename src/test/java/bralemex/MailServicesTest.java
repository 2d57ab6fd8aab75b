/*
 * Runs BraleMexServer as a separate process against GreenMail mailboxes and a gpg key ring made
 * once for the class, and checks the server only by its effects: mail in the mailboxes, files in
 * the working folder's tmp tree, and dmt and vfiles rows read back through its CORBA bridge. Each
 * test first calls prepare to build a fresh working folder and users.dbu, then delivers or places
 * its input, then calls launch, and polls with await until the effect shows or the time runs out.
 * stopServer kills the process and empties every mailbox after each test; the keys, GreenMail, the
 * trust store and the ORB live for the whole class.
 */
package bralemex;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Properties;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.omg.CORBA.ORB;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.pixelmed.dicom.AttributeList;
import com.pixelmed.dicom.FileMetaInformation;
import com.pixelmed.dicom.OtherByteAttribute;
import com.pixelmed.dicom.SOPClass;
import com.pixelmed.dicom.TagFromName;
import com.pixelmed.dicom.TransferSyntax;

import jakarta.activation.DataHandler;
import jakarta.mail.Multipart;
import jakarta.mail.Part;
import jakarta.mail.Session;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeBodyPart;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;
import jakarta.mail.util.ByteArrayDataSource;

/**
 * The mail services of a running BraleMexServer (a process in a temporary working folder, set up
 * as the admin form stores users) against GreenMail on 127.0.0.1 over SSL, with a gpg key ring
 * made here: "m" is the doctor's mailbox and key, "a" the modality's key.
 */
class MailServicesTest {

    static final String HOST = "127.0.0.1";
    /**
     * GreenMail's ports; the users are given only the SSL ones, and DICOM_PORT replaces the port
     * in the ini copy that prepare writes.
     */
    static final int SMTP = 13060, SMTPS = 13061, POP3S = 13063, IMAPS = 13065, DICOM_PORT = 13090;
    /**
     * Passphrase of both generated keys, also stored with the users' keys unless a test gives
     * another.
     */
    static final String PASS = "secret";

    static Path root, home, trust;
    static String mKey, aKey;
    static GreenMail mail;
    /**
     * Used here only to parse and build messages; it never connects, so it needs no properties.
     */
    static Session session = Session.getInstance(new Properties());
    /**
     * Created on the first request and destroyed in stopAll.
     */
    static ORB orb;

    Path work;
    Process server;

    @BeforeAll
    static void mailServersAndKeys() throws Exception {
        root = Files.createTempDirectory("mailsvc");
        // GreenMail's self-signed certificate, trusted by the server's default SSL trust managers
        trust = root.resolve("greenmail.p12");
        try (InputStream in = GreenMail.class.getResourceAsStream("/greenmail.p12")) {
            // This copy is the trust store file that launch passes to the server process.
            Files.copy(in, trust);
        }
        home = Files.createDirectory(root.resolve("gnupg"),
                PosixFilePermissions.asFileAttribute(PosixFilePermissions.fromString("rwx------")));
        // the agent keeps no passphrase: each decryption is made with the one the user stored
        Files.writeString(home.resolve("gpg-agent.conf"), "default-cache-ttl 0\nmax-cache-ttl 0\n");
        // Short ids, the last 8 hex digits of each fingerprint; mail is encrypted to mKey, and
        // aKey is the signing key autoUser can add.
        mKey = genKey("Doctor <m@127.0.0.1>");
        aKey = genKey("Modality <a@127.0.0.1>");

        mail = new GreenMail(new ServerSetup[] {new ServerSetup(SMTP, HOST, "smtp"),
                new ServerSetup(SMTPS, HOST, "smtps"), new ServerSetup(POP3S, HOST, "pop3s"),
                new ServerSetup(IMAPS, HOST, "imaps")});
        mail.start();
        // Each mailbox's login is its local part and its password pw; x sends the test messages
        // and receives the notifications.
        for (String u : new String[] {"m", "n", "a", "r", "x"})
            mail.setUser(u + "@" + HOST, u, "pw");
    }

    @AfterEach
    void stopServer() throws Exception {
        if (server != null) {
            // Processes the server started are killed first, since destroying the parent alone
            // would leave them running.
            server.descendants().forEach(ProcessHandle::destroyForcibly);
            server.destroyForcibly().waitFor();
        }
        // So each test's inbox counts start from zero.
        mail.purgeEmailFromAllMailboxes();
    }

    @AfterAll
    static void stopAll() throws Exception {
        if (orb != null)
            orb.destroy();
        mail.stop();
        new ProcessBuilder("gpgconf", "--homedir", home.toString(), "--kill", "gpg-agent").start().waitFor();
        try (Stream<Path> files = Files.walk(root)) {
            files.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
        }
    }

    // ---- main flows ----

    @Test
    void automaticUserMailsSignedEncryptedFileAndArchivesIt() throws Exception {
        // A sign method other than 0 makes autoUser add a's key and passphrase, so the message is
        // signed; split 0 keeps SPLITTED=0.
        prepare("send", 0, autoUser("MODALITY", "m", 1, 0));
        // The file waits in Loc, under a study folder, before the server starts.
        byte[] dicom = dicomFile(work.resolve("tmp/MODALITY/Loc/1.2.3/img1.dcm"), "1.2.3", "1.2.3.4");
        launch();

        await("the message in m's mailbox", () -> inbox("m").length == 1, 30);
        MimeMessage msg = inbox("m")[0];
        assertTrue(msg.isMimeType("multipart/encrypted"));
        // Part 1 of the encrypted message is the armored data; gpg's status output carries GOODSIG
        // when the signature inside verifies.
        String out = gpg(save(((Multipart) msg.getContent()).getBodyPart(1)), "--decrypt");
        assertTrue(out.contains("GOODSIG"), out);
        // The decrypted MIME message must hold the DICOM file byte for byte.
        assertArrayEquals(dicom, dicomPart(inner()));

        Path archive = work.resolve("tmp/MODALITY/Archive");
        await("the file in Archive", () -> files(archive).stream().anyMatch(p -> p.endsWith("img1.dcm")), 10);
        // Loc keeps no regular file once the file has moved to Archive.
        assertTrue(files(work.resolve("tmp/MODALITY/Loc")).isEmpty());
    }

    @Test
    void splitterSendsMessagePartialPartsThatJoinToTheEncryptedMessage() throws Exception {
        // 3000 replaces SPLITTED=0 in the ini copy; sign method 0 leaves the message unsigned.
        prepare("split", 3000, autoUser("MODALITY", "m", 0, 0));
        byte[] dicom = dicomFile(work.resolve("tmp/MODALITY/Loc/1.2.3/img1.dcm"), "1.2.3", "1.2.3.4");
        launch();

        // The count must match the total parameter of the first part; partTotal gives -1 when it
        // finds none, which no count matches.
        await("the parts in m's mailbox", () -> inbox("m").length > 1
                && inbox("m").length == partTotal(inbox("m")[0]), 30);
        MimeMessage[] parts = inbox("m");
        ByteArrayOutputStream joined = new ByteArrayOutputStream();
        // Parts are joined in number order whatever order they arrived in; the trailing semicolon
        // keeps number=1 from matching number=10 and relies on parameters without spaces, each
        // followed by another.
        for (int n = 1; n <= parts.length; n++)
            for (MimeMessage p : parts)
                if (p.getContentType().contains("number=" + n + ";"))
                    p.getDataHandler().writeTo(joined);
        // Only each part's body was written, without its own headers, so the pieces join into the
        // whole message; with 3 parts, n runs 1 to 3 and picks each part once.
        MimeMessage whole = new MimeMessage(session, new ByteArrayInputStream(joined.toByteArray()));
        assertTrue(whole.isMimeType("multipart/encrypted"));
        // Decryption only: sign method 0 leaves no signature to check.
        gpg(save(((Multipart) whole.getContent()).getBodyPart(1)), "--decrypt");
        assertArrayEquals(dicom, dicomPart(inner()));
    }


    @Test
    void manualUserFilesPlainAndSplitMessagesFromPop3AndImapAndNotifiesTheSender() throws Exception {
        // Mailbox password pw and the right passphrase, so both mailboxes can be read and any
        // encryption opened.
        prepare("check", 0, manualUser("pw", PASS));
        // POP3 mailbox m: a DICOM file and a text with its study id, a notification asked for
        MimeMessage plain = message("m", part(dicomFile(root.resolve("a.dcm"), "1.2.9", "1.2.9.5"), "application/dicom", "img2.dcm"));
        MimeBodyPart text = new MimeBodyPart();
        text.setText("notes\r\n");
        text.setFileName("notes.txt");
        // The study id decides the Wait subfolder the text is filed into, checked below.
        text.setHeader("X-TELEMEDICINE-STUDYID", "STUDY7");
        ((Multipart) plain.getContent()).addBodyPart(text);
        plain.setHeader("Disposition-Notification-To", "x@" + HOST);
        // saveChanges rewrites the headers after the added part and gives the message the
        // Message-ID the report must quote.
        plain.saveChanges();
        deliver("m", plain);
        // IMAP mailbox n: a DICOM message cut into three message/partial parts
        byte[] second = dicomFile(root.resolve("b.dcm"), "1.2.8", "1.2.8.5");
        ByteArrayOutputStream whole = new ByteArrayOutputStream();
        message("n", part(second, "application/dicom", "img3.dcm")).writeTo(whole);
        // The lookbehind split keeps each CRLF on its line, so the chunks join back to the exact
        // bytes.
        String[] lines = whole.toString("US-ASCII").split("(?<=\r\n)");
        // The last chunk takes the remainder: for 100 lines, cut is 33 and the chunks have 33, 33
        // and 34 lines.
        int cut = lines.length / 3;
        for (int i = 0; i < 3; i++) {
            String chunk = String.join("", Arrays.copyOfRange(lines, i * cut, i == 2 ? lines.length : (i + 1) * cut));
            // the form SplittingSender gives a part: parameters without spaces
            String part = "From: x@" + HOST + "\r\nTo: n@" + HOST + "\r\nMIME-Version: 1.0\r\n"
                    + "Content-Type: message/partial;id=cut1;number=" + (i + 1) + ";total=3\r\n\r\n" + chunk;
            deliver("n", new MimeMessage(session, new ByteArrayInputStream(part.getBytes("US-ASCII"))));
        }
        launch();

        Path filed = work.resolve("tmp/doctor/Decrypted");
        // Decrypted files are filed under the study UID folder, named by the SOP instance UID plus
        // .dcm.
        await("both DICOM files in Decrypted", () -> Files.exists(filed.resolve("1.2.9/1.2.9.5.dcm"))
                && Files.exists(filed.resolve("1.2.8/1.2.8.5.dcm")), 30);
        assertArrayEquals(second, Files.readAllBytes(filed.resolve("1.2.8/1.2.8.5.dcm")));
        assertEquals("notes\r\n", Files.readString(work.resolve("tmp/doctor/Wait/STUDY7/notes.txt")));
        await("the notification to the sender", () -> inbox("x").length == 1, 20);
        Part report = ((Multipart) inbox("x")[0].getContent()).getBodyPart(1);
        // Part 1 of the notification report carries the Disposition fields.
        assertEquals("automatic-action/MDN-sent-automatically;displayed", report.getHeader("Disposition")[0]);
        assertEquals(plain.getMessageID(), report.getHeader("Original-Message-ID")[0]);
        // The server deletes the handled messages from both mailboxes.
        await("empty mailboxes", () -> inbox("m").length == 0 && inbox("n").length == 0, 10);
    }

    @Test
    void decryptServiceFilesAnEncryptedMessageWithTheStoredPassphrase() throws Exception {
        prepare("decrypt", 0, manualUser("pw", PASS));
        byte[] dicom = dicomFile(root.resolve("c.dcm"), "1.2.7", "1.2.7.5");
        // The whole plain message, encrypted to m's key, becomes the PGP/MIME body.
        MimeMessage enc = encryptedMessage("m", message("m", part(dicom, "application/dicom", "img4.dcm")));
        enc.setHeader("Disposition-Notification-To", "x@" + HOST);
        enc.saveChanges();
        deliver("m", enc);
        launch();

        Path file = work.resolve("tmp/doctor/Decrypted/1.2.7/1.2.7.5.dcm");
        // Longer wait: each decryption goes through the stored passphrase, since the agent caches
        // none.
        await("the decrypted DICOM file", () -> Files.exists(file), 45);
        assertArrayEquals(dicom, Files.readAllBytes(file));
        await("the notification to the sender", () -> inbox("x").length == 1, 20);
        Part report = ((Multipart) inbox("x")[0].getContent()).getBodyPart(1);
        assertEquals(enc.getMessageID(), report.getHeader("Original-Message-ID")[0]);
        // The dmt row stored for the doctor: its id ends with _PARSER, memo1 holds the message id,
        // and a false status marks it closed.
        dmtRecord row = new dmtRecord(request("SQLDMT$select * from dmt where memo2 like 'doctor'"));
        assertTrue(row.m_id.endsWith("_PARSER"), row.m_id);
        assertEquals(enc.getMessageID(), row.m_memo1);
        assertFalse(row.m_status);
        // The encrypted file no longer waits in Ext once filed.
        assertTrue(files(work.resolve("tmp/doctor/Ext")).isEmpty());
    }

    @Test
    void splitSendIsClosedByTheRecipientsReport() throws Exception {
        // the automatic user sends to m, cut into parts, asking for X-TELEMEDICINE reports; the
        // doctor checks m, joins and decrypts the message, and reports back to m
        prepare("report", 3000, manualUser("pw", PASS), autoUser("MODALITY", "m", 0, 2));
        // Only the automatic user's file; the doctor's mailbox is checked by the same server.
        dicomFile(work.resolve("tmp/MODALITY/Loc/1.2.6/img5.dcm"), "1.2.6", "1.2.6.5");
        launch();

        // meanwhile an earlier set of two messages: its first report leaves it open, its second closes it
        dmtRecord two = new dmtRecord();
        // A set of two messages, both counted as sent.
        two.m_id = "SET2";
        two.m_total = two.m_sent = 2;
        // The row goes in as its string form; request throws until the server has written
        // BridgeIOR and answers, and "null" counts as not stored.
        await("the set of two stored", () -> {
            try {
                return !request("SQLINSERTDMT$" + two).equals("null");
            } catch (Exception e) {
                return false; // not started yet
            }
        }, 20);
        deliver("m", xReport("SET2"));
        // One report of two keeps the set open, which a true status shows.
        await("the first report counted", () -> row("SET2").m_received == 1, 40);
        assertTrue(row("SET2").m_status);
        deliver("m", xReport("SET2"));
        await("the set of two closed", () -> !row("SET2").m_status, 40);
        assertEquals(2, row("SET2").m_received);

        // The file row of img5.dcm gives the id of its set; both that set's dmt row and the file
        // row must be closed. The long wait covers sending, splitting, the doctor's check,
        // decryption and the report coming back.
        await("the sender's closed rows", () -> {
            try {
                String file = request("SQLFILES$select * from vfiles where name like '%img5.dcm'");
                if (file.equals("null"))
                    return false;
                String set = new vfilesRecord(file).m_id;
                return !row(set).m_status && !new vfilesRecord(file).m_status;
            } catch (Exception e) {
                return false; // not started yet
            }
        }, 200);
        // the doctor's row of the set of one is closed on decryption
        String set = new vfilesRecord(request("SQLFILES$select * from vfiles where name like '%img5.dcm'")).m_id;
        // The doctor's side keeps the set id in memo1 of its own row.
        assertFalse(new dmtRecord(request("SQLDMT$select * from dmt where memo1 like '" + set + "'")).m_status);
    }

    @Test
    void bounceIsDroppedAndTheNextMailboxIsStillChecked() throws Exception {
        prepare("bounce", 0, manualUser("pw", PASS));
        // A delivery-status report for an unknown recipient; it carries no DICOM part and no
        // X-TELEMEDICINE field.
        String bounce = "From: MAILER-DAEMON@" + HOST + "\r\nTo: m@" + HOST + "\r\nSubject: Undelivered\r\n"
                + "MIME-Version: 1.0\r\nContent-Type: multipart/report; report-type=delivery-status; boundary=b\r\n\r\n"
                + "--b\r\nContent-Type: text/plain\r\n\r\nNot delivered.\r\n--b\r\n"
                + "Content-Type: message/delivery-status\r\n\r\nReporting-MTA: dns; " + HOST + "\r\n\r\n"
                + "Final-Recipient: rfc822; z@" + HOST + "\r\nAction: failed\r\nStatus: 5.1.1\r\n--b--\r\n";
        deliver("m", new MimeMessage(session, new ByteArrayInputStream(bounce.getBytes("US-ASCII"))));
        // n holds an ordinary DICOM message, to be checked after m's bounce.
        deliver("n", message("n", part(dicomFile(root.resolve("d.dcm"), "1.2.4", "1.2.4.5"), "application/dicom", "img7.dcm")));
        launch();

        // IMAP gives the part's type in capitals
        await("the DICOM file from n", () -> Files.exists(work.resolve("tmp/doctor/Decrypted/1.2.4/1.2.4.5.dcm")), 30);
        await("the bounce deleted", () -> inbox("m").length == 0, 10);
    }

    // ---- branches ----

    @Test
    void fileThatTheStoredPassphraseCannotDecryptMovesToWait() throws Exception {
        prepare("wrongpass", 0, manualUser("pw", "wrong"));
        // An encrypted file placed straight into the doctor's Ext folder.
        Path ext = work.resolve("tmp/doctor/Ext/e1_part_part_crp.asc");
        Files.write(ext, Files.readAllBytes(encrypt("payload\r\n".getBytes())));
        launch();

        Path wait = work.resolve("tmp/doctor/Wait/e1_part_part_crp.asc");
        // With the wrong passphrase the file moves to Wait rather than to Decrypted.
        await("the file in Wait", () -> Files.exists(wait), 20);
        assertFalse(Files.exists(ext));
        assertTrue(files(work.resolve("tmp/doctor/Decrypted")).isEmpty());
    }

    @Test
    void refusedLoginsLeaveFileAndMessageInPlace() throws Exception {
        dbUser sender = autoUser("MODALITY", "r", 0, 0);
        // The sender's SMTP login gets a wrong password, which GreenMail refuses.
        sender.getSmtpTable().getRecord(0).setPassword("bad");
        // The doctor's POP3 login is refused as well.
        prepare("refused", 0, manualUser("bad", PASS), sender);
        Path loc = work.resolve("tmp/MODALITY/Loc/1.2.5/img6.dcm");
        dicomFile(loc, "1.2.5", "1.2.5.5");
        deliver("m", message("m", part("text".getBytes(), "application/octet-stream", "f.bin")));
        launch();

        // a send pass makes its archive folder before it connects
        await("the refused mail check and send pass", () -> {
            // ISO-8859-1 decodes any byte in the log. Archive must then hold exactly one entry and
            // no regular file anywhere below it.
            try {
                return Files.readString(work.resolve("log/current.log"), java.nio.charset.StandardCharsets.ISO_8859_1)
                        .contains("Exception while checking mail: javax.mail.AuthenticationFailedException")
                        && files(work.resolve("tmp/MODALITY/Archive")).isEmpty()
                        && Files.list(work.resolve("tmp/MODALITY/Archive")).count() == 1;
            } catch (Exception e) {
                return false;
            }
        }, 20);
        // One more second so a late send or deletion would still show in the checks below.
        Thread.sleep(1000);
        assertTrue(Files.exists(loc));
        assertEquals(0, inbox("r").length);
        assertEquals(1, inbox("m").length);
    }

    // ---- set-up through the project's classes ----

    /** An automatic user (ID 1000) sending to mailbox "to" through the SMTP account of "from". */
    static dbUser autoUser(String login, String to, int signMethod, int dnMethod) {
        // Name doctor, ID 1000 and the given login; one address book entry holds m's public key,
        // time delay 1 and the sign and notification methods.
        dbUser u = new dbUser();
        u.setName("doctor");
        u.setLogin(login);
        u.setID(1000);
        u.appendToSmtpTable(smtp("m", "pw"));
        dbMailRecord r = new dbMailRecord();
        r.setMail(to + "@" + HOST);
        r.setTimeDelay(1);
        r.setPubKeyN(mKey);
        r.setMethodPGPSign(signMethod);
        r.setMethodDN(dnMethod);
        if (signMethod != 0) {
            r.setPrivKeyID(aKey);
            u.getGpgKeys().add(new KeyPasswd(aKey, PASS.toCharArray()));
        }
        u.appendToAddressBook(r);
        return u;
    }

    /** A manual user (ID 1-999) checking mailboxes m (POP3) and n (IMAP), notifying automatically. */
    static dbUser manualUser(String mailPassword, String keyPassphrase) {
        // Login doctor and ID 1: m by POP3S with the given password, n by IMAPS, and m's key with
        // the given passphrase.
        dbUser u = new dbUser();
        u.setName("Doctor");
        u.setLogin("doctor");
        u.setID(1);
        u.setAutoNotifyFlag(true);
        u.appendToSmtpTable(smtp("m", "pw"));
        dbMailRecord pop = new dbMailRecord("m", HOST, "", mailPassword, 0);
        pop.setToPop3(POP3S);
        pop.setToSSL(POP3S);
        u.appendToTable(pop);
        dbMailRecord imap = new dbMailRecord("n", HOST, "", "pw", 0);
        imap.setToImap(IMAPS);
        imap.setToSSL(IMAPS);
        u.appendToTable(imap);
        u.getGpgKeys().add(new KeyPasswd(mKey, keyPassphrase.toCharArray()));
        return u;
    }

    static dbSmtpRecord smtp(String login, String password) {
        // The SMTPS port, and a From of the account's own address.
        dbSmtpRecord s = new dbSmtpRecord(HOST, login, password, "");
        s.setPort(SMTPS);
        s.setFrom(login + "@" + HOST);
        return s;
    }

    /**
     * A working folder with the shipped BraleMex.ini (DICOM port, splitter changed), mime.types and
     * users.dbu holding the admin and the users.
     */
    void prepare(String name, int split, dbUser... users) throws Exception {
        // createDirectory fails on an existing folder, so each test needs its own name.
        work = Files.createDirectory(root.resolve(name));
        // The shipped file is read from the test run's working directory; a replaced text that is
        // not found leaves the ini unchanged without an error.
        String ini = Files.readString(Path.of("BraleMex.ini"))
                .replace("Port=8100", "Port=" + DICOM_PORT)
                .replace("LogEnableFlag=1", "LogEnableFlag=0")
                .replace("SPLITTED=0", "SPLITTED=" + split);
        Files.writeString(work.resolve("BraleMex.ini"), ini);
        Files.copy(Path.of("mime.types"), work.resolve("mime.types"));
        UserContainer container = new UserContainer();
        // The admin, ID 0, goes in first, ahead of the test's users.
        dbUser admin = new dbUser();
        admin.setName("Administrator");
        admin.setLogin("admin");
        admin.setID(0);
        container.append(admin);
        for (dbUser u : users)
            container.append(u);
        // dbBank's version of the user database
        assertTrue(container.toFile(work.resolve("users.dbu").toString(), new dbVersion("3.032.007")));
        // Each user's tmp tree, under the login, with the folders the tests watch.
        for (dbUser u : users)
            for (String d : new String[] {"Loc", "Ext", "Decrypted", "Wait", "Archive"})
                Files.createDirectories(work.resolve("tmp").resolve(u.getLogin()).resolve(d));
    }

    /** The dmt row with the id, read through the server. */
    dmtRecord row(String id) {
        try {
            // Checked exceptions are wrapped so the method fits a BooleanSupplier; a failure here
            // ends await at once, unlike the lambdas that catch and retry.
            return new dmtRecord(request("SQLDMT$select * from dmt where id like '" + id + "'"));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The unencrypted X-TELEMEDICINE report, to m, that a message of the set was displayed. */
    static MimeMessage xReport(String set) throws Exception {
        // X-TELEMEDICINE-ORIGINAL-CONTENT-ID names the set the report counts against; the report
        // is not encrypted.
        String r = "From: x@" + HOST + "\r\nTo: m@" + HOST + "\r\nSubject: Displayed\r\nMIME-Version: 1.0\r\n"
                + "Content-Type: multipart/report; report-type=disposition-notification; boundary=b\r\n\r\n"
                + "--b\r\nContent-Type: text/plain\r\n\r\nDisplayed.\r\n--b\r\n"
                + "Content-Type: message/disposition-notification\r\n"
                + "Disposition: automatic-action/MDN-sent-automatically;displayed\r\n"
                + "X-TELEMEDICINE-ORIGINAL-CONTENT-ID: " + set + "\r\n\r\n\r\n--b--\r\n";
        return new MimeMessage(session, new ByteArrayInputStream(r.getBytes("US-ASCII")));
    }

    /** BraleMexServer started as a process in the working folder, on the project's class path. */
    void launch() throws Exception {
        // without the test's mail libraries: jakarta mail's providers would shadow javax.mail's
        String all = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        // Class path entries whose path names greenmail, jakarta or angus are dropped.
        String cp = Arrays.stream(all.split(File.pathSeparator))
                .filter(e -> !e.contains("greenmail") && !e.contains("jakarta") && !e.contains("angus"))
                .collect(Collectors.joining(File.pathSeparator));
        ProcessBuilder pb = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", cp, "-Djavax.net.ssl.trustStore=" + trust, "-Djavax.net.ssl.trustStorePassword=changeit",
                "bralemex.BraleMexServer");
        // GNUPGHOME points the server's gpg at the class's key ring.
        pb.environment().put("GNUPGHOME", home.toString());
        // All output goes to server.out, which await prints on a timeout.
        pb.directory(work.toFile()).redirectErrorStream(true).redirectOutput(work.resolve("server.out").toFile());
        server = pb.start();
    }

    /** A request to the running server through its CORBA bridge, as the client sends it. */
    String request(String req) throws Exception {
        if (orb == null)
            orb = ORB.init(new String[0], null);
        // The server writes BridgeIOR into the working folder; until then this read throws, which
        // the callers polling with await catch.
        String ior = Files.readString(work.resolve("BridgeIOR"));
        return BridgeApp.bridgeHelper.narrow(orb.string_to_object(ior)).sendRequest(req);
    }

    void await(String what, BooleanSupplier done, int seconds) throws Exception {
        // Polls every 250 ms, so 30 seconds gives about 120 checks; on timeout it fails with
        // server.out and, when present, the current log.
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < end) {
            if (done.getAsBoolean())
                return;
            Thread.sleep(250);
        }
        String log = "";
        Path current = work.resolve("log/current.log");
        if (Files.exists(current))
            log = Files.readString(current);
        fail("no " + what + " after " + seconds + " s\n" + Files.readString(work.resolve("server.out")) + log);
    }

    // ---- mail, files, gpg ----

    static MimeMessage[] inbox(String user) {
        // Matches every message GreenMail received by recipient address; purging after each test
        // keeps earlier tests' mail out.
        List<MimeMessage> found = new ArrayList<>();
        for (MimeMessage m : mail.getReceivedMessages())
            try {
                for (jakarta.mail.Address a : m.getAllRecipients())
                    if (((InternetAddress) a).getAddress().equals(user + "@" + HOST))
                        found.add(m);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        return found.toArray(new MimeMessage[0]);
    }

    static MimeBodyPart part(byte[] data, String type, String name) throws Exception {
        // A body part with the bytes, the MIME type and the file name.
        MimeBodyPart p = new MimeBodyPart();
        p.setDataHandler(new DataHandler(new ByteArrayDataSource(data, type)));
        p.setFileName(name);
        return p;
    }

    /** A message from x to the mailbox with the parts. */
    static MimeMessage message(String to, MimeBodyPart... parts) throws Exception {
        MimeMessage m = new MimeMessage(session);
        // From x, subject study, To the mailbox; saveChanges sets headers such as Message-ID.
        m.setFrom("x@" + HOST);
        m.setRecipients(jakarta.mail.Message.RecipientType.TO, to + "@" + HOST);
        m.setSubject("study");
        MimeMultipart mp = new MimeMultipart();
        for (MimeBodyPart p : parts)
            mp.addBodyPart(p);
        m.setContent(mp);
        m.saveChanges();
        return m;
    }

    /** PGP/MIME (RFC 3156) of the message's content, encrypted to m's key. */
    MimeMessage encryptedMessage(String to, MimeMessage content) throws Exception {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // The ignore list leaves the envelope headers out, so the encrypted body is the content
        // part with its own MIME headers.
        content.writeTo(body, new String[] {"From", "To", "Subject", "Date", "Message-ID"});
        MimeBodyPart version = new MimeBodyPart();
        version.setText("Version: 1\n");
        version.setHeader("Content-Type", "application/pgp-encrypted");
        MimeBodyPart data = part(Files.readAllBytes(encrypt(body.toByteArray())), "application/octet-stream", "msg.asc");
        MimeMessage m = message(to, version);
        // Version part first and data second, the order PGP/MIME requires and the order the tests
        // read back with getBodyPart(1).
        m.setContent(new MimeMultipart("encrypted; protocol=\"application/pgp-encrypted\"", version, data));
        m.saveChanges();
        return m;
    }

    Path encrypt(byte[] data) throws Exception {
        // The plain copy stays in root; the armored output goes next to it with .asc added.
        Path in = Files.createTempFile(root, "plain", ".txt");
        Files.write(in, data);
        // --trust-model always lets gpg encrypt to m's key without a validity prompt; --yes
        // overwrites an existing output.
        run("gpg", "--homedir", home.toString(), "--batch", "--yes", "--trust-model", "always", "--armor",
                "-r", mKey, "--output", in + ".asc", "--encrypt", in.toString());
        return Path.of(in + ".asc");
    }

    static void deliver(String user, MimeMessage m) throws Exception {
        // Delivers straight into the GreenMail mailbox, bypassing SMTP.
        mail.getUserManager().getUser(user).deliver(m);
    }

    static int partTotal(MimeMessage m) {
        try {
            String type = m.getContentType();
            // (?s) lets .* cross the line breaks of a folded header; a missing total parameter
            // makes parseInt throw and gives -1.
            return Integer.parseInt(type.replaceAll("(?s).*total=(\\d+).*", "$1"));
        } catch (Exception e) {
            return -1;
        }
    }

    static List<Path> files(Path dir) {
        try (Stream<Path> s = Files.walk(dir)) {
            // Regular files only, so empty subfolders do not count; a missing folder gives an
            // empty list.
            return s.filter(Files::isRegularFile).collect(Collectors.toList());
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    /** A small DICOM file with a few kilobytes of pixel data; gives its bytes. */
    static byte[] dicomFile(Path file, String study, String sop) throws Exception {
        Files.createDirectories(file.getParent());
        AttributeList list = new AttributeList();
        put(list, TagFromName.SOPClassUID, SOPClass.SecondaryCaptureImageStorage);
        put(list, TagFromName.SOPInstanceUID, sop);
        put(list, TagFromName.StudyInstanceUID, study);
        put(list, TagFromName.SeriesInstanceUID, study + ".1");
        put(list, TagFromName.PatientName, "Test^Patient");
        put(list, TagFromName.PatientID, "P1");
        put(list, TagFromName.Modality, "OT");
        OtherByteAttribute pixels = new OtherByteAttribute(TagFromName.PixelData);
        // 6000 pixel bytes following i * 7 cut to a byte, so the data is not uniform.
        byte[] bytes = new byte[6000];
        for (int i = 0; i < bytes.length; i++)
            bytes[i] = (byte) (i * 7);
        pixels.setValues(bytes);
        list.put(pixels);
        // Adds the file meta information header for the transfer syntax used in the write below.
        FileMetaInformation.addFileMetaInformation(list, TransferSyntax.ExplicitVRLittleEndian, "TEST");
        list.write(file.toString(), TransferSyntax.ExplicitVRLittleEndian, true, true);
        // The bytes as written, to compare with what the server files or sends.
        return Files.readAllBytes(file);
    }

    static void put(AttributeList list, com.pixelmed.dicom.AttributeTag tag, String value) throws Exception {
        com.pixelmed.dicom.Attribute a = com.pixelmed.dicom.AttributeFactory.newAttribute(tag);
        a.addValue(value);
        list.put(a);
    }

    Path save(Part part) throws Exception {
        Path f = Files.createTempFile(root, "part", ".asc");
        // getInputStream gives the decoded body without headers, so the file holds the armored
        // text itself.
        try (InputStream in = part.getInputStream()) {
            Files.write(f, in.readAllBytes());
        }
        return f;
    }

    /**
     * Set by gpg and read by inner; each gpg call replaces it.
     */
    Path decrypted;

    /** Runs gpg with the passphrase on the file; a decryption is written to {@link #decrypted}. */
    String gpg(Path file, String op) throws Exception {
        decrypted = Path.of(file + ".out");
        // Loopback pinentry takes PASS from the command line; --status-fd 1 with stderr merged
        // puts status lines such as GOODSIG into the returned text.
        Process p = new ProcessBuilder("gpg", "--homedir", home.toString(), "--batch", "--yes",
                "--pinentry-mode", "loopback", "--passphrase", PASS, "--trust-model", "always",
                "--status-fd", "1", "--output", decrypted.toString(), op, file.toString())
                .redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        // A nonzero exit fails the test with gpg's output.
        assertEquals(0, p.waitFor(), out);
        return out;
    }

    MimeMessage inner() throws Exception {
        return new MimeMessage(session, new ByteArrayInputStream(Files.readAllBytes(decrypted)));
    }

    static byte[] dicomPart(MimeMessage m) throws Exception {
        // The first application/dicom part is returned; fail throws, so null is never returned.
        Multipart mp = (Multipart) m.getContent();
        for (int i = 0; i < mp.getCount(); i++)
            if (mp.getBodyPart(i).isMimeType("application/dicom"))
                return mp.getBodyPart(i).getInputStream().readAllBytes();
        fail("no DICOM part");
        return null;
    }

    static String genKey(String uid) throws Exception {
        // Default algorithm and usage, no expiry, protected by PASS.
        run("gpg", "--homedir", home.toString(), "--batch", "--pinentry-mode", "loopback", "--passphrase", PASS,
                "--quick-gen-key", uid, "default", "default", "never");
        String colons = run("gpg", "--homedir", home.toString(), "--batch", "--with-colons", "--fingerprint", uid);
        // Field 9 of the first fpr record is the fingerprint; its last 8 hex digits are the short
        // id, the form getKeyID gives in GpgWrapperTest.
        String fpr = colons.lines().filter(l -> l.startsWith("fpr:")).findFirst().get().split(":")[9];
        return fpr.substring(fpr.length() - 8);
    }

    static String run(String... cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        // Reading all output before waitFor keeps a full pipe from blocking the process.
        String out = new String(p.getInputStream().readAllBytes());
        assertEquals(0, p.waitFor(), out);
        return out;
    }
}
