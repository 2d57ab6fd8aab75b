package org.renririo.sql;

import org.renririo.DbsException;
import org.renririo.dbms.DbsTableInfo;
import org.renririo.query.DbsStatement;

/**
 * <p>DbsSql is the SQL parser of Simple SQL: it reads one statement and passes it to the parser of
 * its kind (DDL, DML, SCL, ASL or SDTP)</p>
 */
public class DbsSql extends SqlSDTP {

    /**
     * parses one SQL statement
     *
     * @param sql text of the statement
     * @return the statement, ready to execute
     * @throws DbsException
     */
    public DbsStatement parseQuery(String sql) throws DbsException {
        t.setText(sql);
        t.getToken();
        if (t.id == IDK_CREATE_TABLE || t.id == IDK_DROP_TABLE || t.id == IDK_ALTER_TABLE) {
            return parseDDL();
        } else if (t.id == IDK_SELECT || t.id == IDK_INSERT_INTO || t.id == IDK_UPDATE
                   || t.id == IDK_DELETE) {
            return parseDML();
        } else if (t.id == IDK_CREATE_DATABASE || t.id == IDK_CONNECT_TO
                   || t.id == IDK_DISCONNECT || t.id == IDK_SET_CONNECTION
                   || t.id == IDK_SET_AUTOCOMMIT || t.id == IDK_SET_TRANSACTION
                   || t.id == IDK_COMMIT || t.id == IDK_ROLLBACK) {
            return parseSCL();
        } else if (t.id == IDK_CREATE_USER || t.id == IDK_ALTER_USER || t.id == IDK_DROP_USER
                   || t.id == IDK_GRANT || t.id == IDK_REVOKE) {
            return parseASL();
        } else if (t.id == IDK_FETCH_NEXT || t.id == IDK_FETCH_META || t.id == IDK_FETCH_CLOSE
                   || t.id == IDK_FETCH_SCHEMA || t.id == IDK_SHUTDOWN) {
            return parseSDTP();
        }
        t.throwSyntaxError(12500, 1001);
        return null;
    }

    /**
     * parses a table definition: TABLE &lt;table&gt; ( &lt;column_def&gt; | &lt;constraint_def&gt; [, ...] )
     *
     * @param s text of the definition
     * @return the table definition
     * @throws DbsException
     */
    public static DbsTableInfo parseTable(String s) throws DbsException {
        DbsSql sql = new DbsSql();
        sql.t.setText(s);
        return sql.loadDDLTable();
    }
}
