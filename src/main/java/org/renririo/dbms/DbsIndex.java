/*
 * Stores a table index as a red-black tree whose nodes are items in a DbsHeap, each holding link
 * data, a null mask, fixed-width column values and a trailing area for varying-length values.
 * create or open must run first: it binds the heap and computes the node layout through
 * calcOffsets. insert and deleteNode keep the tree balanced through fixUpInsert, fixUpDelete and
 * the two rotations, which save nodes through DbsRowPointer objects and move the root pointer kept
 * in the heap's extra data. Searches and scans walk the same links, and non-unique keys are
 * ordered by the primary row pointer as a tie-break.
 */
package org.renririo.dbms;

import java.lang.ref.WeakReference;
import java.util.Vector;

import org.renririo.DbsException;
import org.renririo.DbsType;
import org.renririo.DbsVariant;
import org.renririo.expressions.ExpIndexComparison;
import org.renririo.file.DbsBlock;
import org.renririo.file.DbsFile;
import org.renririo.file.DbsHeap;

/**
 * Red-Black tree index for a table.
 */

public class DbsIndex {
  /**
   * Bytes of heap extra data reserved by create: the root pointer lives at offset 0 and the stored
   * column count in the upper 32 bits of the long at offset 8.
   */
  static final int INDEX_HEAP_HEADER_DATA = 16;
  /**
   * Null link value for root, child and parent pointers; the searches leave a pointer here when
   * nothing qualifies.
   */
  static final long PNULL = -1L;
  static final byte BLACK = (byte)0;
  static final byte RED = (byte)1;
  /**
   * Allocation hints handed to heap.allocItem in place of a concrete item pointer; update picks
   * among them, and insert maps PNULL to INSERT_REUSE.
   */
  public static final int INSERT_NORMAL = -1;
  public static final int INSERT_BEYOND = -2;
  public static final int INSERT_REUSE = -3;
  /**
   * Maps each key position to its table column number, in key order; compare, loadIndexRow and the
   * searches use only these columns.
   */
  int[] indexColumnTableColNo;
  public boolean[] indexColumnIsAscending;
  /**
   * Number of columns physically stored per node: every table column for a primary index, only the
   * key columns otherwise. create persists it and open checks it.
   */
  public int storedColCount;
  public boolean isPrimary;
  public boolean isUnique;
  DbsTableMeta tableMeta;
  /**
   * Held weakly, so table() returns null once the table object is no longer strongly reachable
   * elsewhere.
   */
  WeakReference tableRef;
  DbsHeap heap;
  DbsBlock block;
  /**
   * Pointer of the root node, or PNULL for an empty tree; setRootPtr keeps this copy and the
   * heap's copy equal.
   */
  long rootPtr;
  /**
   * Byte offset of the null mask inside a node and its length, one bit per stored column; both
   * come from calcOffsets.
   */
  int nullMaskOffset, nullMaskLength = 0;
  /**
   * Per stored column: fixed-width columns hold their value at this offset, varying columns hold
   * the start offset of their data.
   */
  int[] colOffsets;
  /**
   * Offset of the end pointer that closes the last varying value, and of the first byte of varying
   * data right after it.
   */
  int varEndPtrOffset, varDataOffset = 0;
  public DbsIndex commitIndex;
  /**
   * Only its size is read here: update uses it to choose an allocation hint.
   */
  public Vector locks;

  DbsTable table() {
    return (DbsTable)tableRef.get();
  }

  /**
   * Make a clean index object. Allocate no disk.
   * @param table A table to search for the columns.
   * @param info The SQL definition.
   */
  public DbsIndex(DbsTable table, DbsConstraint.Info info) throws DbsException {
    // Only the definition is set up here; heap, block and offsets stay unset until create or open.
    this.tableMeta = table.meta;
    this.tableRef = table.getWeakThis();
    this.isPrimary =
      info.type == DbsConstraint.TYPE_PRIMARY ||
      info.type == DbsConstraint.TYPE_PRIMARY_NOT_UNIQUE;
    this.isUnique = false;
    this.locks = new Vector();
    // A primary index stores the whole row while its key is only the listed columns, so stored and
    // key column counts differ.
    if (isPrimary)
      this.storedColCount = tableMeta.columns.length;
    else
      this.storedColCount = info.colNames.size();
    this.indexColumnTableColNo = new int[info.colNames.size()];
    this.indexColumnIsAscending = new boolean[info.colNames.size()];
    for (int i = 0;i < info.colNames.size();i++) {
      String s = (String)info.colNames.elementAt(i);
      boolean b = ((Boolean)info.colAscending.elementAt(i)).booleanValue();
      int k = tableMeta.findColumn(s);
      // An unknown column name aborts construction with an exception.
      if (k == -1)
        throw new DbsException(4600, 1006, "Column not exists: " + s);
      indexColumnTableColNo[i] = k;
      indexColumnIsAscending[i] = b;
    }

    this.rootPtr = PNULL;
  }

  /**
   * Makes an inactive index object for transaction.
   * @param old The index to copy the definition from.
   * @param newTable Table object.
   */
  public DbsIndex(DbsIndex old, DbsTable newTable) {
    this.tableMeta = newTable.meta;
    this.tableRef = newTable.getWeakThis();
    this.isPrimary = old.isPrimary;
    this.isUnique = old.isUnique;
    this.locks = new Vector();
    this.storedColCount = old.storedColCount;
    // The key arrays are shared with the old index, not copied, so changing an element through one
    // index changes it for both.
    this.indexColumnTableColNo = old.indexColumnTableColNo;
    this.indexColumnIsAscending = old.indexColumnIsAscending;
    this.rootPtr = PNULL;
  }

