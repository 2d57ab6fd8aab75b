/*
 * Runs user and privilege statements: CREATE USER, ALTER USER, DROP USER, GRANT and REVOKE.
 * execute picks the session's default connection. Connection types 1 and 2 receive the raw
 * statement text in sql. Any other type is cast to a local connection, and its database auth
 * object receives this statement itself, reading userName, password, tableName, grantee,
 * withGrantOption and priv as its arguments.
 */
package org.renririo.query;

import java.util.Vector;

import org.renririo.DbsException;
import org.renririo.dbms.DbsAuth;
import org.renririo.dbms.DbsDataConnection;
import org.renririo.dbms.DbsLocalDC;
import org.renririo.dbms.DbsSession;

public class DbsASLStatement extends DbsStatement {

    public DbsAuth.Identifier userName;
    public DbsAuth.Identifier password;
    public String tableName;
    public Vector grantee;
    public boolean withGrantOption = false;
    public String sql;
    public int priv = 0;
    // runtime vars
    public DbsSession session;
    public DbsDataConnection mainDC;
    public DbsLocalDC ldc;

    /**
     * A failure is held in ee and rethrown only after mainDC is cleared and, on the local path,
     * after the second commit has run.
     */
    public void execute(DbsSession session) throws DbsException {
        DbsException ee = null;
        this.session = session;
        mainDC = session.getConnection(null);
        if (mainDC.type == 1
            || mainDC.type == 2) {
            try {
                executeExternal();
            } catch (DbsException e) {
                ee = e;
            }
        } else {
            ldc = (DbsLocalDC) mainDC;
            // Commits before the auth change and again after it; the later commit runs even when
            // the change failed, because that exception was captured.
            ldc.commit();
            try {
                if (type == TYPE_CREATE_USER) {
                    createUser();
                } else if (type == TYPE_ALTER_USER) {
                    alterUser();
                } else if (type == TYPE_DROP_USER) {
                    dropUser();
                } else if (type == TYPE_GRANT) {
                    grant();
                } else if (type == TYPE_REVOKE) {
                    revoke();
                }
            } catch (DbsException e) {
                ee = e;
            }
            ldc.commit();
        }
        mainDC = null;
        if (ee != null) {
            throw ee;
        }
    }

    private void createUser() throws DbsException {
        ldc.database.auth.createUser(this);
    }

    private void alterUser() throws DbsException {
        ldc.database.auth.alterUser(this);
    }

    private void dropUser() throws DbsException {
        ldc.database.auth.dropUser(this);
    }

    private void revoke() throws DbsException {
        ldc.database.auth.revoke(this);
    }

    private void grant() throws DbsException {
        ldc.database.auth.grant(this);
    }

    private void executeExternal() throws DbsException {
        // The whole statement text goes to the connection unchanged; no privilege check is made
        // here on this path.
        mainDC.excuteDDL(sql);
    }

}
