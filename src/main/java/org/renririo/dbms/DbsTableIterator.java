/*
 * Defines a cursor over one table that both reads and changes rows. Callers reset it and step
 * through it with next, read the row through getRow, and delete or update that row in place.
 * consumeWhere hands a WHERE expression vector and its table query to the implementation.
 * Implementations must supply every operation, including close for releasing the iterator.
 */
package org.renririo.dbms;

import org.renririo.DbsException;
import org.renririo.DbsVariant;
import org.renririo.expressions.DbsExpressionVector;
import org.renririo.query.DbsTableQuery;

public abstract class DbsTableIterator
{
    // type properties:
    public int type = 0;

    // direct access
    public abstract void insert(int[] columnIndexes) throws DbsException;
    public abstract boolean deleteCurrent() throws DbsException;
    public abstract long tryDeleteAll() throws DbsException;
    public abstract boolean updateCurrent(int[] columnIndexes, DbsVariant[] values) throws DbsException;

    // iterating
    public abstract void consumeWhere(DbsTableQuery tq, DbsExpressionVector where) throws DbsException;
    public abstract void reset() throws DbsException;
    public abstract boolean next() throws DbsException;

    public abstract DbsRow getRow() throws DbsException;
    public abstract void setRowDefaults() throws DbsException;

    public abstract boolean hasEqualTable(DbsTableIterator it);
    public abstract String[] getIndentifierCols() throws DbsException;
    public abstract void close();
}
