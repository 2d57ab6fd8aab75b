package org.renririo.query;

import org.renririo.DbsException;
import org.renririo.dbms.DbsAuth;
import org.renririo.expressions.DbsExpression;
import org.renririo.expressions.DbsExpressionVector;
import org.renririo.expressions.ExpComparison;
import org.renririo.expressions.ExpLiteral;
import org.renririo.expressions.ExpParameter;

/**
 * DELETE. When a subquery in WHERE reads the destination table, rows are deleted through a second
 * query, target, instead of the cursor being scanned.
 */
public class DbsDeleteQuery extends DbsTopLevelQuery {

    DbsDeleteQuery target; // destination table is equal to DbsTableIterator of some tables in subqueries

    /**
     * Executes DELETE statement on DbsDMLStatement ds
     * @param ds statement being executed
     */
    public void executeDelete(DbsDMLStatement ds) throws DbsException {

        DbsTableQuery dt = (DbsTableQuery) from.elementAt(0);
        // Privileges are checked against the destination table's connection, which becomes mainDC.
        ds.mainDC = dt.connection;
        ds.mainDC.checkPrivileges(DbsAuth.PRIV_DELETE, dt.tbName);

        if (where.size() != 0) { // we prefere deleteCurrent()

            if (!separateDest(dt, ds)) { // destination table is not read by subqueries
                prepareMain(ds);
                while (next()) {
                    if (dt.ti.deleteCurrent()) {
                        ds.rowsAffected++;
                    }
                }
                return;
            } else { // we must use two delete queries, delete through target
                // This query yields identifier values; target is repositioned on the matching row
                // of its own cursor for each one. Rows without a match are skipped.
                dt = (DbsTableQuery) target.from.elementAt(0);
                while (next()) {
                    target.reset();
                    if (!target.next()) {
                        continue;
                    }
                    if (dt.ti.deleteCurrent()) {
                        ds.rowsAffected++;
                    }
                }
                return;
            }
        }

        prepareMain(ds);
        // try delete all
        ds.rowsAffected = dt.ti.tryDeleteAll();
        if (ds.rowsAffected == -1) { // marker of fail, delete using deleteCurrent()
            ds.rowsAffected = 0;
            while (next()) {
                if (dt.ti.deleteCurrent()) {
                    ds.rowsAffected++;
                }
            }
            return;
        }

    }

    /**
     * Creates 'target' which is used to ensure proper delete
     * @param dt destination table
     * @param ds statement being executed
     * @return True if the destination table is read by a subquery and 'target' was created
     */
    boolean separateDest(DbsTableQuery dt, DbsDMLStatement ds) throws
        DbsException {
        DbsQueryVector at = subQueries().getAllTables();
        int i;
        for (i = 0; i < at.size(); i++) {
            DbsTableQuery t = (DbsTableQuery) at.elementAt(i);
            // Looks for any subquery table backed by the same table as the destination.
            if (t.ti.hasEqualTable(dt.ti)) {
                break;
            }
        }
        if (i == at.size()) {
            return false;
        }

        target = new DbsDeleteQuery();
        DbsTableQuery t = new DbsTableQuery();
        t.tbName = dt.tbName;
        t.tbPrefix = dt.tbPrefix;
        // The copy gets its own correlation name, for example "E" gives "E_c" and a null name
        // gives "null_c".
        t.corName = new StringBuffer(String.valueOf(dt.corName)).append("_c").toString();
        ds.allTables.addElement(t);
        t.connectTable(ds.session, ds);
        target.from.addElement(t);

        DbsExpressionVector vb = new DbsExpressionVector();
        String[] icols = dt.ti.getIndentifierCols();
        for (i = 0; i < icols.length; i++) {
            // This query's result becomes dt's identifier columns, and vb holds the same columns
            // of the copy.
            result.addElement(new ExpParameter(dt.corName, icols[i]));
            resultNames.addElement(null);
            vb.addElement(new ExpParameter(t.corName, icols[i]));
        }

        orderBy.addElement(ExpLiteral.createIntegerOne());
        orderAscVector.addElement(new Boolean(true));
        // prepareMain must run after result and orderBy are extended and before createParameters
        // reads row.
        prepareMain(ds);
        DbsExpressionVector va = DbsExpressionVector.createParameters(row, this);

        for (i = 0; i < va.size(); i++) {
            // Each identifier column of the copy is compared with the current value of this
            // query's row.
            DbsExpression c = new ExpComparison(43601,
                vb.elementAt(i), va.elementAt(i));
            target.where.addElement(c);
        }

        target.prepareMain(ds);

        return true;
    }

}
