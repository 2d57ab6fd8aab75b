/*
 * Manages one database file as fixed-size segments grouped into numbered blocks, and keeps the
 * block table in the MAT block so the layout survives reopening. open either builds a new file
 * (config, MAT and GC blocks, then an empty schema block) or locks an existing one, reads the
 * config from segment 0, then rebuilds the blocks vector from the MAT. Segments come from the tail
 * of the GC block when it holds any, otherwise from the end of the file; freed segments go back to
 * the GC block or shrink the file. The index in the blocks vector is each block's number and its
 * MAT slot, so freed slots stay null until reused.
 */
package org.renririo.file;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.ref.WeakReference;
import java.nio.channels.FileLock;
import java.util.Vector;

import org.renririo.DbsException;
import org.renririo.dbms.Dbs;

public class DbsFile
{
    WeakReference weakThis;
    public DbsFileConfig config = new DbsFileConfig();

    /**
     * Creates the weak reference on the first call and returns that same object afterwards, so all
     * holders share one reference to this file.
     */
    public WeakReference getWeakThis()
    {
        if(weakThis == null)
            weakThis = new WeakReference(this);
        return weakThis;
    }

    /**
     * The MAT starts with a 16-byte header (header size, item size, block count, zero) followed by
     * one 32-byte item per block number; block 3's item, for example, starts at 16 + 3*32 = 112.
     */
    static int MAT_HEADER_SIZE = 16;
    static int MAT_ITEM_SIZE = 32;

    public String fileName;

    boolean isTemporary;
    boolean deleteOnClose;
    RandomAccessFile file;
    FileLock lock;
    /**
     * Indexed by block number; a null entry is a freed or empty block whose number createBlock0
     * hands out again.
     */
    Vector blocks = new Vector();
    DbsBlock configBlock;
    DbsBlock matBlock;
    DbsBlock gcBlock;
    DbsBlock schemaBlock;
    /**
     * Number of segments the file spans; new segments are numbered from here, and loading the
     * config derives it from the file length.
     */
    int fileSegmentCount = 0;

    public void setDeleteOnClose(boolean deleteOnClose)
    {
        this.deleteOnClose = deleteOnClose;
    }

    public DbsFile()
    {
        deleteOnClose = false;
        isTemporary = false;
    }

    /**
     * A null fileName makes a temporary file in the system temp directory; create chooses between
     * building a new file and opening an existing one, and ltimeout is the lock wait in
     * milliseconds, used only when opening.
     */
    public void open(String fileName,boolean create,boolean deleteOnClose,int ltimeout) throws DbsException
    {
        this.fileName = fileName;
        isTemporary = (fileName == null);
        this.deleteOnClose = deleteOnClose;
        if(isTemporary)
            this.fileName = getTmpFileName();
        if(create)
            createFile();
        else
            openFile(ltimeout);
    }

    private String getTmpFileName() throws DbsException
    {
        File file = null;
        try
        {
            // createTempFile already creates the empty file, which is why createFile skips its
            // exists check for temporary files.
            file = File.createTempFile("tmp", ".dbs");
            return file.getCanonicalPath();
        }
        catch (IOException e)
        {
            throw new DbsException(3100,1001,"Can't create temporary file. "+e.getMessage());
        }
    }

    /**
     * Each block's bat block is flushed after the block itself; null slots of freed blocks are
     * skipped.
     */
    public synchronized void flush() throws DbsException
    {
        for(int i = 0; i < blocks.size(); i++)
        {
            DbsBlock b;
            if((b = (DbsBlock)blocks.elementAt(i)) != null)
            {
                b.flush();
                if(b.bat != null)
                    b.bat.flush();
            }
        }
    }

    private void closeBlocks()
    {
        for(int i = 0; i < blocks.size(); i++)
        {
            DbsBlock b;
            if((b = (DbsBlock)blocks.elementAt(i)) != null)
            {
                b.close();
                if(b.bat != null)
                    b.bat.close();
            }
        }
    }

    /**
     * A second call does nothing once file is null. A file that will be deleted is not flushed,
     * since its contents are discarded.
     */
    public void close()
    {
        if(file == null) return;
        if(!deleteOnClose)
        {
            try
            {
                flush();
            }
            catch (DbsException e)
            {
                // close has no caller that takes an error; commit and autocommit report a failed write.
            }
        }
        closeBlocks();
        try
        {
            // The lock is released and the file closed before the delete, so the file is no longer
            // held when it is removed.
            if(lock != null)
                lock.release();
            file.close();
            lock = null;
            file = null;
            if(deleteOnClose)
            {
                File f = new File(fileName);
                f.delete();
            }
        }
        catch (IOException e)
        {
        }
    }

