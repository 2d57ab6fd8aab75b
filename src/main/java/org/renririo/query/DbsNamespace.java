/*
 * Records which columns and correlation names a query exposes, for resolving column references.
 * create builds one from a query's row, and crossJoin and usingJoin merge two into one. Columns
 * are kept in order for asterisk expansion and in maps by name. In uniqueColumns and correlations
 * a null value marks a name seen more than once, which isAmbiguous and getCorrelationNs report.
 */
package org.renririo.query;

import com.lanmevex.dfcx.util.DSortMap;

import java.util.Vector;

import org.renririo.DbsException;
import org.renririo.dbms.DbsRow;
import org.renririo.expressions.DbsExpressionVector;

public class DbsNamespace {

  /**
   * Points at column srcColumn of srcQuery's row; srcExp is set only when create received an
   * expression vector.
   */
  public static class ColumnInfo {
    public String name;
    public DbsQuery srcQuery;
    public String corName;
    public DbsExpressionVector srcExp;
    public int srcColumn = 0;
    public ColumnInfo() {}
  }

  private DSortMap correlations = new DSortMap();
  private Vector asteriskColumns = new Vector();
  private DSortMap uniqueColumns = new DSortMap();
  private DbsQuery rownumQuery;

  private String corName;
  private boolean isTable;
  public boolean isSemiNs;

  public DbsNamespace(String corName, DbsQuery rownumQuery, boolean isTable) {
    this.corName = corName;
    this.isTable = isTable;
    this.rownumQuery = rownumQuery;
    isSemiNs = false;
  }

  /**
   * Unknown names give false just like unique ones; only a null entry counts as ambiguous.
   */
  public boolean isAmbiguous(String colName) {
    int i = uniqueColumns.find(colName);
    if (i == -1)
      return false;
    if (uniqueColumns.value(i) == null)
      return true;
    return false;
  }

  public DbsQuery getRownumQuery() {
    return rownumQuery;
  }

  public void setCorName(String corName) {
    this.corName = corName;
  }
  public int getAsteriskSize() {
    return asteriskColumns.size();
  }
  public ColumnInfo getAsteriskInfo(int i) {
    return(ColumnInfo)asteriskColumns.elementAt(i);
  }
  /**
   * The namespace's own correlation name matches first; otherwise the collected correlations are
   * searched, throwing on a null (ambiguous) entry and returning null for an unknown name.
   */
  public DbsNamespace getCorrelationNs(String name) throws DbsException {
    if (name != null && name.equals(corName)) {
      return this;
    }
    int f = correlations.find(name);
    if (f == -1) {
      return null;
    }
    DbsNamespace ns = (DbsNamespace)correlations.value(f);
    if (ns == null) {
      throw new DbsException(5600, 1004,
                             "Ambiguous correlation name: " + name);
    }
    return ns;
  }
  public ColumnInfo getUniqueColumn(String colName) {
    return(ColumnInfo)uniqueColumns.get(colName);
  }
  public int getUniqueColumnSize() {
    return uniqueColumns.size();
  }
  public ColumnInfo getUniqueColumn(int index) {
    return(ColumnInfo)uniqueColumns.value(index);
  }
  /**
   * Returns the single table namespace among the correlations, or null when there is none or more
   * than one; e.g. tables a and b both present give null.
   */
  public DbsNamespace getSingleTableNs() {
    DbsNamespace ret = null;
    if (isTable) {
      return this;
    }
    for (int i = 0; i < correlations.size(); i++) {
      DbsNamespace n = (DbsNamespace)correlations.value(i);
      if (n != null && n.isTable) {
        if (ret != null) {
          return null;
        }
        ret = n;
      }
    }
    return ret;
  }
  private void addCorrelation(String corName, DbsNamespace ns) throws
      DbsException {
    // Unnamed namespaces add nothing; a null ns with a name is an ambiguity marker carried up from
    // a nested namespace and stays null.
    if (ns != null && ns.corName == null)
      return;
    if (corName == null)
      return;
    if (correlations.find(corName) != -1)
      correlations.set(corName, null); // Null denotes ambiguous
    else
      correlations.set(corName, ns);
  }
  void addCorrelations(DbsNamespace ns) throws DbsException {
    // A namespace with its own correlation name collects no inner ones, so names below it cannot
    // be reached through it.
    if (corName != null)
      return;
    addCorrelation(ns.corName, ns);
    for (int i = 0; i < ns.correlations.size(); i++)
      addCorrelation(ns.correlations.key(i),
                     (DbsNamespace)ns.correlations.value(i));
  }
  /**
   * Appends ns's asterisk columns and merges its unique columns, marking names already present as
   * ambiguous; e.g. id on both sides leaves id null.
   */
  public void crossJoin(DbsNamespace ns) throws DbsException {
    addCorrelations(ns);
    asteriskColumns.addAll(ns.asteriskColumns);
    for (int i = 0; i < ns.uniqueColumns.size(); i++) {
      String name = ns.uniqueColumns.key(i);
      if (uniqueColumns.find(name) != -1)
        uniqueColumns.set(name, null);
      else
        uniqueColumns.set(name, ns.uniqueColumns.value(i));
    }
  }

