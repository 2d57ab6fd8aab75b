/*
 * Joins two child queries as a nested loop, in cross, left or right form, with ON, USING or
 * NATURAL conditions. prepareNamespaces merges the children's column namespaces. For USING and
 * NATURAL it also builds one column comparison per join column in joinWhere. prepareWhere pushes
 * filter conditions down into the children. next then scans the second side fully for each
 * first-side row, and outer joins emit one outer row when a first-side row found no joinWhere
 * match.
 */
package org.renririo.query;

import java.util.Vector;

import org.renririo.DbsException;
import org.renririo.expressions.DbsExpression;
import org.renririo.expressions.DbsExpressionVector;
import org.renririo.expressions.ExpComparison;
import org.renririo.expressions.ExpParameter;

public class DbsJoinQuery
    extends DbsQuery {

  public static final int JOIN_CROSS   = 1;
  public static final int JOIN_LEFT    = 2;
  public static final int JOIN_RIGHT   = 3;
  public static final int JOIN_ON      = 5;
  public static final int JOIN_USING   = 6;
  public static final int JOIN_NATURAL = 7;

  DbsQuery left, right;
  /**
   * first drives the outer loop of next and second the inner one; a right join swaps them relative
   * to left and right.
   */
  DbsQuery first, second;
  int joinType;

  public int mode;
  public DbsNamespace ns;
  public DbsExpressionVector joinWhere;
  public String[] joinColumns;
  public boolean ownNamespace;
  /**
   * isOuter is set once the outer row for the current first-side row has been returned, so the
   * next call moves straight on; allowOuter stays true until a second-side row passes joinWhere.
   */
  boolean isOuter = false;
  boolean allowOuter = false;

  public DbsJoinQuery(int joinType, DbsQuery left, DbsQuery right) {
    joinWhere = new DbsExpressionVector();
    this.joinType = joinType;
    this.left = left;
    this.right = right;
    // a right join is driven by its right side
    if (joinType == JOIN_RIGHT) {
      first = right;
      second = left;
    }
    else {
      first = left;
      second = right;
    }
    mode = JOIN_ON;
    ownNamespace = false;
  }

  /**
   * With ALL_TABLES the join does not add itself, only what its children add.
   */
  public void getAll(int type, Vector all) {
    if (type == ALL_QUERIES)
      all.addElement(this);
    left.getAll(type, all);
    right.getAll(type, all);
  }

  public
      DbsNamespace prepareNamespaces() throws DbsException {
    DbsNamespace
        lns = left.prepareNamespaces(),
        rns = right.prepareNamespaces();

    // NATURAL without explicit columns joins on every unique column name present on both sides,
    // e.g. left (id, name) and right (id, price) give {id}.
    if (mode == JOIN_NATURAL && joinColumns == null) {
      Vector v = new Vector();
      for (int i = 0; i < lns.getUniqueColumnSize(); i++) {
        String name = lns.getUniqueColumn(i).name;
        if (rns.getUniqueColumn(name) != null)
          v.addElement(name);
      }
      joinColumns = new String[v.size()];
      v.copyInto(joinColumns);
    }

    // The comparisons are built only while joinWhere is empty, so a repeated call reuses them;
    // each column must resolve on both sides under the children's correlation names.
    if ( (mode == JOIN_USING || mode == JOIN_NATURAL) && joinWhere.size() == 0) {
      for (int i = 0; i < joinColumns.length; i++) {
        ExpParameter arg1 = new ExpParameter(left.corName, joinColumns[i]);
        ExpParameter arg2 = new ExpParameter(right.corName, joinColumns[i]);
        if (arg1.prepareSetRef(lns) == null || arg2.prepareSetRef(rns) == null)
          throw new DbsException(25200, 1001, "Wrong join");
        DbsExpression ex = new ExpComparison(43601, arg1, arg2);
        joinWhere.addElement(ex);
      }
    }

    DbsNamespace n;
    if (mode == JOIN_USING || mode == JOIN_NATURAL)
      n = DbsNamespace.usingJoin(null,
                                 this, lns, rns, joinColumns,
                                 joinType == JOIN_RIGHT);
    else
      n = DbsNamespace.crossJoin(null,
                                 this, lns, rns);
    if (ownNamespace)
      ns = n;
    // A named join is wrapped in a namespace of that name; since addCorrelations skips named
    // namespaces, the children's correlation names are hidden behind it.
    if (corName == null) {
      return n;
    }
    else {
      DbsNamespace r = new DbsNamespace(corName, this, false);
      r.crossJoin(n);
      return r;
    }
  }
  public void clearNamespaces() {
    ns = null;
    left.clearNamespaces();
    right.clearNamespaces();
  }
  public void prepareSetRefs(DbsNamespaceVector nsv) throws DbsException {
    // The join's own namespace goes in at position 0 of a copy, leaving the caller's vector
    // unchanged for sibling queries; ns must already have been set by prepareNamespaces.
    if (ownNamespace) {
      nsv = new DbsNamespaceVector(nsv);
      nsv.insertElementAt(ns, 0);
    }
    joinWhere.prepareSetRefs(nsv);
    where.prepareSetRefs(nsv);
    left.prepareSetRefs(nsv);
    right.prepareSetRefs(nsv);
  }
  public void prepareAfterRefs() throws DbsException {
    joinWhere.prepareAfterRefs();
    where.prepareAfterRefs();
    left.prepareAfterRefs();
    right.prepareAfterRefs();
  }
  public void prepareQuery(DbsDMLStatement ds) throws DbsException {
    left.prepareQuery(ds);
    right.prepareQuery(ds);
  }

  public void prepareWhere() throws DbsException {
    where.splitAnds();
    joinWhere.splitAnds();
    left.prepareWhere();
    right.prepareWhere();
    // For outer joins, where conditions touching the second side are held back here so they are
    // checked after an outer row is formed instead of filtering the second side; joinWhere goes
    // only to the second side and the rest of where to the first.
    if (joinType == JOIN_LEFT || joinType == JOIN_RIGHT) {
      DbsQueryVector secondQs = second.getAllQueries();
      DbsExpressionVector r = new DbsExpressionVector();
      for (int i = 0; i < where.size(); i++) {
        DbsExpression ex = where.elementAt(i);
        if (ex.isQueryDependentV(secondQs)) {
          r.addElement(ex);
          where.removeElementAt(i);
          i--;
        }
      }
      second.consumeWhere(joinWhere);
      first.consumeWhere(where);
      where.addAll(r);
    }
    else {
      where.addAll(joinWhere);
      joinWhere.removeAllElements();
      second.consumeWhere(where);
      first.consumeWhere(where);
    }
  }
  /**
   * Moves each condition that isQueryDependentV matches against any query in this subtree from w
   * into this join's where; i steps back after a removal so the shifted element is not skipped.
   */
  public void consumeWhere(DbsExpressionVector w) throws DbsException {
    DbsQueryVector qs = getAllQueries();
    for (int i = 0; i < w.size(); i++) {
      DbsExpression ex = w.elementAt(i);
      if (ex.isQueryDependentV(qs)) {
        where.addElement(ex);
        w.removeElementAt(i);
        i--;
      }
    }
  }
  public void reset() throws DbsException {
    rownum = 0;
    left.reset();
    right.reset();
  }

  public boolean next() throws DbsException {
    rownum++;
    // An empty first side yields no rows at all.
    if (rownum == 1) {
      if (!first.next()) {
        return false;
      }
      else {
        isOuter = false;
        allowOuter = (joinType == JOIN_LEFT || joinType == JOIN_RIGHT);
      }
    }
    while (true) {
      while (true) {
        if (!isOuter) {
          if (!second.next())
            break;
          // A row failing joinWhere leaves allowOuter set, but a joinWhere match clears it even if
          // where then rejects the row, so no outer row follows.
          if (!joinWhere.checkWhere())
            continue;
          allowOuter = false;
          if (!where.checkWhere())
            continue;
          return true;
        }
        else
          break;
      }
      // Second side exhausted: an unmatched outer join returns one row from second.outer() if
      // where accepts it; otherwise, and on the following call, the second side is reset and the
      // first advanced.
      if (allowOuter) {
        second.outer();
        isOuter = true;
        allowOuter = false;
        if (where.checkWhere()) {
          return true;
        }
      }
      second.reset();
      if (!first.next()) {
        return false;
      }
      else {
        isOuter = false;
        allowOuter = (joinType == JOIN_LEFT || joinType == JOIN_RIGHT);
      }
    }
  }

  public void outer() throws DbsException {
    left.outer();
    right.outer();
  }
}
