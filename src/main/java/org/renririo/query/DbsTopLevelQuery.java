/*
 * Holds one SELECT level and drives both its preparation and its row output. prepareMain runs the
 * phases in a fixed order: namespaces (FROM, asterisk expansion, output row), reference binding,
 * post-binding, then query rewriting, where grouping and ordering move into intermediate group and
 * order queries that replace the FROM list. Next come WHERE splitting and namespace cleanup.
 * prepareWhere sorts the WHERE conjuncts into separate lists, pushes the rest into the FROM
 * sources, and prepareFromClause folds those sources into one join tree. next checks each list at
 * its own point for every candidate row and copies the result values into row.
 */
package org.renririo.query;

import java.util.Vector;

import org.renririo.DbsException;
import org.renririo.DbsVariant;
import org.renririo.dbms.DbsColumn;
import org.renririo.dbms.DbsConstraint;
import org.renririo.dbms.DbsLocalTI;
import org.renririo.dbms.DbsRow;
import org.renririo.dbms.DbsTable;
import org.renririo.dbms.DbsTableInfo;
import org.renririo.expressions.DbsExpression;
import org.renririo.expressions.DbsExpressionVector;
import org.renririo.expressions.ExpDistinct;
import org.renririo.expressions.ExpParameter;

public class DbsTopLevelQuery extends DbsQuery {

  public  boolean                distinct=false;
  public  ExpDistinct            expDistinct;
  public  DbsExpressionVector    result;
  public  Vector                 resultNames;
  public  DbsQueryVector         from;
  public  DbsExpressionVector    groupBy;
  public  Vector                 groupAscVector;
  public  DbsExpressionVector    having;
  public  DbsExpressionVector    orderBy;
  public  Vector                 orderAscVector;
  public  DbsQueryVector         subs;
          /**
           * Caches subQueries(); every rewrite of result, where, groupBy, having or orderBy must
           * be followed by invalidSubs, or stale nested queries are returned.
           */
          boolean                subsValid;
  public  DbsExpressionVector    staticWhere;
  public  DbsExpressionVector    rownumWhere;
  public  DbsExpressionVector    outerWhere;
          DbsNamespace           fromNs;

  public DbsTopLevelQuery() {
    result = new DbsExpressionVector();
    resultNames = new Vector();
    from = new DbsQueryVector();
    groupBy =  new DbsExpressionVector();
    groupAscVector = new Vector();
    having = new DbsExpressionVector();
    orderBy =  new DbsExpressionVector();
    orderAscVector = new Vector();
    subs = new DbsQueryVector();
    staticWhere = new DbsExpressionVector();
    rownumWhere = new DbsExpressionVector();
    outerWhere = new DbsExpressionVector();
    subsValid = false;
  }

  public void getAll(int type, Vector all) {
    // The query reports itself only for ALL_QUERIES, while both kinds of lookup still descend into
    // its nested queries and FROM sources.
    if (type==ALL_QUERIES) all.addElement(this);
    if (type==ALL_TABLES || type==ALL_QUERIES) {
      subQueries().getAll(type, all);
      from.getAll(type, all);
    }
  }

  protected void replaceAll(DbsExpressionVector from, DbsExpressionVector with) throws DbsException {
    result.replaceAll(from, with);
    where.replaceAll(from, with);
    groupBy.replaceAll(from, with);
    having.replaceAll(from, with);
    orderBy.replaceAll(from, with);
  };

  protected DbsQueryVector subQueries() {
    if (subsValid) return subs;
    subs.removeAllElements();
    result.getAllSubQueries(subs.v);
    where.getAllSubQueries(subs.v);
    groupBy.getAllSubQueries(subs.v);
    having.getAllSubQueries(subs.v);
    orderBy.getAllSubQueries(subs.v);
    subsValid = true;
    return subs;
  };

  protected void invalidSubs() {
    subsValid = false;
  };

