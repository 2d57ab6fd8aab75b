/*
 * Runs DML statements through a DbsSession against a new database file for each test, and checks
 * query output or affected-row counts against fixed strings. Each test starts from the same two
 * tables filled by the setup method, so every expected value below can be traced from those five
 * rows. The rows helper turns a result set into one comparable string.
 */
package org.renririo.sql;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.renririo.DbsException;
import org.renririo.dbms.Dbs;
import org.renririo.dbms.DbsSession;
import org.renririo.query.DbsDMLStatement;

/**
 * DML forms parsed by SqlDML and run on a local database: joins, unions, subqueries and the
 * INSERT, UPDATE and DELETE forms.
 */
class SqlDMLTest {

    /**
     * JUnit gives every test a fresh directory, so each test creates its own t.dbs and sees none
     * of another test's changes.
     */
    @TempDir
    Path dir;

    private DbsSession s;

    @BeforeEach
    void open() throws Exception {
        s = new DbsSession();
        Dbs.dbms.addSession(s);
        s.execute("create database '" + dir.resolve("t.dbs") + "'");
        s.execute("create table emp (id integer, name varchar(20), dept integer, primary key(id))");
        s.execute("create table dept (dno integer, dname varchar(20), primary key(dno))");
        s.execute("insert into emp values (1, 'ann', 10), (2, 'bob', 20)");
        // No dept value is given here, so cid's dept is null; the outer-join and "is null" cases
        // depend on this row.
        s.execute("insert into emp (id, name) values (3, 'cid')");
        // Bob's dept 20 has no dept row and dept 30 has no employee, so only ann matches on both
        // sides.
        s.execute("insert into dept values (10, 'sales'), (30, 'ops')");
    }

    @AfterEach
    void close() throws Exception {
        s.close();
    }

    /** Rows of a query as "a,b;c,d", values as the engine prints them. */
    private String rows(String sql) throws Exception {
        DbsDMLStatement st = s.executeQuery(sql);
        StringBuilder b = new StringBuilder();
        while (st.next()) {
            if (b.length() > 0) b.append(';');
            for (int i = 0; i < st.resultRow.colCount(); i++) {
                if (i > 0) b.append(',');
                // getQueryString quotes strings and prints null as null. Columns are joined by ','
                // and rows by ';', so an empty result gives "".
                b.append(st.resultRow.colValues[i].getQueryString());
            }
        }
        st.close();
        return b.toString();
    }

    @Test
    void joins() throws Exception {
        assertEquals("'ann','sales'",
            rows("select e.name, d.dname from emp e inner join dept d on e.dept = d.dno"));
        // A left join keeps bob and cid with a null dname.
        assertEquals("'ann','sales';'bob',null;'cid',null",
            rows("select e.name, d.dname from emp e left join dept d on e.dept = d.dno order by 1"));
        // A right join keeps ops with a null name; 'ops' sorts before 'sales'.
        assertEquals("'ops',null;'sales','ann'",
            rows("select d.dname, e.name from emp e right join dept d on e.dept = d.dno order by 1"));
        // The (+) marker on the dept side gives the same outer join as the left join above.
        assertEquals("'ann','sales';'bob',null;'cid',null",
            rows("select e.name, d.dname from emp e, dept d where e.dept = d.dno(+) order by 1"));
        // 3 employees times 2 departments gives 6.
        assertEquals("6", rows("select count(*) from emp cross join dept"));
    }

    @Test
    void unionIsWrappedAndOrdered() throws Exception {
        // Union drops duplicates: {10} plus {10,30} plus {20} is {10,20,30}. The order by sorts
        // the whole union, even though the last branch is in parentheses.
        assertEquals("30;20;10", rows("select dept from emp where dept = 10 union select dno from dept"
            + " union (select dept from emp where id = 2) order by 1 desc"));
        // Union all keeps duplicates: 10 and 20 from emp plus 10 and 30 from dept gives 4.
        assertEquals("4", rows("select count(*) from (select dept from emp where dept is not null"
            + " union all select dno from dept)"));
    }

