/*
 * A value object holding a DICOM server's address, port, AE title and a free comment, all as
 * strings. It is Serializable and cloneable. copy, the copy constructor and clone all take over
 * the four fields from another instance.
 */
package bralemex;

import java.io.Serializable;

public class dsDcmServerClass
    implements Serializable,
    Cloneable {

  protected String mDcmServer;
  protected String mDcmPort;
  protected String mDcmAeTitle;
  protected String mComments;

  /**
   * Uses empty strings rather than null, so editors can put the values straight into text fields.
   */
  public dsDcmServerClass() {
    mDcmServer = "";
    mDcmPort = "";
    mDcmAeTitle = "";
    mComments = "";
  }

  public dsDcmServerClass(String server, String port, String aet,
                          String comments) {
    mDcmServer = server;
    mDcmPort = port;
    mDcmAeTitle = aet;
    mComments = comments;
  }

  /**
   * Strings are immutable, so sharing them still gives an independent copy.
   */
  public dsDcmServerClass(dsDcmServerClass cls) {
    copy(cls);
  }

  public void copy(dsDcmServerClass cls) {
    mDcmServer = cls.getDcmServer();
    mDcmPort = cls.getDcmPort();
    mDcmAeTitle = cls.getDcmAeTitle();
    mComments = cls.getComments();
  }

  /**
   * Builds the clone through the copy constructor instead of Object.clone, so no
   * CloneNotSupportedException can arise.
   */
  public Object clone() {
    return new dsDcmServerClass(this);
  }

  public void setDcmServer(String server) {
    mDcmServer = server;
  }

  public void setDcmPort(String port) {
    mDcmPort = port;
  }

  public void setDcmAeTitle(String aeTitle) {
    mDcmAeTitle = aeTitle;
  }

  public void setComments(String comments) {
    mComments = comments;
  }

  public String getDcmServer() {
    return mDcmServer;
  }

  public String getDcmPort() {
    return mDcmPort;
  }

  public String getDcmAeTitle() {
    return mDcmAeTitle;
  }

  public String getComments() {
    return mComments;
  }

  public String toString() {
    // For server pacs, port 104 and AE title STORE this yields "pacs : 104 : STORE"; the comment
    // is left out.
    return new String(mDcmServer + " : " + mDcmPort + " : " + mDcmAeTitle);
  }

  public void print() {
    System.out.println(mDcmServer);
    System.out.println(mDcmPort);
    System.out.println(mDcmAeTitle);
    System.out.println(mComments);
  }

  public static void main(String[] args) {
    System.out.println("Test DcmServer");
    dsDcmServerClass dummy = new dsDcmServerClass("Server",
        "port", "AEMT", "Comments");
    dummy.print();
  }

}
