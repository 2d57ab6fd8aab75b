/*
 * Sets up a reusable lookup on one table through a given index. The factories create a local
 * iterator and a row pointer on the index. They build one comparison per search column, linking
 * that column of the iterator row to a parameter literal, so the caller sets params before
 * running. reset hands back the current row and then rewinds the iterator.
 */
package org.renririo.dbms;

import org.renririo.DbsException;
import org.renririo.DbsVariant;
import org.renririo.expressions.ExpCommitParam;
import org.renririo.expressions.ExpComparison;
import org.renririo.expressions.ExpIndexComparison;
import org.renririo.expressions.ExpLiteral;

public class DbsFastQuery {

  public DbsLocalTI ti;
  public DbsVariant[] params;

  public DbsRow reset() throws DbsException {
    final DbsRow r = ti.getRow(); ti.reset(); return r;
  }

  static public DbsFastQuery query(final DbsTable table, final DbsIndex index, final int searchColumn) throws DbsException {
    final int[] searchCols = new int[1];
    // One-column shorthand that wraps the column number in a one-element array.
    searchCols[0] = searchColumn;
    return query(table, index, searchCols);
  }

  static public DbsFastQuery query(final DbsTable table, final DbsIndex index, final int searchColumn1, final int searchColumn2) throws DbsException {
    final int[] searchCols = new int[2];
    searchCols[0] = searchColumn1; searchCols[1] = searchColumn2;
    return query(table, index, searchCols);
  }

  static public DbsFastQuery query(final DbsTable table, final DbsIndex index, final int[] searchCols) throws DbsException {
    DbsFastQuery ret = new DbsFastQuery();
    ret.ti = new DbsLocalTI(table);
    // The row is fetched first, because each parameter below takes its type from one of the row's
    // columns.
    ret.ti.getRow();
    ret.ti.rp = new DbsRowPointer(index);
    ret.params = new DbsVariant[searchCols.length];
    ret.ti.exps = new ExpIndexComparison.Set();
    ret.ti.exps.equalExps = new ExpIndexComparison[searchCols.length];
    for(int i = 0; i < searchCols.length; i++){
      // params[i] has the type of column searchCols[i] and pairs with equalExps[i].
      ret.params[i] = new DbsVariant(ret.ti.row.colValues[searchCols[i]].type);
      ret.ti.exps.equalExps[i] = new ExpComparison(43601, new ExpCommitParam(ret.ti.row, searchCols[i]), new ExpLiteral(ret.params[i]));
    }
    return ret;
  }
}
