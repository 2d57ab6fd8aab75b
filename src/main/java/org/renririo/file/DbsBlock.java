package org.renririo.file;

import java.util.Vector;

import org.renririo.DArrayFuns;
import org.renririo.DbsException;
import org.renririo.dbms.Dbs;

/**
 * Byte space made of a chain of segments. Offset o lies in segment o / segmentDataSize at
 * o % segmentDataSize, and values are big-endian, so one may span two segments. The chain is linked
 * through the segment trailers (previous and next file index, -1 at both ends). A block with
 * FLAG_OPTIONAL_BAT gets a BAT once it has more than batThreshold segments: a block of its own
 * holding the file index of each segment as a 4-byte integer, so that any segment is found without
 * walking the chain. Writing past the end appends segments; reading past the end is an error.
 */
public class DbsBlock
{
    public static final int TYPE_EMPTY = 0;
    public static final int TYPE_HR_CONFIG = 1;
    public static final int TYPE_MAT = 2;
    public static final int TYPE_GC = 3;
    public static final int TYPE_HR_SCHEMA = 4;
    public static final int TYPE_INITIAL = 5;
    public static final int TYPE_BAT = 6;
    public static final int TYPE_PRIMARY_INDEX = 7;
    public static final int TYPE_INDEX = 8;

    public static final int FLAG_OPTIONAL_BAT = 1;

    DbsFile file;
    public DbsFileConfig fileConfig;
    public int blockNo;
    public int type;
    public int flags;
    /**
     * -1 for the placeholder of DbsFile.createInitialBlock: its chain is followed from headSegment
     * until the next link is -1.
     */
    public int segmentCount = 0;
    public int headSegment = -1;
    public int tailSegment = -1;
    public boolean isBat;
    public DbsBlock bat;
    /**
     * Loaded segments by their index in the block. The segment cache nulls a slot when it releases
     * the segment, and the next access loads it again.
     */
    public Vector segments = new Vector();

    public DbsBlock(DbsFile file,int blockNo,boolean isBat,int type,int flags)
    {
        this.file = file;
        this.fileConfig = file.config;
        this.blockNo = blockNo;
        this.isBat = isBat;
        this.type = type;
        this.flags = flags;
    }

    public DbsFile file()
    {
        return file;
    }

    /**
     * Bytes the block holds. The placeholder block has no known end.
     */
    long size()
    {
        if(segmentCount < 0)
            return Long.MAX_VALUE;
        return (long)segmentCount*fileConfig.segmentDataSize;
    }

    /**
     * The segment holding offset o. The same object comes back while the segment stays cached.
     */
    public DbsSegment getSegment(long o) throws DbsException
    {
        return getSegmentAt((int)(o/fileConfig.segmentDataSize));
    }

    private DbsSegment loaded(int i)
    {
        if(i < 0 || i >= segments.size())
            return null;
        return (DbsSegment)segments.elementAt(i);
    }

    private DbsSegment load(int i,int segFileIndex) throws DbsException
    {
        if(segFileIndex < 0)
            throw new DbsException(3200,1005,"Damaged database file");
        DbsSegment seg = file.loadSegment(this,i,segFileIndex);
        if(segments.size() <= i)
            segments.setSize(i+1);
        segments.setElementAt(seg,i);
        return seg;
    }

    DbsSegment getSegmentAt(int i) throws DbsException
    {
        DbsSegment seg;
        if(i < 0 || (segmentCount >= 0 && i >= segmentCount))
            throw new DbsException(3200,1006,"Damaged database file");
        if((seg = loaded(i)) != null)
            return seg;
        if(bat != null)
            return load(i,bat.getInteger(4L*i));
        // Walk the chain from the nearest loaded segment. Index -1 stands for headSegment and index
        // segmentCount for tailSegment.
        for(int d = 1; ; d++)
        {
            int j = i-d;
            if(j == -1 || loaded(j) != null)
            {
                int next = (j == -1) ? headSegment : loaded(j).getNext();
                for(j++; j < i; j++)
                    next = load(j,next).getNext();
                return load(i,next);
            }
            j = i+d;
            if(segmentCount >= 0 && (j == segmentCount || loaded(j) != null))
            {
                int prev = (j == segmentCount) ? tailSegment : loaded(j).getPrev();
                for(j--; j > i; j--)
                    prev = load(j,prev).getPrev();
                return load(i,prev);
            }
        }
    }

    /**
     * Links seg as the new last segment, clearing it. Used both to grow the block and by DbsFile
     * to queue freed segments in the GC block.
     */
    public void appendSegment(DbsSegment seg) throws DbsException
    {
        int n = segmentCount;
        seg.block = this;
        seg.segBlockIndex = n;
        seg.clear();
        seg.setBlockNo(blockNo);
        seg.setFlags(flags);
        seg.setPrev(tailSegment);
        seg.setNext(-1);
        // The slot is filled before any other segment is loaded, because loading may make the
        // cache release seg, which nulls its slot.
        if(segments.size() <= n)
            segments.setSize(n+1);
        segments.setElementAt(seg,n);
        if(n == 0)
            headSegment = seg.segFileIndex;
        else
            getSegmentAt(n-1).setNext(seg.segFileIndex);
        tailSegment = seg.segFileIndex;
        segmentCount = n+1;
        if(bat != null)
            bat.setInteger(4L*n,seg.segFileIndex);
        else if((flags & FLAG_OPTIONAL_BAT) != 0 && segmentCount > fileConfig.batThreshold)
            createBat();
        if(blockNo >= 0)
            file.updateMATItem(this);
    }

