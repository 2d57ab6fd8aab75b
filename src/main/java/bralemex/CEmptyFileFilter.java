/*
 * File filter that accepts every file, so it filters nothing out.
 */
package bralemex;

import java.io.File;
import java.io.FileFilter;

class CEmptyFileFilter implements FileFilter
{
    public boolean accept(File file)
    {
        return true;
    }
}
