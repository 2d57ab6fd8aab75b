/*
 * Opens a database in the same process through the shared DBMS, checks user and password when the
 * database has authorization, and may mark its file for deletion on close. After that it passes
 * iterators, commits, rollbacks, locks, sequences and privilege checks on to the opened database.
 * setDbSchLocks takes the database lock once, and clrDbLock releases it after each commit or
 * rollback; dbLockSet records whether the lock is held.
 */
package org.renririo.dbms;

import org.renririo.DatabaseURL;
import org.renririo.DbsException;
import org.renririo.query.DbsDMLStatement;

public class DbsLocalDC extends DbsDataConnection {
  public DbsDatabase database;
  public boolean dbLockSet;
  public DbsAuth.Connection auth;
  DbsLocalDC(){
    type = 0;
    dbLockSet = false;
  }
  void connect(final DatabaseURL durl) throws DbsException {
    session.cleanTemp = durl.getCleanTemp(); //set cleanTemp
    database = Dbs.dbms.openDatabase(durl, session);

    final boolean delete = durl.getFileModeDelete();
    //check auth
    if(database.auth.hasAuth()){
      final DbsAuth.Identifier user = new DbsAuth.Identifier(), pass = new DbsAuth.Identifier();
      user.id = durl.getUser();
      user.hashId = durl.getSUser();
      pass.id = durl.getPassword("");
      pass.hashId = durl.getSPassword();
      // A user with no hash id is refused before any password check. On refusal the database just
      // opened is closed again before the error is thrown.
      if(user.getHashId() == null || !database.auth.authUser(user, pass)){
        Dbs.dbms.closeDatabase(database, session);
        throw new DbsException(7700, 1002, "User not authorized.");
      }
      auth = new DbsAuth.Connection(user);
      //for deleteDatabase, may give user and password
      if(delete){
        // A delete request also needs all privileges; if it lacks them, the database is closed
        // before the error is rethrown.
        try{
          auth.checkPriv(null, session, database, DbsAuth.PRIV_ALL_PRIVILEGES, true);
        }catch(DbsException e){
          Dbs.dbms.closeDatabase(database, session);
          throw e;
        }
      }
    }

    // Delete-on-close is set only once authorization has passed, so a refused user cannot trigger
    // it.
    if(delete) database.file.setDeleteOnClose(true);

  }

  void close() throws DbsException {
    // Pending work is rolled back first, which also releases the database lock, and only then is
    // the database closed.
    rollback(); Dbs.dbms.closeDatabase(database, session);
  }
  public void createTable(DbsTableInfo tableInfo) throws DbsException {
    database.createTable(tableInfo, false);
  }
  public void dropTable(String tbName) throws DbsException {
    database.dropTable(tbName);
  }

  public void excuteDDL(String sql)throws DbsException{

  }

  public DbsTableIterator getTableIterator(String tbName) throws DbsException {
    //CHECK WHETHER THE TABLE IS PSEUDO
    DbsTable t = (DbsTable)database.tables.get(tbName);
    // A name missing from the regular tables is tried as a pseudo table, which skips the privilege
    // check. null means neither kind exists.
    if(t == null){
      t = database.getPseudoTable(tbName, session);
      if(t == null) return null;
      return new DbsLocalTI(t);
    }
    checkPrivileges(DbsAuth.PRIV_SELECT, tbName);
    return new DbsLocalTI(session, database, t);
  }

  public void commit() throws DbsException {
    // The database lock is released after commit, so the next statement takes it again.
    database.commit(session); clrDbLock();
  }
  public void autocommitDML() throws DbsException { database.file.flush(); }
  public void rollback() throws DbsException {
    database.rollback(session); clrDbLock();
  }
  public void setAutocommit(boolean autocommit)throws DbsException{

  }
  public void setIsolationLevel(int isolationLevel)throws DbsException{
  }

  public void setDbSchLocks(DbsDMLStatement st) throws DbsException {
    if(!dbLockSet){
      // Isolation level 2 takes a shared database lock and 8 takes an exclusive one; any other
      // level fails. The schema share lock is taken only when a statement is given.
      if(session.isolationLevel == 2)
        database.setDbShareLock(session);
      else if(session.isolationLevel == 8)
        database.setDbExclLock(session);
      else throw(new DbsException(6700, 1003,
        "Wrong isolation level: " + session.isolationLevel));
      if(st != null ) database.setSchShareLock(st);
      dbLockSet = true;
    }
  }

  public void clrSchLock(DbsDMLStatement st) throws DbsException {
    database.clrSchShareLock(st);
  }

  public void clrDbLock() throws DbsException {
    if(dbLockSet){
      // The isolation level must match the one used when locking, or the other kind of lock is
      // released.
      if(session.isolationLevel == 2)
        database.clrDbShareLock(session);
      else if(session.isolationLevel == 8)
        database.clrDbExclLock(session);
      else throw(new DbsException(6700, 1004,
        "Wrong isolation level: " + session.isolationLevel));
      dbLockSet = false;
    }
  }

  public void setDDLLock() throws DbsException {
    database.setSchExclLock(session);
  }
  public void clrDDLLock() throws DbsException {
    database.clrSchExclLock(session);
  }

  public long sequence(int id, String name, long currval, long step) throws DbsException {
    return database.sequence(id, name, currval, step);
  }

  public void checkPrivileges(int check, String tbName) throws DbsException {
    // With no authorization on the database, auth stays null and every privilege check passes.
    if(auth != null){
      auth.checkPriv(tbName, session, database, check, false);
    }
  }
}