  /**
   * Returns the index info of the DbsConstraint.Info class.
   */
  public DbsConstraint.Info getInfoCopy() {
    DbsConstraint.Info ret = new DbsConstraint.Info();
    ret.type =
      this.isPrimary ? 
      this.isUnique ? DbsConstraint.TYPE_PRIMARY :
      DbsConstraint.TYPE_PRIMARY_NOT_UNIQUE:
      0;
    // Names are looked up by table column number, so the returned info lists the key columns'
    // current names in key order.
    for (int i = 0;i < indexColumnTableColNo.length;i++) {
      ret.colNames.addElement(
        tableMeta.columns[indexColumnTableColNo[i]].name);
      ret.colAscending.addElement(new Boolean(this.indexColumnIsAscending[i]));
    }
    return ret;
  }

  
  /**
   * Creates the persistent index. Columns must have been set before this.
   * Also writes the index root record on disk.
   */
  public void create(DbsFile file) throws DbsException {
    this.heap = new DbsHeap();
    // The new heap gets INDEX_HEAP_HEADER_DATA bytes of extra data; calcOffsets must follow
    // because it reads the block's file configuration.
    this.heap.create(file, INDEX_HEAP_HEADER_DATA, this.isPrimary);
    this.block = this.heap.block;
    this.calcOffsets();

    setRootPtr(PNULL);
    // Example: with 5 stored columns this writes 5L << 32, which open shifts back to 5 and
    // compares with storedColCount.
    this.heap.setExtraLong(8, (long)this.storedColCount << 32);
  }

  public void open(DbsFile file, int blockNo) throws DbsException {
    this.heap = new DbsHeap();
    this.heap.open(file, blockNo);
    this.block = this.heap.block;
    this.calcOffsets();

    // The root pointer is restored from the extra data written by setRootPtr.
    this.rootPtr = this.heap.getExtraLong(0);
    long l = this.heap.getExtraLong(8) >> 32;
    // A stored count that differs from the count derived from the definition means the node layout
    // would be misread, so opening stops.
    if (l != this.storedColCount)
      throw new DbsException(4600, 1007, "File uses partial index feature. Upgrade SimpleSQL.");
  }

  /**
   * Lays out a node as header, null mask, fixed-width columns in column order, start pointers of
   * varying columns, end pointer, varying data. Example with rowPtrSize 4, colPtrSize 2, a primary
   * index and 3 columns: nullMaskOffset is 2 + 12 + 1 = 15, the mask takes 1 byte and the first
   * fixed column starts at 16.
   */
  void calcOffsets() {
    int rowPtrSize = this.block.fileConfig.rowPtrSize;
    int colPtrSize = this.block.fileConfig.colPtrSize;
    // The header before the mask takes one column pointer, three row pointers and one byte; a
    // non-primary node gets one more row pointer.
    this.nullMaskOffset = colPtrSize + 3 * rowPtrSize + 1;
    if (!this.isPrimary)
      this.nullMaskOffset += rowPtrSize;
    // One bit per column rounded up to whole bytes: 10 columns give 10 / 8 + 1 = 2 bytes, 8
    // columns exactly 1.
    this.nullMaskLength =
      this.storedColCount / 8 + (this.storedColCount % 8 == 0 ? 0 : 1);
    int offset = this.nullMaskOffset + this.nullMaskLength;
    
    this.colOffsets = new int[this.storedColCount];
    int varCols = 0;
    for (int i = 0;i < this.storedColCount;i++) {
      DbsType colType;
      if (this.isPrimary)
        colType = tableMeta.columns[i].type;
      else
        colType = tableMeta.columns[indexColumnTableColNo[i]].type;
      if (colType.isVarying())
        varCols++;
      else {
        this.colOffsets[i] = offset;
        offset += colType.getConstLength(colPtrSize);
      }
    }

    // Varying start pointers sit after all fixed columns and next to each other, so the slot after
    // one varying column's pointer is the next one's start or the end pointer; loadColumn relies
    // on that to find each value's length.
    for (int i = 0;i < this.storedColCount;i++) {
      DbsType colType;
      if (this.isPrimary)
        colType = tableMeta.columns[i].type;
      else
        colType = tableMeta.columns[indexColumnTableColNo[i]].type;
      if (colType.isVarying()) {
        this.colOffsets[i] = offset;
        offset += colPtrSize;
      }
    }

    this.varEndPtrOffset = offset;
    this.varDataOffset = offset + colPtrSize;
  }

  /**
   * Drops the persistent index. The whole index object loses validity after
   * this.
   */
  public void drop() throws DbsException {
    // Frees the heap's whole block in one step instead of removing nodes one by one.
    this.heap.block.freeBlock();
  }

  /**
   * Deletes the whole contents of the index.
   */
  public void deleteAll() throws DbsException {
    // Clears the heap items, then the persisted root, so the tree reads as empty.
    this.heap.clear();
    setRootPtr(PNULL);
  }

  /**
   * Returns the heap's used item count; insert allocates one item per node and deleteNode frees
   * one.
   */
  public long getItemCount() throws DbsException {
    return this.heap.usedItems;
  }

  /**
   * Keeps the in-memory root and the persisted root at extra offset 0 in step; every root change
   * goes through here.
   */
  private void setRootPtr(long ptr) throws DbsException {
    this.rootPtr = ptr;
    this.heap.setExtraLong(0, ptr);
  }

