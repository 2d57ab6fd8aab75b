/*
 * Pairs one XTag with an ordered list of CFileFieds entries. It returns them as new Vectors: the
 * entries themselves, their file objects, or the paths of those files. Duplicates are kept, and
 * removeField drops only the first equal entry.
 */
package bralemex;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Vector;

public class XTagCollection {

   private XTag mXTag = null;
   private LinkedList mFileFields = new LinkedList();

    public XTagCollection(XTag xtag) {
        mXTag = xtag;

    }

    public void addFileFields(Collection collection) {
        mFileFields.addAll(collection);

    }

    public void addField(CFileFieds fields) {
        mFileFields.add(fields);

    }

    public void removeField(CFileFieds fields) {
        mFileFields.remove(fields);

    }

    /**
     * The copy shares the same XTag and the same entry objects, but gets its own list, so later
     * adds or removes on either side don't affect the other.
     */
    public Object clone() {
        XTagCollection temp = new XTagCollection(mXTag);

        temp.addFileFields((LinkedList) mFileFields.clone());

        return temp;

    }

    public Vector getFileFields() {
        return new Vector(mFileFields);

    }

    public Vector getFiles() {
        Vector tmpVector = new Vector();

        for(Iterator i = mFileFields.iterator(); i.hasNext();)
          tmpVector.add(((CFileFieds) i.next()).GetFileObject());

        return tmpVector;

    }

    public Vector getFileNames() {
        Vector tmpVector = new Vector();

        // Each element is cast to CFileFieds, so anything else added through addFileFields fails
        // here with ClassCastException.
        for(Iterator i = mFileFields.iterator(); i.hasNext();)
          tmpVector.add(((CFileFieds) i.next()).GetFileObject().getPath());

        return tmpVector;

    }

    public XTag getXTag() {
        return mXTag;

    }

    /**
     * Delegates to the XTag, so this requires a non-null mXTag.
     */
    public String toString() {
    return mXTag.toString();
    }
}
