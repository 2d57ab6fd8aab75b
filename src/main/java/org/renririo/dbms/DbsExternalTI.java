/*
 * Base for table iterators that reach a table by building SQL text. It takes over WHERE conditions
 * from a query and renders them. It also renders insert statements, update set lists and clauses
 * that pick out one row, all from the current row's column names and values.
 */
package org.renririo.dbms;

import java.lang.ref.WeakReference;

import org.renririo.DbsException;
import org.renririo.DbsVariant;
import org.renririo.expressions.DbsExpressionVector;
import org.renririo.query.DbsQuery;
import org.renririo.query.DbsTableQuery;

abstract public class DbsExternalTI extends DbsTableIterator {

  protected String tbName;
  public DbsExpressionVector where;
  public DbsRow row;
  protected String columnList, idColNames[];
  protected int idCols[];

  //query whose where conditions were consumed by this iterator
  protected WeakReference weakQuery;
  /**
   * weakQuery is set only by consumeWhere, so that call must come before query() is used.
   */
  protected final DbsQuery query(){return (DbsQuery)weakQuery.get();}

  public DbsExternalTI(String tbName) {
    this.tbName = tbName;
    where = new DbsExpressionVector();
  }

  /**
   * Moves each condition, in order, from the caller's vector into this iterator, leaving the
   * caller's vector empty.
   */
  public void consumeWhere(DbsTableQuery query, DbsExpressionVector where){
    weakQuery = query.getWeakThis();
    while(where.size() > 0){
      this.where.addElement(where.firstElement()); where.removeElementAt(0);
    }
  }

  //To call this must have the Row set
  protected String prepareInsertQuery(int[] setCols) throws DbsException {
    final StringBuffer cmd = new StringBuffer();
    // getRow is called before row is read by the column and value lists below.
    cmd.append("insert into "); cmd.append(tbName); getRow();
    if(setCols != null){
      cmd.append(" (");
      for(int i = 0; i < setCols.length; i++){
        if(i > 0) cmd.append(",");
        cmd.append(row.colNames[setCols[i]]);
      }
      cmd.append(")");
    }
    cmd.append(" values (");
    // With setCols null, every column value is listed in row order. Otherwise only the chosen
    // columns are listed, matching the name list above: setCols {2,0} gives "insert into T (c2,c0)
    // values (v2,v0)".
    for(int i = 0; i < (setCols == null ? row.colValues.length : setCols.length); i++){
      if(i > 0) cmd.append(",");
      cmd.append(row.colValues[setCols == null ? i : setCols[i]].getQueryString());
    }
    cmd.append(")");
    return cmd.toString();
  }

  //To call this must have the where set
  protected String getWhere() throws DbsException {
    String sql = "";
    // With no conditions the result is an empty string. Otherwise the conditions are joined with
    // AND: two conditions a and b give " WHERE a AND b".
    if(where.size() > 0){
      sql += " WHERE ";
      for(int i = 0; i < where.size(); i ++){
        if(i > 0) sql += " AND ";
        sql += where.elementAt(i). getQueryString(query());
      }
    }
    return sql;
  }

  protected String getIdWhere() throws DbsException {
    String sql = " WHERE ";
    getIndentifierCols();
    for(int i = 0; i < idCols.length; i++){
      if(i > 0) sql += " AND ";
      int k = idCols[i];
      sql += idColNames[i];
      // A null value is matched with "is null", because "=" never matches NULL in SQL.
      if(row.colValues[k].isNull())
        sql += " is null";
      else
        sql += "=" + row.colValues[k].getQueryString();
    }
    return sql;
  }

  protected String getUpdateSet(int[] colToUpdate, DbsVariant[] with){
    String sql = "";
    // colToUpdate[i] pairs with with[i], so with needs at least as many entries. For example,
    // columns {1} with value 5 give "c1=5".
    for(int i = 0; i < colToUpdate.length; i ++){
      if(i > 0) sql += ",";
      int k = colToUpdate[i];
      sql += row.colNames[k] + "=" + with[i].getQueryString();
    }
    return sql;
  }
}