  /**
   * Returns the block number.
   */
  public int getBlockNo() {
    return this.heap.getBlockNo();
  }

  /**
   * Loads the columns of a row into an external DbsRow object. Loads specified
   * columns only.
   */
  public void loadIndexRow(DbsRowPointer p, DbsRow r) throws DbsException {
    // An index with no key columns has nothing to load, and the early return also skips reading
    // the null mask.
    if (this.indexColumnTableColNo.length == 0)
      return;
    boolean[] nulls = loadNulls(p.rowPtr);
    for (int i = 0;i < this.indexColumnTableColNo.length;i++) {
      int tcn = this.indexColumnTableColNo[i];
      // In a primary node stored column numbers equal table column numbers, so the table number
      // indexes both the mask and the column; a non-primary node stores key column i at position
      // i.
      if (isPrimary) {
        if (nulls[tcn])
          r.colValues[tcn].setNull();
        else
          loadColumn(p.rowPtr, tcn, r, tcn);
      }
      else {
        if (nulls[i])
          r.colValues[tcn].setNull();
        else
          loadColumn(p.rowPtr, i, r, tcn);
      }
    }
  }

  /**
   * Loads an entire row into an external DbsRow object.
   */
  public void loadRow(long ptr, DbsRow r) throws DbsException {
    // Stored column i is written to r's column i with no key mapping.
    boolean[] nulls = loadNulls(ptr);
    for (int i = 0;i < this.storedColCount;i++) {
      if (nulls[i])
        r.colValues[i].setNull();
      else
        loadColumn(ptr, i, r, i);
    }
  }

  /**
   * Reads the mask most significant bit first; a set bit means a value is present, so the result
   * is true for nulls. Example: mask bytes 0xA0 0x40 with 10 columns make columns 0, 2 and 9
   * non-null and the rest null.
   */
  public boolean[] loadNulls(long ptr) throws DbsException {
    boolean[] nulls = new boolean[this.storedColCount];
    byte[] nn = new byte[this.nullMaskLength];
    block.getBytes(ptr + this.nullMaskOffset, nn);
    int m = 0x80;
    int n = 0, k = 0;
    for (int i = 0;i < this.storedColCount;i++) {
      // A fresh byte is read each time the mask wraps back to the top bit, that is every eighth
      // column.
      if (m == 0x80)
        n = nn[k++];
      nulls[i] = (n & m) == 0;
      m >>= 1;
      if (m == 0)
        m = 0x80;
    }
    return nulls;
  }

  /**
   * Loads a column into an external DbsRow object and table column number
   * may deviate from stored column number.
   */
  public void loadColumn(long ptr, int storedColNo, DbsRow r, int tableColNo) throws DbsException {
    // The type comes from the table column and the position from the stored column number; each
    // type code selects a reader of fixed byte width or, for the two varying codes, a start and
    // end offset pair.
    DbsType colType = tableMeta.columns[tableColNo].type;
    if (colType.type == 1)
      r.colValues[tableColNo].setInteger(this.block.getLong(ptr + this.colOffsets[storedColNo], colType.length));
    if (colType.type == 2) {
      byte[] buf = new byte[colType.length + 2];
      this.block.getBytes(ptr + this.colOffsets[storedColNo], buf);
      r.colValues[tableColNo].setNumericBits(buf);
    }
    if (colType.type == 4) {
      int f = (int)this.block.getLong(ptr + this.colOffsets[storedColNo], 4);
      r.colValues[tableColNo].setFloatBits(f);
    }
    if (colType.type == 8) {
      long d = this.block.getLong(ptr + this.colOffsets[storedColNo], 8);
      r.colValues[tableColNo].setDoubleBits(d);
    } else if (colType.type == 256) {
      byte[] buf = new byte[colType.length];
      this.block.getBytes(ptr + this.colOffsets[storedColNo], buf);
      r.colValues[tableColNo].setCharBits(buf);
    } else if (colType.type == 512) {
      int vlo = this.block.getColPtr(ptr + this.colOffsets[storedColNo]);
      int vle = this.block.getColPtr(ptr + this.colOffsets[storedColNo] +
        this.block.fileConfig.colPtrSize);
      // The value spans from its own start offset to the next slot's offset, both relative to the
      // node start; an end before the start is reported as damage instead of allocating a negative
      // array.
      if (vle - vlo < 0)
        throw new DbsException(4800, 1004, "Damaged row.");
      byte[] buf = new byte[vle - vlo];
      this.block.getBytes(ptr + vlo, buf);
      r.colValues[tableColNo].setCharBits(buf);
    } else if (colType.type == 1024) {
      int vlo = this.block.getColPtr(ptr + this.colOffsets[storedColNo]);
      int vle = this.block.getColPtr(ptr + this.colOffsets[storedColNo] +
        this.block.fileConfig.colPtrSize);
      if (vle - vlo < 0)
        throw new DbsException(4800, 1004, "Damaged row.");
      byte[] buf = new byte[vle - vlo];
      this.block.getBytes(ptr + vlo, buf);
      r.colValues[tableColNo].setBinary(buf);
    } else if (colType.type == 16)
      r.colValues[tableColNo].setBooleanBits(
        this.block.getByte(ptr + this.colOffsets[storedColNo]));
    else if (colType.type == 16384)
      r.colValues[tableColNo].setDateTimeBits(this.block.getLong(ptr + this.colOffsets[storedColNo], 7));
    else if (colType.type == 4096)
      r.colValues[tableColNo].setDateBits((int)this.block.getLong(ptr + this.colOffsets[storedColNo], 3));
    else if (colType.type == 8192)
      r.colValues[tableColNo].setTimeBits((int)this.block.getLong(ptr + this.colOffsets[storedColNo], 4));
    else if (colType.type == 65536)
      r.colValues[tableColNo].setIntervalDayBits((int)this.block.getLong(ptr + this.colOffsets[storedColNo], 3));
    else if (colType.type == 131072)
      r.colValues[tableColNo].setIntervalSecondBits(this.block.getLong(ptr + this.colOffsets[storedColNo], 6));
  }

