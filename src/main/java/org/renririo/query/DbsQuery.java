/*
 * Base type for the nodes of a query tree. Subclasses implement the preparation steps and then row
 * iteration through reset, next and outer. getAll collects nodes of one kind into a vector, which
 * getAllTables and getAllQueries wrap. Every query starts with an empty where list that
 * prepareWhere and consumeWhere may fill.
 */
package org.renririo.query;

import java.lang.ref.WeakReference;
import java.util.Vector;

import org.renririo.DbsException;
import org.renririo.dbms.DbsRow;
import org.renririo.expressions.DbsExpressionVector;

public abstract class DbsQuery {

  public static final int ALL_TABLES   = 2;
  public static final int ALL_QUERIES  = 3;

  public DbsExpressionVector where;
  public long rownum = 0;
  public String corName;
  public DbsRow row;

  WeakReference weakThis;
  /**
   * Created lazily and cached, so repeated calls return the same reference object.
   */
  public WeakReference getWeakThis() {
    if(weakThis==null)
    {
      weakThis = new WeakReference(this);
    }
    return weakThis;
  }


  public DbsQuery() {
    where = new DbsExpressionVector();
  }

  /**
   * type is ALL_TABLES or ALL_QUERIES; implementations append the matching nodes to all.
   */
  public abstract void getAll(int type, Vector all);

  public DbsQueryVector getAll(int type) {
    DbsQueryVector all = new DbsQueryVector();
    getAll(type, all.v);
    return all;
  }
  public DbsQueryVector getAllTables() {
    return getAll(DbsQuery.ALL_TABLES);
  }
  public DbsQueryVector getAllQueries() {
    return getAll(DbsQuery.ALL_QUERIES);
  }
  public abstract
      DbsNamespace prepareNamespaces() throws DbsException;
  public abstract void clearNamespaces();
  public abstract void prepareSetRefs(DbsNamespaceVector nsv) throws DbsException;
  public abstract void prepareAfterRefs() throws DbsException;
  public abstract void prepareQuery(DbsDMLStatement ds) throws DbsException;
  public abstract void prepareWhere() throws DbsException;
  public abstract void consumeWhere(DbsExpressionVector w) throws DbsException;
  public abstract void reset() throws DbsException;
  public abstract boolean next() throws DbsException;
  public abstract void outer() throws DbsException;

}
