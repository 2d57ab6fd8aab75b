/*
 * Holds the file-wide layout settings and stores them as a text header in the config block: a
 * nine-byte signature line, then "key: value" lines, ending with a blank line. save writes the
 * current values, and load reads them back. load keeps the defaults for unknown keys or unparsable
 * numbers, and rejects files whose format version or features this code does not handle.
 */
package org.renririo.file;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.renririo.DbsException;

public class DbsFileConfig
{
    int segmentSize = 0x1000;
    int segmentInfoSize = 16;
    /**
     * Bytes left for data in each segment after its info part: 4096 - 16 = 4080 with the defaults;
     * load recomputes it after reading both sizes.
     */
    int segmentDataSize = segmentSize-segmentInfoSize;
    int matSegment = 1;
    public int heapGrid = 0x10;
    public int rowPtrSize = 8;
    public int colPtrSize = 4;
    int batThreshold = 4;
    int indexWidth = Integer.MAX_VALUE;
    String charset = "ISO-8859-1";
    String lang = "";
    boolean bigEndian = true;

    public void save(DbsBlock configBlock,DbsBlock matBlock)
    {
        BlockOutputStream bos = new BlockOutputStream(configBlock);
        DataOutputStream dos = new DataOutputStream(bos);
        try
        {
            dos.writeBytes("SimpleSQL\r\n");
            // The MAT's head segment is taken from the block at save time, so the value written
            // matches where the MAT actually lives.
            matSegment = matBlock.headSegment;
            dos.writeBytes("format: 101\r\n");
            dos.writeBytes("segment.size: "+Integer.toString(segmentSize)+"\r\n");
            dos.writeBytes("segment.info.size: "+Integer.toString(segmentInfoSize)+"\r\n");
            dos.writeBytes("mat.segment: "+Integer.toString(matSegment)+"\r\n");
            dos.writeBytes("row.ptr.size: "+Integer.toString(rowPtrSize)+"\r\n");
            dos.writeBytes("col.ptr.size: "+Integer.toString(colPtrSize)+"\r\n");
            dos.writeBytes("heap.grid: "+Integer.toString(heapGrid)+"\r\n");
            dos.writeBytes("bat.threshold: "+Integer.toString(batThreshold)+"\r\n");
            dos.writeBytes("index.width: "+Integer.toString(indexWidth)+"\r\n");
            dos.writeBytes("charset: "+charset+"\r\n");
            dos.writeBytes("lang: "+lang+"\r\n");
            dos.writeBytes(bigEndian ? "byte.order: big endian\r\n" : "byte.order: little endian\r\n");
            dos.writeBytes("\r\n");
            dos.close();
        }
        catch (IOException e)
        {
        }
    }

    public void load(DbsBlock configBlock,DbsFile file) throws DbsException
    {
        BlockInputStream bis = new BlockInputStream(configBlock);
        DataInputStream dis = new DataInputStream(bis);
        try
        {
            // The signature is compared case-insensitively, and the following readLine skips the
            // rest of that first line.
            byte[] b = new byte[9];
            dis.read(b);
            String s = new String(b);
            if(!s.equalsIgnoreCase("SimpleSQL"))
                throw new DbsException(3100,1010,"Wrong "+file.fileName+" file format.");
            dis.readLine();
            // Lines without a colon are ignored; keys are trimmed and lower-cased, and values are
            // trimmed.
            while((s=dis.readLine()) != null && s.length() > 0)
            {
                int i;
                if((i = s.indexOf(':')) == -1)
                    continue;
                String par = s.substring(0,i).trim().toLowerCase();
                String val = s.substring(i+1).trim();
                if(par.equals("format") && !val.equals("100") && !val.equals("101"))
                        throw new DbsException(3100,1011,"Wrong "+file.fileName+" file format version: "+val+".");
                if(par.equals("segment.size"))
                {
                    segmentSize = parseInt(val,segmentSize);
                    // fileSegmentCount is derived from the file length at the stated segment size:
                    // a 40960-byte file with 4096-byte segments spans 10 segments.
                    file.fileSegmentCount = (int)(file.file.length()/segmentSize);
                }
                else if(par.equals("segment.info.size"))
                    segmentInfoSize = parseInt(val,segmentInfoSize);
                else if(par.equals("mat.segment"))
                    matSegment = parseInt(val,matSegment);
                else if(par.equals("row.ptr.size"))
                    rowPtrSize = parseInt(val,rowPtrSize);
                else if(par.equals("col.ptr.size"))
                    colPtrSize = parseInt(val,colPtrSize);
                else if(par.equals("heap.grid"))
                    heapGrid = parseInt(val,heapGrid);
                else if(par.equals("bat.threshold"))
                    batThreshold = parseInt(val,batThreshold);
                else if(par.equals("index.width"))
                    indexWidth = parseInt(val,indexWidth);
                else if(par.equals("charset"))
                    charset = val;
                else if(par.equals("lang"))
                    lang = val;
                else if(par.equals("byte.order"))
                    bigEndian = !(val.equalsIgnoreCase("little endian"));
            }
            segmentDataSize = segmentSize-segmentInfoSize;
        }
        catch (IOException e)
        {
        }
        // Any non-default index width, charset, language or byte order fails the open, even when
        // the value parsed correctly.
        if(indexWidth != Integer.MAX_VALUE ||
            !charset.equalsIgnoreCase("ISO-8859-1") ||
            !lang.equals("") ||
            !bigEndian)
            throw new DbsException(3100,1015,"File uses not supported feature. Upgrade SimpleSQL.");
    }

    /**
     * Returns def for text that is not a decimal int, such as "4k".
     */
    int parseInt(String s,int def)
    {
        try
        {
            return Integer.parseInt(s);
        }
        catch(NumberFormatException e)
        {
            return def;
        }
    }
}