  /**
   * Writes the mask, then each stored column at its offset, appending varying values one after
   * another from varDataOffset. A null varying column gets the current data offset as its start,
   * so its length reads as zero; a null fixed column is left unwritten and only the mask marks it.
   */
  private void saveRow(DbsRowPointer p, DbsRow r) throws DbsException {
    int k;
    saveNulls(p.rowPtr, r);
    int varOffset = this.varDataOffset;
    boolean isVarying = false;
    for (int i = 0;i < this.storedColCount;i++) {
      if (this.isPrimary)
        k = i;
      else
        k = this.indexColumnTableColNo[i];
      DbsVariant value = r.colValues[k];
      int type = value.type.type;
      // The branch depends on the value's own type code, not on the layout computed by
      // calcOffsets.
      if (type == 512 || type == 1024) {
        isVarying = true;
        if (value.isNull())
          this.block.setColPtr(p.rowPtr + this.colOffsets[i], varOffset);
        else {
          byte[] buf = value.getBinary();
          this.block.setColPtr(p.rowPtr + this.colOffsets[i], varOffset);
          this.block.setBytes(p.rowPtr + varOffset, buf);
          // Example: with varDataOffset 20 and varying values of 3 and 5 bytes, the starts are 20
          // and 23 and the end pointer becomes 28.
          varOffset += buf.length;
        }
      } else if (!value.isNull()) {
        if (type == 1)
          this.block.setLong(p.rowPtr + this.colOffsets[i],
            value.getInteger(), value.type.length);
        else if (type == 2) {
          byte[] buf = value.getNumericBits();
          this.block.setBytes(p.rowPtr + this.colOffsets[i], buf);
        } else if (type == 4)
          this.block.setLong(p.rowPtr + this.colOffsets[i],
            value.getFloatBits(), 4);
        else if (type == 8)
          this.block.setLong(p.rowPtr + this.colOffsets[i],
            value.getDoubleBits(), 8);
        else if (type == 256)
          this.block.setBytes(p.rowPtr + this.colOffsets[i], value.getCharBits());
        else if (type == 16) {
          if (!r.colValues[k].isNull())
            this.block.setByte(p.rowPtr + this.colOffsets[i], value.getBooleanBits());
        } else if (type == 16384)
          this.block.setLong(p.rowPtr + this.colOffsets[i],
            value.getDateTime(), 7);
        else if (type == 4096)
          this.block.setLong(p.rowPtr + this.colOffsets[i],
            value.getDateBits(), 3);
        else if (type == 8192)
          this.block.setLong(p.rowPtr + this.colOffsets[i],
            value.getTimeBits(), 4);
        else if (type == 65536)
          this.block.setLong(p.rowPtr + this.colOffsets[i],
            value.getIntervalDayBits(), 3);
        else if (type == 131072)
          this.block.setLong(p.rowPtr + this.colOffsets[i],
            value.getIntervalSecondBits(), 6);
      }
    }
    // The end pointer closes the last varying value; indexes without varying columns have no slot
    // for it.
    if (isVarying)
      this.block.setColPtr(p.rowPtr + this.varEndPtrOffset, varOffset);
  }

  /**
   * Packs the bit order loadNulls reads: the first stored column is the top bit of the first byte,
   * a set bit meaning non-null.
   */
  private void saveNulls(long ptr, DbsRow r) throws DbsException {
    int i, m = 0x80, k = 0;
    byte n = 0;
    byte[] nn = new byte[this.nullMaskLength];
    for (i = 0;i < this.storedColCount;i++) {
      DbsVariant col = this.isPrimary ?
        r.colValues[i] : r.colValues[this.indexColumnTableColNo[i]];
      if (!col.isNull())
        n |= m;
      m >>= 1;
      if (m == 0) {
        nn[k++] = n;
        n = 0;
        m = 0x80;
      }
    }
    // Flushes a partly filled last byte, as with 10 columns where the last 2 bits land in the
    // second byte.
    if (m != 0x80)
       nn[k] = n;
    block.setBytes(ptr + this.nullMaskOffset, nn);
  }

