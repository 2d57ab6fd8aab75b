/*
 * Uses the embedded SQL driver only through the standard JDBC API, with DriverManager choosing it
 * for jdbc:simplesql URLs. Each test works on a database file in a fresh temporary folder. The
 * fmode=c option creates the file; a URL without it opens a file that already exists, and a second
 * connection of that kind checks what the first one stored. The tests cover typed and null
 * parameters, result-set and database metadata, manual commit and rollback, users and grants,
 * bridge URLs that forward to another simplesql URL, and refused URLs and result-set misuse.
 */
package org.renririo.driver;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The driver as a JDBC client joins it: DriverManager after loading org.renririo.Driver.
 */
class DriverTest {

    /**
     * JUnit gives each test its own folder, so no database file exists at the start of a test.
     */
    @TempDir
    Path dir;

    @BeforeAll
    static void loadDriver() throws Exception {
        // Loading the class lets it register itself with DriverManager, which every getConnection
        // call below depends on.
        Class.forName("org.renririo.Driver");
    }

    private String url(String name) {
        // The file path follows the prefix directly, and each caller appends its options after a
        // '?'.
        return "jdbc:simplesql:" + dir.resolve(name);
    }

    /**
     * Reads the single count(*) row; the result set is closed, but the statement is left open.
     */
    private static long count(Connection c, String table) throws SQLException {
        ResultSet rs = c.createStatement().executeQuery("select count(*) from " + table);
        rs.next();
        long n = rs.getLong(1);
        rs.close();
        return n;
    }

    @Test
    void localFile() throws Exception {
        // With fmode=c the file is created; badUrlIsRefused shows that a missing file without this
        // option is refused.
        try (Connection c = DriverManager.getConnection(url("local.dbs") + "?fmode=c")) {
            Statement st = c.createStatement();
            // execute returns false here because a CREATE TABLE produces no result set.
            assertFalse(st.execute("create table t (id integer, big bigint, name varchar(64), at datetime, primary key(id))"));
            PreparedStatement ps = c.prepareStatement("insert into t (id, big, name, at) values (?, ?, ?, ?)");
            Timestamp at = Timestamp.valueOf("2024-02-29 13:45:10");
            // The string holds a quote and a question mark, so it only round-trips if bound
            // parameters are sent as data and not read as SQL text or as another placeholder.
            ps.setInt(1, 1); ps.setLong(2, 5000000000L); ps.setString(3, "O'Neil ? x"); ps.setTimestamp(4, at);
            assertEquals(1, ps.executeUpdate());
            // The second row leaves every non-key column null, for the null checks further down.
            ps.setInt(1, 2); ps.setNull(2, Types.BIGINT); ps.setNull(3, Types.VARCHAR); ps.setNull(4, Types.TIMESTAMP);
            assertEquals(1, ps.executeUpdate());

            assertTrue(st.execute("select id, big, name, at from t order by id"));
            ResultSet rs = st.getResultSet();
            assertTrue(rs.next());
            assertEquals(1, rs.getInt(1));
            assertEquals(5000000000L, rs.getLong("big"));
            assertEquals("O'Neil ? x", rs.getString(3));
            // The label AT finds the column declared as at, so getters match labels regardless of
            // case.
            assertEquals(at, rs.getTimestamp("AT"));
            assertFalse(rs.wasNull());
            assertTrue(rs.next());
            assertNull(rs.getString("name"));
            assertTrue(rs.wasNull());
            // A SQL null reads as 0 from getLong, following JDBC, and as null from getTimestamp
            // and getObject.
            assertEquals(0, rs.getLong(2));
            assertNull(rs.getTimestamp(4));
            assertNull(rs.getObject(2));
            assertFalse(rs.next());
            // The metadata stays readable after next has returned false, as long as the result set
            // is still open.
            ResultSetMetaData md = rs.getMetaData();
            assertEquals(4, md.getColumnCount());
            assertEquals("name", md.getColumnName(3));
            assertEquals(Types.TIMESTAMP, md.getColumnType(4));
            rs.close();

            // Both ids are above 0, so two rows are updated; deleting id 2 then leaves one row for
            // count.
            assertEquals(2, st.executeUpdate("update t set name = 'n' where id > 0"));
            assertEquals(1, st.executeUpdate("delete from t where id = 2"));
            assertEquals(1, count(c, "t"));

            DatabaseMetaData dmd = c.getMetaData();
            ResultSet tables = dmd.getTables(null, null, "t", null);
            assertTrue(tables.next());
            assertEquals("t", tables.getString("TABLE_NAME"));
            assertFalse(tables.next());
            // In a getColumns row, column 4 is COLUMN_NAME and column 5 is DATA_TYPE, and the
            // columns come back in the order they were declared.
            ResultSet cols = dmd.getColumns(null, null, "t", null);
            assertTrue(cols.next());
            assertEquals("id", cols.getString(4));
            assertEquals(Types.INTEGER, cols.getInt(5));
            assertTrue(cols.next());
            assertEquals("big", cols.getString("COLUMN_NAME"));
            assertEquals(Types.BIGINT, cols.getInt("DATA_TYPE"));
        }
    }

