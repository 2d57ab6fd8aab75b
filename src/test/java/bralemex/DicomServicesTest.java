/*
 * Runs BraleMexServer as a separate JVM in a fresh temporary folder for each test and checks its
 * DICOM receiving, sending and garbage collection from outside. Each test writes users.dbu,
 * transaction rows or DICOM files first, then calls start, which writes the ini and waits until
 * the server's storescp receiver listens. Results are read from the folder tree, the PACS's
 * callers.txt and pacs.out, and log/current.log, polled with waitFor. Some tests also call
 * connect, which opens a CORBA link from the server's BridgeIOR so that BraleMexClient.sendRequest
 * reaches the running server; stopAll then destroys the ORB and both processes and deletes the
 * folder.
 */
package bralemex;

import static bralemex.ClientStartTest.freePort;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import jakarta.mail.internet.MimeMessage;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.omg.CORBA.ORB;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.pixelmed.dicom.AttributeList;
import com.pixelmed.dicom.AttributeTag;
import com.pixelmed.dicom.CodeStringAttribute;
import com.pixelmed.dicom.FileMetaInformation;
import com.pixelmed.dicom.SOPClass;
import com.pixelmed.dicom.TagFromName;
import com.pixelmed.dicom.TransferSyntax;
import com.pixelmed.dicom.UniqueIdentifierAttribute;

import BridgeApp.bridgeHelper;

/**
 * The DICOM services of a BraleMexServer run as its own process in a temporary working folder
 * (the shipped BraleMex.ini with ports in 14000-14099, mime.types, bin/dbcopy and a link to the
 * build's target folder, which bin/dbcopy reads). dcmtk stands in for the modality (storescu) and
 * for the PACS (a storescp run here).
 */
class DicomServicesTest {

    /**
     * StudyInstanceUID that dicomFile writes into every object; the server files received objects
     * under a folder of this name, and the tests place Decrypted files under it as well.
     */
    private static final String STUDY = "1.2.826.0.1.3680043.2.1125.7";

    private Path dir;
    private Process server;
    private Process pacs;
    private int port;
    private int pacsPort;
    /**
     * Set only by connect, so stopAll destroys it only in tests that talked to the server.
     */
    private ORB orb;

    @BeforeEach
    void workingFolder() throws Exception {
        dir = Files.createTempDirectory("bmdicom");
        Files.copy(Path.of("mime.types"), dir.resolve("mime.types"));
        Files.createDirectory(dir.resolve("bin"));
        Files.copy(Path.of("bin/dbcopy"), dir.resolve("bin/dbcopy"));
        dir.resolve("bin/dbcopy").toFile().setExecutable(true);
        // A link rather than a copy: Files.walk in stopAll does not follow links, so cleanup
        // deletes only the link and leaves the build's target folder alone.
        Files.createSymbolicLink(dir.resolve("target"), Path.of("target").toAbsolutePath());
        // The PACS search starts one past the server port so the two ports can't match; if 14000
        // is free, the PACS gets 14001 or the next free port after it.
        port = freePort(14000);
        pacsPort = freePort(port + 1);
    }

    @AfterEach
    void stopAll() throws Exception {
        if (orb != null)
            orb.destroy();
        for (Process p : new Process[] {server, pacs}) {
            if (p == null)
                continue;
            // Descendants are collected before the kill, because once the parent is gone its
            // children no longer show up under it, and the server's storescp would outlive the
            // test.
            List<ProcessHandle> children = p.descendants().toList();
            p.destroyForcibly().waitFor(10, TimeUnit.SECONDS);
            children.forEach(ProcessHandle::destroyForcibly);
        }
        // Reverse order puts each file before its folder, so every folder is already empty when
        // delete is called on it.
        try (Stream<Path> files = Files.walk(dir)) {
            files.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
        }
    }

    // a modality's file reaches <TmpDir>/<calling AE title>/Loc/<StudyInstanceUID>/
    @Test
    void receivedFileReachesTheCallingAeTitlesLocFolder() throws Exception {
        start();
        // storescu calls with calling AE title MODALITY, and exit status 0 means the association
        // succeeded.
        assertEquals(0, storescu("MODALITY", port, dicomFile("in.dcm", "1.2.3.1", TransferSyntax.ExplicitVRLittleEndian)));
        Path study = dir.resolve("tmp/MODALITY/Loc/" + STUDY);
        waitFor(() -> fileCount(study) == 1);
        // One regular file in all of tmp shows the object was stored only once, in the expected
        // folder.
        assertEquals(1, fileCount(dir.resolve("tmp")));
    }

