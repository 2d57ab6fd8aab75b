/*
 * Writes values into a DbsFile block at offsets placed around segment boundaries, given by
 * config.segmentDataSize, then reopens the file and reads them back. The second argument of open
 * is true when the file is created and false when it is reopened. The second test frees a block
 * that spans three segments, creates a new block, and checks that the new block takes the freed
 * block number and that the file does not grow.
 */
package org.renririo.file;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DbsBlockTest
{
    @TempDir
    Path dir;

    @Test
    void valuesAcrossSegmentsSurviveReopen() throws Exception
    {
        String name = dir.resolve("a.dbs").toString();
        DbsFile f = new DbsFile();
        f.open(name,true,false,0);
        int size = f.config.segmentDataSize;
        byte[] bytes = new byte[100];
        for(int i = 0; i < bytes.length; i++)
            bytes[i] = (byte)(i*7);
        DbsBlock b = f.createBlock(DbsBlock.TYPE_PRIMARY_INDEX,DbsBlock.FLAG_OPTIONAL_BAT);
        // The int starts two bytes before the end of the first segment, so it is split across two
        // segments; with a size of 1000 it fills bytes 998 to 1001.
        b.setInteger(size-2,0x12345678);
        // The long starts three bytes before the end of the second segment, so three of its bytes
        // are in that segment and five are in the third.
        b.setLong(2L*size-3,-2L);
        // The 100 bytes start 50 before the end of the third segment, so half land in that segment
        // and half in the fourth.
        b.setBytes(3L*size-50,bytes);
        // past batThreshold segments, so the block gets a BAT
        b.setLong(6L*size-4,0x0102030405060708L);
        assertNotNull(b.bat);
        int blockNo = b.blockNo;
        f.close();

        f = new DbsFile();
        f.open(name,false,false,0);
        b = f.getBlock(blockNo);
        assertEquals(0x12345678,b.getInteger(size-2));
        assertEquals(-2L,b.getLong(2L*size-3));
        byte[] read = new byte[100];
        b.getBytes(3L*size-50,read);
        assertArrayEquals(bytes,read);
        assertEquals(0x0102030405060708L,b.getLong(6L*size-4));
        // No tables were defined, so the stored schema text is empty.
        assertEquals("",f.loadSchema());
        f.close();
    }

    @Test
    void freedBlockSegmentsAreReused() throws Exception
    {
        String name = dir.resolve("b.dbs").toString();
        DbsFile f = new DbsFile();
        f.open(name,true,false,0);
        int size = f.config.segmentDataSize;
        DbsBlock freed = f.createBlock(DbsBlock.TYPE_INDEX,0);
        // The write ends exactly at 3*size, so the freed block spans three segments.
        freed.setLong(3L*size-4,1L);
        DbsBlock kept = f.createBlock(DbsBlock.TYPE_INDEX,0);
        kept.setInteger(0,5);
        int freedNo = freed.blockNo;
        freed.freeBlock();
        // The file length is measured after the flush, so any growth caused by the new block would
        // show up as a change in the length.
        f.flush();
        long length = new File(name).length();

        // The freed segments come back from the GC block, so the file does not grow.
        DbsBlock b = f.createBlock(DbsBlock.TYPE_INDEX,0);
        assertEquals(freedNo,b.blockNo);
        b.setLong(3L*size-4,0x55AA55AA55AA55AAL);
        f.close();
        assertEquals(length,new File(name).length());

        f = new DbsFile();
        f.open(name,false,false,0);
        assertEquals(0x55AA55AA55AA55AAL,f.getBlock(freedNo).getLong(3L*size-4));
        // Freeing one block and reusing its number must leave the other block's data alone.
        assertEquals(5,f.getBlock(kept.blockNo).getInteger(0));
        f.close();
    }
}