    /**
     * Order matters here: the config, MAT and GC blocks are created with initial=true because no
     * MAT block exists yet to record them, and their MAT items are written only once matBlock is
     * set. The schema block goes through createBlock, which records its own item.
     */
    void createFile() throws DbsException
    {
        File f = new File(fileName);
        if(f.exists() && !isTemporary)
            throw new DbsException(3100,1002,"File "+fileName+" already exists.");
        File pf = f.getParentFile();
        if(pf != null && !pf.exists())
            pf.mkdirs();
        try
        {
            file = new RandomAccessFile(fileName,"rw");
            // tryLock returns null when another process holds the lock; a new file does not wait
            // for it.
            if((lock = file.getChannel().tryLock()) == null)
                throw new DbsException(3100,1003,"Can't lock file "+fileName+" ");
        }
        catch (IOException e)
        {
            throw new DbsException(3100,1004,"File "+fileName+" open error.");
        }
        configBlock = createBlock0(DbsBlock.TYPE_HR_CONFIG,0,true);
        matBlock = createBlock0(DbsBlock.TYPE_MAT,0,true);
        gcBlock = createBlock0(DbsBlock.TYPE_GC,0,true);
        // save also copies matBlock.headSegment into the config so a later open can find the MAT.
        config.save(configBlock,matBlock);
        updateMATHeader();
        updateMATItem(configBlock);
        updateMATItem(matBlock);
        updateMATItem(gcBlock);
        schemaBlock = createBlock(DbsBlock.TYPE_HR_SCHEMA,0);
        // An empty schema is stored as a blank line, which loadSchema reads back as an empty
        // string.
        updateSchema("\r\n\r\n");
    }

    void openFile(int ltimeout) throws DbsException
    {
        File f = new File(fileName);
        if(!f.exists())
            throw new DbsException(3100,1005,"file "+fileName+" not exists");
        if(!f.canWrite())
            throw new DbsException(3100,1006,"can't write file "+fileName+" ");
        try
        {
            file = new RandomAccessFile(fileName,"rw");
            // t counts down 80 ms per retry: with ltimeout 1000 the lock is retried while t is
            // 1000, 920, ..., 40, giving 13 sleeps before the login-timeout error. An interrupted
            // sleep ends the wait at once with that error, and an ltimeout of 0 or less fails on
            // the first busy lock.
            int t = ltimeout;
            // retry locking until the login timeout runs out
            while((lock = file.getChannel().tryLock()) == null)
            {
                if(t > 0)
                {
                    try
                    {
                        t -= 80;
                        Thread.sleep(80);
                        continue;
                    }
                    catch (InterruptedException e)
                    {
                    }
                }
                if(ltimeout > 0)
                    throw new DbsException(3100,1018,"Login timeout: Can't lock file "+fileName+" ");
                else
                    throw new DbsException(3100,1007,"Can't lock file "+fileName+" ");
            }
        }
        catch (IOException e)
        {
            throw new DbsException(3100,1008,"File "+fileName+" open error.");
        }
        try
        {
            // Segment 0 holds the config, and the config gives segmentSize and the MAT's head
            // segment, so it must be read before the MAT block can be located.
            configBlock = createInitialBlock(0);
            config.load(configBlock,this);
            matBlock = createInitialBlock(config.matSegment);
            loadMAT();
        }
        catch (DbsException e)
        {
            try
            {
                file.close();
            }
            catch (IOException e1)
            {
            }
            throw e;
        }
    }

    /**
     * Builds a block outside the blocks vector (number -1, segmentCount -1) that reads from a
     * given head segment before the MAT has been loaded.
     */
    public DbsBlock createInitialBlock(int headSegment)
    {
        DbsBlock b = new DbsBlock(this,-1,false,DbsBlock.TYPE_INITIAL,0);
        b.headSegment = headSegment;
        b.segmentCount = -1;
        return b;
    }

    public DbsBlock createBlock(int type,int flags) throws DbsException
    {
        return createBlock0(type, flags,false);
    }

    /**
     * Takes the lowest null slot in blocks, or appends one, so the new block's number is also its
     * MAT slot. With initial false, the new item and the block count in the MAT header are written
     * right away.
     */
    DbsBlock createBlock0(int type,int flags,boolean initial) throws DbsException
    {
        int i;
        for(i = 0; i < blocks.size(); i++)
            if(blocks.elementAt(i)== null)
                break;
        if(i == blocks.size())
            blocks.addElement(null);
        DbsBlock b = new DbsBlock(this,i,false,type,flags);
        blocks.setElementAt(b,i);
        if(!initial)
        {
            updateMATItem(b);
            updateMATHeader();
        }
        return b;
    }

