/*
 * A file filter that accepts only regular files, rejecting directories.
 */
package bralemex;

import java.io.File;
import java.io.FileFilter;

class AllFilesFilter implements FileFilter
{
	 public boolean accept(File f)
	 {
	   if(f.isFile()) return true;
	   else return false;
	 }			
}