    // the ini's "null" prefix leaves its part out of storescp's command line
    @Test
    void prefixSetToNullLeavesItsPartOut() throws Exception {
        start("AETITLE_prefix=null");
        // The receiver's command line comes from the OS process handle; start replaced the ini's
        // AETITLE_prefix line with "null".
        assertFalse(receiver().info().commandLine().orElse("").contains("-aet"));
    }

    // a manual user's Decrypted files go to its DICOM server by storescu and are deleted
    @Test
    void manualUserSendsDecryptedFilesWithStorescu() throws Exception {
        Path decrypted = manualUserWithAutoSend();
        dicomFile("tmp/doc/Decrypted/" + STUDY + "/a.dcm", "1.2.3.1", TransferSyntax.ExplicitVRLittleEndian);
        dicomFile("tmp/doc/Decrypted/" + STUDY + "/b.dcm", "1.2.3.2", TransferSyntax.ExplicitVRLittleEndian);
        startPacs();
        start();
        // Each "BRALEMEX\n" line in callers.txt is 9 characters, so a length of 18 means two
        // receptions were noted; the test waits for that as well as for Decrypted to empty, since
        // storescp may append after the file has left.
        waitFor(() -> fileCount(decrypted) == 0 && callers().length() >= 18);
        assertEquals(2, fileCount(dir.resolve("pacs")));
        assertEquals("BRALEMEX\nBRALEMEX\n", callers());
    }

    // the admin form stores the flag and asks the running server to start the user's auto send
    @Test
    void autoSendStartsOnTheAdminFormsRequest() throws Exception {
        // The flag is off at startup, so the server starts no auto send for this user.
        Path decrypted = manualUser(false);
        dicomFile("tmp/doc/Decrypted/" + STUDY + "/a.dcm", "1.2.3.1", TransferSyntax.ExplicitVRLittleEndian);
        startPacs();
        start();
        connect();
        // The file still being in place shows nothing was sent before the request.
        assertEquals(1, fileCount(decrypted));
        // Rewrites users.dbu with the flag on while the server runs; the request on the next line
        // makes the server act on it.
        manualUser(true);
        BraleMexClient.sendRequest("DBSTARTAUTODCMSEND$1");
        waitFor(() -> fileCount(decrypted) == 0 && callers().length() >= 9);
        assertEquals("BRALEMEX\n", callers());

        // the user form's update restarts the user's services, its auto send too, which sends at once
        Files.move(dicomFile("b.dcm", "1.2.3.2", TransferSyntax.ExplicitVRLittleEndian),
                Files.createDirectories(decrypted.resolve(STUDY)).resolve("b.dcm"));
        // b.dcm was built outside Decrypted and then moved in, so the running sender never sees a
        // half-written file.
        BraleMexClient.sendRequest("DBUPDATEUSER$1");
        waitFor(() -> fileCount(decrypted) == 0 && callers().length() >= 18);
        // Both a.dcm from the first send and b.dcm from this one reached the PACS.
        assertEquals(2, fileCount(dir.resolve("pacs")));
    }

    // with DICOM.InternalSender=on: the internal sender takes only PixelMed's own transfer
    // syntax; other files go to storescu, and are deleted once sent too
    @Test
    void internalSenderLeavesOtherTransferSyntaxesToStorescu() throws Exception {
        Path decrypted = manualUserWithAutoSend();
        // Implicit VR is not PixelMed's raw syntax, so with the internal sender on, both files
        // still go through storescu.
        dicomFile("tmp/doc/Decrypted/" + STUDY + "/a.dcm", "1.2.3.1", TransferSyntax.ImplicitVRLittleEndian);
        dicomFile("tmp/doc/Decrypted/" + STUDY + "/b.dcm", "1.2.3.2", TransferSyntax.ImplicitVRLittleEndian);
        startPacs();
        start("InternalSender=on");
        waitFor(() -> fileCount(decrypted) == 0 && callers().length() >= 18);
        assertEquals(2, fileCount(dir.resolve("pacs")));
        assertEquals("BRALEMEX\nBRALEMEX\n", callers());
    }

