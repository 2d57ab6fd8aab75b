/*
 * Copies every row of the top-level query into the local table lti on the first next call, then
 * returns rows from lti filtered by outerWhere. lti must be assigned before reset or next.
 */
package org.renririo.query;

import org.renririo.DbsException;
import org.renririo.dbms.DbsDatabase;
import org.renririo.dbms.DbsLocalTI;

public class DbsOrderQuery
    extends DbsTopLevelQuery {
  DbsDatabase midDb;
  boolean ready = false;
  DbsLocalTI lti;

  DbsOrderQuery() {
  }
  public void prepareQuery(DbsDMLStatement ds) throws DbsException {
    super.prepareQuery(ds);
  }
  public void reset() throws DbsException {
    rownum = 0;
    super.reset();
    lti.deleteAll();
    ready = false;
  }
  /**
   * ready stays true until reset, which also empties lti.
   */
  public boolean next() throws DbsException {
    while (true) {
      if (!ready) {
        // fill the temporary table with all source rows first
        while (super.next())
          lti.insert(null);
        ready = true;
        lti.reset();
        rownum = 0;
      }
      rownum++;
      if (!lti.next()) {
        return false;
      }
      if (outerWhere.checkWhere()) {
        return true;
      }
    }
  }
  /**
   * Produces one source row: staticWhere is tested once at rownum 1, an empty from list gives
   * exactly one row, otherwise from advances until where and checkDistinct pass, and rows failing
   * rownumWhere are skipped.
   */
  public boolean next0() throws DbsException {
    while (true) {
      rownum++;
      if (rownum == 1) {
        if (!staticWhere.checkWhere()) {
          return false;
        }
      }
      if (from.size() == 0) {
        if (rownum != 1) {
          return false;
        }
      }
      else {
        do {
          if (!from.next()) {
            return false;
          }
        }
        while (!where.checkWhere() || !checkDistinct());
      }
      if (rownumWhere.checkWhere() == true)
        break;
    }
    copySrc();
    return true;
  }
}
