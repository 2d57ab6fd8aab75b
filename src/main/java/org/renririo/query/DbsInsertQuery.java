/*
 * Runs an INSERT into dest, taking rows either from the literal VALUES lists in valueTable or from
 * an inner select. executeInsert checks insert privilege on the target table and maps the listed
 * column names to dest positions in setCols. For each source row it then resets dest's row to
 * defaults, copies values into the mapped positions and inserts. rowsAffected counts the inserted
 * rows.
 */
package org.renririo.query;

import java.util.Vector;

import org.renririo.DbsException;
import org.renririo.dbms.DbsAuth;
import org.renririo.expressions.DbsExpressionVector;
import org.renririo.expressions.ExpLiteral;

public class DbsInsertQuery extends DbsTopLevelQuery {

    public String[] setColNames;
    /**
     * setCols[i] is the dest column position that receives the i-th supplied value.
     */
    int[] setCols;
    public Vector valueTable;
    public DbsTableQuery dest;
    public DbsTopLevelQuery select;

    public DbsInsertQuery() {
        super();
        valueTable = new Vector();
    }

    public void executeInsert(DbsDMLStatement ds) throws DbsException {

        ds.mainDC = dest.connection;
        ds.mainDC.checkPrivileges(DbsAuth.PRIV_INSERT, dest.tbName);

        // check setColNames
        if (setColNames == null) {
            // Without a column list, every dest column is set in order; for example, three columns
            // give {0,1,2}.
            setCols = new int[dest.row.colCount()];
            for (int j = 0; j < setCols.length; j++) {
                setCols[j] = j;
            }
        } else {
            setCols = new int[setColNames.length];
            for (int i = 0; i < setColNames.length; i++) {
                // Example: dest columns A,B,C with the list (C,A) gives setCols {2,0}; an unknown
                // name raises error 1001.
                int k = dest.row.findColumn(setColNames[i]);
                if (k == -1) {
                    throw new DbsException(25500, 1001,
                                           new StringBuffer(
                        "Wrong column name: ").append(setColNames[i]).toString());

                }
                setCols[i] = k;
            }
        }

        if (select != null) { // inner select reading the destination table gets ordered
            DbsQueryVector at = select.getAllTables();
            for (int i = 0; i < at.size(); i++) {
                DbsTableQuery t = (DbsTableQuery) at.elementAt(i);
                if (t.ti.hasEqualTable(dest.ti)) {
                    // An ascending ordering by the integer literal one is appended at most once,
                    // because the loop stops at the first table matching dest.
                    select.orderBy.addElement(ExpLiteral.createIntegerOne());
                    select.orderAscVector.addElement(new Boolean(true));
                    break;
                }
            }

            select.prepareMain(ds);
            // Each select column must map to exactly one listed column, otherwise error 1002 is
            // raised.
            if (select.row.colCount() != setCols.length) {
                throw new DbsException(25500, 1002,
                                       "Wrong number of columns.");
            }
            select.reset();
            while (select.next()) {
                // Defaults come first, so columns outside setCols keep their default values;
                // setCols is then passed on to insert.
                dest.ti.setRowDefaults();
                for (int i = 0; i < setCols.length; i++) {
                    dest.row.colValues[setCols[i]].setValue(select.row.colValues[i]);
                }
                dest.ti.insert(setCols);
                ds.rowsAffected++;
            }
            return;

        }

        for (int k = 0; k < valueTable.size(); k++) {
            DbsExpressionVector ev = (DbsExpressionVector) valueTable.elementAt(k);
            if (ev.size() != setCols.length) {
                throw new DbsException(25500, 1003,
                                       "Wrong number of columns.");
            }

            // References in each VALUES row are bound against a fresh namespace for this statement
            // before their values are read.
            ev.prepareSetRefs(new DbsNamespaceVector(ds));
            dest.ti.setRowDefaults();
            for (int i = 0; i < setCols.length; i++) {
                dest.row.colValues[setCols[i]].setValue(ev.elementAt(i).getValue());
            }
            dest.ti.insert(setCols);
            ds.rowsAffected++;
        }
    }

    /**
     * Passes the request to dest and, when present, to the inner select, so both add to the same
     * vector.
     */
    public void getAll(int type, Vector all) {
        dest.getAll(type, all);
        if (select != null) {
            select.getAll(type, all);
        }
    }

}