    // the internal sender calls with the configured AE title; the PACS has no context for
    // PixelMed's raw syntax, so the file stays
    @Test
    void internalSenderCallsWithTheConfiguredAeTitle() throws Exception {
        manualUserWithAutoSend();
        // The internal sender takes this file, but the PACS refuses the association context, so
        // the log counts one failed send.
        dicomFile("tmp/doc/Decrypted/" + STUDY + "/a.dcm", "1.2.3.1", TransferSyntax.PixelMedEncapsulatedRawLittleEndian);
        startPacs();
        start("InternalSender=on");
        waitFor(() -> log().contains("Total file sends failed: 1"));
        // (?s) lets .* span lines of storescp's -d debug output, where the association request
        // shows the calling name.
        assertTrue(Files.readString(dir.resolve("pacs.out")).matches("(?s).*Calling Application Name: +BRALEMEX\n.*"));
    }

    // no PACS listening: storescu fails and the files stay for the next pass
    @Test
    void failedSendLeavesTheFilesInPlace() throws Exception {
        // startPacs is not called, so nothing listens on pacsPort and storescu fails.
        Path decrypted = manualUserWithAutoSend();
        dicomFile("tmp/doc/Decrypted/" + STUDY + "/a.dcm", "1.2.3.1", TransferSyntax.ExplicitVRLittleEndian);
        start();
        waitFor(() -> log().contains("Total file sends failed: 1"));
        assertTrue(log().contains("DCMSender Process failed"));
        assertEquals(1, fileCount(decrypted));
    }

    // the internal sender can't read a file that is no DICOM: it stays for the next pass
    @Test
    void internalSenderKeepsAFileItCannotRead() throws Exception {
        Path decrypted = manualUserWithAutoSend();
        // Placed under the study folder, like the real files in the other tests.
        Path bad = Files.createDirectories(decrypted.resolve(STUDY)).resolve("bad.dcm");
        Files.writeString(bad, "not DICOM");
        start("InternalSender=on");
        // Waits for the pass summary with any count, then checks separately that the count was
        // exactly one.
        waitFor(() -> log().contains("Total file sends failed"));
        assertTrue(log().contains("Cannot extract DICOM attributes"));
        assertTrue(Files.exists(bad));
        assertTrue(log().contains("Total file sends failed: 1"));
    }

    // with GCS.RunInit=1 the collector runs at start
    @Test
    void garbageCollectorCleansAtStartAndClosesOldTransactions() throws Exception {
        Files.createDirectories(dir.resolve("tmp/doc/Loc"));
        // old sets the modification time two hours back, so x.asc_tmp counts as old and y.asc_tmp
        // as new.
        Path oldTemp = old(Files.createFile(dir.resolve("tmp/x.asc_tmp")));
        Path newTemp = Files.createFile(dir.resolve("tmp/y.asc_tmp"));
        Path oldKept = old(Files.createFile(dir.resolve("tmp/doc/z.dcm")));
        Path oldEmpty = old(Files.createDirectory(dir.resolve("tmp/doc/Loc/old")));
        Path newEmpty = Files.createDirectory(dir.resolve("tmp/doc/Loc/new"));
        Path oldFull = Files.createDirectory(dir.resolve("tmp/doc/Loc/full"));
        Files.createFile(oldFull.resolve("a.dcm"));
        // Called only after a.dcm exists, because creating a child resets the folder's
        // modification time.
        old(oldFull);
        // 86,400,000 ms; because day is long, products such as 11 * day are computed in long.
        long day = 24 * 3600 * 1000L;
        dbBase base = new dbBase(dir.resolve(DBConsts.TRANSACTION_DB_Name).toString());
        // OLD opened two days ago and NEW twelve hours ago; after the run OLD must be closed and
        // NEW still open.
        base.insert(openTransaction("OLD", System.currentTimeMillis() - 2 * day));
        base.insert(openTransaction("NEW", System.currentTimeMillis() - day / 2));
        // closed 11 days ago: deleted with its vfiles row
        dmtRecord closed = openTransaction("ELEVEN", System.currentTimeMillis() - 11 * day);
        // false marks the record as closed, so the collector treats it as an already closed
        // transaction.
        closed.m_status = false;
        base.insert(closed);
        vfilesRecord file = new vfilesRecord();
        file.m_id = "ELEVEN";
        base.insert(file);
        // Closed before start so the server opens a database the test is no longer writing.
        base.close();

        start("RunInit=1");
        // Waits for the two items that must go, then checks that the four that must stay are still
        // there.
        waitFor(() -> !Files.exists(oldEmpty) && !Files.exists(oldTemp));
        assertTrue(Files.exists(newTemp) && Files.exists(oldKept) && Files.exists(newEmpty) && Files.exists(oldFull));
        connect();
        // STOP$0 ends the server process, so the database is reread only after the server has
        // finished with it.
        BraleMexClient.sendRequest("STOP$0");
        assertTrue(server.waitFor(30, TimeUnit.SECONDS));

        base = new dbBase(dir.resolve(DBConsts.TRANSACTION_DB_Name).toString());
        dmtRecord rec = new dmtRecord();
        // execute fills rec with the matching row and returns the number of rows, which the checks
        // on ELEVEN rely on.
        base.execute("select * from dmt where id like 'OLD'", rec);
        assertFalse(rec.m_status);
        base.execute("select * from dmt where id like 'NEW'", rec);
        assertTrue(rec.m_status);
        assertEquals(0, base.execute("select * from dmt where id like 'ELEVEN'", rec));
        assertEquals(0, base.execute("select * from vfiles where id like 'ELEVEN'", file));
        base.close();
    }

