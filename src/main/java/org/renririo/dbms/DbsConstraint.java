package org.renririo.dbms;

import java.lang.ref.WeakReference;
import java.util.Vector;

import org.renririo.DbsException;

/**
 * Holds one constraint of a table. Table links are weak references, so each accessor returns null
 * once the table is no longer reachable.
 */
public class DbsConstraint {
  public static int UNIQUE = 1;

  /**
   * Bit flags where the low bit marks uniqueness, so TYPE_PRIMARY is 17 and TYPE_UNIQUE is 33.
   * is() tests for any shared bit, while the check methods compare type for equality.
   */
  public static int TYPE_PRIMARY = 16 | UNIQUE;
  public static int TYPE_PRIMARY_NOT_UNIQUE = 16;
  public static int TYPE_INDEX = 32;
  public static int TYPE_UNIQUE = 32 | UNIQUE;
  public static int TYPE_FOREIGN_KEY = 64;
  public static int TYPE_REFERENCES = 128;

  public int type = 0;

  public WeakReference tableWeak;
  public DbsTable table(){return (tableWeak == null) ? null: (DbsTable)tableWeak.get();}
  public DbsIndex index;
  public String name;

  public WeakReference refTableWeak;
  public DbsIndex refIndex;

  public DbsTable refTable(){return (refTableWeak == null) ? null: (DbsTable)refTableWeak.get();}

  public WeakReference forTableWeak;
  public DbsTable forTable(){return (forTableWeak == null) ? null: (DbsTable)forTableWeak.get();}
  public DbsIndex forIndex;

  // for information for constraint checking on other table
  public Info info;

  /**
   * True if any bit of t is set in type, so is(UNIQUE) holds for both TYPE_PRIMARY and
   * TYPE_UNIQUE.
   */
  public boolean is(int t){ if((type & t)!=0) return true; else return false; }

  /**
   * Raw definition kept until setReference resolves it into indexes; setReference then sets info
   * to null.
   */
  public static class Info {
    public int type = 0;
    public String name;
    public Vector colNames = new Vector();
    public Vector colAscending = new Vector();
    //FOR FOREIGN KEY
    public String refTable;
    public Vector refColNames = new Vector();

    //for find index
    //, will not be used after set reference
    public int blockNo = -1, refBlockNo = -1;
  }

  public void checkInsert(DbsRow r, DbsSession session)
    throws DbsException, DbsHangTransactionException {
    checkInsert(r, session, null);
  }

  /**
   * changes, when non-null, is indexed by table column number and marks the columns an update
   * touched. A null array means every column is checked.
   */
  public void checkInsert(DbsRow r, DbsSession session, boolean[] changes)
    throws DbsException, DbsHangTransactionException {
    if(type == TYPE_UNIQUE || type == TYPE_PRIMARY){
      //check for unique constraint on for table

      //if changes != null, check changed columns only
      if(changes != null && !isIndexChanged(index, changes)) return;

      DbsRowPointer p = index.findRow(r);
      DbsRowPointer cp = null;

      //in transaction mode, check deleted
      boolean isDeleted = false;
      int hangSessionId = 0;
      // Only outside autocommit can a found row be one this session deleted but not yet committed.
      // Such a row does not count as a duplicate.
      if(!session.autocommit && p != null){
        isDeleted = table().database().findDeletedInTrasaction(table().meta.name, p.primaryRowPtr, session);
      }

      //if committed delete/insert exists, get the session id,
      //wait for the end of the last session
      if(index.commitIndex != null){
        DbsRow cr = r.getCommitRow();
        cp = index.commitIndex.findRow(cr);
        if(cp != null){
          cp.loadRow(cr);
          // The last column of a commit row holds the id of the session that inserted or deleted
          // it.
          hangSessionId = (int)cr.colValues[cr.colCount() - 1].getInteger();
        }
      }

      // Another session's pending change on the same key must finish first. The caller receives
      // that session id to wait for.
      if(hangSessionId != 0 && hangSessionId != session.sessionId)
        throw new DbsHangTransactionException(hangSessionId);

      // A hit in the commit index is a conflict even when this session made it.
      if((p != null && !isDeleted) || cp != null)
        throw(new DbsException(7600,
                 1001,
                 "Duplicate key violates unique constraint: " + name));
      return;
    }
    if(type == TYPE_FOREIGN_KEY){
      //if changes != null, check changed columns only
      if(changes != null && !isIndexChanged(forIndex, changes)) return;

      //find foreign key row
      //if any column is null, ignore
      int i;
      // A foreign key with any null column is not checked at all.
      for(i = 0; i < forIndex.indexColumnTableColNo.length; i++)
        if(r.colValues[forIndex.indexColumnTableColNo[i]].isNull()) return;

      DbsRow refRow = new DbsRow(refTable().meta.columns);

      // Copies the key values into the referenced table's column positions. Both indexes must list
      // the same number of columns in matching order.
      for(i = 0; i < forIndex.indexColumnTableColNo.length; i++){
        refRow.colValues[refIndex.indexColumnTableColNo[i]].setValue(r.colValues[forIndex.indexColumnTableColNo[i]]);
      }
      //for foreign key, there should be a unique key to reference
      DbsRowPointer refP = refIndex.findRow(refRow);
      int hangSessionId = 0;
      // A referenced row may have been deleted by a pending transaction. Only this session's own
      // delete lets the check go on.
      if(refP != null && refIndex.commitIndex != null){
        //if row found in an uncommitted table, check deleted by any session
        hangSessionId = refTable().database().findDeletedByAnyone(refTable().meta.name, refP.primaryRowPtr, session);
        if(hangSessionId != 0 && hangSessionId != session.sessionId)
          throw new DbsHangTransactionException(hangSessionId);
      }
      // Found and deleted by no one, so the reference is satisfied.
      if(refP != null && hangSessionId == 0) return;

      //start committed search
      if(refIndex.commitIndex != null){
        DbsRow cr = refRow.getCommitRow();
        refP = refIndex.commitIndex.findRow(cr);
        if(refP != null){
          refP.loadRow(cr);
          //session.sessionId is set for insert and delete, so hangSessionId != 0
          if(session.sessionId == (int)cr.colValues[cr.colCount() - 1].getInteger()) return;
        }
      }
      throw(new DbsException(7600,
               1003,
               "Foreign key violation: " + name));
    }
  }

