/*
 * Picks and opens a data connection from a URL, and defines what every connection kind must
 * provide: DDL, table iterators, transaction control, locks, sequences and privilege checks. The
 * static connect parses the URL, chooses a subclass from the URL type and the session kind, binds
 * alias and session to it, then calls the subclass connect.
 */
package org.renririo.dbms;

import java.util.Properties;

import org.renririo.DatabaseURL;
import org.renririo.DbsException;
import org.renririo.query.DbsDMLStatement;

public abstract class DbsDataConnection{
  public int type = -1;
  public String alias;
  DbsSession session;
  public static DbsDataConnection connect(String url, Properties info, String alias, DbsSession session) throws DbsException {
    DbsDataConnection ret = null;
    DatabaseURL durl = new DatabaseURL(url, info);
    durl.processURL();
    int t = durl.getType();
    // A server session accepts only URL type 1 and always opens it locally, so any other type
    // fails with code 1004.
    if(session.isServerSession){
      if(t != 1){
        throw new DbsException(4200, 1004, "Wrong url.");
      }else{
        ret = new DbsLocalDC();
      }
    }else{
      if(t == 3){
        // Type 3 returns null without opening anything, so callers of connect must handle a null
        // result.
        return null;
      }else if(t == 0){
        ret = new DbsLocalDC();
      }else if(t == 1){
        ret = new DbsClientDC();
      }else if(t == 2){
        ret = new DbsBridgeDC();
      }else{
        throw new DbsException(4200, 1003, "Wrong url.");
      }
    }
    // setSession has to come before connect, because subclasses read the session while connecting;
    // for example, DbsLocalDC sets session.cleanTemp.
    ret.setSession(alias, session);
    ret.connect(durl);
    return ret;
  }
  public void setSession(String alias, DbsSession session){
    this.alias = alias;
    this.session = session;
  }
  abstract void connect(DatabaseURL durl) throws DbsException;
  abstract void close() throws DbsException;

  public abstract void excuteDDL(String sql)throws DbsException;
  public abstract DbsTableIterator getTableIterator(String tbName)throws DbsException;

  public abstract void commit() throws DbsException;
  public abstract void autocommitDML() throws DbsException;
  public abstract void rollback() throws DbsException;
  public abstract void setAutocommit(boolean autocommit)throws DbsException;
  public abstract void setIsolationLevel(int isolationLevel)throws DbsException;

  public abstract void setDbSchLocks(DbsDMLStatement st) throws DbsException;
  public abstract void clrDbLock() throws DbsException;
  public abstract void clrSchLock(DbsDMLStatement st) throws DbsException;

  public abstract long sequence(int id, String name, long currval, long step) throws DbsException;

  public abstract void checkPrivileges(int check, String tbName) throws DbsException;
}
