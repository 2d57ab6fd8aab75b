package bralemex;

import java.io.File;
import java.io.FileFilter;
import java.util.Collection;
import java.util.LinkedList;
import java.util.ListIterator;

/** Extensions filter
 */  
class ExtensionsFilter implements FileFilter {

 /**
  * Type list
  */  
  private LinkedList m_types;

  /** Constructs a filter with an empty extension list
   *
   */  
  public ExtensionsFilter() { SetTypes(new LinkedList()); }
  /** Constructs a filter with default <A>extensions</A> extensions list
   *
   * @param extensions - collection of extensions
   */  
  public ExtensionsFilter(Collection extensions) { SetTypes(extensions); }
  /** Sets types list
   *
   * @param extensions - collection of extensions
   */    
  public void SetTypes(Collection extensions) {
    // Copies the collection, so later changes to the caller's collection do not affect the filter.
    // An empty collection makes the filter reject every file.
    m_types = new LinkedList(extensions);
  }

  /** Accept file
   *
   * @param f - <A>File</A> to tests
   * 
   * @return <A>true</A> if the file pathname should be included in the filtered list,
   * <A>false</A> otherwise
   */  
  public boolean accept(File f) {
    // Directories are always rejected, so they never show up in the filtered list.
    if (f.isDirectory()) return false;
    String extension = FileTools.getExtension(f);
    // A file whose extension comes back null is rejected. Otherwise the match is an exact,
    // case-sensitive equals against each listed type.
    if (extension != null) {
      ListIterator li = m_types.listIterator();
      while (li.hasNext()) {
        String curtype = (String)li.next();
        if (extension.equals(curtype)) return true;
      }
    }
    return false;
  }
}