    // an old decrypt transaction (_PARSER) is closed with a "deleted" notification to its sender
    @Test
    void garbageCollectorReportsOldDecryptTransactionsAsDeleted() throws Exception {
        // The SMTP port is searched past pacsPort so it can't collide with the server or PACS
        // ports.
        GreenMail mail = new GreenMail(new ServerSetup(freePort(pacsPort + 1), "127.0.0.1", "smtp"));
        mail.start();
        mail.setUser("doc@example.org", "doc", "pw");
        try {
            UserContainer users = new UserContainer();
            dbUser doc = new dbUser("Doctor", "doc", "pw", 100, "");
            dbSmtpRecord smtp = new dbSmtpRecord("127.0.0.1", "doc", "pw", "");
            smtp.setPort(mail.getSmtp().getPort());
            smtp.setSSL(false);
            doc.appendToSmtpTable(smtp);
            users.append(doc);
            assertTrue(users.toFile(dir.resolve("users.dbu").toString(), new dbVersion("3.032.007")));
            // An id ending in _PARSER marks a decrypt transaction; two days old, it is past the
            // collector's limit.
            dmtRecord rec = openTransaction("M1_PARSER", System.currentTimeMillis() - 2 * 24 * 3600 * 1000L);
            rec.m_report = "doc@example.org";
            rec.m_name = "sender@example.org";
            rec.m_memo1 = "<m1@example.org>";
            rec.m_memo2 = "doc";
            dbBase base = new dbBase(dir.resolve(DBConsts.TRANSACTION_DB_Name).toString());
            base.insert(rec);
            base.close();

            start("RunInit=1");
            // Waits up to 20 s for one message; the server log becomes the failure message.
            assertTrue(mail.waitForIncomingEmail(20000, 1), log());
            MimeMessage mdn = mail.getReceivedMessages()[0];
            // The notification goes to the address stored in m_name.
            assertEquals("sender@example.org", mdn.getAllRecipients()[0].toString());
            assertTrue(GreenMailUtil.getWholeMessage(mdn).contains("deleted"));
            connect();
            BraleMexClient.sendRequest("STOP$0");
            assertTrue(server.waitFor(30, TimeUnit.SECONDS));
            base = new dbBase(dir.resolve(DBConsts.TRANSACTION_DB_Name).toString());
            base.execute("select * from dmt where id like 'M1_PARSER'", rec);
            base.close();
            assertFalse(rec.m_status);
            // The end time must fall within the last minute, so the collector set it during this
            // run.
            assertTrue(rec.m_end_time.getTime() > System.currentTimeMillis() - 60000);
        } finally {
            mail.stop();
        }
    }

