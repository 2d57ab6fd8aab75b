/*
 * Iterates the rows of one local table, narrowing the scan with index comparisons taken out of a
 * WHERE list when it can. consumeWhere picks an index, moves usable comparisons into an
 * ExpIndexComparison.Set, creates the row pointers and registers the iterator in the index lock
 * lists; reset instead prepares a full primary-index scan. next walks the main index first. When
 * the session is not autocommit and the table has a commit table, it then walks the commit index
 * and returns only rows tagged with this session's id. Pointer movement is synchronized on the
 * table whenever a session exists, and close unregisters the iterator and releases its segment
 * locks.
 */
package org.renririo.dbms;

import java.util.Vector;

import org.renririo.DbsException;
import org.renririo.DbsVariant;
import org.renririo.expressions.DbsExpressionVector;
import org.renririo.expressions.ExpIndexComparison;
import org.renririo.query.DbsTableQuery;

public class DbsLocalTI extends DbsTableIterator {
  DbsSession		session;
  DbsDatabase		database;
  DbsTable 		table;
  DbsRowPointer 	rp;
  ExpIndexComparison.Set 	exps;
  /**
   * Set by deleteCurrent/updateCurrent so the following nextT keeps the position left by the table
   * call, re-finding it if the lock was lost, instead of advancing again.
   */
  boolean 		isNext;
  DbsRow 		row;
  /**
   * Heap top captured in lockForSelect; next skips rows at or beyond it, so rows placed after the
   * scan started are not returned. Stays Long.MAX_VALUE without a session.
   */
  long			endPtr;
  /**
   * Becomes true once the main index is exhausted and the iterator has switched to the commit
   * index.
   */
  boolean		fetchCommit;
  ExpIndexComparison.Set 	commitExps;
  DbsRowPointer 	commitRp;
  boolean		hasCommit;
  DbsRow 		commitRow;
  long 			commitEndPtr;

  public DbsRowPointer getRowPtr() {
    return rp;
  }

  public DbsLocalTI(DbsTable t) {
    type = 0;
    session = null;
    database = null;
    table = t;
    isNext = false;
    fetchCommit = false;
    hasCommit = false;
    commitEndPtr = Long.MAX_VALUE;
    endPtr = Long.MAX_VALUE;
  }

  public DbsLocalTI(DbsSession s, DbsDatabase d, DbsTable t) {
    type = 0;
    session = s;
    database = d;
    table = t;
    isNext = false;
    fetchCommit = false;
    hasCommit = false;
    commitEndPtr = Long.MAX_VALUE;
    endPtr = Long.MAX_VALUE;
    // A commit pass is only needed for a non-autocommit session on a table that has a commit
    // table.
    if ( session != null && !session.autocommit && t.commitTable != null )
      hasCommit = true;
  }

  public DbsRow getRow() {
    if ( row == null)
      row = new DbsRow(table.meta.columns);
    return row;
  }

  public void setRowDefaults() throws DbsException {
    getRow().setDefaults(table.meta, database);
  }

  /**
   * Looks up the current contents of row in the primary index.
   */
  public boolean findRow() throws DbsException {
    if ( table.primaryIndex.findRow(row) != null )
      return true;
    return false;
  }

  public void insert(int[] setCols) throws DbsException {
    table.insert(row, session);
  }

  /**
   * Acts on whichever pointer is being walked: the main one, or the commit one during the commit
   * pass.
   */
  public boolean deleteCurrent() throws DbsException {
    if ( !fetchCommit ) {
      isNext = true;
      return table.deleteAndNext(rp, row, session, fetchCommit);
    }
    else {
      isNext = true;
      return table.deleteAndNext(commitRp, row, session, fetchCommit);
    }
  }

  public boolean updateCurrent(int[] colToUpdate, DbsVariant[] with) throws DbsException {
    if ( ! fetchCommit ) {
      isNext = true;
      return table.updateAndNext(rp, row, colToUpdate, with, session, fetchCommit);
    }
    else {
      isNext = true;
      return table.updateAndNext(commitRp, row, colToUpdate, with, session, fetchCommit);
    }
  }

  public long deleteAll() throws DbsException {
    return table.deleteAll();
  }
 
  public long tryDeleteAll() throws DbsException {
    return table.tryDeleteAll(session, this);
  }

  /**
   * The type comparison guards the cast; equal only when both iterators use the same table object.
   */
  public boolean hasEqualTable(DbsTableIterator ti) {
    if ( ti.type != type )
      return false;
    if ( table == ((DbsLocalTI)ti).table ) {
      return true;
    }
    return false;
  }

  public String[] getIndentifierCols() {
    return table.getIndentifierCols();
  }

