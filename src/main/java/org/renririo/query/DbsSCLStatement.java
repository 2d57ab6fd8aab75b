/*
 * Runs session-control statements by calling the DbsSession method that matches type, with the
 * fields the statement carries; any other type value does nothing.
 */
package org.renririo.query;

import java.util.Properties;

import org.renririo.DatabaseURL;
import org.renririo.DbsException;
import org.renririo.dbms.DbsSession;

public class DbsSCLStatement
    extends DbsStatement {
  public Properties p;
  /**
   * Used by disconnect: current or all choose which connections to close.
   */
  public boolean all, current;
  public String alias, fileName;
  public int transactionIsolation = 0;
  public boolean autocommit = false;

  public DbsSCLStatement() {
    super();
    p = new Properties();
    all = false;
    current = false;
  }

  public void execute(DbsSession session) throws DbsException {
    if (type == TYPE_CONNECT)
      connect(session);
    else if (type == TYPE_DISCONNECT)
      disconnect(session);
    else if (type == TYPE_COMMIT)
      session.commit();
    else if (type == TYPE_ROLLBACK)
      session.rollback();
    else if (type == TYPE_SET_AUTOCOMMIT)
      session.setAutocommit(autocommit);
    else if (type == TYPE_SET_CONNECTION)
      session.setConnection(alias);
    else if (type == TYPE_SET_TRANSACTION)
      session.setIsolationLevel(transactionIsolation);

  }

  //------------------------------------------------------
  private void connect(DbsSession session) throws DbsException {
    // The prefixed name is written back into fileName before connecting.
    fileName = DatabaseURL.addPrefix(fileName);
    session.connect(fileName, p, alias);
  }

  //------------------------------------------------------
  private void disconnect(DbsSession session) throws DbsException {
    // current takes priority over alias, and alias over all; with none set nothing is
    // disconnected.
    if (current)
      session.disconnectCurrent();
    else if (alias != null)
      session.disconnect(alias);
    else if (all)
      session.disconnectAll();
  } // disconnect


} // DbsSCLStatement