    /**
     * An out-of-range number and a freed slot give the same error.
     */
    public DbsBlock getBlock(int blockNo) throws DbsException
    {
        DbsBlock b = null;
        if(blockNo >= 0 && blockNo < blocks.size())
            b = (DbsBlock)blocks.elementAt(blockNo);
        if(b == null)
            throw new DbsException(3100,1009,"Database file error.");
        return b;
    }

    /**
     * A bat block shares its owner's block number, so it writes only the last three fields of the
     * owner's item; an ordinary block writes all eight, storing 0, -1, -1 for the bat fields when
     * it has none.
     */
    void updateMATItem(DbsBlock block) throws DbsException
    {
        long offset = MAT_HEADER_SIZE+ block.blockNo*MAT_ITEM_SIZE;
        if(!block.isBat)
        {
            matBlock.setInteger(offset+ 0,block.type);
            matBlock.setInteger(offset+ 4,block.segmentCount);
            matBlock.setInteger(offset+ 8,block.headSegment);
            matBlock.setInteger(offset+12,block.tailSegment);
            matBlock.setInteger(offset+16,block.flags);
            if(block.bat == null)
            {
                matBlock.setInteger(offset+20,0);
                matBlock.setInteger(offset+24,-1);
                matBlock.setInteger(offset+28,-1);
            }
            else
            {
                matBlock.setInteger(offset+20,block.bat.segmentCount);
                matBlock.setInteger(offset+24,block.bat.headSegment);
                matBlock.setInteger(offset+28,block.bat.tailSegment);
            }
        }
        else
        {
            matBlock.setInteger(offset+20,block.segmentCount);
            matBlock.setInteger(offset+24,block.headSegment);
            matBlock.setInteger(offset+28,block.tailSegment);
        }
    }

    void updateMATHeader() throws DbsException
    {
        matBlock.setInteger(0,MAT_HEADER_SIZE);
        matBlock.setInteger(4,MAT_ITEM_SIZE);
        // The count is blocks.size() including null slots, so items of freed blocks stay in the
        // table marked TYPE_EMPTY.
        matBlock.setInteger(8,blocks.size());
        matBlock.setInteger(12,0);

    }

    void loadMAT() throws DbsException
    {
        // Items are read in order and added at their index, with null for TYPE_EMPTY entries, so
        // each block keeps the number it had when saved.
        int blockCount = matBlock.getInteger(8);
        long offset = MAT_HEADER_SIZE;
        int i;
        for(i = 0; i < blockCount; i++)
        {
            int type = matBlock.getInteger(offset+ 0);
            DbsBlock b;
            if(type == DbsBlock.TYPE_EMPTY)
                b = null;
            else
            {
                int flags = matBlock.getInteger(offset+ 16);
                b = new DbsBlock(this,i,false,type,flags);
                b.segmentCount = matBlock.getInteger(offset+4);
                b.headSegment = matBlock.getInteger(offset+8);
                b.tailSegment = matBlock.getInteger(offset+12);
                b.segments.setSize(b.segmentCount);
                int j = matBlock.getInteger(offset+20);
                // A positive bat segment count in the item means the block owns a bat block, which
                // is rebuilt with the same block number.
                if(j > 0)
                {
                    DbsBlock bb = new DbsBlock(this,i,true,DbsBlock.TYPE_BAT,0);
                    bb.segmentCount = j;
                    bb.headSegment = matBlock.getInteger(offset+24);
                    bb.tailSegment = matBlock.getInteger(offset+28);
                    bb.segments.setSize(bb.segmentCount);
                    b.bat = bb;
                }
            }
            blocks.addElement(b);
            offset += MAT_ITEM_SIZE;
            // When the real config and MAT blocks appear, they replace the blocks opened by
            // createInitialBlock; later items are then read through the replacement MAT block.
            if(type == DbsBlock.TYPE_HR_CONFIG)
            {
                configBlock.close();
                configBlock = b;
            }
            else if(type == DbsBlock.TYPE_MAT)
            {
                matBlock.close();
                matBlock = b;
            }
            else if(type == DbsBlock.TYPE_GC)
                gcBlock = b;
            else if(type == DbsBlock.TYPE_HR_SCHEMA)
                schemaBlock = b;
        }
        if(gcBlock == null)
            throw new DbsException(3100, 1016, "Database file error.");
        if(schemaBlock == null)
            throw new DbsException(3100, 1017, "Database file error.");
    }

