/*
 * Adds appending that allows duplicate keys: each add gets a new index and the map points to the
 * newest one, so get and set act on the last entry with that key. getAll scans every entry in
 * order to return all the values.
 */
package com.lanmevex.dfcx.util;

import java.util.Enumeration;
import java.util.Vector;

public class DLinkSortMapEx extends DLinkSortMap {
    public DLinkSortMapEx() {
    }
    public void add(String key, String value) {
        if(key==null)
            return;
        String lkey = key.toLowerCase();
        Integer index = new Integer(keys.size());
        keys.addElement(key);
        values.addElement(value);
        map.set(lkey, index);
    }
    public Enumeration getKeys() {
        return keys.elements();
    }
    public Enumeration getValues() {
        return values.elements();
    }
    /**
     * Yields distinct lowercased keys in sorted order, not insertion order.
     */
    public Enumeration getSortKeys() {
        return map.getKeys().elements();
    }
    /**
     * Matches case-insensitively and returns an empty array when nothing matches.
     */
    public String[] getAll(String key) {
        Vector v = new Vector();
        for(int i=0; i<keys.size(); i++) {
            if(key.equalsIgnoreCase((String)keys.elementAt(i)))
                v.add(values.elementAt(i));
        }
        String[] r = new String[v.size()];
        v.copyInto(r);
        return r;
    }
}
