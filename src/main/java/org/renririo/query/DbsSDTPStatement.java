/*
 * Carries a command code cmd, one of the CMD_ values, and its string arguments; execute has an
 * empty body, so running it through a session does nothing.
 */
package org.renririo.query;

import org.renririo.DbsException;
import org.renririo.dbms.DbsSession;

public class DbsSDTPStatement
    extends DbsStatement {
  public static int CMD_FETCH_NEXT = 1;
  public static int CMD_FETCH_META = 2;
  public static int CMD_FETCH_CLOSE = 3;
  public static int CMD_FETCH_CLOSE_ALL = 4;
  public static int CMD_FETCH_SCHEMA_COLUMNS = 5;
  public static int CMD_FETCH_SCHEMA_BEST_ROW_IDENTIFIER = 6;
  public static int CMD_SHUTDOWN = 7;
  public
      String id, rowCount, tbName,
      tbPrefix;
  public int cmd = 0;

  public void execute(DbsSession session) throws DbsException {
  }
}
