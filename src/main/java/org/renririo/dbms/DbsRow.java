/*
 * Holds one row as parallel arrays of column names and DbsVariant values, built from column
 * metadata, name and type vectors, or the value types of another row. It fills defaults, nulls
 * every value for outer joins, computes a stored length and finds columns by name. It can also
 * give a commit row that shares these value objects and adds a trailing dbs_session integer
 * column.
 */
package org.renririo.dbms;

import java.util.Vector;

import org.renririo.DbsException;
import org.renririo.DbsType;
import org.renririo.DbsVariant;

public class DbsRow {
  public  String[]	colNames;
  public  DbsVariant[]	colValues;
  DbsRow commitRow;

  private DbsRow() {
  }

  public DbsRow(DbsColumn.Meta[] cm) {
    colNames = new String[cm.length];
    colValues = new DbsVariant[cm.length];
    for (int i=0; i < cm.length; i++) {
      colNames[i] = cm[i].name;
      colValues[i] = new DbsVariant( cm[i].type);
    }
  }

  /**
   * The names array is shared. Values are fresh variants of the same types; the source values are
   * not copied.
   */
  public DbsRow(String[] names, DbsVariant[] values) {
    colNames = names;
    colValues = new DbsVariant[values.length];
    for (int i=0; i < values.length; i++)
      colValues[i] = new DbsVariant( values[i].type);
  }

  public DbsRow(Vector names, Vector types) {
    colNames = new String[names.size()];
    colValues = new DbsVariant[types.size()];
    names.copyInto(colNames);
    for (int i=0; i < types.size(); i++)
      colValues[i] = new DbsVariant( (DbsType)types.elementAt(i));
  }

  /**
   * The values array is left holding nulls for the caller to fill.
   */
  public DbsRow(Vector names) {
    colNames = new String[names.size()];
    colValues = new DbsVariant[names.size()];
    names.copyInto(colNames);
  }

  public int colCount() {
    return colNames.length;
  }

  /* see also DbsLocalTI.setRowDefaults() ! */
  public void setDefaults(DbsTableMeta tm, DbsDatabase database) throws DbsException {
    for(int i=0; i < tm.columns.length; i++) {
      if ( tm.columns[i].autoincrement )
	colValues[i].setInteger( database.sequenceNext(tm.name));
      else if ( tm.columns[i].def == null )
	colValues[i].setNull();
      else
	colValues[i].setValue(tm.columns[i].def);
    }
  }

  public void setOuter() {		/* LEFT OUTER JOIN */
    for(int i=0; i < colValues.length; i++)
      colValues[i].setNull();
  }

  // tableColNo == null: all columns
  public int getLength(int tableColNo[], int colPtrSize) {
    int len = 0;
    boolean isVar = false;
    if ( tableColNo == null ) {
      for (int i = 0; i < colValues.length; i++) {
        len += colValues[i].type.getConstLength(colPtrSize);
        if ( colValues[i].type.isVarying() ) {
          isVar = true;
          len += colValues[i].type.getVarLength(colValues[i]);
        }
      }
      len += (colValues.length / 8) + (colValues.length % 8 == 0 ? 0 : 1); /* nulls */
    }
    else {
      for (int i = 0; i < tableColNo.length; i++) {
        int k=tableColNo[i];
        len += colValues[k].type.getConstLength(colPtrSize);
        if ( colValues[k].type.isVarying() ) {
          isVar = true;
          len += colValues[k].type.getVarLength(colValues[k]);
        }
      }
      len += (tableColNo.length / 8) + (tableColNo.length % 8 == 0 ? 0 : 1); /* nulls */
    }
    if ( isVar ) {
      len += colPtrSize;		// varlength offset
    }
    return len;
  }

  public int findColumn(String name) {
    for(int i=0; i < colNames.length; i++)
      if (colNames[i].equalsIgnoreCase(name) )
	return  i;
    return -1;
  }

  /**
   * Cached after the first call. It shares this row's DbsVariant objects, so loading the commit
   * row also fills this row's values.
   */
  public DbsRow getCommitRow() {
    if ( commitRow != null )
      return commitRow;
    commitRow = new DbsRow();
    commitRow.colNames = new String[colCount()+1];
    commitRow.colValues = new DbsVariant[colCount()+1];
    int i;
    for (i=0; i < colCount(); i++) {
      commitRow.colNames[i] = colNames[i];
      commitRow.colValues[i] = colValues[i];
    }
    commitRow.colNames[i] = "dbs_session";
    commitRow.colValues[i] = new DbsVariant(DbsType.integerType);
    return commitRow;
  }

  public DbsRow  getCommitRow(DbsSession session) throws DbsException {
    this.getCommitRow();
    // Tags the commit row with the session that owns it.
    commitRow.colValues[commitRow.colCount()-1].setInteger(session.sessionId);
    return commitRow;
  }
}
