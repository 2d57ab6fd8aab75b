package org.renririo.query;

import org.renririo.DbsException;
import org.renririo.DbsVariant;
import org.renririo.expressions.DbsExpressionVector;
import org.renririo.expressions.FuncAggregate;

/**
 * Grouping query. The first `grouping` columns of row are group keys; the rest hold aggregate
 * values in the order of aggregates.
 */
public class DbsGroupQuery extends DbsTopLevelQuery {

    public DbsExpressionVector aggregates;
    public int grouping;
    boolean stop;

    DbsGroupQuery() {
        super();
        aggregates = new DbsExpressionVector();
        grouping = 0;
        stop = false;
    }

    protected void replaceAll(DbsExpressionVector from, DbsExpressionVector with) throws
        DbsException {
        super.replaceAll(from, with);
        // Aggregates take part in expression substitution too.
        aggregates.replaceAll(from, with);
    }


    public void prepareQuery(DbsDMLStatement ds) throws DbsException {
        super.prepareQuery(ds);

        for (int i = 0; i < aggregates.size(); i++) {
            ( (FuncAggregate) aggregates.elementAt(i)).prepareDistinct(ds);
        }
    }

    /**
     * Reset the current way through the iterator and prepare it for new query.
     */
    public void reset() throws DbsException {
        rownum = 0;
        from.reset();
        // Clearing stop lets iteration start over.
        stop = false;
    }

    /**
     * Move the iterator to the next (or the first) row in qury result set.
     *
     * @return False when no next row exists. When returning false the way
     *         through the iterator ends.
     */
    public boolean next() throws DbsException {
        // Reads one row ahead. The row that ends a group stays current in from and starts the next
        // group, so next0 is called up front only for the first group.
        while (!stop) {
            agtReset();
            if (rownum == 0) {
                if (!next0()) { // there are no rows in table or bad global where
                    // With no rows and no grouping, one row of aggregates over empty input is
                    // still returned if it passes the outer condition.
                    if (grouping == 0) {
                        rownum++;
                        stop = true;
                        copyAggregates(); // only aggregates using
                        return outerWhere.checkWhere(); // make fake record
                    }
                    return false;
                }
            }
            copyGrouping();
            agregate();
            while (true) {
                if (!next0()) {
                    stop = true; // from is ended
                    break;
                }
                // A group ends when any key column differs from the current row.
                if (!isNext()) {
                    break;
                }
                agregate();
            }
            copyAggregates();
            // The outer condition is applied after aggregation. Groups that fail it are skipped
            // and the loop builds the next one.
            if (outerWhere.checkWhere()) { // group passes the outer condition
                return true;
            }
        }
        return false;
    }

    /**
     * Move the iterator to the next row with specified where condition.
     */
    public boolean next0() throws DbsException {

        do {
            rownum++;
            // staticWhere is checked only on the first row; if it fails, no rows are read at all.
            if (rownum == 1 && !staticWhere.checkWhere()) { // no records will be fetched
                return false;
            }
            // With no tables, exactly one row is produced.
            if (from.size() == 0) { // void table
                if (rownum != 1) {
                    return false;
                }
            } else {
                do {
                    if (!from.next()) {
                        return false;
                    }
                }
                while (! (where.checkWhere() && checkDistinct()));
            }
        }
        while (!rownumWhere.checkWhere());

        return true;

    }

    /**
     Checks if the current grouping raw is in the same group as the last one.
     @see {@link #grouping}
     */
    protected boolean isNext() throws DbsException {
        // With grouping 0, every row falls into a single group.
        for (int i = 0; i < grouping; i++) {
            if (DbsVariant.compare(row.colValues[i],
                                   result.elementAt(i).getValue()) != 0) {
                return false;
            }
        }
        return true;
    }

    private void agregate() throws DbsException {
        for (int i = 0; i < aggregates.size(); i++) {
            ( (FuncAggregate) aggregates.elementAt(i)).aggregate();
        }
    }

    private void agtReset() throws DbsException {
        for (int i = 0; i < aggregates.size(); i++) {
            ( (FuncAggregate) aggregates.elementAt(i)).agtReset();
        }
    }

    /**
     * Copies group cols to row. This cols cant change during whole grouping process.
     */
    private void copyGrouping() throws DbsException {
        for (int i = 0; i < grouping; i++) {
            // Keys are copied from the current result before next0 advances past the group.
            row.colValues[i].setValue(result.elementAt(i).getValue());
        }
    }

    /**
     * Copies data from agregate functions to row.
     */
    private void copyAggregates() throws DbsException {
        // Aggregate indexes are offset by grouping. Example: grouping 2 with 5 columns fills row
        // columns 2 to 4 from aggregates 0 to 2.
        for (int i = grouping; i < row.colCount(); i++) {
            row.colValues[i].setValue(aggregates.elementAt(i - grouping).getValue());
        }
    }

}
