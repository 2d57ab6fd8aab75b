/*
 * Turns one named table into a row source for a query. connectTable gets the connection for
 * tbPrefix, sets its locks for the statement and opens an iterator whose row becomes this query's
 * row. consumeWhere takes the conditions that depend on this table into its own where list and
 * passes them to the iterator. next then walks the iterator, skipping rows that fail that list.
 * closeConnection and clearDbLock release the locks, so a caller must pair them with connectTable.
 */
package org.renririo.query;

import java.util.Vector;

import org.renririo.DbsException;
import org.renririo.dbms.DbsDataConnection;
import org.renririo.dbms.DbsSession;
import org.renririo.dbms.DbsTableIterator;
import org.renririo.expressions.DbsExpression;
import org.renririo.expressions.DbsExpressionVector;

public class DbsTableQuery extends DbsQuery {
  public String tbPrefix;
  public String tbName;
  public DbsDataConnection connection;
  public DbsTableIterator ti;

  void connectTable(DbsSession session, DbsDMLStatement st) throws DbsException {
    connection = session.getConnection(tbPrefix);
    connection.setDbSchLocks(st);
    ti = connection.getTableIterator(tbName);
    // A missing table leaves no iterator to close later, so both locks are cleared here before
    // throwing 1001; otherwise they would stay held.
    if (ti == null) {
      connection.clrSchLock(st);
      connection.clrDbLock();
      throw new DbsException(25600, 1001, "Table " + tbName + " not exists.");
    }
    row = ti.getRow();
  }

  public void closeConnection(DbsDMLStatement st) throws DbsException {
    if (connection!=null) connection.clrSchLock(st);
    if (ti!=null) ti.close();
  }

  public void clearDbLock() throws DbsException {
    if (connection!=null) connection.clrDbLock();
  }

// DbsQuery

  public void getAll(int type, Vector all) {
    if (type==ALL_TABLES || type==ALL_QUERIES) {
      all.addElement(this);
    }
  }

  public DbsNamespace prepareNamespaces() throws DbsException {
    return DbsNamespace.create(corName, this, true, null, null);
  };

  public void clearNamespaces() { };

  public void prepareSetRefs(DbsNamespaceVector nsv) throws DbsException {
    where.prepareSetRefs(nsv);
  };

  public void prepareAfterRefs() throws DbsException {
    where.prepareAfterRefs();
  };

  public void prepareQuery(DbsDMLStatement ds) throws DbsException { };
  public void prepareWhere() throws DbsException { };

  public void consumeWhere(DbsExpressionVector w) throws DbsException {
    // Removing an element shifts the later ones left, so i is stepped back to look at the same
    // index again; without this, the condition after each moved one would be skipped.
    for (int i=0; i<w.size(); i++) {
      DbsExpression ex = w.elementAt(i);
      if (ex.isQueryDependent(this)) {
        where.addElement(ex);
        w.removeElementAt(i);
        i--;
      }
    }
    ti.consumeWhere(this, where);
  };

  public void reset() throws DbsException {
    rownum = 0;
  };

  public boolean next() throws DbsException {
    rownum++;
    // reset only zeroes rownum, so the first next after a reset is what rewinds the iterator;
    // later calls keep scanning from where it stopped.
    if (rownum==1) {
      ti.reset();
    }
    while (true) {
      if (!ti.next()) return false;
      if (where.checkWhere()) break;
    }
    return true;
  };

  public void outer()  throws DbsException {
    row.setOuter();
  }
}
