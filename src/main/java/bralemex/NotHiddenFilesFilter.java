package bralemex;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts plain files that are not hidden; directories and hidden files are rejected.
 */
class NotHiddenFilesFilter implements FileFilter
{
	 public boolean accept(File f)
	 {
	   if(f.isFile() && !f.isHidden()) return true;
	   else return false;
	 }
}
