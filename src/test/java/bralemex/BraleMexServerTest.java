/*
 * Each case makes a temporary working folder holding an edited ini, mime.types and bin/dbcopy,
 * then starts the server there as a headless child JVM through java. Most cases wait until the
 * server's storescp child exists, which waitForReceiver takes as the sign that startup has
 * finished. For requests, connect reads ./BridgeIOR and sets the static BraleMexClient.bridgeRef,
 * so BraleMexClient.sendRequest reaches this server. stopAll destroys the ORB and the server with
 * its child processes, then deletes the folder.
 */
package bralemex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.omg.CORBA.ORB;

import BridgeApp.bridgeHelper;

/**
 * BraleMexServer run as its own process in a temporary working folder that holds the shipped
 * BraleMex.ini (receiver on a free port 18100-18199, Debian's storescp), mime.types and bin/dbcopy;
 * the client side talks to it as BraleMexClient does, through ./BridgeIOR.
 */
class BraleMexServerTest {

    /**
     * A new temporary folder for each case; stopAll deletes it.
     */
    private Path dir;
    private Process server;
    private ORB orb;
    /**
     * The receiver port written into the ini; answersTheClientOverCorbaAndStops waits for it to be
     * free after STOP.
     */
    private int port;

    @BeforeEach
    void workingFolder() throws Exception {
        dir = Files.createTempDirectory("bmserver");
        // (?m) lets ^ and $ match at each line, so only the first line starting with Port=,
        // Server= or LogEnableFlag= is replaced. The port is assigned inside the expression so
        // that it is kept for later.
        String ini = Files.readString(Path.of("BraleMex.ini"))
                .replaceFirst("(?m)^Port=.*$", "Port=" + (port = ClientStartTest.freePort(18100)))
                .replaceFirst("(?m)^Server=.*$", "Server=/usr/bin/storescp")
                .replaceFirst("(?m)^LogEnableFlag=.*$", "LogEnableFlag=0");
        Files.writeString(dir.resolve("BraleMex.ini"), ini);
        Files.copy(Path.of("mime.types"), dir.resolve("mime.types"));
        Files.createDirectory(dir.resolve("bin"));
        Files.copy(Path.of("bin/dbcopy"), dir.resolve("bin/dbcopy"));
        // Files.copy without options doesn't carry file attributes over, so the execute bit is set
        // again.
        dir.resolve("bin/dbcopy").toFile().setExecutable(true);
    }

    @AfterEach
    void stopAll() throws Exception {
        // orb is null in cases that never call connect, and server is null if setup failed before
        // the start.
        if (orb != null)
            orb.destroy();
        if (server != null) {
            // The descendants are listed before the kill; once the server dies, its orphaned
            // storescp would no longer be found under it.
            List<ProcessHandle> children = server.descendants().toList();
            server.destroyForcibly().waitFor(10, TimeUnit.SECONDS);
            children.forEach(ProcessHandle::destroyForcibly);
        }
        try (Stream<Path> files = Files.walk(dir)) {
            // Reverse order visits each file before its folder, so the folders are already empty
            // when they are deleted.
            files.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
        }
    }

    @Test
    void startsInItsFolderHoldsItsLockAndTheUnlockToolClearsIt() throws Exception {
        server = java("bralemex.BraleMexServer", "server.out");
        ProcessHandle storescp = waitForReceiver();
        // The receiver is started with the AE title BRALEMEX from the ini.
        assertTrue(storescp.info().commandLine().orElse("").contains("-aet BRALEMEX"));
        assertTrue(Files.exists(dir.resolve(".servlock")));
        assertTrue(Files.readString(dir.resolve("BridgeIOR")).startsWith("IOR:"));
        assertTrue(Files.exists(dir.resolve("dbmdb.dbs")));
        assertTrue(Files.readString(dir.resolve("log/current.log")).contains("Garbage Collector StartTime : 4:0"));

        // a second server in the same folder exits at once, the first keeps its lock
        Process second = java("bralemex.BraleMexServer", "second.out");
        // A second server in the same folder must exit within 30 seconds with a non-zero code
        // while the first stays alive.
        assertTrue(second.waitFor(30, TimeUnit.SECONDS));
        assertNotEquals(0, second.exitValue());
        assertTrue(server.isAlive());

        // a killed server leaves its lock behind; the unlock tool clears it
        server.destroyForcibly().waitFor();
        storescp.destroyForcibly();
        assertTrue(Files.exists(dir.resolve(".servlock")));
        // (headless, its message box then fails; the lock is gone by then)
        java("bralemex.dbLock", "unlock.out").waitFor(30, TimeUnit.SECONDS);
        assertFalse(Files.exists(dir.resolve(".servlock")));
    }