  public DbsNamespace prepareNamespaces() throws DbsException {
    // fromNs is the cross join of the namespaces of all FROM sources and must exist before
    // expandAsterisks, which reads its column lists.
    fromNs = new DbsNamespace(null, this, false);
    for (int i=0; i<from.size(); i++) {
      DbsQuery q = from.elementAt(i);
      DbsNamespace n = q.prepareNamespaces();
      fromNs.crossJoin(n);
    }
    expandAsterisks();
    Vector colNames = makeRow();
    DbsNamespace r = DbsNamespace.create(corName, this, false, colNames, null);
    subQueries().prepareNamespaces();
    return r;
  };

  public void clearNamespaces() {
    fromNs = null;
    subQueries().clearNamespaces();
    from.clearNamespaces();
  };

  public void prepareSetRefs(DbsNamespaceVector nsv) throws DbsException {
    // The vector is copied so that the inserts do not change the caller's list, and fromNs at
    // index 0 makes this level's FROM columns resolve first. FROM sources get a fresh vector
    // holding only ds, so they cannot see this level's names.
    nsv = new DbsNamespaceVector(nsv);
    nsv.insertElementAt(fromNs, 0);
    subQueries().prepareSetRefs(nsv);
    from.prepareSetRefs(new DbsNamespaceVector(nsv.ds));
    result.prepareSetRefs(nsv);
    where.prepareSetRefs(nsv);
    // Number references are swapped for result expressions first, so ORDER BY 2 binds like the
    // second select item. semiNs at index 1 lets GROUP BY, HAVING and ORDER BY also find result
    // names after the FROM columns.
    if (groupBy.size()>0 || orderBy.size()>0) {
      expandNumberRefs(groupBy);
      expandNumberRefs(orderBy);
      DbsNamespace semiNs = DbsNamespace.create(null, this, false, resultNames, result);
      nsv.insertElementAt(semiNs, 1);
      groupBy.prepareSetRefs(nsv);
      having.prepareSetRefs(nsv);
      orderBy.prepareSetRefs(nsv);
    }
  };

  public void prepareAfterRefs() throws DbsException {
    from.prepareAfterRefs();
    result.prepareAfterRefs();
    where.prepareAfterRefs();
    groupBy.prepareAfterRefs();
    having.prepareAfterRefs();
    orderBy.prepareAfterRefs();
    subQueries().prepareAfterRefs();
    setRowTypes();
  };

  public void prepareQuery(DbsDMLStatement ds) throws DbsException {
    // Grouping is pulled out before ordering, so the order query takes the new group query as its
    // FROM and sorts grouped rows.
    extractGroupQuery();
    extractOrderQuery(ds);
    from.prepareQuery(ds);
    subQueries().prepareQuery(ds);
    prepareDistinct(ds);
  };

  public void prepareWhere() throws DbsException {
    DbsExpressionVector subQueryWhere = new DbsExpressionVector();
    where.splitAnds();
    for (int i=0; i<where.size(); i++) {
      // Conjuncts that depend on this query go to outerWhere, rownum-based ones go to rownumWhere,
      // and subquery-based ones go to subQueryWhere. The continue keeps any other conjunct in
      // where, for the FROM sources to take.
      if (where.elementAt(i).isQueryDependent(this)) outerWhere.addElement(where.elementAt(i));
      else
      if (where.elementAt(i).isRownumDependent()) rownumWhere.addElement(where.elementAt(i));
      else
      if (!where.elementAt(i).isSubQueryDependent()) continue;
      else subQueryWhere.addElement(where.elementAt(i));
      where.removeElementAt(i);
      i--;
    }
    subQueries().prepareWhere();
    prepareFromClause();
    from.consumeWhere(where);
    from.prepareWhere();
    // What the FROM sources left behind is checked only once, on the first next; the
    // subquery-based conjuncts become the per-row where.
    staticWhere = where;
    where = subQueryWhere;
  };

// DbsTopLevelQuery

