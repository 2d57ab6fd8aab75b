/*
 * Runs CREATE TABLE, DROP TABLE and ALTER TABLE (add or drop a column or constraint) against the
 * connection chosen by the table name's prefix. For connection types 1 and 2, the command is
 * rebuilt as SQL text from tbName and body and handed to the connection. Otherwise the statement
 * needs all privileges, commits, and holds the DDL lock while the change runs on the local
 * connection. The lock is released even after the change fails. CREATE TABLE AS SELECT reuses the
 * inherited DML machinery: tlq supplies the rows, and allTables tracks every opened table so that
 * close() releases them.
 */
package org.renririo.query;

import org.renririo.DbsException;
import org.renririo.dbms.DbsAuth;
import org.renririo.dbms.DbsColumn;
import org.renririo.dbms.DbsConstraint;
import org.renririo.dbms.DbsLocalDC;
import org.renririo.dbms.DbsSession;
import org.renririo.dbms.DbsTable;
import org.renririo.dbms.DbsTableInfo;
import org.renririo.sql.QualifiedName;

public class DbsDDLStatement extends DbsDMLStatement {

    public QualifiedName tbName;
    public DbsTableInfo tbInfo;
    public String colName;
    public DbsColumn.Meta ci;
    /**
     * Set only on the local path; the private helpers read it instead of mainDC.
     */
    DbsLocalDC ldc;
    public DbsConstraint.Info cri;
    // vars for non local connection
    public String body;

    public void execute(DbsSession session) throws DbsException {
        DbsException ee = null;
        this.session = session;
        // The prefix of the table name selects the session connection, so the same statement form
        // can target different connections.
        mainDC = session.getConnection(tbName.prefix);
        if (mainDC.type == 1
            || mainDC.type == 2) {
            try {
                executeExternal();
            } catch (DbsException e) {
                ee = e;
            }
        } else {
            // Only the local path checks privileges here, and it asks for all privileges rather
            // than a specific one.
            mainDC.checkPrivileges(DbsAuth.PRIV_ALL_PRIVILEGES, null);
            ldc = (DbsLocalDC) mainDC;
            ldc.commit();
            ldc.setDDLLock();
            try {
                if (type == TYPE_CREATE_TABLE) {
                    creteTable();
                } else if (type == TYPE_DROP_TABLE) {
                    dropTable();
                } else if (type == TYPE_AT_ADD_COLUMN) {
                    alterTable();
                } else if (type == TYPE_AT_DROP_COLUMN) {
                    alterTable();
                } else if (type == TYPE_AT_ADD_CONSTRAINT) {
                    alterTable();
                } else if (type == TYPE_AT_DROP_CONSTRAINT) {
                    alterTable();
                }
            } catch (DbsException e) {
                ee = e;
            }
            // Reached whether or not the dispatched operation failed, since its exception was
            // captured in ee.
            ldc.clrDDLLock();
        }
        mainDC = null;
        if (ee != null) {
            throw ee;
        }
    }

    private void executeExternal() throws DbsException {
        // A CREATE TABLE carrying a query (tlq set) is refused with error 1006 for external
        // connections.
        if (type == TYPE_CREATE_TABLE && tlq != null) {
            throw new DbsException(25700, 1006,
                "Command: CREATE TABLE AS SELECT works with local files only.");
        }

        String cmd = "";
        // Example: table ORDERS with body (ID INT) gives CREATE TABLE ORDERS (ID INT); the DROP
        // and ALTER branches below never match a create, so this text is kept.
        if (type == TYPE_CREATE_TABLE) {
            cmd = new StringBuffer("CREATE TABLE ").append(tbName.name).append(" ").
                append(body).toString();
        }
        if (type == TYPE_DROP_TABLE) {
            cmd = new StringBuffer("DROP TABLE ").append(tbName.name).
                toString();
        } else if (type == TYPE_AT_ADD_COLUMN || type == TYPE_AT_DROP_COLUMN ||
            type == TYPE_AT_ADD_CONSTRAINT
                   || type == TYPE_AT_DROP_CONSTRAINT) {
            cmd = new StringBuffer("ALTER TABLE ").append(tbName.name).append(" ").
                append(body).toString();
        }
        mainDC.excuteDDL(cmd);
    }