    @Test
    void answersTheClientOverCorbaAndStops() throws Exception {
        server = java("bralemex.BraleMexServer", "server.out");
        waitForReceiver();
        connect();

        // the first start in a new folder logs that servers.dbu was missing
        assertEquals("red", BraleMexClient.sendRequest("LOGDB"));
        assertEquals("green", BraleMexClient.sendRequest("LOGSERVICES"));
        assertEquals("\nsendRequest: Server:accepted command - SETGREENLOGDB\n",
                BraleMexClient.sendRequest("SETGREENLOGDB"));
        assertEquals("green", BraleMexClient.sendRequest("LOGDB"));

        dmtRecord dmt = new dmtRecord();
        dmt.m_id = "T1";
        dmt.m_total = 3;
        dmt.m_report = "it's sent";
        // "1" is the count of rows the insert affected. The record's own toString is the payload
        // after the "$".
        assertEquals("1", BraleMexClient.sendRequest("SQLINSERTDMT$" + dmt));
        dmtRecord dmtBack = new dmtRecord(BraleMexClient.sendRequest("SQLDMT$select * from dmt where id like 'T1'"));
        assertEquals(1, dmtBack.m_dn_index);
        assertEquals(3, dmtBack.m_total);
        assertEquals("it's sent", dmtBack.m_report);

        vfilesRecord file = new vfilesRecord();
        file.m_id = "T1";
        file.m_name = "a.dcm";
        file.m_number = 2;
        assertEquals("1", BraleMexClient.sendRequest("SQLINSERTFILES$" + file));
        vfilesRecord fileBack = new vfilesRecord(BraleMexClient.sendRequest("SQLFILES$select * from vfiles where id like 'T1'"));
        assertEquals("a.dcm", fileBack.m_name);
        assertEquals(2, fileBack.m_number);

        assertEquals("1", BraleMexClient.sendRequest("SQLUPDATE$update dmt set sent=3 where id like 'T1'"));
        assertEquals("1", BraleMexClient.sendRequest("SQLDELETE$vfiles where id like 'T1'"));
        // Once the row is deleted, the query gives the text "null" rather than an empty answer.
        assertEquals("null", BraleMexClient.sendRequest("SQLFILES$select * from vfiles"));

        // After DBRESTART, the sent value written by the earlier update must still be read back as
        // 3.
        assertEquals("\nsendRequest: Server:accepted command - DBRESTART\n", BraleMexClient.sendRequest("DBRESTART"));
        assertEquals(3, new dmtRecord(BraleMexClient.sendRequest("SQLDMT$select * from dmt")).m_sent);

        // an empty field keeps its place
        dmt.m_id = "T2";
        dmt.m_report = "";
        dmt.m_name = "doc";
        assertEquals("1", BraleMexClient.sendRequest("SQLINSERTDMT$" + dmt));
        dmtBack = new dmtRecord(BraleMexClient.sendRequest("SQLDMT$select * from dmt where id like 'T2'"));
        assertEquals("", dmtBack.m_report);
        assertTrue(dmtBack.m_status);
        assertEquals("doc", dmtBack.m_name);

        BraleMexClient.sendRequest("STOP$0");
        assertTrue(server.waitFor(30, TimeUnit.SECONDS));
        assertFalse(Files.exists(dir.resolve(".servlock")));
        // the receiver is gone with it
        for (int i = 0; i < 100 && !ClientStartTest.free(port); i++)
            Thread.sleep(100);
        assertTrue(ClientStartTest.free(port));
    }

    @Test
    void unreadableIniLeavesTheDefaultsAndTheServerStillStops() throws Exception {
        // a folder in its place: unreadable, even for root
        Files.delete(dir.resolve("BraleMex.ini"));
        Files.createDirectory(dir.resolve("BraleMex.ini"));
        server = java("bralemex.BraleMexServer", "server.out");
        // the defaults name no receiver program: the daemon's launch fails (and is retried)
        waitForOutput("Cannot run program");
        assertTrue(output("server.out").contains("Error: ini file is bad or missed"));
        connect();
        assertEquals("green", BraleMexClient.sendRequest("LOGSERVICES"));

        BraleMexClient.sendRequest("STOP$0");
        assertTrue(server.waitFor(30, TimeUnit.SECONDS));
        assertFalse(Files.exists(dir.resolve(".servlock")));
    }