    /**
     * Builds an open transaction row with the given start time in milliseconds; callers set any
     * other fields.
     */
    private static dmtRecord openTransaction(String id, long start) {
        dmtRecord rec = new dmtRecord();
        rec.m_id = id;
        rec.m_status = true;
        rec.m_start_time = new Timestamp(start);
        return rec;
    }

    private static Path old(Path p) throws Exception {
        // Two hours is 7,200,000 ms; setLastModifiedTime returns the same path, so calls can be
        // chained.
        return Files.setLastModifiedTime(p, FileTime.fromMillis(System.currentTimeMillis() - 2 * 3600 * 1000L));
    }

    /**
     * A manual user with auto DICOM send to the default DICOM server, stored in users.dbu as the
     * admin form stores it; its Decrypted folder.
     */
    private Path manualUserWithAutoSend() throws Exception {
        return manualUser(true);
    }

    /**
     * Writes an admin (ID 0, empty password) and the user doc (ID 100), whose default DICOM server
     * is the PACS port with AE title PACS; doc's login names the tmp/doc folder returned here.
     */
    private Path manualUser(boolean autoSend) throws Exception {
        UserContainer users = new UserContainer();
        users.append(new dbUser("Administrator", "admin", "", 0, ""));
        dbUser doc = new dbUser("Doctor", "doc", "pw", 100, "");
        doc.setDefDCMsrv(new dsDcmServerClass("127.0.0.1", String.valueOf(pacsPort), "PACS", "Default"));
        doc.setAutoDCMSendFlag(autoSend);
        users.append(doc);
        assertTrue(users.toFile(dir.resolve("users.dbu").toString(), new dbVersion("3.032.007")));
        return Files.createDirectories(dir.resolve("tmp/doc/Decrypted"));
    }

    /** The shipped ini, its ports moved to this test's, each "Key=value" given replacing its key's line. */
    private void start(String... settings) throws Exception {
        // (?m) makes ^ and $ match at each line, so replaceFirst swaps only the first line
        // starting with that key.
        String ini = Files.readString(Path.of("BraleMex.ini"))
                .replaceFirst("(?m)^Port=.*$", "Port=" + port)
                .replaceFirst("(?m)^DefaultDicomServerPort=.*$", "DefaultDicomServerPort=" + pacsPort)
                .replaceFirst("(?m)^DefaultDicomServerAET=.*$", "DefaultDicomServerAET=PACS")
                .replaceFirst("(?m)^LogEnableFlag=.*$", "LogEnableFlag=0");
        for (String s : settings)
            ini = ini.replaceFirst("(?m)^" + s.substring(0, s.indexOf('=') + 1) + ".*$", s);
        Files.writeString(dir.resolve("BraleMex.ini"), ini);
        server = new ProcessBuilder("java", "-Djava.awt.headless=true", "-cp", System.getProperty("java.class.path"),
                "bralemex.BraleMexServer").directory(dir.toFile()).redirectErrorStream(true)
                .redirectOutput(dir.resolve("server.out").toFile()).start();
        // Blocks until storescp listens, so tests can send right after start returns.
        receiver();
    }

    /**
     * The PACS: a storescp that notes each sender's calling AE title in callers.txt, and logs each
     * association request in pacs.out.
     */
    private void startPacs() throws Exception {
        Files.createDirectory(dir.resolve("pacs"));
        // -od stores received files in pacs, and -xcr runs the echo in the working folder after
        // each reception, with #a replaced by the calling AE title.
        pacs = new ProcessBuilder("storescp", "-d", "-aet", "PACS", "-od", "pacs", "-xcr", "echo #a >> callers.txt",
                String.valueOf(pacsPort)).directory(dir.toFile()).redirectErrorStream(true)
                .redirectOutput(dir.resolve("pacs.out").toFile()).start();
        // Returns only once the PACS port accepts a connection, so the server's first send can't
        // race storescp's startup.
        waitFor(() -> {
            try (java.net.Socket s = new java.net.Socket("127.0.0.1", pacsPort)) {
                return true;
            } catch (Exception e) {
                return false;
            }
        });
    }