  public void checkDelete(DbsRow r, DbsSession session)
    throws DbsException, DbsHangTransactionException {
    checkDelete(r, session, null);
  }

  public void checkDelete(DbsRow r, DbsSession session, boolean[] changes)
    throws DbsException, DbsHangTransactionException {
    // Runs on the referenced side: a delete or key update is rejected while any referencing row
    // remains.
    if(type == TYPE_REFERENCES){
      //if changes != null, check changed columns only
      if(changes != null && !isIndexChanged(refIndex, changes)) return;

      //if any column is null, ignore
      int i;
      for(i = 0; i < refIndex.indexColumnTableColNo.length; i++)
        if(r.colValues[refIndex.indexColumnTableColNo[i]].isNull()) return;

      // Builds a probe row on the referencing table from the deleted row's key values.
      DbsRow forRow = new DbsRow(forTable().meta.columns);
      for(i = 0; i < forIndex.indexColumnTableColNo.length; i++)
        forRow.colValues[forIndex.indexColumnTableColNo[i]]
          .setValue(r.colValues[refIndex.indexColumnTableColNo[i]]);

      DbsRowPointer forP = forIndex.findRow(forRow);

      //check whether the referencing row has been deleted
      DbsRowPointer cp = null;
      //in transaction mode, check deleted
      boolean isDeleted = false;
      int hangSessionId = 0;
      if(!session.autocommit && forP != null){
        //if row found in an uncommitted table, check deleted in transaction
        isDeleted = forTable().database().findDeletedInTrasaction(forTable().meta.name, forP.primaryRowPtr, session);
      }
      // committed pseudo table search for integrity protection
      if(forIndex.commitIndex != null){
        //if row found in an uncommitted table, check hang session id
        DbsRow cr = forRow.getCommitRow();
        cp = forIndex.commitIndex.findRow(cr);
        if(cp != null){
          cp.loadRow(cr);
          hangSessionId = (int)cr.colValues[cr.colCount() - 1].getInteger();
        }
      }

      if(hangSessionId != 0 && hangSessionId != session.sessionId) throw new DbsHangTransactionException(hangSessionId);

      // A pending change on the referencing side also blocks the delete, as in checkInsert.
      if((forP != null && !isDeleted) || cp != null)
      throw(new DbsException(7600,
               1004,
               "Foreign key violation: " + name));
      return;
    }
  }

  /**
   * changes must cover every column number used by the index.
   */
  private boolean isIndexChanged(DbsIndex index, boolean[] changes){
    for(int i = 0; i < index.indexColumnTableColNo.length; i++)
      if(changes[index.indexColumnTableColNo[i]]) return true;
    return false;
  }

  /**
   * Returns false while the referencing index still holds entries, so the whole table cannot be
   * emptied.
   */
  public boolean checkDeleteAll() throws DbsException {
    if(type == TYPE_REFERENCES && forIndex.getItemCount() > 0) return false;
    return true;
  }

