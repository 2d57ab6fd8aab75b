/*
 * Keeps string keys sorted by compareTo in one vector, with values in a parallel vector at the
 * same indexes. set, get and find use binary search, so lookups take logarithmic time, while
 * inserts and removes shift elements. Keys are case-sensitive, and each key appears at most once.
 */
package com.lanmevex.dfcx.util;

import java.util.Vector;

public class DSortMap  {
    Vector keys;
    Vector values; 
    public DSortMap() {
        keys = new Vector();
        values = new Vector();
    }
    /**
     * Copies both vectors, so the copy's order is independent of the source, but the value objects
     * are shared.
     */
    private DSortMap(DSortMap o) {
        keys = new Vector(o.keys);
        values = new Vector(o.values);
    }
    public Object clone() {
        return new DSortMap(this);
    }
    public void set(String key, Object value) {
        int s = 0;
        int e = keys.size();
        int h = 0;
        // Invariant: keys before s compare less than key and keys from e onward compare greater,
        // so s ends as the insertion point. Example: with [a,c,e], setting "d" moves s to 2 and
        // then e to 2, and the result is [a,c,d,e].
        while(s<e) {
            h = (s+e)/2;
            String comp = (String)keys.elementAt(h);
            int c = comp.compareTo(key);
            if(c==0) {
                // An existing key has its value replaced; null values are allowed.
                values.setElementAt(value, h);
                return;
            } else if(c<0) {
                s = h+1;
            } else {
                e = h;
            }
        }
        keys.insertElementAt(key, s);
        values.insertElementAt(value, s);
    }
    /**
     * Returns null both for a missing key and for a key stored with null; find tells these apart.
     */
    public Object get(String key) {
        int s = 0;
        int e = keys.size();
        while(s<e) {
            int h = (s+e)/2;
            String comp = (String)keys.elementAt(h);
            int c = comp.compareTo(key);
            if(c==0) {
                return values.elementAt(h);
            } else if(c<0) {
                s = h+1;
            } else {
                e = h;
            }
        }
        return null;
    }
    public int find(String key) {
        int s = 0;
        int e = keys.size();
        while(s<e) {
            int h = (s+e)/2;
            String comp = (String)keys.elementAt(h);
            int c = comp.compareTo(key);
            if(c==0) {
                return h;
            } else if(c<0) {
                s = h+1;
            } else {
                e = h;
            }
        }
        return -1;
    }
    /**
     * Removes by position in sorted order, keeping both vectors aligned.
     */
    public Object remove(int i) {
        Object ret = values.elementAt(i);
        values.removeElementAt(i);
        keys.removeElementAt(i);
        return ret;
    }
    public Object remove(String key) {
        int i = find(key);
        if(i==-1)
            return null;
        else
            return remove(i);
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
    /**
     * Both getters return the live internal vectors, so changing them directly can break the sort
     * order or the key-value alignment.
     */
    public Vector getValues() {
        return values;
    }
    public Vector getKeys() {
        return keys;
    }
}