    private void createBat() throws DbsException
    {
        DbsBlock b = new DbsBlock(file,blockNo,true,TYPE_BAT,0);
        for(int i = 0; i < segmentCount; i++)
            b.setInteger(4L*i,getSegmentAt(i).segFileIndex);
        bat = b;
    }

    /**
     * Unlinks the last segment and returns it with no block, or returns null when the block is
     * empty. A BAT keeps its stale entries; they lie past segmentCount.
     */
    public DbsSegment detachTailSegment() throws DbsException
    {
        if(segmentCount <= 0)
            return null;
        int n = segmentCount-1;
        int oldTail = tailSegment;
        if(n > 0)
        {
            DbsSegment prev = getSegmentAt(n-1);
            prev.setNext(-1);
            tailSegment = prev.segFileIndex;
        }
        else
        {
            headSegment = -1;
            tailSegment = -1;
        }
        segmentCount = n;
        if(blockNo >= 0)
            file.updateMATItem(this);
        // Taken after the MAT write, so that no later load can release it from the cache. The
        // slot is nulled, not removed: segments never shrinks, since the cache may still null the
        // slot of a released segment.
        DbsSegment seg = loaded(n);
        if(seg == null)
            seg = file.loadSegment(this,n,oldTail);
        segments.setElementAt(null,n);
        seg.block = null;
        return seg;
    }

    public void freeBlock() throws DbsException
    {
        file.freeBlock(this);
    }

    /**
     * Saves the modified segments. The BAT is flushed by its own call.
     */
    public void flush() throws DbsException
    {
        for(int i = 0; i < segments.size(); i++)
        {
            DbsSegment seg = (DbsSegment)segments.elementAt(i);
            if(seg != null && seg.isModified())
                seg.flush();
        }
    }

    /**
     * Takes the loaded segments out of the cache, saving the modified ones.
     */
    public void close()
    {
        for(int i = 0; i < segments.size(); i++)
        {
            DbsSegment seg = (DbsSegment)segments.elementAt(i);
            if(seg != null)
                Dbs.dbms.cacheReleaseSegment(seg);
        }
    }

    void getBytes(long o,byte[] dest,int start,int len) throws DbsException
    {
        int size = fileConfig.segmentDataSize;
        while(len > 0)
        {
            DbsSegment seg = getSegment(o);
            int pos = (int)(o%size);
            int n = Math.min(len,size-pos);
            seg.getBytes(pos,n,start,dest);
            o += n;
            start += n;
            len -= n;
        }
    }

    void setBytes(long o,byte[] value,int start,int len) throws DbsException
    {
        int size = fileConfig.segmentDataSize;
        while(len > 0)
        {
            int i = (int)(o/size);
            while(segmentCount <= i)
                appendSegment(file.allocSegment(this,segmentCount));
            DbsSegment seg = getSegmentAt(i);
            int pos = (int)(o%size);
            int n = Math.min(len,size-pos);
            seg.setBytes(pos,n,start,value);
            o += n;
            start += n;
            len -= n;
        }
    }

    public void getBytes(long o,byte[] dest) throws DbsException
    {
        getBytes(o,dest,0,dest.length);
    }

    public void setBytes(long o,byte[] value) throws DbsException
    {
        setBytes(o,value,0,value.length);
    }

    public byte getByte(long o) throws DbsException
    {
        return getSegment(o).data[(int)(o%fileConfig.segmentDataSize)];
    }

    public void setByte(long o,byte value) throws DbsException
    {
        byte[] b = {value};
        setBytes(o,b,0,1);
    }

    /**
     * Reads len bytes (1-8), sign-extended from the first one.
     */
    public long getLong(long o,int len) throws DbsException
    {
        byte[] b = new byte[len];
        getBytes(o,b,0,len);
        return DArrayFuns.getLong(b,0,len);
    }

    public void setLong(long o,long value,int len) throws DbsException
    {
        byte[] b = new byte[len];
        DArrayFuns.setLong(b,0,value,len);
        setBytes(o,b,0,len);
    }

    public long getLong(long o) throws DbsException
    {
        return getLong(o,8);
    }

    public void setLong(long o,long value) throws DbsException
    {
        setLong(o,value,8);
    }

    public int getInteger(long o) throws DbsException
    {
        return (int)getLong(o,4);
    }

    public void setInteger(long o,int value) throws DbsException
    {
        setLong(o,value,4);
    }

    public int getColPtr(long o) throws DbsException
    {
        return (int)getLong(o,fileConfig.colPtrSize);
    }

    public void setColPtr(long o,int value) throws DbsException
    {
        setLong(o,value,fileConfig.colPtrSize);
    }

    public long getRowPtr(long o) throws DbsException
    {
        return getLong(o,fileConfig.rowPtrSize);
    }

    public void setRowPtr(long o,long value) throws DbsException
    {
        setLong(o,value,fileConfig.rowPtrSize);
    }
}
