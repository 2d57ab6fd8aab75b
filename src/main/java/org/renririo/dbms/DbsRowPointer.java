/*
 * Cursor into an index's storage block, where rowPtr addresses a node header: alloc size, parent,
 * left and right pointers, a color byte and, for secondary indexes, the primary row address. load
 * and reload read that header, save writes the links back, and the navigation calls delegate to
 * the owning DbsIndex. setLock holds the segments containing the header, and isValid reports
 * whether those locks still stand; clrLock and invalidateLock drop them.
 */
package org.renririo.dbms;

import org.renririo.DbsException;
import org.renririo.expressions.ExpIndexComparison;
import org.renririo.file.DbsBlock;
import org.renririo.file.DbsSegment;
import org.renririo.file.DbsSegmentLockSource;

public class DbsRowPointer extends DbsSegmentLockSource {
  /**
   * Address value meaning no position.
   */
  static final long 		PNULL = -1;

  public  long 			rowPtr;
  public  long 			primaryRowPtr;

  public  int			allocSize;
  public  long			parent;
  public  long			left;
  public  long			right;
  public  byte			color;
  static final byte		BLACK = 0;

  public boolean		isPrimary;
  DbsBlock 			block;
  public  DbsIndex		index;

/* lock */
  DbsSegment			lock1;
  DbsSegment			lock2;

  public DbsRowPointer(DbsIndex index) {
    isPrimary = index.isPrimary;
    block = index.block;
    this.index = index;
    allocSize = 0;
    rowPtr = PNULL;
    primaryRowPtr = PNULL;
    parent = PNULL;
    left = PNULL;
    right = PNULL;
    color = BLACK;
  }

  protected void finalize() {
    clrLock();
  }

  /**
   * Used only by duplicate; block and index stay null until set copies them.
   */
  private DbsRowPointer() {
    isPrimary = false;
    allocSize = 0;
    rowPtr = PNULL;
    primaryRowPtr = PNULL;
    parent = PNULL;
    left = PNULL;
    right = PNULL;
    color = BLACK;
  }

  public DbsRowPointer duplicate() {
    DbsRowPointer r = new DbsRowPointer();
    r.set(this);
    return r;
  }

  public void set(DbsRowPointer p) {
    isPrimary = p.isPrimary;
    block = p.block;
    index = p.index;
    allocSize = p.allocSize;
    rowPtr = p.rowPtr;
    primaryRowPtr = p.primaryRowPtr;
    parent = p.parent;
    left = p.left;
    right = p.right;
    color = p.color;
  }

  /**
   * Writes the links after the allocSize field, which is skipped and not rewritten. Example:
   * rowPtrSize 4 and colPtrSize 2 put parent at rowPtr+2, left at +6, right at +10, color at +14
   * and the primary pointer at +15.
   */
  public void save() throws DbsException {
    if ( rowPtr == PNULL )
      return;
    int rowPtrSize = block.fileConfig.rowPtrSize;
    int colPtrSize = block.fileConfig.colPtrSize;
    long ptr = rowPtr+colPtrSize;
    block.setRowPtr(ptr, parent);
    ptr += rowPtrSize;
    block.setRowPtr(ptr, left);
    ptr += rowPtrSize;
    block.setRowPtr(ptr, right);
    ptr += rowPtrSize;
    block.setByte(ptr, color);
    ptr++;
    if ( !isPrimary )
      block.setRowPtr(ptr, primaryRowPtr);
  }

  public void load(long ptr) throws DbsException {
    rowPtr = ptr;
    if (rowPtr != PNULL)
      reload();
  }

  /**
   * Reads fields in the same order save writes them. For a primary index the row's own address is
   * its primary address.
   */
  public void reload() throws DbsException {
    int rowPtrSize = block.fileConfig.rowPtrSize;
    int colPtrSize = block.fileConfig.colPtrSize;
    long ptr = rowPtr;
    allocSize = block.getColPtr(ptr);
    ptr += colPtrSize;
    parent = block.getRowPtr(ptr);
    ptr += rowPtrSize;
    left = block.getRowPtr(ptr);
    ptr += rowPtrSize;
    right = block.getRowPtr(ptr);
    ptr += rowPtrSize;
    color = block.getByte(ptr);
    ptr++;
    if ( !isPrimary )
      primaryRowPtr = block.getRowPtr(ptr);
    else
      primaryRowPtr = rowPtr;
  }

  public boolean isNull() {
    if ( rowPtr == PNULL )
      return true;
    return false;
  }

  public void setNull() {
    rowPtr = PNULL;
  }

  /**
   * A secondary index reads the row data through the primary index at primaryRowPtr.
   */
  public void loadRow(DbsRow r) throws DbsException {
    if ( index.isPrimary )
      index.loadRow(rowPtr, r);
    else
      index.table().primaryIndex.loadRow(primaryRowPtr, r);
  }

  public void loadRow(DbsRow r, boolean fetchCommit) throws DbsException {
    loadRow( fetchCommit ? r.getCommitRow() : r);
  }

  public void loadIndexRow(DbsRow r, boolean fetchCommit) throws DbsException {
    index.loadIndexRow(this, fetchCommit ? r.getCommitRow() : r);
  }

  public void findNext() throws DbsException {
    index.findNext(this);
  }

  public void findFirst() throws DbsException {
    index.findFirst(this);
  }

  public void findFirst(DbsRow r, ExpIndexComparison.Set exps) throws DbsException {
    index.findFirst(this, r, exps);
  }

  public boolean reFind(DbsRow r) throws DbsException {
    return index.reFind(this, r, false);
  }

  /**
   * Same search as reFind, but with the flag set to true.
   */
  public void reFindNext(DbsRow r) throws DbsException {
    index.reFind(this, r, true);
  }

  public void clrLock() {
      if ( lock1 != null ) {
        lock1.clrLock(this);
      }
      if ( lock2 != null ) {
        lock2.clrLock(this);
      }
    lock1 = null;
    lock2 = null;
  }

  /**
   * lock2 covers the last header byte before nullMaskOffset. It is dropped when it lies in the
   * same segment, so no segment is locked twice.
   */
  public void setLock() throws DbsException {
    if (rowPtr == PNULL)
      return;
    // lock the segments holding the start and the end of the row header
    lock1 = block.getSegment(rowPtr);
    lock1.setLock(this);
    lock2 = block.getSegment(rowPtr+index.nullMaskOffset-1);
    if ( lock2 == lock1)
      lock2 = null;
    else
      lock2.setLock(this);
  }

  /**
   * Releases every held segment except seg, then forgets both, so isValid becomes false.
   */
  public void invalidateLock(DbsSegment seg) {
    if ( lock1 != null && lock1 != seg )
      lock1.clrLock(this);
    if ( lock2 != null && lock2 != seg )
      lock2.clrLock(this);
    lock1 = null;
    lock2 = null;
  }

  /**
   * Only lock1 is checked, since lock2 is never set without lock1.
   */
  public boolean isValid() {
      if ( lock1 != null )
        return true;
    return false;
  }
}
