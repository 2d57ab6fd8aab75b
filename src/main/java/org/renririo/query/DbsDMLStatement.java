/*
 * Runs SELECT, INSERT, UPDATE and DELETE statements held in tlq and owns the resources they open.
 * execute connects every table the query touches. It then either sends the whole sql text to a
 * single client connection, or prepares the query for fetching through next(), or runs the delete,
 * update or insert. Temporary tables live in a lazily opened intermediate database, named through
 * getMidTableName. close() releases table connections, that database and any direct client
 * iterator, and a SELECT leaves all of them open until the caller closes it.
 */
package org.renririo.query;

import org.renririo.DbsException;
import org.renririo.dbms.DbsClientDC;
import org.renririo.dbms.DbsClientTI;
import org.renririo.dbms.DbsDataConnection;
import org.renririo.dbms.DbsDatabase;
import org.renririo.dbms.DbsRow;
import org.renririo.dbms.DbsSession;

public class DbsDMLStatement extends DbsStatement {

    public DbsSession session;
    public DbsQueryVector allTables;
    public DbsTopLevelQuery tlq;
    public DbsRow resultRow;
    public DbsDataConnection mainDC;
    // vars for non local files
    DbsDatabase midDb;
    /**
     * Next suffix for getMidTableName; the constructor starts it at 1.
     */
    int midTable;
    DbsClientTI directClientQuery;
    public String sql;

    public DbsDMLStatement() {
        super();
        type = 0;
        midDb = null;
        midTable = 1;
    }

    public void execute(DbsSession session) throws DbsException {
        DbsException ee = null;
        // Errors are caught so that autocommit, close and lock clearing still run before the
        // exception is rethrown.
        this.session = session;
        // set main data connection for authorization
        if( session.connections.size()>0 )
            mainDC = session.getConnection(null);
        else
            mainDC = null;

        try {
            prepareTables();
            // Returning here skips the autocommit and lock steps below, because the direct path
            // has already closed the table connections.
            if (tryDirectClientQuery()) {
                return;
            }
            if (type == TYPE_SELECT) {
                tlq.prepareMain(this);
                resultRow = tlq.row;
            } else if (type == TYPE_DELETE) {
                ( (DbsDeleteQuery) tlq).executeDelete(this);
            } else if (type == TYPE_UPDATE) {
                ( (DbsUpdateQuery) tlq).executeUpdate(this);
            } else if (type == TYPE_INSERT) {
                ( (DbsInsertQuery) tlq).executeInsert(this);
            }
        } catch (DbsException e) {
            ee = e;
        }
        // TYPE_SELECT keeps the statement open so rows can be fetched through next(). Every other
        // code is closed after running, and a failure closes it as well.
        if (type != TYPE_SELECT) {
            if (session.autocommit) {
                session.autocommitDML();
            }
        }
        if (type != TYPE_SELECT || ee != null) {
            close();
        }
        // Under autocommit, table locks are dropped even for a SELECT that stays open.
        if (session.autocommit) {
            clrDbLock();
        }
        if (ee != null) {
            throw ee;
        }
    }

    private boolean tryDirectClientQuery() throws DbsException {
        // Returns true only when at least one table exists, the first one uses connection type 1,
        // and every other table uses that same connection object; the whole sql is then executed
        // by the client.
        if (allTables.size() == 0) {
            return false;
        }
        DbsTableQuery t0 = (DbsTableQuery) allTables.elementAt(0);
        if (t0.connection.type != 1) {
            return false;
        }
        for (int i = 1; i < allTables.size(); i++) {
            DbsTableQuery t = (DbsTableQuery) allTables.elementAt(i);
            if (t.connection != t0.connection) {
                return false;
            }
        }
        if (type == TYPE_SELECT) {
            DbsClientTI dcq = (DbsClientTI) t0.connection.getTableIterator(null);
            // close() runs before directClientQuery is assigned, since close() would otherwise
            // close the new iterator as well; it also empties allTables and clears mainDC.
            close();
            dcq.directQuery(sql);
            resultRow = dcq.row;
            directClientQuery = dcq;
        } else {
            rowsAffected = ( (DbsClientDC) t0.connection).client.executeUpdate(sql);
            close();
        }

        return true;
    }

    /**
     * Generetas a new name of temporary table
     * @return New table name
     */
    public String getMidTableName(String prefix) {
        // Example: prefix T with midTable at 1 yields T_1 and the next call yields T_2; a null
        // prefix becomes the text null.
        return new StringBuffer(String.valueOf(prefix)).append("_").append(String.valueOf(midTable++)).
            toString();
    }

    /**
     * Return dababase that is used to store temporrary files. Creates the instance
     * if necessary.
     * @return Database interface to intermediate database.
     */
    public DbsDatabase getMidDb() throws DbsException {
        // Opened on first use with the session's cleanTemp setting and closed again by close().
        if (midDb == null) {
            midDb = new DbsDatabase();
            midDb.open(null, true, session.cleanTemp, 0);
        }
        return midDb;
    }

    void prepareTables() throws DbsException {
        allTables = tlq.getAllTables();
        for (int i = 0; i < allTables.size(); i++) {
            ( (DbsTableQuery) allTables.elementAt(i)).connectTable(session, this);
        }
    }

    /**
     * Clear database interface for this statamen from locks.
     */
    public void clrDbLock() throws DbsException {
        for (int i = 0; i < allTables.size(); i++) {
            ( (DbsTableQuery) allTables.elementAt(i)).clearDbLock();
        }
    }

    public void close() throws DbsException {
        mainDC = null;
        // A second call finds allTables empty and midDb and directClientQuery null, so it does
        // nothing more.
        if (allTables != null) {
            for (int i = 0; i < allTables.size(); i++) {
                ( (DbsTableQuery) allTables.elementAt(i)).closeConnection(this);
            }
            allTables.removeAllElements();
        }
        if (midDb != null) {
            midDb.close();
            midDb = null;
        }
        if (directClientQuery != null) {
            directClientQuery.close();
            directClientQuery = null;
        }
    }

    public void finalize() {
        try {
            // Exceptions from close are ignored during finalization.
            close();
        } catch (DbsException e) {}
    }

    public boolean next() throws DbsException {
        // Rows come from the direct client iterator when one was opened, otherwise from the
        // top-level query.
        if (directClientQuery != null) {
            return directClientQuery.next();
        } else {
            return tlq.next();
        }
    }

}