  void prepareMain(DbsDMLStatement ds) throws DbsException {
    // Each phase needs the one before it: refs need namespaces, and the rewrites need bound refs
    // and row types.
    prepareNamespaces();
    prepareSetRefs(new DbsNamespaceVector(ds));
    prepareAfterRefs();
    prepareQuery(ds);
    prepareWhere();
    clearNamespaces();
  }

  /**
   * Each * is replaced by one parameter per column, with resultNames kept parallel by null
   * entries. For [a, *, b] where * has columns x and y: a removal at 1, x inserted at 1 and y at 2
   * leave i at 3. The i-- and the loop's i++ then land on b at 3.
   */
  private void expandAsterisks() throws DbsException {
    for (int i=0; i<result.size(); i++) {
      DbsExpression exp = result.elementAt(i);
      if (!exp.isAsterisk()) continue;
      result.removeElementAt(i);
      resultNames.removeElementAt(i);
      String corName = ((ExpParameter)exp).prefix;
      DbsNamespace n;
      if (corName!=null) {
        n = fromNs.getCorrelationNs(corName);
        if (n==null) throw new DbsException(25100, 1001, "Wrong asterisk qualifier: " + corName + ".*");
      }
      else {
        n = fromNs;
      }
      for (int j=0; j<n.getAsteriskSize(); j++) {
        DbsNamespace.ColumnInfo ci = n.getAsteriskInfo(j);
        exp = new ExpParameter(null, ci.name, ci.srcQuery, ci.srcColumn);
        result.insertElementAt(exp, i);
        resultNames.insertElementAt(null, i);
        i++;
      }
      i--;
    }
  };

  /**
   * A constant outside 1..result.size() throws 1002; for example, ORDER BY 4 with three result
   * columns.
   */
  private void expandNumberRefs(DbsExpressionVector ev) throws DbsException {
    for (int i=0; i<ev.size(); i++) {
      DbsExpression exp = ev.elementAt(i);
      if (exp.isConstIntLiteral()) {
        int k = (int)exp.getValue().getInteger();
        if (k<1 || k>result.size()) throw new DbsException(25100, 1002, "Wrong column number: "+String.valueOf(k));
        exp = result.elementAt(k-1);
        ev.setElementAt(exp, i);
      }
    }
  };

  /**
   * Appends _2, _3, … until the name is new, then records it. With v holding "a" and "a_2", the
   * name "a" becomes "a_3".
   */
  public static String uniqueName(Vector v, String s) {
    String s2 = s;
    for (int i=2; v.contains(s2); s2=s+"_"+String.valueOf(i), i++);
    v.addElement(s2);
    return s2;
  };

  /**
   * Returns the names visible outside: an explicit alias, else the column name of a plain column
   * reference, else null. The internal row instead uses tmp names made unique, since two result
   * columns may share a name.
   */
  protected Vector makeRow() throws DbsException {
    Vector rowColNames = new Vector();
    Vector colNames = new Vector();
    Vector uc = new Vector();
    for (int i=0; i<result.size(); i++) {
      String tmpName;
      String colName;
      if (resultNames.size()>i && resultNames.elementAt(i)!=null) {
        colName = tmpName = (String)resultNames.elementAt(i);
      }
      else
      if (result.elementAt(i).isParameter()) {
        colName = ((ExpParameter)result.elementAt(i)).colName;
        tmpName = result.elementAt(i).getTmpName();
      }
      else {
        colName = null;
        tmpName = result.elementAt(i).getTmpName();
      }
      colNames.addElement(colName);
      rowColNames.addElement(uniqueName(uc, tmpName));
    }
    row = new DbsRow(rowColNames);
    return colNames;
  };

  /**
   * row must have one column per result expression, which makeRow ensures. Types are known only
   * after references are bound, which is why prepareAfterRefs calls this.
   */
  protected void setRowTypes() throws DbsException {
    for (int i=0; i<row.colCount(); i++) {
      row.colValues[i] = new DbsVariant(result.elementAt(i).getType());
    }
  };