    /**
     * Creates the table and, for AS SELECT, copies the query rows into it. Table locks and
     * connections opened for the query are released even on failure, and then the error is
     * rethrown.
     */
    private void creteTable() throws DbsException {
        DbsException ee = null;
        try {
            if (tlq != null) {
                prepareTables();
                tlq.prepareMain(this);
            }

            // Without an explicit definition, columns take their names and value types from the
            // query's result row, and a single TYPE_PRIMARY_NOT_UNIQUE constraint is added.
            if (tbInfo == null) { // table info is layed in DDL
                if (tlq == null) {
                    throw new DbsException(25700,
                                           1001, "Incomplete table definition");

                }

                tbInfo = new DbsTableInfo();
                for (int i = 0; i < tlq.row.colCount(); i++) {
                    DbsColumn.Meta cm = new DbsColumn.Meta();
                    cm.name = tlq.row.colNames[i];
                    cm.type = tlq.row.colValues[i].type;
                    tbInfo.columns.addElement(cm);
                }
                DbsConstraint.Info pici = new DbsConstraint.Info();
                pici.type = DbsConstraint.TYPE_PRIMARY_NOT_UNIQUE;
                tbInfo.constraints.addElement(pici);
            }

            tbInfo.name = tbName.name;
            if (tlq != null) { // check
                // Example: a query returning three columns into a definition of two columns fails
                // with error 1005 before any table is created.
                if (tlq.row.colCount() != tbInfo.columns.size()) {
                    throw new DbsException(25700,
                                           1005, "Wrong number of columns.");
                }
            }
            ldc.createTable(tbInfo);
            if (tlq != null) {
                // we insert data using table iterator
                // no triggers, groups, subqueries etc.
                DbsTableQuery dest = new DbsTableQuery();
                dest.tbName = tbName.name;
                dest.tbPrefix = tbName.prefix;
                // Adding dest to allTables lets clrDbLock and close release it together with the
                // source tables.
                allTables.addElement(dest);
                dest.connectTable(session, this);
                // Defaults are set once before the loop, and each row then overwrites every dest
                // column, position by position, from the query row.
                dest.ti.setRowDefaults();
                tlq.reset();
                while (tlq.next()) { // use simple form of insert
                    for (int i = 0; i < dest.row.colCount(); i++) {
                        dest.row.colValues[i].setValue(tlq.row.colValues[i]);
                    }
                    dest.ti.insert(null);
                    // rowsAffected ends as the number of rows copied from the query.
                    rowsAffected++;
                }
            }
        } catch (DbsException e) {
            ee = e;
        }
        // unlock all
        if (tlq != null) {
            clrDbLock();
            close();
        }
        if (ee != null) {
            throw ee;
        }
    }

    private void dropTable() throws DbsException {
        ldc.dropTable(tbName.name);
    }

    /**
     * All four ALTER variants share this method, and the table must already be in the local
     * database's table map or error 6600/1002 is raised. Column changes store their returned count
     * in rowsAffected; constraint changes leave it untouched.
     */
    private void alterTable() throws DbsException {
        DbsTable table = (DbsTable) ldc.database.tables.get(tbName.name);
        if (table == null) {
            throw new DbsException(6600, 1002,
                                   new StringBuffer("Table ").append(tbName.name).
                                   append(" not exists.").toString());
        }
        if (type == TYPE_AT_ADD_COLUMN) {
            rowsAffected = table.alterAddColumn(ci);
        } else if (type == TYPE_AT_DROP_COLUMN) {
            rowsAffected = table.alterDropColumn(colName);
        } else if (type == TYPE_AT_ADD_CONSTRAINT) {
            table.addConstraint(cri, false, true);
        } else if (type == TYPE_AT_DROP_CONSTRAINT) {
            table.dropConstraint(cri.name, true);
        }
    }
}
