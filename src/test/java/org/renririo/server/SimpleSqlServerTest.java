/*
 * Starts SimpleSqlServer in its own JVM on the test's class path, in a temporary working folder,
 * and waits until port 8733 accepts connections. The tests then talk to the server through
 * DbsClient or the JDBC driver. The dir field is kept across a stop and start within one test, so
 * a restarted server finds the same files. tearDown stops any server process that is still alive.
 * The tests cover queries, joins and subqueries, error replies, data surviving a restart, refusing
 * a path outside the server's folder to a file user, and the driver's network URL.
 */
package org.renririo.server;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.net.Socket;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.concurrent.TimeUnit;
import java.util.Properties;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.renririo.DatabaseURL;
import org.renririo.DbsException;
import org.renririo.client.DbsClient;

class SimpleSqlServerTest {
    File dir;
    Process server;

    /** Starts the server as the README does, in a new working folder, and waits for its port. */
    void startServer() throws Exception {
        // JUnit builds a new instance for each test, so dir is null at a test's first start and is
        // reused when the server is restarted.
        if (dir == null) dir = Files.createTempDirectory("ssql").toFile();
        // The server's output and errors both go to server.out in the working folder.
        server = new ProcessBuilder("java", "-cp", System.getProperty("java.class.path"), "org.renririo.SimpleSqlServer")
                .directory(dir).redirectErrorStream(true).redirectOutput(new File(dir, "server.out")).start();
        // Up to 100 tries at 100 ms each, about ten seconds; the first connection that succeeds
        // closes the probe socket and returns.
        for (int i = 0; i < 100; i++) {
            try (Socket s = new Socket("127.0.0.1", 8733)) { return; } catch (Exception e) { Thread.sleep(100); }
        }
        fail("server did not start");
    }

    void stopServer() throws Exception {
        // The test waits for the process to exit, so its port and files are released before a
        // restart.
        server.destroy();
        server.waitFor();
    }

    @AfterEach
    void tearDown() throws Exception {
        // A test that ended with a shutdown statement leaves no live process, so only a server
        // that is still alive is stopped.
        if (server != null && server.isAlive()) stopServer();
    }

    DbsClient connect(String fmode) throws DbsException {
        DbsClient c = new DbsClient();
        // The database path is relative, so the server resolves it against its own working folder;
        // fmode is either "?fmode=c" or empty.
        c.connect(new DatabaseURL("jdbc:simplesql://127.0.0.1:8733/shop.dbs" + fmode, new Properties()), null);
        return c;
    }

    String select(DbsClient c, String sql) throws DbsException {
        String id = c.executeQuery(sql);
        String rows = c.fetchNext(id, 100);
        // Rows come back as text lines ending in CRLF; after trimming, they are joined with ';'
        // for compact comparison. At most 100 rows are fetched.
        return rows.trim().replace("\r\n", ";");
    }

    @Test
    @Timeout(120)
    void clientWorksWithServerAndDataSurvivesRestart() throws Exception {
        startServer();
        DbsClient c = connect("?fmode=c");
        c.execute("create table customer (id int, name varchar(20), city varchar(20), primary key (id))");
        c.execute("create table orders (id int, customer int, amount int, primary key (id), constraint by_customer index (customer))");
        c.execute("insert into customer (id, name, city) values (1, 'Ann', 'Oslo')");
        c.execute("insert into customer (id, name, city) values (2, 'Bob', 'Rome')");
        c.execute("insert into customer (id, name, city) values (3, 'Cid', 'Oslo')");
        c.execute("insert into orders (id, customer, amount) values (10, 1, 5)");
        c.execute("insert into orders (id, customer, amount) values (11, 1, 7)");
        c.execute("insert into orders (id, customer, amount) values (12, 2, 4)");

        assertEquals("(3,'Cid');(1,'Ann')", select(c, "select id, name from customer where city = 'Oslo' order by name desc"));
        assertEquals("('Oslo',2);('Rome',1)", select(c, "select city, count(*) from customer group by city order by city"));
        // Ann's two orders add up to 5 + 7 = 12 and Bob's single order is 4; Cid has no orders, so
        // the inner join drops him.
        assertEquals("('Ann',12);('Bob',4)", select(c, "select c.name, sum(o.amount) from customer c, orders o where c.id = o.customer group by c.name order by c.name"));
        assertEquals("('Cid')", select(c, "select name from customer where id not in (select customer from orders)"));
        // Both Oslo customers move to Bergen, and the delete removes only order 12, whose amount
        // of 4 is the only one below 5.
        assertEquals(2, c.executeUpdate("update customer set city = 'Bergen' where city = 'Oslo'"));
        assertEquals(1, c.executeUpdate("delete from orders where amount < 5"));

        // A misspelled keyword is reported with the server's reply in the message, and the select
        // after it shows the session is still usable.
        DbsException e = assertThrows(DbsException.class, () -> c.execute("selec name from customer"));
        assertTrue(e.getMessage().contains("Server response"), e.getMessage());
        assertEquals("('Bob','Rome')", select(c, "select name, city from customer where id = 2"));
        c.close();

        stopServer();
        startServer();
        // This connection has no fmode and opens the existing file, so the rows below show that
        // the update and the delete were written to it.
        DbsClient again = connect("");
        assertEquals("('Ann','Bergen');('Cid','Bergen')", select(again, "select name, city from customer where city = 'Bergen' order by id"));
        assertEquals("(10);(11)", select(again, "select id from orders order by id"));
        again.execute("shutdown");
        // The shutdown statement makes the server process exit on its own within the timeout.
        assertTrue(server.waitFor(20, TimeUnit.SECONDS));
    }

    // a file user's session is held to the server's folder even when another session opened the database
    @Test
    void pathOutsideTheServersFolderIsRefusedToAFileUser() throws Exception {
        startServer();
        String url = "jdbc:simplesql://127.0.0.1:8733/" + Files.createTempDirectory("outside").resolve("o.dbs");
        DbsClient owner = new DbsClient();
        owner.connect(new DatabaseURL(url + "?fmode=c", new Properties()), null);
        DbsClient other = new DbsClient();
        DbsException e = assertThrows(DbsException.class,
            () -> other.connect(new DatabaseURL(url + "?fuser=guest", new Properties()), null));
        assertTrue(e.getMessage().contains("not authorized"), e.getMessage());
        owner.close();
    }

    @Test
    void driverReachesServer() throws Exception {
        startServer();
        Class.forName("org.renririo.Driver");
        try (Connection c = DriverManager.getConnection("jdbc:simplesql://127.0.0.1:8733/drv.dbs?fmode=c")) {
            c.createStatement().execute("create table t (id int, name varchar(10), primary key (id))");
            PreparedStatement ps = c.prepareStatement("insert into t (id, name) values (?, ?)");
            ps.setInt(1, 4);
            ps.setString(2, "it's");
            assertEquals(1, ps.executeUpdate());
            ResultSet rs = c.createStatement().executeQuery("select name from t where id = 4");
            assertTrue(rs.next());
            assertEquals("it's", rs.getString("name"));
        }
        // The file appears in the server's working folder, which shows that a relative path in the
        // driver URL is resolved there.
        assertTrue(new File(dir, "drv.dbs").exists());
    }
}
