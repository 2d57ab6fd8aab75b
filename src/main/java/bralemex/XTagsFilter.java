package bralemex;

import java.io.File;
import java.io.FileFilter;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Accepts files whose xtag field is one of the given xtags.
 */
class XTagsFilter implements FileFilter {
  private LinkedList m_xtags;

  public XTagsFilter() {
    SetXTags(new LinkedList());
  }

  public XTagsFilter(Collection collection) {
    SetXTags(collection);
  }

  public void SetXTags(Collection collection) {
    // Copied, so later changes to the caller's collection do not affect the filter.
    m_xtags = new LinkedList(collection);
  }

  // Implementation of FileFilter's accept()
  public boolean accept(File f) {
    // Only CFileFieds may be passed; any other File throws ClassCastException. With an empty xtag
    // list, nothing is accepted.
    String s = ((CFileFieds) f).GetXTagField();

    for (Iterator i = m_xtags.iterator(); i.hasNext(); ) {
      if (s.equals((String) i.next())) {
        return true;
      }
    }
    return false;
  }
}