  public void checkUpdateBefore(DbsRow oldRow, DbsSession session, boolean[] changes)
    throws DbsException, DbsHangTransactionException {
    // An update is checked as a delete of the old key before the change and as an insert of the
    // new key after it.
    checkDelete(oldRow, session, changes);
  }

  public void checkUpdateAfter(DbsRow newRow, DbsSession session, boolean[] changes)
    throws DbsException, DbsHangTransactionException {
    checkInsert(newRow, session, changes);
  }

  public void checkBeforeDropTable() throws DbsException {

    // A table that other tables still reference cannot be dropped.
    if(type == TYPE_REFERENCES)
      throw(new DbsException(7600,
               1006,
               "Constraint violation: " + name));
  }

  /**
   * Resolves the referenced table and its column list for a foreign key. Other constraint types
   * are left unchanged.
   */
  public void preSetReference(DbsDatabase database) throws DbsException {
    if(type != TYPE_FOREIGN_KEY) return;

    //find reference table
    DbsTable rt = (DbsTable)database.tables.get(info.refTable);
    if(rt == null)
      throw(new DbsException(7600,
                1002,
               "Referenced table not exists: " + info.refTable));
    refTableWeak = rt.getWeakThis();

    //for foreign key, the referenced key set is optional,
    //if no referenced key is specified, find the primary key
    if(info.refColNames.size() == 0){
      //find primary key on referenced table
      if(rt.primaryIndex == null || rt.primaryIndex.indexColumnTableColNo.length == 0 ||
        !rt.primaryIndex.isUnique)
        throw(new DbsException(7600,
                  1007,
                 "Referenced table " + info.refTable + " has no unique primary key."));

      //get the primary key column names
      for( int i = 0; i < rt.primaryIndex.indexColumnTableColNo.length; i ++){
        info.refColNames.addElement(rt.meta.columns[rt.primaryIndex.indexColumnTableColNo[i]].name);
      }
    } else { //if refKeyNames explicitly specified
      for(int i = 0; i < info.refColNames.size(); i++){
        String s = (String)(info.refColNames.elementAt(i));
        if(rt.meta.findColumn(s) == -1)
          throw(new DbsException(7600,
           1009,
           "Column not exists: " + s));
      }
    }
    // Example: FOREIGN KEY (a, b) REFERENCES t (x) fails here with 2 columns against 1.
    if(info.colNames.size() != info.refColNames.size())
      throw(new DbsException(7600,
           1008,
           "Number of referencing and referenced columns for foreign key disagree."));
  }

  /**
   * Links a foreign key to a unique index on the referenced table and adds a TYPE_REFERENCES
   * constraint there that points back at this table. info is cleared at the end, so this runs once
   * per constraint.
   */
  public void setReference(DbsDatabase database, DbsTable forTable) throws DbsException {

    if(type != TYPE_FOREIGN_KEY) return;

    if(refTableWeak == null) preSetReference(database);

    Info ci = new Info();
    ci.colNames = info.refColNames;
    ci.colAscending = info.colAscending;
    ci.blockNo = info.refBlockNo;
    refIndex = refTable().findIndex(ci.colNames, ci.colAscending, ci.blockNo);

    //find or create referenced index in referenced table
    if(refIndex == null || !refIndex.isUnique){
      //if not exists or not unique, create
      ci.type = TYPE_UNIQUE;
      refTable().addConstraint(ci, false, false);
    }

    // The same Info is reused with a new type, so the REFERENCES constraint gets its own index
    // over the same columns.
    ci.type = TYPE_REFERENCES;
    ci.name = info.name;
    //may create a duplicate unique key
    DbsConstraint c = refTable().addConstraint(ci, false, false);
    forTableWeak = forTable.getWeakThis();
    // forIndex is this constraint's own index on the referencing table. refIndex afterwards is the
    // index owned by the REFERENCES constraint.
    forIndex = index;
    refIndex = c.index; //this reference
    c.forTableWeak = forTable.getWeakThis();
    c.forIndex = index;
    c.refTableWeak = refTable().getWeakThis();
    c.refIndex = c.index;
    info = null;
  }

  /**
   * Swaps a table or index link when that object is replaced. Only the first matching slot is
   * updated.
   */
  public void replaceTableOrIndex(Object o, Object n, boolean isTable){
    if(isTable){
      if(table() == o)
        tableWeak = ((DbsTable) n).getWeakThis();
      else if(forTable() == o) forTableWeak = ((DbsTable)n).getWeakThis();
      else if(refTable() == o) refTableWeak = ((DbsTable)n).getWeakThis();
    }else{
      if(index == o) index = (DbsIndex) n;
      else if(forIndex == o) forIndex = (DbsIndex) n;
      else if(refIndex == o) refIndex = (DbsIndex) n;
    }
  }
}