  public void consumeWhere(DbsTableQuery query, DbsExpressionVector where) throws DbsException {
    // A scan that has already been set up cannot be reconfigured; rp is null again only after
    // closeT.
    if ( rp != null)
      throw new DbsException(7000, 1003, "Query processing error.");

    // analyze where and select index
    DbsIndex index = null;
    Vector eps = new Vector();
    ExpIndexComparison ic = null;
    DbsIndex ii = null;
    int k = 0;
    int i;
    ExpIndexComparison.Set es = new ExpIndexComparison.Set();
    int n;

    // The first WHERE comparison that fits the leading column of any index chooses that index, so
    // WHERE order decides between indexes.
    for(i=0; i < where.size() && index == null; i++) {
      if ( where.elementAt(i).isIndexComparison() ) {
	ic = (ExpIndexComparison)where.elementAt(i);
	for (k=0; k < table.indexes.size(); k++) {
	  ii = (DbsIndex) table.indexes.elementAt(k);
	  if ( ii.indexColumnTableColNo.length != 0 ) {
	    int it = ic.isIndexComp(query, ii.indexColumnTableColNo[0], ii.indexColumnIsAscending[0]);
	    if ( it != ExpIndexComparison.IC_NONE ) {
	      index = ii;
	      break;
	    }
	  }
	}
      }
    }
    if (index != null) {
      // collect equal index comparisons
      for ( n = 0; n < ii.indexColumnTableColNo.length; ) {
	for( i = 0; i < where.size(); i++)
	  if ( where.elementAt(i).isIndexComparison() ) {
	    ic = (ExpIndexComparison)where.elementAt(i);
	    int it = ic.isIndexComp(query, index.indexColumnTableColNo[n], index.indexColumnIsAscending[n]);
	    if ( it == ExpIndexComparison.IC_BOTH_SERIAL )
	      break;
	  }
	  if (i == where.size() )
	    break;
	  where.removeElementAt(i);
	  eps.addElement(ic);
	  n++;
      }
      // find stop & start
      if ( n < ii.indexColumnTableColNo.length) {
	int it = 0;
	for( i = 0; i < where.size(); i++)
	  if ( where.elementAt(i).isIndexComparison() ) {
	    ic = (ExpIndexComparison)where.elementAt(i);
	    it = ic.isIndexComp(query, index.indexColumnTableColNo[n], index.indexColumnIsAscending[n]);
	    if ( it ==  ExpIndexComparison.IC_START_FINAL ) {
	      if ( es.exStartExp == null) {
		es.exStartExp = ic;
		where.removeElementAt(i--);
	      }
	    } else {
	      if ( it == ExpIndexComparison.IC_STOP_FINAL) {
		if ( es.exStopExp == null ) {
		  es.exStopExp = ic;
		  where.removeElementAt(i--);
		}
	      } else {
		if ( it != ExpIndexComparison.IC_NONE)
		  break;
	      }
	    }
	    // Reset so that after the loop it is non-zero only when the loop broke on another
	    // comparison kind.
	    it = 0;
	  }
	// That comparison joins the equality list, and start/stop bounds picked earlier go back into
	// where to be evaluated as plain filters. A LIKE stays in where as well.
	if ( it != 0 ) {
	  eps.addElement(ic);		/* like etc */
	  if ( it != ExpIndexComparison.IC_LIKE)
	    where.removeElementAt(i);
	  if ( es.exStartExp != null) {
	    where.addElement(es.exStartExp);
	    es.exStartExp = null;
	  }
	  if ( es.exStopExp != null) {
	    where.addElement(es.exStopExp);
	    es.exStopExp = null;
	  }
	}
      }
      if ( eps.size() > 0 ) {
	es.equalExps = new ExpIndexComparison[eps.size()];
	eps.copyInto(es.equalExps);
      }
      exps = es;
    }
    else { // no index
      // With no usable index the whole primary index is scanned and exps stays null.
      index = table.primaryIndex;
    }
    rp = new DbsRowPointer(index);
    getRow();
    // The commit row is this row plus a session column; the comparisons are copied against it so
    // the same bounds apply to the commit index.
    if ( hasCommit ) {
      commitRow = getRow().getCommitRow();
      commitRp = new DbsRowPointer(index.commitIndex);
      if ( exps != null ) {
        ExpIndexComparison.Set ces = new ExpIndexComparison.Set();
        if ( es.equalExps != null ) {
          ces.equalExps = new ExpIndexComparison[es.equalExps.length];
          for (i = 0; i < es.equalExps.length; i++)
            ces.equalExps[i] = es.equalExps[i].getCommitCopy(commitRow);
        }
        if ( es.exStartExp != null)
          ces.exStartExp = es.exStartExp.getCommitCopy(commitRow);
        if ( es.exStopExp != null)
          ces.exStopExp = es.exStopExp.getCommitCopy(commitRow);
        commitExps = ces;
      }
    }
    lockForSelect();	// lock also extra commit triggered table, if exist
  }

