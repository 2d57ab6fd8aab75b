/*
 * Files processor that ignores Begin, NextFile and End, and whose GetResultColl returns a new
 * empty Vector on each call.
 */
package bralemex;

import java.io.File;
import java.util.Collection;
import java.util.Vector;

class CEmptyFilesProcessor implements IFilesProcessor
{
    public void Begin(int total1)
    {

    }

    public void NextFile(File file1)
    {


    }

    public void End()
    {


    }

    public Collection GetResultColl()
    {

        return new Vector();
    }
}
