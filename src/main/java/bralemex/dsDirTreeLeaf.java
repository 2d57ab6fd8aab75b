/*
 * Pairs a file or directory with the label that toString returns. The one-argument constructor
 * takes the label from the file's name, and the other uses the label it is given.
 */
package bralemex;

import java.io.File;

class dsDirTreeLeaf {

  private String mName = "";
  private File mFile = null;

  public dsDirTreeLeaf(File dir) {
    mFile = dir;
    mName = mFile.getName();
  }

  public dsDirTreeLeaf(String name, File dir) {
    mName = name;
    mFile = dir;
  }

  public String toString() {
    return mName;
  }

  public File getFile() {
    return mFile;
  }

}