  /**
   * Does nothing without a session, leaving the end pointers at Long.MAX_VALUE. Registration and
   * heap-top capture happen together under the table lock.
   */
  private void lockForSelect() {
    if ( session == null ) return;
    synchronized(table) {
      rp.index.locks.addElement(this);
      endPtr = rp.index.heap.getTopPtr();
      if ( commitRp != null ) {
        commitRp.index.locks.addElement(this);
        commitEndPtr = commitRp.index.heap.getTopPtr();
      }
    }
  }

  /**
   * Sets up a primary-index scan only if consumeWhere has not run. Later calls just rewind the
   * pointers; isNext must be cleared because nextT only calls findFirst when it is false.
   */
  public void reset() throws DbsException {
    if ( rp == null ) {
      rp = new DbsRowPointer(table.primaryIndex);
      getRow();
      if ( hasCommit ) {
        commitRow = getRow().getCommitRow();
        commitRp = new DbsRowPointer(table.primaryIndex.commitIndex);
      }
    }
    isNext = false;
    fetchCommit = false;
    rp.setNull();
    if ( hasCommit )
      commitRp.setNull();
  }

  // consumeWhere() or reset() must be called before
  public boolean next() throws DbsException {
    if ( !fetchCommit ) {
      while (true) {
        if ( next0(rp, row, exps) ) {
          if ( rp.rowPtr >= endPtr ) continue;
          // Rows deleted earlier in this session's open transaction are hidden.
          if ( session != null && !session.autocommit
            && database.findDeletedInTrasaction(table.meta.name, rp.primaryRowPtr, session) ) continue;
          return true;
        } else break;
      }
    }
    else {
      while (next0(commitRp, commitRow, commitExps)) {
        if ( commitRp.rowPtr >= commitEndPtr ) continue;
        // The last commit-row column holds the owning session id; other sessions' pending rows are
        // skipped.
        if ( session.sessionId != commitRow.colValues[commitRow.colCount()-1].getInteger() ) continue;
        return true;
      }
    }
    // The recursion runs at most once, because fetchCommit is now true.
    if ( hasCommit && !fetchCommit ) {
      fetchCommit = true;
      return next();
    }
    return false;
  }

  /**
   * Takes the table lock only when a session exists.
   */
  private boolean next0(DbsRowPointer rp, DbsRow r, ExpIndexComparison.Set exps) throws DbsException {
    if ( session == null ) {
      return nextT(rp, r, exps);
    }
    else {
      synchronized(table) {
        return nextT(rp, r, exps);
      }
    }
  }

  /**
   * Three cases. A fresh pointer starts with an index search when there is an equality or start
   * bound, otherwise it scans the whole index. After a delete or update the position is kept.
   * Otherwise it advances, using findNext while its lock still holds and reFindNext from the row
   * when it does not.
   */
  private boolean nextT(DbsRowPointer rp, DbsRow r, ExpIndexComparison.Set exps) throws DbsException {
    if (rp.isNull() && !isNext ) {		// !isNext e.g. when update curr
      if ( exps != null && (exps.equalExps != null || exps.exStartExp != null))
	rp.findFirst(r, exps);		// index
      else
	rp.findFirst();			// whole table
    }
    else
      if ( isNext ) {
      	if ( !rp.isNull() ) {
          if ( rp.isValid() )
            rp.clrLock();  // release lock and prevent lock duplication
          else
            rp.reFind(r);
        }
      	isNext = false;
      }
      else {
        if ( rp.isValid() ) {
          rp.clrLock();
          rp.findNext();
        }
        else
          rp.reFindNext(r);	// row changed
      }
    if ( rp.isNull() )
      return false;
    rp.loadRow(r);
    // A positive comparison means the row is past the range and ends the scan. A negative one
    // means the row precedes the range, which is reported as a damaged index.
    int c = exps != null ? exps.compare(rp.index, false) : 0;
    if ( c > 0 )
      return false;
    if ( c < 0)
      throw new DbsException(7000, 1001, "Damaged index "+rp.index.getBlockNo()+" on table "+table.meta.name);
    // The locked row can later be checked through rp.isValid.
    rp.setLock();
    return true;
  }

  protected void finalize() {
    close();
  }

  public void close() {
    if ( session == null ) {
      closeT();
    }
    else {
      synchronized(table) {
        closeT();
      }
    }
  }

  /**
   * Pointers are nulled so a repeated close does nothing and consumeWhere may run again.
   */
  void closeT() {
    if (rp != null) {
      rp.clrLock();
      rp.index.locks.removeElement(this);
      rp = null;
    }
    if (commitRp != null) {
      commitRp.clrLock();
      commitRp.index.locks.removeElement(this);
      commitRp = null;
    }
  }
}
