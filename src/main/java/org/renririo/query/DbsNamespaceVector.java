/*
 * Ordered namespace list used while resolving references, tied to its statement ds; the copy
 * constructor clones the list, so inserts into the copy leave the source unchanged.
 */
package org.renririo.query;

import java.util.Vector;

public class DbsNamespaceVector {
  Vector v;
  public DbsDMLStatement ds;
  public DbsNamespaceVector(DbsDMLStatement ds) {
    v = new Vector();
    this.ds = ds;
  }
  public DbsNamespaceVector(DbsNamespaceVector src) {
    v = (Vector)src.v.clone();
    ds = src.ds;
  }
  public void insertElementAt(DbsNamespace ns, int i) {
    v.insertElementAt(ns, i);
  }
  public int size() {
    return v.size();
  }
  public DbsNamespace elementAt(int i) {
    return(DbsNamespace)v.elementAt(i);
  }
}