    @Test
    void transactions() throws Exception {
        try (Connection c = DriverManager.getConnection(url("tx.dbs") + "?fmode=c")) {
            Statement st = c.createStatement();
            st.execute("create table t (id integer, primary key(id))");
            // With autocommit off, rollback discards the insert of 1 and commit keeps the insert
            // of 2. A later connection that opens the existing file sees only 2, which shows the
            // commit reached the file.
            c.setAutoCommit(false);
            assertFalse(c.getAutoCommit());
            st.executeUpdate("insert into t values (1)");
            c.rollback();
            assertEquals(0, count(c, "t"));
            st.executeUpdate("insert into t values (2)");
            c.commit();
            // Autocommit is switched back on before the connection is closed.
            c.setAutoCommit(true);
        }
        try (Connection c = DriverManager.getConnection(url("tx.dbs"))) {
            ResultSet rs = c.createStatement().executeQuery("select id from t");
            assertTrue(rs.next());
            assertEquals(2, rs.getInt("id"));
            assertFalse(rs.next());
        }
    }

    @Test
    void usersAndPrivileges() throws Exception {
        try (Connection admin = DriverManager.getConnection(url("auth.dbs") + "?fmode=c")) {
            Statement st = admin.createStatement();
            st.execute("create table t (id integer, primary key(id))");
            st.executeUpdate("insert into t values (1)");
            st.execute("create user adm password 'secret'");
            st.execute("create user u1 password 'p1'");
            st.execute("create user u2 password 'p2'");
            // Granting select and insert and then revoking insert leaves both users able to read
            // but not to write. Delete was never granted, so u1 is refused as well.
            st.execute("grant select, insert on t to u1, u2");
            st.execute("revoke insert on t from u1, u2");

            try (Connection u2 = DriverManager.getConnection(url("auth.dbs") + "?user=u2&password=p2")) {
                assertEquals(1, count(u2, "t"));
                assertThrows(SQLException.class, () -> u2.createStatement().executeUpdate("insert into t values (2)"));
            }
            try (Connection u1 = DriverManager.getConnection(url("auth.dbs") + "?user=u1&password=p1")) {
                assertEquals(1, count(u1, "t"));
                assertThrows(SQLException.class, () -> u1.createStatement().executeUpdate("delete from t"));
            }
            // A wrong password is refused when the connection is opened, not on the first
            // statement.
            assertThrows(SQLException.class, () -> DriverManager.getConnection(url("auth.dbs") + "?user=u1&password=wrong"));
        }
    }

