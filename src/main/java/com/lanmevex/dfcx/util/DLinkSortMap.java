/*
 * Case-insensitive string map that also keeps insertion order. DSortMap maps each lowercased key
 * to an Integer index into the parallel keys and values vectors, and keys keeps the original case.
 * Setting an existing key updates its slot in place; a new key is appended only when its value is
 * non-null.
 */
package com.lanmevex.dfcx.util;

import java.util.Vector;

public class DLinkSortMap {
    DSortMap map = new DSortMap();
    Vector keys = new Vector();
    Vector values = new Vector();
    public DLinkSortMap() {
    }
    public void set(String key, String value) {
        if(key==null)
            return;
        String lkey = key.toLowerCase();
        Integer index = (Integer)map.get(lkey);
        if(index!=null)
            values.setElementAt(value, index.intValue());
        else if(value!=null) {
            index = new Integer(keys.size());
            keys.addElement(key);
            values.addElement(value);
            map.set(lkey, index);
        }
    }
    public String get(String key) {
        if(key==null)
            return null;
        Integer index = (Integer)map.get(key.toLowerCase());
        if(index!=null)
            return (String)values.elementAt(index.intValue());
        else
            return null;
    }
    public int size() {
        return keys.size();
    }
    public String key(int i) {
        return (String)keys.elementAt(i);
    }
    public Object value(int i) {
        return values.elementAt(i);
    }
    public int getInteger(String key, int def) {
        String s = get(key);
        if(s==null)
            return def;
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
