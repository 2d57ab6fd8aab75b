package org.renririo.file;

import java.io.IOException;
import java.io.InputStream;

import org.renririo.DbsException;

/**
 * Reads a block's bytes from offset 0 up to the end of its last segment.
 */
public class BlockInputStream extends InputStream
{
    DbsBlock block;
    long offset = 0;

    public BlockInputStream(DbsBlock block)
    {
        this.block = block;
    }

    public int read() throws IOException
    {
        if(offset >= block.size())
            return -1;
        try
        {
            return block.getByte(offset++) & 0xff;
        }
        catch (DbsException e)
        {
            throw new IOException(e.getMessage());
        }
    }
}
