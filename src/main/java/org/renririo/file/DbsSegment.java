package org.renririo.file;

import java.util.Vector;

import org.renririo.DArrayFuns;
import org.renririo.DbsException;
import org.renririo.dbms.Dbs;

/**
 * Fixed-size buffer for one segment of a database file. The last segmentInfoSize bytes hold header
 * ints in slots 4 bytes apart: block number at +0, flags at +4, previous segment at +8 and next
 * segment at +12. Registered lock holders are notified whenever the segment changes.
 */
public class DbsSegment {
    public byte[] data;
    public int segFileIndex; // index of segment in database file
    public DbsBlock block; // corresponding block
    public int segBlockIndex; // index of this segment in block
    boolean modified; // modified flag
    Vector locks; // list of registerd locks

    // these fields are used by internal chache implementation
    public DbsSegment cachePrevious;
    public DbsSegment cacheNext;

    /**
     * Creates a new segment according to the parameters. Allocates
     * the internal array.
     * @param block Block where this segment is a part of.
     * @param segBlockIndex Index of the segment inside the block.
     * @param segFileIndex Index of the segment inside the database file.
     */
    public DbsSegment(DbsBlock block, int segBlockIndex, int segFileIndex) {
        // The buffer length equals segmentSize, and every header offset below is computed back
        // from data.length.
        data = new byte[block.fileConfig.segmentSize];
        this.segFileIndex = segFileIndex;
        this.block = block;
        this.segBlockIndex = segBlockIndex;
        modified = false;
        // inform the cache
        Dbs.dbms.cacheAddSegment(this);
    }

    /**
     * Sets modifed flag of this segment. Invalidates all external locks.
     */
    public void setModified() {
        // Any write drops all registered lock holders, so a holder must register again after each
        // change it wants to follow.
        modified = true;
        if (locks != null)
            unlock();
    }

    /**
     * Modified querry.
     * @return True if the segment was modified after last assignation to disk.
     */
    public boolean isModified() {
        return modified;
    }

    /**
     * Unsets modifed flag of this segment.
     */
    public void clrModified() {
        modified = false;
    }

    /**
     * Calls {@link DbsSegmentLockSource#invalidateLock} for all registered
     * locks of this segment and removes them.
     */
    public synchronized void unlock() {
        // Releasing locks does not mark the segment modified.
        if (locks == null)
            return;
        // invalidate locks
        for (int i = 0; i < locks.size(); i++) {
            // Holder callbacks run while this segment's monitor is held, because the method is
            // synchronized.
            DbsSegmentLockSource s = (DbsSegmentLockSource)locks.elementAt(i);
            s.invalidateLock(this);
        }
        locks.removeAllElements();
    }

    /**
     * Adds a new lock holder to the segment. After modification of
     * the segment its holder will be informed by calling
     * {@link DbsSegmentLockSource#invalidateLock}
     * @param lock New lock holder
     */
    public synchronized void setLock(DbsSegmentLockSource lock) {
        if (locks == null)
            locks = new Vector();
        locks.addElement(lock);
    }

    /**
     * Removes a lock holder from the segment.
     * @param lock lock holder to be removed
     */
    public synchronized void clrLock(DbsSegmentLockSource lock) {
        // Precondition: setLock has been called at least once, so that locks exists.
        locks.removeElement(lock);
    }

    /**
     * Sets the specified bytes of the segments.
     * @param offset offset in the segment.
     * @param len number of bytes to be copied to the segment.
     * @param start start of byte array, where the source of bytes lay.
     * @param value bytes to be written to the segment.
     */
    public void setBytes(int offset, int len, int start, byte[] value) {
        // The segment is marked modified and holders are invalidated before the copy, so they are
        // notified even if arraycopy throws on bad bounds.
        setModified();
        System.arraycopy(value, start, data, offset, len);

    }