  /**
   * Inserts a row into the index.
   * @param r The row to be inserted.
   * @param primaryRowPtr Only used for non primary index.
   * @param insertPtr Allocation hint for the heap. PNULL is treated as
   * INSERT_REUSE.
   * @return The pointer to the inserted row.
   */
  public long insert(DbsRow r, long primaryRowPtr, long insertPtr) throws DbsException {
    long newPtr;
    DbsRowPointer p = new DbsRowPointer(this);
    
    // The node takes nullMaskOffset header bytes plus the length the row reports for the stored
    // columns; getLength receives the key columns for a non-primary index and null for the whole
    // row.
    int alloc = this.nullMaskOffset +
      (this.isPrimary ? r.getLength(null, this.block.fileConfig.colPtrSize) :
      r.getLength(this.indexColumnTableColNo, this.block.fileConfig.colPtrSize));
    if (insertPtr == PNULL)
      insertPtr = INSERT_REUSE;
    p.rowPtr = newPtr = this.heap.allocItem(alloc, insertPtr);
    // A primary node uses its own new pointer as the tie-breaking primary pointer, so equal keys
    // in a non-unique primary index order by allocation address.
    p.primaryRowPtr = this.isPrimary ? p.rowPtr : primaryRowPtr;
    DbsRowPointer t = null;
    // Walks down from the root by the usual binary search rule; t ends as the new node's parent,
    // and only its in-memory child link is changed here.
    if (this.rootPtr != PNULL) {
      DbsRow rc = new DbsRow(r.colNames, r.colValues);
      t = new DbsRowPointer(this);
      t.load(this.rootPtr);
      while (true) {
        loadIndexRow(t, rc);
        int cmp;
        // rc receives each visited node's key columns; the comparison includes the primary pointer
        // tie-break unless the index is unique.
        cmp = compare(p.primaryRowPtr, r, t.primaryRowPtr, rc);
        // Equality means a duplicate, so the freshly allocated item is released before throwing.
        if (cmp == 0) {
          this.heap.freeItem(newPtr);
          throw new DbsException(4600, 1001, "Index error");
        } else if (cmp < 0) {
          if (t.left == PNULL) {
            t.left = p.rowPtr;
            p.parent = t.rowPtr;
            break;
          }
          t.load(t.left);
        } else {
          if (t.right == PNULL) {
            t.right = p.rowPtr;
            p.parent = t.rowPtr;
            break;
          }
          t.load(t.right);
        }
      }
    } else
      setRootPtr(p.rowPtr);

    // Writes happen in order: new node links, new node data, updated parent, then rebalancing. Any
    // failure frees the new item and rethrows, with non-DbsException failures wrapped.
    DbsException fail = null;
    try {
      p.save();
      saveRow(p, r);
      if (t != null) {
        t.save();
        fixUpInsert(p, t);
      }
    } catch (DbsException e) {
      fail = e;
    } catch (Exception e) {
      fail = new DbsException(4600, 1002, "Internal error: " + e.getMessage());
    }
    if (fail != null) {
      this.heap.freeItem(newPtr);
      throw fail;
    } else
      return newPtr;
  }

  /**
   * Fixes and sets colors after a new node is inserted onto index tree.
   */
  private void fixUpInsert(DbsRowPointer x, DbsRowPointer p)
      throws DbsException {
    // Red-black insert repair: x is the new red node and p its parent. While p is red, a red uncle
    // means recoloring and moving x up to the grandparent; otherwise one or two rotations around
    // the grandparent end the loop. g and u are reusable holders.
    DbsRowPointer g = new DbsRowPointer(this);
    DbsRowPointer u = new DbsRowPointer(this);

    x.color = RED;
    x.save();
    // p keeps the color from its latest load, so it is reloaded after every step that moves x.
    while (x.rowPtr != PNULL && x.rowPtr != this.rootPtr &&
        p.color == RED) {
      g.load(p.parent);
      if (p.rowPtr == g.left) {
        u.load(g.right);
        if (u.color == RED) {
          p.color = BLACK;
          u.color = BLACK;
          g.color = RED;
          p.save();
          u.save();
          g.save();
          // After recoloring, the grandparent becomes x and may now have a red parent, so the loop
          // checks again two levels up.
          x.set(g);
          p.load(x.parent);
        } else {
          // An inner child is first rotated to the outer side; x then refers to the former parent,
          // and p and g are reloaded because the rotation rewrote their links.
          if (x.rowPtr == p.right) {
            x.set(p);
            rotateLeft(x);
            p.load(x.parent);
            g.load(p.parent);
          }
          // p is saved black now, while g's red is only set in memory and is persisted by
          // rotateRight, which saves its argument.
          p.color = BLACK;
          p.save();
          g.color = RED;
          rotateRight(g);
          // x is reloaded because the rotations saved nodes through other pointer objects; its
          // parent is now black, which ends the loop.
          x.reload();
          p.load(x.parent);
        }
      } else {
        u.load(g.left);
        if (u.color == RED) {
          p.color = BLACK;
          u.color = BLACK;
          g.color = RED;
          p.save();
          u.save();
          g.save();
          x.set(g);
          p.load(x.parent);
        } else {
          if (x.rowPtr == p.left) {
            x.set(p);
            rotateRight(x);
            p.load(x.parent);
            g.load(p.parent);
          }
          p.color = BLACK;
          p.save();
          g.color = RED;
          rotateLeft(g);
          x.reload();
          p.load(x.parent);
        }
      }
    } // loop
    // The root is loaded fresh and forced black, covering the case where recoloring turned the
    // root red.
    g.load(this.rootPtr);
    g.color = BLACK;
    g.save();
  }

  /**
   * Moves x's right child r into x's place, hands r's left subtree to x as its right child and
   * makes x r's left child; the root pointer moves if x was the root. x is updated in memory and
   * saved, but other pointer objects holding these nodes go stale and need a reload.
   */
  private void rotateLeft(DbsRowPointer x) throws DbsException {
    if (x.rowPtr == PNULL)
      return;
    DbsRowPointer r = new DbsRowPointer(this);
    DbsRowPointer rcl = new DbsRowPointer(this);
    r.load(x.right);
    rcl.load(r.left);
    x.right = rcl.rowPtr;
    rcl.parent = x.rowPtr;
    r.parent = x.parent;
    if (x.parent == PNULL)
      setRootPtr(r.rowPtr);
    else {
      DbsRowPointer p = new DbsRowPointer(this);
      p.load(x.parent);
      if (p.left == x.rowPtr)
        p.left = r.rowPtr;
      else
        p.right = r.rowPtr;
      p.save();
    }
    r.left = x.rowPtr;
    x.parent = r.rowPtr;
    x.save();
    r.save();
    rcl.save();
  }

