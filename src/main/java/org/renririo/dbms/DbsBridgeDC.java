/*
 * Adapts a JDBC connection to the DbsDataConnection contract. connect opens the connection through
 * DriverManager from the bridge URL and close releases it. The other methods pass DDL, commit,
 * rollback, autocommit and isolation settings to that connection and wrap each SQLException in a
 * DbsException with its own code. Table access goes through DbsBridgeTI, which receives the same
 * connection. connect must run before the other methods, because they use the connection field
 * without a null check.
 */
package org.renririo.dbms;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

import org.renririo.DatabaseURL;
import org.renririo.DbsException;
import org.renririo.query.DbsDMLStatement;

public class DbsBridgeDC extends DbsDataConnection{

	public Connection connection;
	
	DbsBridgeDC()
	{
		// Kind code 2 is also what DbsBridgeTI sets, so the connection and its iterators carry the
		// same kind.
		type = 2;
	}
	
	
//--------- open and close connection
	void connect(DatabaseURL durl) 
	throws DbsException 
	{
		String url = durl.getBridgeURL();
		// A missing bridge URL fails with code 1008 before any driver is asked.
		if (url==null) 
			throw new DbsException(6900, 1008, "Wrong url.");
		
		try {
			connection = DriverManager.getConnection(url);
			
		} catch (SQLException e) {
			throw new DbsException(6900, 1009, "Connection error: "+e.getMessage());
		}
	}

	void close() 
	throws DbsException 
	{
		// Repeated close calls are harmless: errors from the driver's close are dropped, and the
		// field is cleared so later calls return here.
		if (connection==null) return;
		try {
			connection.close();
		} catch(SQLException e) {}
		connection = null;
	}
	
//---------------------------------------------------------------------
	
	
	public void excuteDDL(String sql) throws DbsException {
		
		try {
			Statement st = connection.createStatement();
			try {
				// The finally block closes the statement even when the update fails; the failure
				// is then reported as code 1006.
				st.executeUpdate(sql);
			} finally {
				st.close();
			}
		} catch (SQLException e) {
			throw new DbsException(6900, 1006, "Connection error: "+e.getMessage());
		}
	}


	public DbsTableIterator getTableIterator(String tbName) 
	throws DbsException 
	{
		return new DbsBridgeTI(connection, tbName);
	}


	
	public void commit() throws DbsException {
		try{
			// Under JDBC, commit in auto-commit mode raises an SQLException, so it is only sent
			// when auto-commit is off; the same holds for rollback below.
			if (! connection.getAutoCommit())
				connection.commit();
		} catch (SQLException e) {
			throw new DbsException(6900, 1010, "Connection error: "+e.getMessage());
		}
		
	}

	public void autocommitDML() throws DbsException {}

	
	public void rollback() throws DbsException {
		try {
			if (! connection.getAutoCommit())
				connection.rollback();
		} catch (SQLException e) {
			throw new DbsException(6900, 1011, "Connection error: "+e.getMessage());
		}
	}

	public void setAutocommit(boolean autocommit) throws DbsException {
		try {
			connection.setAutoCommit(autocommit);
		} catch (SQLException e) {
			throw new DbsException(6900, 1012, "Connection error: "+e.getMessage());
		}
	}
	
	
	public void setIsolationLevel(int isolationLevel) 
	throws DbsException 
	{
		try {
			// The level is passed through unchanged, so it must be one of the java.sql.Connection
			// TRANSACTION_ constants.
			connection.setTransactionIsolation(isolationLevel);
		} catch (SQLException e) {
			throw new DbsException(6900, 1013, "Connection error: "+e.getMessage());
		}
	}

	public void setDbSchLocks(DbsDMLStatement st) throws DbsException {}

	public void clrDbLock()  throws DbsException {}

	public void clrSchLock(DbsDMLStatement st) throws DbsException {}


	public long sequence(int id, String name, long currval, long step)
	throws DbsException
	{
		// Sequences cannot be used over this bridge; every call fails with code 1014.
		throw new DbsException(6900, 1014, "Wrong sequence use.");
	}


	public void checkPrivileges(int check, String tbName) 
	throws DbsException 
	{}

}