    /**
     * Returns the specified bytes of the segment.
     * @param offset offset in the segment.
     * @param len number of bytes to be read.
     * @param start start position in the destination array.
     * @param dest destination array to be filled.
     */
    public void getBytes(int offset, int len, int start, byte[] dest) {
        // Reading neither marks the segment modified nor touches locks.
        System.arraycopy(data, offset, dest, start, len);
    }

    /**
     * Fills the specified bytes of the segments by specified
     * byte value.
     * @param offset offset in the segment.
     * @param len number of bytes to be copied to the segment.
     * @param value value to be assigned to the segment.
     */
    public void fillBytes(int offset, int len, byte value) {
        // If len is zero or negative, nothing is written, but the segment is still marked
        // modified.
        while (len-- > 0) {
            data[offset++] = value;
        }
        setModified();
    }

    /**
     * Sets number of actual block.
     * @param blockNo block number
     */
    public void setBlockNo(int blockNo) {
        // Example: with segmentSize 512 and segmentInfoSize 16, the header starts at 496. The
        // block number is at 496, flags at 500, previous at 504 and next at 508.
        DArrayFuns.setInteger(data, data.length - block.fileConfig.segmentInfoSize + 0,
            blockNo);
        setModified();
    }

    /**
     * Returns the address of next segment.
     * @return Address of next segment
     * @see #setNext
     */
    public int getNext() throws DbsException {
        // A segment linked to itself is treated as file damage, because walking the chain would
        // never leave it.
        int ret = DArrayFuns.getInteger(data, data.length - block.fileConfig.segmentInfoSize + 12);
        if (ret == this.segFileIndex)
            throw new DbsException(3200, 1001, "Damaged database file");
        return ret;
    }

    /**
     * Sets the address of next segment.
     * @param next address of next segment.
     * @see #getNext
     */
    public void setNext(int next) throws DbsException {
        // The check comes before the write, so a rejected value never reaches data and the
        // modified flag is left unchanged.
        if (next == this.segFileIndex)
            throw new DbsException(3200, 1002, "Damaged database file");
        DArrayFuns.setInteger(data, data.length - block.fileConfig.segmentInfoSize + 12,
                              next);
        setModified();
    }

    /**
     * Returns the address of previous segment.
     * @return Address of previous segment.
     * @see #setPrev
     */
    public int getPrev() throws DbsException {
        int ret = DArrayFuns.getInteger(data, data.length - block.fileConfig.segmentInfoSize + 8);
        if (ret == this.segFileIndex)
            throw new DbsException(3200, 1003, "Damaged database file");
        return ret;
    }

    /**
     * Sets the address of previous segment.
     * @param prev address of previous segment.
     * @see #getPrev
     */
    public void setPrev(int prev) throws DbsException {
        if (prev == this.segFileIndex)
            throw new DbsException(3200, 1004, "Damaged database file");
        DArrayFuns.setInteger(data, data.length - block.fileConfig.segmentInfoSize + 8,
            prev);
        setModified();
    }

    public void setFlags(int flags) {
        DArrayFuns.setInteger(data, data.length - block.fileConfig.segmentInfoSize + 4,
            flags);
        setModified();
    }

    /**
     * Clears the whole segment.
     */
    public void clear() {
        // This also zeroes the header trailer: block number, flags and both links.
        for (int f = 0; f < data.length; f++)
            data[f] = 0;
        setModified();
    }

    /**
     * Clears the data area of the segment.
     */
    public void clearData() {
        // Only the first segmentDataSize bytes are zeroed; the header trailer is kept.
        int k = block.fileConfig.segmentDataSize;
        for (int i = 0; i < k; i++)
            data[i] = 0;
        setModified();
    }

    /**
     * Assigns the changed segment to the file accroding to the file location
     * definitied in {@link #block}
     */
    public void flush() throws DbsException {
        // Saving does not clear the modified flag here.
        block.file().saveSegment(this);
    }
}
