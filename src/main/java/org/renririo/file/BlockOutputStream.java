package org.renririo.file;

import java.io.IOException;
import java.io.OutputStream;

import org.renririo.DbsException;

/**
 * Writes into a block from offset 0, appending segments as needed. Bytes past the last one
 * written keep their old values.
 */
public class BlockOutputStream extends OutputStream
{
    DbsBlock block;
    long offset = 0;

    public BlockOutputStream(DbsBlock block)
    {
        this.block = block;
    }

    public void write(int b) throws IOException
    {
        try
        {
            block.setByte(offset,(byte)b);
            offset++;
        }
        catch (DbsException e)
        {
            throw new IOException(e.getMessage());
        }
    }
}