    @Test
    void subqueries() throws Exception {
        // The correlated subquery gives null for bob, whose dept 20 is missing. The IN list holds
        // ids 1 and 2.
        assertEquals("'ann','sales';'bob',null",
            rows("select name, (select dname from dept where dno = emp.dept) from emp"
                + " where id in (select id from emp where dept is not null) order by id"));
        assertEquals("'cid'", rows("select x.n from (select name as n, dept from emp) as x"
            + " where x.dept is null"));
    }

    @Test
    void updateAndDeleteReadingTheirOwnTable() throws Exception {
        // max(id) is 3, so only cid moves to dept 30, although the subquery reads the table being
        // updated.
        assertEquals(1, s.execute("update emp e set e.dept = 30 where e.id = (select max(id) from emp)")
            .rowsAffected);
        assertEquals(1, s.execute("delete from emp where id = (select min(id) from emp)").rowsAffected);
        // Ann is gone, so the two remaining rows are copied as ids 12 and 13 with their depts.
        // This gives the four rows checked next.
        assertEquals(2, s.execute("insert into emp (id, name, dept) select id + 10, name, dept from emp")
            .rowsAffected);
        assertEquals("2,20;3,30;12,20;13,30", rows("select id, dept from emp order by id"));
    }

    @Test
    void likeOuterJoinChainAndMilliseconds() throws Exception {
        // The predicate does not use emp, so it holds for all 3 rows: 'anna' ends in 'n' followed
        // by one character.
        assertEquals("3", rows("select count(*) from emp where 'anna' like '%n_'"));
        // '_%' needs at least one character, so the empty string never matches.
        assertEquals("0", rows("select count(*) from emp where '' like '_%'"));
        // m supplies every employee; e joins to m by id and d joins to e, both as outer joins, so
        // only id 1 finds sales.
        assertEquals("1,'sales';2,null;3,null", rows("select m.id, d.dname from emp e, dept d, emp m"
            + " where e.dept = d.dno(+) and e.id(+) = m.id order by 1"));
        // The fractional .005 survives, so second() returns 1.005; the dno filter yields a single
        // row.
        assertEquals("1.005", rows("select second(cast('2020-01-01 10:00:01.005' as datetime))"
            + " from dept where dno = 10"));
    }

    @Test
    void failedDDLLeavesTablesUsable() throws Exception {
        // The select gives one column for a two-column table. Creating t9 next succeeds, which
        // shows the failed create left no table behind.
        assertThrows(DbsException.class,
            () -> s.execute("create table t9 (a integer, b integer) as select id from emp"));
        s.execute("create table t9 (a integer)");
        assertThrows(DbsException.class, () -> s.execute("alter table emp drop column id"));
        // Emp is still readable and unchanged after the refused drop of its key column.
        assertEquals("1,'ann';2,'bob';3,'cid'", rows("select id, name from emp order by id"));
    }

    @Test
    void foreignKeyToARowOfTheSameTransaction() throws Exception {
        s.execute("create table staff (id integer, dno integer, primary key(id),"
            + " foreign key (dno) references dept)");
        // With autocommit off, dept 40 is not yet committed when staff references it, so the key
        // check must see the same transaction's row.
        s.execute("set autocommit off");
        s.execute("insert into dept values (40, 'hr')");
        s.execute("insert into staff values (1, 40)");
        s.execute("commit");
        assertEquals("1,'hr'", rows("select f.id, d.dname from staff f, dept d where f.dno = d.dno"));
    }

    @Test
    void syntaxErrors() {
        // The message prefix identifies the syntax error; passing the message to assertTrue shows
        // it if the check fails.
        DbsException e = assertThrows(DbsException.class, () -> s.execute("insert into emp foo"));
        assertTrue(e.getMessage().startsWith("Error 12215."), e.getMessage());
        // "natural" is not followed by "join".
        e = assertThrows(DbsException.class, () -> s.execute("select * from emp natural dept"));
        assertTrue(e.getMessage().startsWith("Error 12205."), e.getMessage());
        // The join has no on clause.
        e = assertThrows(DbsException.class, () -> s.execute("select * from emp e join dept d"));
        assertTrue(e.getMessage().startsWith("Error 12206."), e.getMessage());
    }
}
