/*
 * Stores configuration entries as a tree of Node objects, where each dot-separated segment of a
 * key is one level. It also keeps a flat map from the lowercased full key to its leaf node, plus
 * two parallel insertion-ordered lists of original keys and nodes. load turns each text line into
 * an addProperty call, and save writes the parallel lists back out as text. The typed getters and
 * setters all go through getProperty and setProperty, which use the flat map. Because the map, the
 * lists and the tree share the same Node objects, a value changed through one is seen by all
 * three.
 */
package com.lanmevex.dfcx.util;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

public class DConfig {
    /**
     * A tree element: subKey is one key segment, and value is null for group nodes created only as
     * intermediate segments. Children keep insertion order and may repeat a subKey.
     */
    public static class Node {
        Vector childs = new Vector();
        public String subKey;
        public String value;
        public Node() {
        }
        public Node(String subKey, String value) {
            this.subKey = subKey;
            this.value = value;
        }
        public Node addProperty(String key, String value) {
            if(key==null)
                return null;
            Node n;
            // The key is split at the first dot and the rest recurses; for example "db.pool.size"
            // becomes "db" and then "pool.size", and the leaf node is returned.
            int i = key.indexOf('.');
            // A key with no dot always appends a new leaf, even when a child with the same subKey
            // already exists.
            if(i==-1) {
                n = new Node(key, value);
                childs.add(n);
            } else {
                String subKey = key.substring(0, i);
                String childKey = key.substring(i+1);
                // Reuses the most recently added matching child, compared case-insensitively, so
                // later dotted keys attach to the latest group of that name.
                n = lastNode(subKey);
                if(n==null) {
                    n = new Node(subKey, null);
                    childs.add(n);
                }
                n = n.addProperty(childKey, value);
            }
            return n;
        }
        private Node lastNode(String subKey) {
            for(int i=childs.size()-1; i>=0; i--) {
                Node n = (Node)childs.elementAt(i);
                if(n.subKey.equalsIgnoreCase(subKey))
                    return n;
            }
            return null;
        }
        /**
         * Matches one segment only, with no dot splitting, and returns the first match, whereas
         * lastNode returns the last one when subKeys repeat.
         */
        public Node getNode(String key) {
            for(int i=0; i<childs.size(); i++) {
                Node n = (Node)childs.elementAt(i);
                if(n.subKey.equalsIgnoreCase(key))
                    return n;
            }
            return null;
        }
        public String getProperty(String key) {
            Node n = getNode(key);
            if(n!=null)
                return n.value;
            else
                return null;
        }
        public int size() {
            return childs.size();
        }
        public Node child(int i) {
            return (Node)childs.elementAt(i);
        }
    }
    Node root;
    /**
     * linkKey and linkValue are parallel lists in insertion order; linkKey keeps each key's
     * original case for save.
     */
    Vector linkKey;
    Vector linkValue;
    /**
     * Maps the lowercased full key to the node most recently added under it.
     */
    DSortMap map = new DSortMap();
    /**
     * Constructs an empty configuration.
     */
    public DConfig() {
        root = new Node();
        linkKey = new Vector();
        linkValue = new Vector();
    }
    public void setProperty(String key, String value) {
        if(key==null)
            return;
        // Lookup is case-insensitive. An existing node is changed in place, so the map, the tree
        // and the save lists all see the new value.
        String ckey = key.toLowerCase();
        Node n = (Node)map.get(ckey);
        if(n!=null)
            n.value = value;
        else
            addProperty(key, value);
    }
    public void setIntegerProperty(String key, long value) {
        setProperty(key, String.valueOf(value));
    }
    public Node addProperty(String key, String value) {
        if(key==null)
            return null;
        Node n = root.addProperty(key, value);
        // Re-adding a key replaces its map entry, so getProperty returns the last value, but
        // linkKey keeps both copies and save writes both.
        map.set(key.toLowerCase(), n);
        linkKey.add(key);
        linkValue.add(n);
        return n;
    }
    /**
     * Gets the property with the specified key in this property list.
     * @param   key     the key.
     * @return  the value in this property list with the specified key value.
     */
    public String getProperty(String key) {
        if(key==null)
            return null;
        Node n = (Node)map.get(key.toLowerCase());
        if(n==null)
            return null;
        else
            return n.value;
    }
    /**
     * Gets the property with the specified key in this property list.
     * @param   key     the key.
     * @param   defval  default value.
     * @return  the value in this property list with the specified key value.
     */
    public String getProperty(String key, String defval) {
        String ret = getProperty(key);
        return (ret==null ? defval : ret);
    }
    public int getIntegerProperty(String key, int def) {
        // Returns def when the key is missing or its value is not a decimal int, e.g. "1.5" or
        // "0x10".
        String ret = getProperty(key);
        if(ret==null)
            return def;
        try {
            return Integer.parseInt(getProperty(key));
        } catch(NumberFormatException e) {
            return def;
        }
    }
    public int getIntegerProperty(String key) {
        return getIntegerProperty(key, 0);
    }
    public boolean getBooleanProperty(String key, boolean def) {
        String s = getProperty(key);
        if(s==null)
            return def;
        // Only "", "0" and, in any case, "no", "false" or "off" read as false; for example "yes",
        // "2" and "nope" all read as true.
        return !(s.length()==0 || s.equals("0") || s.equalsIgnoreCase("no") || s.equalsIgnoreCase("false") || s.equalsIgnoreCase("off"));
    }
    public void setBooleanProperty(String key, boolean value) {
        setProperty(key, value ? "1" : "0");
    }
    /**
     * Reads a property list (key and element pairs) from the named file.
     * @param   fileName   the file name.
     * @return  false if the file cannot be opened or read.
     */
    public boolean load(String fileName) {
        try {
            return load(new FileInputStream(fileName));
        } catch (FileNotFoundException e) {
            return false;
        }
    }
    public boolean load(InputStream is) {
        try {
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            String s;
            while((s = br.readLine())!=null) {
                s = s.trim();
                if(s.startsWith("#"))
                    continue;
                // the key ends at the last separator (':', '=' or blank) before the value
                int k = -1;
                // Walks to the first ':' or '=' that comes right after the key or after blanks, or
                // else to the last blank before the value. Traces: "a=b" breaks at once with k=1;
                // "a = b" sets k=2 at the blank, then k=3 at '=' and breaks; "a b=c" breaks at 'b'
                // with k=1, giving value "b=c".
                for(int i=0; i<s.length(); i++) {
                    char c = s.charAt(i);
                    if(c==':' || c=='=')
                        k = i;
                    if(c==' ' || c=='\t') {
                        k = i;
                        continue;
                    }
                    if(k!=-1)
                        break;
                }
                // Needs a non-empty key, so lines with no separator, such as blank lines, or lines
                // that start with one are skipped.
                if(k>=1) {
                    String key = s.substring(0, k).trim();
                    String val = s.substring(k+1).trim();
                    addProperty(key, val);
                }
            }
            br.close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }
    public boolean save(String fileName) {
        try {
            return save(new FileOutputStream(fileName));
        } catch (FileNotFoundException e) {
            return false;
        }
    }
    /**
     * Writes in insertion order as "key= value"; load reads this back, since k stops at '=' and
     * trimming removes the blank. writeBytes keeps only the low eight bits of each char.
     */
    boolean save(FileOutputStream os) {
        try {
            DataOutputStream dos = new DataOutputStream(os);
            for(int i=0; i<linkKey.size(); i++) {
                String k = (String)linkKey.elementAt(i);
                Node n = (Node)linkValue.elementAt(i);
                dos.writeBytes(k+"= "+n.value+"\r\n");
            }
            dos.close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }
    /**
     * Looks only among top-level children, so "db" finds the group node but "db.host" finds
     * nothing.
     */
    public Node getNode(String key) {
        return root.getNode(key);
    }
}