    public void updateSchema(String schema) throws DbsException
    {
        BlockOutputStream bos = new BlockOutputStream(schemaBlock);
        DataOutputStream dos = new DataOutputStream(bos);
        try
        {
            dos.writeBytes(schema);
            dos.close();
        }
        catch (IOException e)
        {
            throw new DbsException(3100, 1012, "IO error: "+e.getMessage());
        }
        if(!isTemporary)
            flush();
    }

    /**
     * Reads lines until the first empty line or end of data and joins them with single spaces, so
     * a schema of lines "a" and "b" returns "a b ".
     */
    public String loadSchema() throws DbsException
    {
        BlockInputStream bis = new BlockInputStream(schemaBlock);
        DataInputStream dis = new DataInputStream(bis);
        StringBuffer buf = new StringBuffer();
        String s;
        try
        {
            while((s=dis.readLine()) != null && s.length() > 0)
            {
                buf.append(s);
                buf.append(" ");
            }
            return buf.toString();
        }
        catch (IOException e)
        {
            throw new DbsException(3100, 1013, "IO error: "+e.getMessage());
        }
    }

    void saveSegment(DbsSegment seg) throws DbsException
    {
        try
        {
            // The cast to long keeps the offset from overflowing: segment 600000 with 4096-byte
            // segments sits at 2457600000, beyond the int range.
            file.seek((long)seg.segFileIndex*config.segmentSize);
            file.write(seg.data);
            seg.clrModified();
        }
        catch (IOException e)
        {
            throw new DbsException(3100, 1019, "IO error: "+e.getMessage());
        }
    }

    DbsSegment loadSegment(DbsBlock block,int segBlockIndex,int segFileIndex)
    {
        DbsSegment seg = new DbsSegment(block,segBlockIndex,segFileIndex);
        try
        {
            file.seek((long)segFileIndex*config.segmentSize);
            file.read(seg.data);
        }
        catch (IOException e)
        {
        }
        return seg;
    }

    synchronized DbsSegment allocSegment(DbsBlock block,int segBlockIndex) throws DbsException
    {
        // Freed segments waiting in the GC block are reused first, taken from its tail; only when
        // it is empty does the file grow by one segment.
        DbsSegment seg = gcBlock.detachTailSegment();
        if(seg != null)
            return seg;
        if(fileSegmentCount == Integer.MAX_VALUE)
            throw new DbsException(3100, 1014,"File too large.");
        return new DbsSegment(block,segBlockIndex,fileSegmentCount++);
    }

    synchronized void freeSegment(DbsSegment seg) throws DbsException
    {
        seg.unlock();
        // Only the file's last segment is returned by shrinking the file by one segment; any other
        // freed segment is appended to the GC block for allocSegment to reuse.
        if(seg.segFileIndex == fileSegmentCount-1)
        {
            Dbs.dbms.cacheReleaseSegment(seg);
            fileSegmentCount--;
            try
            {
                file.setLength((long)fileSegmentCount*config.segmentSize);
            }
            catch (IOException e)
            {
            }
        }
        else
            gcBlock.appendSegment(seg);
    }

    /**
     * Writes back a modified segment, then unlocks it and clears its slot in the owning block's
     * segments vector, so the block no longer refers to it.
     */
    public synchronized void releaseSegment(DbsSegment seg)
    {
        if(seg.modified)
        {
            try
            {
                seg.flush();
            }
            catch (DbsException e)
            {
                // The cache releases segments while it loads others, and no caller there takes an error.
            }
        }
        seg.unlock();
        seg.block.segments.setElementAt(null, seg.segBlockIndex);
    }

    /**
     * Segments are freed from the tail, so a tail segment that is also the file's last segment
     * shrinks the file instead of going to the GC block. The MAT item is then marked TYPE_EMPTY,
     * the slot nulled and the file flushed, so createBlock0 can reuse the number.
     */
    public synchronized void freeBlock(DbsBlock b) throws DbsException
    {
        while(b.segmentCount > 0)
            freeSegment(b.detachTailSegment());
        if(b.bat != null)
        {
            while(b.bat.segmentCount > 0)
                freeSegment(b.bat.detachTailSegment());
            b.bat = null;
        }
        b.type = DbsBlock.TYPE_EMPTY;
        updateMATItem(b);
        blocks.setElementAt(null,b.blockNo);
        flush();
    }
}