    /** The server's storescp, once it listens. */
    private ProcessHandle receiver() throws Exception {
        List<ProcessHandle> found = new ArrayList<>();
        waitFor(() -> {
            // Inside the polling loop, so a server that has died fails at once with server.out
            // rather than after the full timeout.
            assertTrue(server.isAlive(), this::out);
            found.clear();
            // found is cleared on every pass so that only the current children are counted.
            server.children().filter(c -> c.info().command().orElse("").endsWith("storescp")).forEach(found::add);
            try (java.net.Socket s = new java.net.Socket("127.0.0.1", port)) {
                // Succeeds only when the port accepts a connection and exactly one storescp child
                // exists.
                return found.size() == 1;
            } catch (Exception e) {
                return false;
            }
        });
        return found.get(0);
    }

    private int storescu(String aet, int toPort, Path file) throws Exception {
        // -aet is the calling AE title the server sees; -aec BRALEMEX is the title being called.
        Process p = new ProcessBuilder("storescu", "-aet", aet, "-aec", "BRALEMEX", "127.0.0.1", String.valueOf(toPort),
                file.toString()).redirectErrorStream(true).redirectOutput(dir.resolve("storescu.out").toFile()).start();
        // exitValue is safe only after this wait has confirmed that the process ended.
        assertTrue(p.waitFor(30, TimeUnit.SECONDS));
        return p.exitValue();
    }

    /** A small Secondary Capture object of the test's study, written by PixelMed. */
    private Path dicomFile(String name, String sopInstance, String transferSyntax) throws Exception {
        AttributeList list = new AttributeList();
        put(list, new UniqueIdentifierAttribute(TagFromName.SOPClassUID), SOPClass.SecondaryCaptureImageStorage);
        put(list, new UniqueIdentifierAttribute(TagFromName.SOPInstanceUID), sopInstance);
        put(list, new UniqueIdentifierAttribute(TagFromName.StudyInstanceUID), STUDY);
        put(list, new UniqueIdentifierAttribute(TagFromName.SeriesInstanceUID), STUDY + ".1");
        put(list, new CodeStringAttribute(TagFromName.Modality), "OT");
        // Adds the file meta header naming the transfer syntax the object is written in.
        FileMetaInformation.addFileMetaInformation(list, transferSyntax, "TEST");
        Path file = dir.resolve(name);
        Files.createDirectories(file.getParent());
        // PixelMed writes with the meta header and a buffered stream, so the file is a complete
        // Part 10 file.
        list.write(file.toFile(), transferSyntax, true, true);
        return file;
    }

    private static void put(AttributeList list, com.pixelmed.dicom.Attribute a, String value) throws Exception {
        a.addValue(value);
        list.put(a);
    }

    private void connect() throws Exception {
        orb = ORB.init(new String[0], null);
        // Sets the client's static bridge reference, which BraleMexClient.sendRequest then uses to
        // reach this server.
        BraleMexClient.bridgeRef = bridgeHelper.narrow(orb.string_to_object(Files.readString(dir.resolve("BridgeIOR"))));
    }

    /**
     * Counts regular files at any depth; a missing folder gives 0, and a walk error gives -1,
     * which matches no expected count.
     */
    private static long fileCount(Path folder) {
        if (!Files.isDirectory(folder))
            return 0;
        try (Stream<Path> files = Files.walk(folder)) {
            return files.filter(Files::isRegularFile).count();
        } catch (Exception e) {
            return -1;
        }
    }

    private void waitFor(BooleanSupplier condition) throws Exception {
        // 300 polls of 100 ms give about 30 s before the timeout, which reports server.out and the
        // log.
        for (int i = 0; i < 300; i++) {
            if (condition.getAsBoolean())
                return;
            Thread.sleep(100);
        }
        throw new AssertionError("timed out; server said:\n" + out() + "\nlog:\n" + log());
    }

    private String out() {
        return read(dir.resolve("server.out"));
    }

    private String callers() {
        return read(dir.resolve("callers.txt"));
    }

    private String log() {
        return read(dir.resolve("log/current.log"));
    }

    /**
     * Gives "" for a missing file, so callers() and log() can be polled before the server or PACS
     * has written anything.
     */
    private static String read(Path p) {
        try {
            return Files.readString(p);
        } catch (Exception e) {
            return "";
        }
    }

}