    // an ini without DICOM.TmpDir: the receiver stores into the working folder
    @Test
    void missingTmpDirStartsTheReceiverInTheWorkingFolder() throws Exception {
        Path ini = dir.resolve("BraleMex.ini");
        Files.writeString(ini, Files.readString(ini).replaceFirst("(?m)^TmpDir=.*\\R", ""));
        server = java("bralemex.BraleMexServer", "server.out");
        assertTrue(waitForReceiver().info().commandLine().orElse("").contains("-od ./ "));
    }

    // a failed start (./BridgeIOR can't be written) leaves no lock behind
    @Test
    void failedStartRemovesItsLock() throws Exception {
        // A folder named BridgeIOR makes writing the IOR fail with FileNotFoundException, and the
        // server exits.
        Files.createDirectory(dir.resolve("BridgeIOR"));
        server = java("bralemex.BraleMexServer", "server.out");
        assertTrue(server.waitFor(30, TimeUnit.SECONDS));
        assertTrue(output("server.out").contains("ERROR: java.io.FileNotFoundException: ./BridgeIOR"));
        assertFalse(Files.exists(dir.resolve(".servlock")));
    }

    @Test
    void badRequestsAnswerNullAndTheServerGoesOnAnswering() throws Exception {
        server = java("bralemex.BraleMexServer", "server.out");
        waitForReceiver();
        connect();
        // an argument missing
        assertEquals("null", BraleMexClient.sendRequest("SQLDMT"));
        assertEquals("null", BraleMexClient.sendRequest("SQLFILENAME$T1"));
        // SQL the base can't run
        assertEquals("null", BraleMexClient.sendRequest("SQLDMT$select * from nosuch"));
        // assertTimeoutPreemptively runs the block on another thread and fails it after 20
        // seconds, so a request that never returns can't stall the run.
        assertTimeoutPreemptively(Duration.ofSeconds(20), () -> {
            assertEquals("null", BraleMexClient.sendRequest("SQLUPDATE$update nosuch set a=1"));
            // rows that can't be read: the next request is still served
            assertEquals("null", BraleMexClient.sendRequest("SQLDMT$select count(*) from dmt"));
            assertEquals("1", BraleMexClient.sendRequest("SQLINSERTDMT$" + new dmtRecord()));
            // Inserting a default dmtRecord and reading it back gives the text "null" as its id.
            assertEquals("null", new dmtRecord(BraleMexClient.sendRequest("SQLDMT$select * from dmt")).m_id);
        });
    }

    private Process java(String main, String out) throws Exception {
        // Headless, on this JVM's classpath, in the working folder, with stdout and stderr
        // together in the named file.
        return new ProcessBuilder("java", "-Djava.awt.headless=true", "-cp", System.getProperty("java.class.path"), main)
                .directory(dir.toFile()).redirectErrorStream(true)
                .redirectOutput(dir.resolve(out).toFile()).start();
    }

    /** The server's reference, read from ./BridgeIOR as BraleMexClient's constructor reads it. */
    private void connect() throws Exception {
        // Reads only the first line of BridgeIOR. bridgeRef is static, so every later sendRequest
        // goes to this server.
        orb = ORB.init(new String[0], null);
        String ior = Files.readAllLines(dir.resolve("BridgeIOR")).get(0);
        BraleMexClient.bridgeRef = bridgeHelper.narrow(orb.string_to_object(ior));
    }

    /** The receiver daemon starts after the base, the bank and the services object exist. */
    private ProcessHandle waitForReceiver() throws Exception {
        // Up to 300 rounds at 100 ms, about 30 seconds. A server that dies first fails at once,
        // with its output as the message.
        for (int i = 0; i < 300; i++) {
            ProcessHandle p = server.children().filter(c -> c.info().command().orElse("").endsWith("storescp"))
                    .findFirst().orElse(null);
            if (p != null)
                return p;
            assertTrue(server.isAlive(), output("server.out"));
            Thread.sleep(100);
        }
        throw new AssertionError("no storescp: " + output("server.out"));
    }

    private void waitForOutput(String text) throws Exception {
        // Same 30-second bound as waitForReceiver; the last assertion fails with no message if the
        // text never shows.
        for (int i = 0; i < 300 && !output("server.out").contains(text); i++)
            Thread.sleep(100);
        assertTrue(output("server.out").contains(text));
    }

    private String output(String name) throws Exception {
        // Reads the whole file with the platform's default charset.
        return new String(Files.readAllBytes(dir.resolve(name)));
    }
}