  /**
   * Same as rotateLeft with sides swapped: x's left child l takes x's place and l's right subtree
   * becomes x's left subtree.
   */
  private void rotateRight(DbsRowPointer x) throws DbsException {
    if (x.rowPtr == PNULL)
      return;
    DbsRowPointer l = new DbsRowPointer(this);
    DbsRowPointer lcr = new DbsRowPointer(this);
    l.load(x.left);
    lcr.load(l.right);
    x.left = lcr.rowPtr;
    lcr.parent = x.rowPtr;
    l.parent = x.parent;
    if (x.parent == PNULL)
      setRootPtr(l.rowPtr);
    else {
      DbsRowPointer p = new DbsRowPointer(this);
      p.load(x.parent);
      if (p.left == x.rowPtr)
        p.left = l.rowPtr;
      else
        p.right = l.rowPtr;
      p.save();
    }
    l.right = x.rowPtr;
    x.parent = l.rowPtr;
    x.save();
    l.save();
    lcr.save();
  }

  /**
   * Removes cut from the tree and frees its item. suc is the node actually unlinked: cut itself
   * when it has at most one child, otherwise cut's in-order successor, the leftmost node of its
   * right subtree, which then takes cut's place and color.
   */
  public void deleteNode(DbsRowPointer cut) throws DbsException {
    DbsRowPointer suc;
    DbsRowPointer sp; // parent of suc;
    DbsRowPointer child = new DbsRowPointer(this);
    boolean fix;

    if (cut.left == PNULL || cut.right == PNULL)
      suc = cut;
    else {
      suc = new DbsRowPointer(this);
      suc.load(cut.right);
      while (true) {
        if (suc.left == PNULL)
          break;
        suc.load(suc.left);
      }
    }
    // suc has at most one child in every case, so child is that child or a PNULL pointer.
    if (suc.left != PNULL)
      child.load(suc.left);
    else
      child.load(suc.right);
    // Unlinking a black node breaks the black height; a red one can go without repair.
    fix = suc.color == BLACK;
    // With no child to carry the extra black, the repair runs on a duplicate of suc while it is
    // still linked, and suc and cut are reloaded because rotations may have moved them.
    if (child.rowPtr == PNULL && fix) {
      fixUpDelete(suc.duplicate());
      suc.reload();
      if (cut != suc)
        cut.reload();
    }

    // sp is suc's original parent; when it is cut itself, suc keeps its own right child and only
    // steps up into cut's place.
    if (suc.parent == cut.rowPtr)
      sp = cut;
    else {
      sp = new DbsRowPointer(this);
      sp.load(suc.parent);
    }
    // suc takes over cut's color, parent link and left subtree, and also cut's right subtree
    // unless suc was cut's direct right child.
    if (cut != suc) {
      DbsRowPointer ct = new DbsRowPointer(this);
      suc.color = cut.color;
      suc.parent = cut.parent;
      if (cut.parent == PNULL)
        setRootPtr(suc.rowPtr);
      else {
        ct.load(cut.parent);
        if (ct.left == cut.rowPtr)
          ct.left = suc.rowPtr;
        else
          ct.right = suc.rowPtr;
        ct.save();
      }
      suc.left = cut.left;
      // cut had two children here, so its left child exists and gets suc as its new parent.
      ct.load(cut.left);
      ct.parent = suc.rowPtr;
      ct.save();
      if (sp != cut) {
        suc.right = cut.right;
        // When cut's right child is sp itself, the parent change goes on the in-memory sp saved
        // below; loading it into ct instead would be overwritten by that later save.
        if (cut.right != sp.rowPtr) {
          ct.load(cut.right);
          ct.parent = suc.rowPtr;
          ct.save();
        } else
          sp.parent = suc.rowPtr;
      }
      suc.save();
    }
    // Splices child into suc's old slot under sp, or makes it the root when suc was the root.
    if (sp != cut) {
      child.parent = sp.rowPtr;
      if (sp.rowPtr == PNULL)
        setRootPtr(child.rowPtr);
      else {
        if (sp.left == suc.rowPtr)
          sp.left = child.rowPtr;
        else
          sp.right = child.rowPtr;
        sp.save();
      }
    }
    // fixUpDelete saves child itself; otherwise the updated parent link is saved here.
    if (child.rowPtr != PNULL && fix)
      fixUpDelete(child);
    else
      child.save();
    // cut's item is freed last, after every link pointing at it has been redirected.
    this.heap.freeItem(cut.rowPtr);
  }