    @Test
    void bridge() throws Exception {
        String target = url("target.dbs");
        // Everything after url= is the target URL, including its own ?fmode=c, so the bridge
        // creates the target file; the second block below opens that file directly.
        try (Connection c = DriverManager.getConnection("jdbc:simplesql:bridge?url=" + target + "?fmode=c")) {
            Statement st = c.createStatement();
            st.execute("create table b (id integer, name varchar(20), primary key(id))");
            PreparedStatement ps = c.prepareStatement("insert into b (id, name) values (?, ?)");
            ps.setInt(1, 1); ps.setString(2, "it's");
            assertEquals(1, ps.executeUpdate());
            // Prepared and literal statements both pass through the bridge; only row 1, renamed to
            // one, remains.
            assertEquals(1, st.executeUpdate("insert into b values (2, 'two')"));
            assertEquals(1, st.executeUpdate("update b set name = 'one' where id = 1"));
            assertEquals(1, st.executeUpdate("delete from b where id = 2"));
            ResultSet rs = st.executeQuery("select id, name from b");
            assertTrue(rs.next());
            assertEquals(1, rs.getInt(1));
            assertEquals("one", rs.getString("name"));
            assertFalse(rs.next());
        }
        try (Connection c = DriverManager.getConnection(target)) {
            assertEquals(1, count(c, "b"));
        }
    }

    @Test
    void bridgeRowsWithNulls() throws Exception {
        String target = url("nulls.dbs");
        try (Connection c = DriverManager.getConnection("jdbc:simplesql:bridge?url=" + target + "?fmode=c")) {
            Statement st = c.createStatement();
            st.execute("create table n (id integer, v integer, name varchar(20), f float, primary key(id))");
            st.executeUpdate("insert into n (id, v, name) values (1, 5, 'five')");
            // a float that doesn't match its own text: only the key finds the row again
            st.executeUpdate("insert into n (id, f) values (2, 0.1)");
            st.executeUpdate("insert into n (id) values (3)");
            // Columns that were never set on row 2 must come back through the bridge as nulls.
            ResultSet rs = st.executeQuery("select id, v, name from n where id = 2");
            assertTrue(rs.next());
            assertNull(rs.getString(2));
            assertNull(rs.getString(3));
            rs.close();
            // Row 2 has a null name and a float that does not compare equal to its text, and row 3
            // holds only its key, so the update and delete work only if the bridge finds rows by
            // key.
            assertEquals(1, st.executeUpdate("update n set name = 'two' where id = 2"));
            assertEquals(1, st.executeUpdate("delete from n where id = 3"));
            // Table m is created through the bridge, and the check below finds it empty in the
            // target file.
            st.execute("create table m (id integer)");
        }
        try (Connection c = DriverManager.getConnection(target)) {
            ResultSet rs = c.createStatement().executeQuery("select name from n where id = 2");
            assertTrue(rs.next());
            assertEquals("two", rs.getString(1));
            assertEquals(2, count(c, "n"));
            assertEquals(0, count(c, "m"));
        }
    }

    @Test
    void badUrlIsRefused() {
        // Opening a missing file without fmode=c is refused, and so is a bridge URL with no url=
        // part.
        assertThrows(SQLException.class, () -> DriverManager.getConnection(url("missing.dbs")));
        assertThrows(SQLException.class, () -> DriverManager.getConnection("jdbc:simplesql:bridge"));
    }

    @Test
    void resultSetErrors() throws Exception {
        try (Connection c = DriverManager.getConnection(url("err.dbs") + "?fmode=c")) {
            Statement st = c.createStatement();
            st.execute("create table t (id integer, primary key(id))");
            st.executeUpdate("insert into t values (1)");
            ResultSet rs = st.executeQuery("select id from t");
            assertTrue(rs.next());
            // An unknown label and an index past the single column both throw; after close, next
            // and the getters throw as well.
            assertThrows(SQLException.class, () -> rs.getInt("nope"));
            assertThrows(SQLException.class, () -> rs.getInt(2));
            rs.close();
            assertThrows(SQLException.class, rs::next);
            assertThrows(SQLException.class, () -> rs.getInt(1));
        }
    }
}