  /**
   * Builds a temporary table from the result plus the ORDER BY expressions, with a non-unique
   * primary index over the positions xjoin returns for orderBy, in the orderAscVector directions.
   * The order query takes over the old FROM and WHERE, and this query then reads it through
   * parameters that replace every midResult expression.
   */
  protected void extractOrderQuery(DbsDMLStatement mq) throws DbsException {
    Vector indexCols = new Vector();
    Vector uc = new Vector();
    DbsTableInfo ti = new DbsTableInfo();
    DbsConstraint.Info pici = new DbsConstraint.Info();
    if (orderBy.size()==0) return;
    DbsExpressionVector midResult = new DbsExpressionVector();
    midResult.xjoin(result);
    int[] orderPos = midResult.xjoin(orderBy);
    for (int i=0; i<midResult.size(); i++) {
      DbsExpression ex = midResult.elementAt(i);
      DbsColumn.Meta cm = new DbsColumn.Meta();
      cm.name = uniqueName(uc, ex.getTmpName());
      cm.type = ex.getType();
      ti.columns.addElement(cm);
    }
    for (int i=0; i<orderPos.length; i++) {
      indexCols.addElement(((DbsColumn.Meta)ti.columns.elementAt(orderPos[i])).name);
    }
    pici.type = DbsConstraint.TYPE_PRIMARY_NOT_UNIQUE;
    pici.colNames = indexCols;
    pici.colAscending = orderAscVector;
    ti.constraints.addElement(pici);
    ti.name = mq.getMidTableName("order");
    DbsTable t = mq.getMidDb().createTable(ti, false);
    DbsOrderQuery midQuery = new DbsOrderQuery();
    midQuery.lti = new DbsLocalTI(t);
    midQuery.row = midQuery.lti.getRow();
    midQuery.from = from;
    midQuery.result = midResult;
    midQuery.where = where;
    midQuery.setRowTypes();
    from = new DbsQueryVector();
    from.addElement(midQuery);
    where = new DbsExpressionVector();
    DbsExpressionVector replace = midResult;
    DbsExpressionVector replaceWith = DbsExpressionVector.createParameters(midQuery.row, midQuery);
    // replaceAll changes expression trees, so both this query's and the order query's subquery
    // caches are dropped.
    replaceAll(replace, replaceWith);
    midQuery.invalidSubs();
    invalidSubs();
  };

  /**
   * groupLevel is true when there are no level-2 aggregates. In that case the group query sorts by
   * groupBy, and HAVING and its aggregates move to this query's where. Otherwise the group query
   * gets groupBy and having itself. Expressions equal to the group query's grouping and aggregate
   * columns are replaced by parameters over its row. Its result is then swapped for the grouping
   * expressions plus the aggregate arguments.
   */
  private void extractGroupQuery() throws DbsException {
    DbsExpressionVector allAgt = result.getAllAggregates();
    if (groupBy.size()==0 && allAgt.size()==0) return;
    DbsExpressionVector l2Agt = result.getLevel2Aggregates();
    boolean groupLevel = l2Agt.size()==0;
    allAgt.xjoin();
    if (groupLevel) {
      DbsExpressionVector havingAgt = having.getAllAggregates();
      allAgt.xjoin(havingAgt);
    }
    DbsExpressionVector midResult0 = new DbsExpressionVector();
    DbsExpressionVector midResult1 = new DbsExpressionVector();
    DbsGroupQuery midQuery = new DbsGroupQuery();
    if (groupLevel) {
      midResult0.xjoin(groupBy);
      midResult1.addAll(midResult0);
      midQuery.grouping = midResult0.size();
    }
    midQuery.aggregates = allAgt;
    midQuery.aggregates.replaceLock = true;
    DbsExpressionVector agtArgs = allAgt.getAllAgtArgs();
    agtArgs.xjoin();
    midResult0.addAll(allAgt);
    midQuery.result = midResult0;
    midQuery.from = from;
    midQuery.where = where;
    if (groupLevel) {
      midQuery.orderBy = groupBy;
      midQuery.orderAscVector = groupAscVector;
    }
    else {
      midQuery.groupBy = groupBy;
      midQuery.groupAscVector = groupAscVector;
    }
    midQuery.makeRow();
    midQuery.setRowTypes();
    from = new DbsQueryVector();
    from.addElement(midQuery);
    where = new DbsExpressionVector();
    if (groupLevel) where = having;
    else midQuery.having = having;
    groupBy = new DbsExpressionVector();
    DbsExpressionVector replace = midQuery.result;
    DbsExpressionVector replaceWith = DbsExpressionVector.createParameters(midQuery.row, midQuery);
    replaceAll(replace, replaceWith);
    midResult1.xjoin(agtArgs);
    midQuery.result = midResult1;
    // Runs after replacement: anything still tied to a query of the old FROM was neither grouped
    // nor aggregated, so it raises 1003.
    checkAgt(midQuery.from);
    midQuery.invalidSubs();
    invalidSubs();
  };