  /**
   * Red-black delete repair on x, which carries an extra black, looping until x is red or the
   * root. A red sibling is first rotated up so the sibling is black; two black nephews recolor the
   * sibling red and move the extra black up; otherwise rotations at the parent absorb it and x is
   * set to the root to end the loop.
   */
  private void fixUpDelete(DbsRowPointer x) throws DbsException {
    DbsRowPointer p = new DbsRowPointer(this);
    DbsRowPointer s = new DbsRowPointer(this);
    DbsRowPointer sl = new DbsRowPointer(this);
    DbsRowPointer sr = new DbsRowPointer(this);

    while (x.parent != PNULL && x.color == BLACK) {
      p.load(x.parent);
      if (p.left == x.rowPtr) {
        s.load(p.right);
        if (s.color == RED) {
          s.color = BLACK;
          s.save();
          p.color = RED;
          // rotateLeft saves p with the red color set just before, and p's new right child is the
          // new sibling.
          rotateLeft(p);
          s.load(p.right);
        }
        sl.load(s.left);
        sr.load(s.right);
        if (sl.color == BLACK && sr.color == BLACK) {
          s.color = RED;
          s.save();
          x.load(x.parent);
        } else {
          if (sr.color == BLACK) {
            sl.color = BLACK;
            sl.save();
            s.color = RED;
            rotateRight(s);
            // p is reloaded since rotateRight(s) rewrote p's child link through another object.
            p.reload();
            s.load(p.right);
            sr.load(s.right);
          }
          s.color = p.color;
          s.save();
          p.color = BLACK;
          sr.color = BLACK;
          sr.save();
          rotateLeft(p);
          x.load(this.rootPtr);
        }
      } else {
        s.load(p.left);
        if (s.color == RED) {
          s.color = BLACK;
          s.save();
          p.color = RED;
          rotateRight(p);
          s.load(p.left);
        }
        sl.load(s.left);
        sr.load(s.right);
        if (sl.color == BLACK && sr.color == BLACK) {
          s.color = RED;
          s.save();
          x.load(x.parent);
        } else {
          if (sl.color == BLACK) {
            sr.color = BLACK;
            sr.save();
            s.color = RED;
            rotateLeft(s);
            p.reload();
            s.load(p.left);
            sl.load(s.left);
          }
          s.color = p.color;
          s.save();
          p.color = BLACK;
          sl.color = BLACK;
          sl.save();
          rotateRight(p);
          x.load(this.rootPtr);
        }
      }
    }
    // The final node is made black, absorbing the extra black at a red node or keeping the root
    // black.
    x.color = BLACK;
    x.save();
  }

  /**
   * Compares only key columns, in key order. A null sorts after any value in either direction,
   * because nulls return before the sign flip; two nulls in the same column end the comparison as
   * equal. A descending column negates the result, so what sorts first ascending sorts last.
   */
  private int compare(DbsRow r1, DbsRow r2) throws DbsException {
    int i, c;
    DbsVariant v1, v2;
    for (i = 0;i < this.indexColumnTableColNo.length;i++) {
      c = this.indexColumnTableColNo[i];
      v1 = r1.colValues[c];
      v2 = r2.colValues[c];
      // Nulls sort after all values
      if (v1.isNull())
        if (v2.isNull())
          return 0;
        else
          return 1;
      if (v2.isNull())
        return -1;
      c = DbsVariant.compare(v1, v2);
      if (c != 0)
        return this.indexColumnIsAscending[i] ? c : -c;
    }
    return 0;
  }

  /**
   * Adds the primary pointer tie-break for non-unique indexes. Example: equal keys with pointers
   * 100 and 40 return 1, so the node at 100 goes right of the one at 40; a unique index reports
   * equal keys as equal and insert rejects them.
   */
  private int compare(long primaryRowPtr1, DbsRow r1, long primaryRowPtr2,
      DbsRow r2) throws DbsException {
    int c = compare(r1, r2);
		if (c != 0)
	    return c;
    if (this.isUnique)
      return 0;
    if (primaryRowPtr1 == primaryRowPtr2)
      return 0;
    return primaryRowPtr1 > primaryRowPtr2 ? 1 : -1;
  }

  /**
   * Finds the first row in the index.
   * @param p The row pointer structure.
   */
  public void findFirst(DbsRowPointer p) throws DbsException {
    // An empty tree leaves p at PNULL; otherwise p descends to the leftmost, smallest node.
    p.load(this.rootPtr);
    if (p.rowPtr == PNULL)
      return;
    while (p.left != PNULL)
      p.load(p.left);
  }

  /**
   * Moves the row pointer to the next row.
   * @param p The row pointer.
   */
  public void findNext(DbsRowPointer p) throws DbsException {
    // Moves p to its in-order successor: the leftmost node of the right subtree, or the first
    // ancestor reached from a left child. Climbing past the root leaves p at PNULL, marking the
    // end, and a PNULL p starts over at the first row.
    long pptr;

    if (p.rowPtr == PNULL) {
      findFirst(p);
      return;
    }
    if (p.right != PNULL) {
      p.load(p.right);
      while (p.left != PNULL)
        p.load(p.left);
      return;
    }
    pptr = p.rowPtr;
    p.load(p.parent);
    while (p.rowPtr != PNULL && pptr == p.right) {
      pptr = p.rowPtr;
      p.load(p.parent);
    }
  }

  /**
   * Finds a row in the index by the index columns.
   * @param r The row with the key columns set.
   * @return The node pointer. Null if not found.
   */
  public DbsRowPointer findRow(DbsRow r) throws DbsException {
    // Uses the key-only comparison, so in a non-unique index it returns the first equal-key node
    // on the search path, not a particular one among equals.
    DbsRowPointer p = new DbsRowPointer(this);
    DbsRow rc = new DbsRow(r.colNames, r.colValues);

    p.load(this.rootPtr);
    while (p.rowPtr != PNULL) {
      loadIndexRow(p, rc);
      int c;
      c = compare(r, rc);
      if (c == 0)
        return p;
      else if (c < 0)
        p.load(p.left);
      else
        p.load(p.right);
    }
    return null;
  }

