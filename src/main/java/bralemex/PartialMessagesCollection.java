/*
 * Mutable holder with public fields: a key-sorted TreeMap, a counter starting at zero, and an id
 * left null.
 */
package bralemex;

import java.util.Map;
import java.util.TreeMap;

class PartialMessagesCollection {

    public PartialMessagesCollection(){
        mMessagesMap = new TreeMap();
        mTotalAwaiting = 0;
    }

    public Map mMessagesMap;
    public int mTotalAwaiting;
    public String mId;
}