  public void checkAgt(DbsQueryVector prevFrom) throws DbsException {
    DbsQueryVector dependentQueries = prevFrom.getAllQueries();
    DbsExpressionVector exprs = new DbsExpressionVector();
    result.getAll(120, exprs.v);
    where.getAll(120, exprs.v);
    groupBy.getAll(120, exprs.v);
    having.getAll(120, exprs.v);
    orderBy.getAll(120, exprs.v);
    for (int i=0; i<exprs.size(); i++) {
      if (exprs.elementAt(i).isQueryDependentV(dependentQueries)) {
        throw new DbsException(25100, 1003, "Column "+exprs.elementAt(i).getTmpName()+" must appear in the GROUP BY clause or be used in an aggregate function.");
      }
    }
  };

  private void prepareDistinct(DbsDMLStatement mq) throws DbsException {
    if (!distinct) return;
    expDistinct = new ExpDistinct(result);
    expDistinct.prepareDistinct(mq);
  }

  // FROM Clause

  static class JoinBasket {
    DbsQuery       fromQuery;
    DbsQueryVector allQueries;
    DbsExpressionVector joinWhere;

    public JoinBasket() {
      joinWhere = new DbsExpressionVector();
    }
    public void consumeWhere(DbsExpressionVector w) throws DbsException {
      for (int i=0; i<w.size(); i++) {
        DbsExpression ex = w.elementAt(i);
        if (ex.isOuterDependentV(allQueries)) {
          joinWhere.addElement(ex);
          w.removeElementAt(i);
          i--;
        }
      }
    }
    public boolean isDependent() {
      if (joinWhere.size()>0) return true;
      return false;
    }
    public boolean dependsOn(JoinBasket b) throws DbsException {
      for (int i=0; i<joinWhere.size(); i++) {
        DbsExpression ex = joinWhere.elementAt(i);
        if (ex.isQueryDependentV(b.allQueries)) return true;
      }
      return false;
    }
  }