  public static
      DbsNamespace crossJoin(String corName, DbsQuery rownumQuery,
                           DbsNamespace lns, DbsNamespace rns) throws
      DbsException {
    DbsNamespace ret = new DbsNamespace(corName, rownumQuery, false);
    ret.crossJoin(lns);
    ret.crossJoin(rns);
    return ret;
  }
  public
      static DbsNamespace usingJoin(String corName, DbsQuery rownumQuery,
                                  DbsNamespace lns, DbsNamespace rns,
                                  String[] colNames,
                                  boolean isRight) throws DbsException {
    // Join columns take their ColumnInfo from the right namespace for a right join and from the
    // left otherwise, and come first in asterisk order.
    DbsNamespace fns = isRight ? rns : lns;
    DbsNamespace ret = new DbsNamespace(corName, rownumQuery, false);
    DSortMap nameMap = new DSortMap();
    ret.addCorrelations(lns);
    ret.addCorrelations(rns);
    // Each join column must exist and be unique in that driving namespace, or an exception is
    // thrown.
    for (int i = 0; i < colNames.length; i++) {
      String name = colNames[i];
      nameMap.set(name, name);
      int k = fns.uniqueColumns.find(name);
      if (k == -1)
        throw new DbsException(5600, 1002, "Wrong join column: " + name);
      ColumnInfo ci = (ColumnInfo)fns.uniqueColumns.value(k);
      if (ci == null)
        throw new DbsException(5600, 1003, "Ambiguous join column: " + name);
      ret.asteriskColumns.addElement(ci);
      ret.uniqueColumns.set(name, ci);
    }
    // add the remaining columns of the left, then of the right namespace
    while (lns != null) {
      for (int i = 0; i < lns.asteriskColumns.size(); i++) {
        ColumnInfo ci = (ColumnInfo)lns.asteriskColumns.elementAt(i);
        String name = ci.name;
        // Every asterisk column must be named here, since join columns are matched by name.
        if (name == null)
          throw new DbsException(5600, 1005, "Wrong join - unnamed expression.");
        // Join columns are skipped on both sides, so each appears once, taken from the driving
        // side.
        if (nameMap.get(name) == null)
          ret.asteriskColumns.addElement(ci);
      }
      for (int i = 0; i < lns.uniqueColumns.size(); i++) {
        String name = lns.uniqueColumns.key(i);
        if (nameMap.get(name) == null) {
          if (ret.uniqueColumns.find(name) != -1)
            ret.uniqueColumns.set(name, null);
          else
            ret.uniqueColumns.set(name, lns.uniqueColumns.value(i));
        }
      }
      // Runs the loop body once more for the right namespace, then ends it.
      lns = rns;
      rns = null;
    }
    return ret;
  }

  public static
      DbsNamespace create(String corName, DbsQuery query, boolean isTable,
                        Vector colNames,
                        DbsExpressionVector exp) throws DbsException {
    DbsNamespace ret = new DbsNamespace(corName, query, isTable);
    DbsRow row = query.row;
    ret.corName = corName;
    ret.isTable = isTable;
    ret.isSemiNs = (exp != null);
    for (int i = 0; i < row.colCount(); i++) {
      String name;
      // colNames, when given, renames the row's columns by position and needs at least colCount
      // entries.
      if (colNames == null)
        name = row.colNames[i];
      else
        name = (String)colNames.elementAt(i);
      ColumnInfo ci = new ColumnInfo();
      ci.name = name;
      ci.srcQuery = query;
      ci.srcColumn = i;
      ci.srcExp = exp;
      ret.asteriskColumns.addElement(ci);
      // Unnamed columns stay in asterisk order but cannot be found by name; a name repeated in the
      // row becomes ambiguous.
      if (name != null) {
        if (ret.uniqueColumns.find(name) != -1)
          ret.uniqueColumns.set(name, null);
        else
          ret.uniqueColumns.set(name, ci);
      }
    }
    return ret;
  }
}
