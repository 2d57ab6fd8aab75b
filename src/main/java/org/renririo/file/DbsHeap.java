/*
 * Runs an item allocator inside one block: items get grid-rounded space after a header, and each
 * starts with a length stored through the block's column pointer, negative when the item is free.
 * allocItem scans holes starting at reusePtr, merging neighbours and splitting larger ones, and
 * otherwise grows the heap at top. freeItem marks an item free and points reusePtr at it. Every
 * change rewrites the 48-byte header so the counts and top survive reopening.
 */
package org.renririo.file;

import org.renririo.DbsException;

public class DbsHeap
{
    public DbsBlock block;
    static final int HEAP_HEADER_SIZE = 48;
    int headerSize = 0;
    long top = 0;
    public long usedItems;
    long usedSize;
    long freeItems;
    long freeSize;
    int extraSize = 0;
    int grid = 0;
    long reusePtr;
    /**
     * Indexed by colPtrSize; both hole lengths must stay under this limit before two adjacent
     * holes are merged.
     */
    static int[] maxCat = null;

    public DbsHeap()
    {
        if(maxCat == null)
        {
            maxCat = new int[5];
            maxCat[0] = 0;
            maxCat[1] = 64;
            maxCat[2] = 16384;
            maxCat[3] = 4194304;
            maxCat[4] = 1073741824;
        }
        usedItems = 0;
        usedSize = 0;
        freeItems = 0;
        freeSize = 0;
        reusePtr = Long.MAX_VALUE;
    }

    /**
     * Rounds up to a multiple of grid: with grid 16, 50 becomes 64 and 48 stays 48.
     */
    int gridRound(int size)
    {
        if(size % grid != 0)
            size += grid;
        return size/grid*grid;
    }

    public void create(DbsFile file,int extraBytes,boolean isPrimary) throws DbsException
    {
        block = file.createBlock(isPrimary ? DbsBlock.TYPE_PRIMARY_INDEX : DbsBlock.TYPE_INDEX,DbsBlock.FLAG_OPTIONAL_BAT);
        grid = file.config.heapGrid;
        extraSize = extraBytes;
        // The caller's extra bytes sit right after the 48-byte header, and items start at the
        // rounded end of the header.
        top = headerSize = gridRound(HEAP_HEADER_SIZE+extraSize);
        updateHeader();
    }

    public void open(DbsFile file,int blockNo) throws DbsException
    {
        block = file.getBlock(blockNo);
        grid = file.config.heapGrid;
        // reusePtr is not stored in the header, so after open it stays at Long.MAX_VALUE and the
        // first scan restarts from headerSize.
        loadHeader();
    }

    public void clear() throws DbsException
    {
        usedItems = 0;
        usedSize = 0;
        freeItems = 0;
        freeSize = 0;
        top = headerSize;
        reusePtr = Long.MAX_VALUE;
        updateHeader();
    }

    private void updateHeader() throws DbsException
    {
        block.setInteger(0,headerSize);
        block.setInteger(4,0);
        block.setLong(  8,top);
        block.setLong( 16,usedItems);
        block.setLong( 24,usedSize);
        block.setLong( 32,freeItems);
        block.setLong( 40,freeSize);
    }

    private void loadHeader() throws DbsException
    {
        headerSize = block.getInteger(0);
        top = block.getLong(8);
        usedItems = block.getLong(16);
        usedSize = block.getLong(24);
        freeItems = block.getLong(32);
        freeSize = block.getLong(40);
        extraSize = headerSize-HEAP_HEADER_SIZE;
    }

    public void setExtraLong(int offset,long value) throws DbsException
    {
        // offset is relative to the extra area, and an 8-byte value must fit wholly inside
        // extraSize.
        if(extraSize < offset+8)
            throw new DbsException(4500,1001,"Index error");
        block.setLong(HEAP_HEADER_SIZE+offset, value);
    }

    public long getExtraLong(int offset) throws DbsException
    {
        if(extraSize < offset+8)
            throw new DbsException(4500,1002,"Index error");
        return block.getLong(HEAP_HEADER_SIZE+offset);
    }

    public int getBlockNo()
    {
        return block.blockNo;
    }

    public long getTopPtr()
    {
        return top;
    }

    public long allocItem(int len,long insertPtr) throws DbsException
    {
        int ps = 0;
        int s;
        long ptr = -1;
        len = gridRound(len);
        long t;
        // t is how many items the scan may step over. With usedSize 1000 and freeSize 100: 100 is
        // not under 50 but is under 200, so t is 1.
        if(freeSize < len)
            // free size is not enough
            t = 0;
        else if(freeSize < usedSize/20)
            // free size is not enough
            t = 0;
        else if(freeSize < usedSize/5)
            // reuse free items closer to free pointer
            t = 1;
        else if(freeSize < usedSize)
            // reuse free items closer to free pointer
            t = 5;
        else
            // try reuse all free items
            t = usedItems+1;
        // insertPtr -2 always takes space at top, -3 keeps the policy above, and any other value
        // reuses only the hole at reusePtr, and only when it equals insertPtr.
        if(insertPtr == -2)
            // use heap top pointer
            t = 0;
        else if(insertPtr != -3)
        {
            // only try the free element at the reuse pointer
            t = 1;
            if(insertPtr != reusePtr)
                t = 0;
        }
        // The loop also continues while the previous item was a hole, so a run of holes keeps
        // merging after the step budget runs out. Reaching top wraps to headerSize, and the scan
        // ends there when no budget is left.
        while(t > 0 || ps < 0)
        {
            if(reusePtr >= top)
            {
                reusePtr = headerSize;
                ps = 0;
                if(t <= 0)
                    break;
            }
            s = block.getColPtr(reusePtr);
            // merge adjacent holes
            if(s < 0 && ps < 0 &&
               -s < maxCat[block.fileConfig.colPtrSize] &&
               -ps < maxCat[block.fileConfig.colPtrSize])
            {
                reusePtr += ps;
                s += ps;
                ps = 0;
                freeItems--;
                block.setColPtr(reusePtr,s);
            }
            // Used items have positive s and always fail this test, so the scan steps over them by
            // their length, just as it does over holes that are too small.
            if(-s < len)
            {
                ps = s;
                if(s < 0)
                    reusePtr -= s;
                else
                    reusePtr += s;
                t--;
                continue;
            }
            // A larger hole is split: with a hole of 64 and len 32, the remaining 32 stay free at
            // ptr+32, so freeItems is unchanged overall while freeSize drops by 32.
            if(-s > len)
            {
                s += len;
                freeItems++;
                block.setColPtr(reusePtr+len,s);
            }
            ptr = reusePtr;
            reusePtr += len;
            freeItems--;
            freeSize -= len;
            break;
        }
        if(ptr == -1)
        {
            if(Long.MAX_VALUE-top-len < 0)
                throw new DbsException(4500,1003,"File error: no enough space");
            ptr = top;
            top += len;
        }
        usedItems++;
        usedSize += len;
        block.setColPtr(ptr,len);
        updateHeader();
        return ptr;
    }

    public void freeItem(long ptr) throws DbsException
    {
        int len = block.getColPtr(ptr);
        // An item already marked free is left alone, so freeing it twice does not change the
        // counts.
        if(len < 0)
            return;
        usedItems--;
        usedSize -= len;
        block.setColPtr(ptr,-len);
        freeItems++;
        freeSize += len;
        reusePtr = ptr;
        updateHeader();
    }
}