  /**
   * Each basket first claims its join conditions from where. Starting from the first remaining
   * basket, the loop walks to a basket it depends on, takes it, and then chains to a basket
   * depending on the one just taken. Each chain becomes left-deep two-way joins carrying each
   * later basket's joinWhere. The chains are then combined with DbsJoinQuery(1, …).
   */
  void prepareFromClause() throws DbsException {
    if (from.size()==0) return;
    Vector baskets = new Vector();
    Vector join = new Vector();
    DbsQueryVector res = new DbsQueryVector();
    int i;
    for (i=0; i<from.size(); i++) {
      JoinBasket b = new JoinBasket();
      b.fromQuery = from.elementAt(i);
      b.allQueries = b.fromQuery.getAllQueries();
      b.consumeWhere(where);
      baskets.addElement(b);
    }
    while (baskets.size()>0) {
      join.removeAllElements();
      JoinBasket b = (JoinBasket) baskets.firstElement();
      while (true) {
        int c = baskets.size();
        if (b.isDependent()) for (i=0; i<baskets.size(); i++) {
          JoinBasket bb = (JoinBasket) baskets.elementAt(i);
          if (b==bb) continue;
          if (b.dependsOn(bb)) {
            // c allows at most size-1 hops back along the dependencies; needing more means the
            // dependencies form a cycle. Setting i to -1 restarts the scan from the new basket.
            if (--c==0) throw new DbsException(25100, 1004, "Outer join loop.");
            b = bb;
            i = -1;
          }
        }
        baskets.remove(b);
        join.addElement(b);
        JoinBasket bb = null;
        for (i=0; i<baskets.size(); i++) {
          bb = (JoinBasket) baskets.elementAt(i);
          if (bb.dependsOn(b)) break;
        }
        // The chain ends when no remaining basket depends on the last one taken.
        if (i==baskets.size()) break;
        b = bb;
      }
      DbsQuery q = ((JoinBasket)join.firstElement()).fromQuery;
      join.removeElementAt(0);
      for (i=0; i<join.size(); i++) {
        JoinBasket otherBasket = (JoinBasket)join.elementAt(i);
        DbsJoinQuery jq;
        q = jq = new DbsJoinQuery(2, q, otherBasket.fromQuery);
        jq.joinWhere = otherBasket.joinWhere;
      }
      res.addElement(q);
    }
    DbsQuery q = res.firstElement();
    res.removeElementAt(0);
    for (i=0; i<res.size(); i++) {
      q = new DbsJoinQuery(1, q, res.elementAt(i));
    }
    from.removeAllElements();
    from.addElement(q);
  }

  /**
   * Used when this query is a FROM source of an enclosing one: it claims the conjuncts that depend
   * on any query it contains.
   */
  public void consumeWhere(DbsExpressionVector w) throws DbsException {
    DbsQueryVector qs = getAllQueries();
    for (int i=0; i<w.size(); i++) {
      DbsExpression ex = w.elementAt(i);
      if (ex.isQueryDependentV(qs)) {
        where.addElement(ex);
        w.removeElementAt(i);
        i--;
      }
    }
  };

  public void reset() throws DbsException {
    rownum = 0L;
    from.reset();
    if (expDistinct!=null) expDistinct.resetDistinct();
  };

  /**
   * staticWhere is checked once, on the first call. Without FROM, exactly one row is produced.
   * where and distinct filter source rows; rownumWhere is checked before copySrc and outerWhere
   * after it. rownum counts every candidate reaching the loop, including those later rejected.
   */
  public boolean next() throws DbsException {
    while (true) {
      rownum++;
      if (rownum==1) {
        if (!staticWhere.checkWhere()) return false;
      }
      if (from.size()==0) {
        if (rownum!=1) return false;
      }
      else {
        while (true) {
          if (!from.next()) return false;
          if (!where.checkWhere()) continue;
          if (!checkDistinct()) continue;
          break;
        }
      }
      if (!rownumWhere.checkWhere()) continue;
      copySrc();
      if (!outerWhere.checkWhere()) continue;
      break;
    }
    return true;
  };

  public void outer() throws DbsException {
    row.setOuter();
  }

  /**
   * Column i of row matches result i, as makeRow set it up.
   */
  protected void copySrc() throws DbsException {
    for (int i=0; i<result.size(); i++) {
      row.colValues[i].setValue(result.elementAt(i).getValue());
    }
  };

  protected boolean checkDistinct() throws DbsException {
    if (expDistinct!=null) if (!expDistinct.checkDistinct()) return false;
    return true;
  }
}