  /**
   * Finds a row in the index by the index columns and the primary row pointer.
   * @param r The row with the key columns set.
   * @param rp The primary key pointer.
   * @return The node pointer. Null if not found.
   */
  public DbsRowPointer findRow(DbsRow r, DbsRowPointer rp) throws DbsException {
    // Includes the primary pointer in the comparison, so in a non-unique index it finds the node
    // belonging to rp's row.
    DbsRowPointer p = new DbsRowPointer(this);
    DbsRow rc = new DbsRow(r.colNames, r.colValues);

    p.load(this.rootPtr);
    while (p.rowPtr != PNULL) {
      loadIndexRow(p, rc);
      int c;
      c = compare(rp.primaryRowPtr, r, p.primaryRowPtr, rc);
      if (c == 0)
        return p;
      else if (c < 0)
        p.load(p.left);
      else
        p.load(p.right);
    }
    return null;
  }

  /**
   * Updates a row in the index.
   * @param oldRp Old row pointer.
   * @param oldRow Old row contents to delete the node.
   * @param newRow New row for insertion.
   * @param primaryRowPtr The primary row pointer for a non primary index.
   * @return The new ptr for primary index, PNULL otherwise.
   */
  public long update(DbsRowPointer oldRp, DbsRow oldRow, DbsRow newRow, long primaryRowPtr)
      throws DbsException {
    // locks.size() only affects which allocation hint is passed on; with no locks INSERT_REUSE is
    // used.
    int c = 0, ls = locks.size();
    // A primary node holds the whole row, so it is deleted and reinserted, and insert's pointer is
    // returned as the row's new location.
    if (this.isPrimary) {
      if (ls > 0)
        c = compare(newRow, oldRow);
      deleteNode(oldRp);
      // With locks present the hint follows the key change: a smaller key uses INSERT_REUSE, an
      // equal key asks for the old node's slot freed just above by deleteNode, and a greater key
      // uses INSERT_BEYOND.
      if (ls == 0 || c < 0)
        return insert(newRow, PNULL, INSERT_REUSE);
      else if (c == 0)
        return insert(newRow, PNULL, oldRp.rowPtr);
      else
        return insert(newRow, PNULL, INSERT_BEYOND);
    } else {
      // A non-primary node is kept as is when both its key and its primary pointer are unchanged.
      c = compare(
        primaryRowPtr, newRow, 
        oldRp.primaryRowPtr, oldRow);
      if (c == 0)
        return PNULL; // not changed
      else {
        deleteNode(oldRp);
        if (ls == 0 || c < 0)
          insert(newRow, primaryRowPtr, INSERT_REUSE);
        else
          insert(newRow, primaryRowPtr, INSERT_BEYOND);
        return PNULL;
      }
    }
  }

  /**
   * Finds a row to start search from according to index expressions.
   * @param rp The initialized row pointer.
   * @param r The row to be used as search template.
   * @param exps The expression set.
   */
  public void findFirst(DbsRowPointer rp, DbsRow r, ExpIndexComparison.Set exps)
      throws DbsException {
    // Descends looking for the leftmost node the expression set accepts: a node comparing below
    // sends the search right, any other node sends it left, and each accepting node is remembered.
    // rp ends at the last one remembered, or PNULL if none.
    long lastOk = PNULL;
    rp.load(PNULL);
    // A null parameter matches nothing, so rp stays at PNULL.
    if (exps.isParamNull())
      return;
    rp.load(rp.index.rootPtr);
    if (rp.rowPtr == PNULL)
      return;
    while (true) {
      // r receives the node's key columns before the expression set is asked to compare.
      rp.index.loadIndexRow(rp, r);
      int c = exps.compare(rp.index, true);
      if (c == 0)
        lastOk = rp.rowPtr;
      if (c < 0) {
        if (rp.right != PNULL) {
          rp.load(rp.right);
        } else
          break;
      } else {
        if (rp.left != PNULL) {
          rp.load(rp.left);
        } else
          break;
      }
    }
    // The walk stops at a leaf, so rp is moved back to the remembered node when they differ.
    if (rp.rowPtr != lastOk)
      rp.load(lastOk);
  }

  /**
   * Finds a row in a primary/non-primary index by the primary key.
   * @param rp0 The structure to be modified
   * @param r0 The row with the table columns set.
   * @param nextOnly If true, only the next greater row is looked for.
   * @return True if found.
   */
  public boolean reFind(DbsRowPointer rp0, DbsRow r0, boolean nextOnly) throws DbsException {
    // Finds rp0's row by key and primary pointer; if absent, or nextOnly is set, rp0 is left at
    // the smallest node ordering after it, or PNULL. Example: with keys 10, 20 and 30, searching
    // 20 with nextOnly ends at 30, since an equal node sends the search right.
    DbsRow r = new DbsRow(r0.colNames, r0.colValues);
    DbsRowPointer p = new DbsRowPointer(this);
    int c;
    long lastOk = PNULL;

    p.load(this.rootPtr);
    while (p.rowPtr != PNULL) {
      loadIndexRow(p, r);
      c = compare(rp0.primaryRowPtr, r0, p.primaryRowPtr, r);
      if (c == 0) {
        if (!nextOnly) {
          rp0.load(p.rowPtr);
          return true;
        }
      }
      // Each node ordering after the target is remembered before going left, so the last one
      // remembered is the closest successor.
      if (c < 0) {
        lastOk = p.rowPtr;
        p.load(p.left);
      } else
        p.load(p.right);
    }
    // Returns false even when rp0 was moved to a successor; only an exact match without nextOnly
    // returns true.
    rp0.load(lastOk);
    return false;
  }

  
}
