/*
 * Carries the id of the other session whose pending work blocks this operation.
 */
package org.renririo.dbms;

public class DbsHangTransactionException extends Exception {
  public int sessionId;
  public DbsHangTransactionException(int sessionId) {
    this.sessionId = sessionId;
  }
}
