/*
 * Implements DbsDataConnection over DbsClient by sending text commands. connect creates a client
 * bound to the URL and alias. The transaction methods send commit, rollback, set autocommit and
 * set transaction isolation statements. sequence sends a select on currval, nextval or setval and
 * parses the single reply. Table iterators are DbsClientTI instances sharing the client, and
 * connect must run first because the other methods use client unchecked.
 */
package org.renririo.dbms;

import org.renririo.DatabaseURL;
import org.renririo.DbsException;
import org.renririo.client.DbsClient;
import org.renririo.query.DbsDMLStatement;

public class DbsClientDC extends DbsDataConnection {

	public org.renririo.client.DbsClient client;

	DbsClientDC()
	{
		// Kind code 1 matches DbsClientTI, whose hasEqualTable compares this code.
		type = 1;
	}
	

	
	void connect(DatabaseURL durl) 
	throws DbsException 
	{
		client = new org.renririo.client.DbsClient();
		client.connect(durl, alias);
	}



	void close() 
	throws DbsException 
	{
		client.close();
	}

	public void excuteDDL(String sql) 
	throws DbsException 
	{
		client.execute(sql);
	}

	
	public DbsTableIterator getTableIterator(String tbName) 
	throws org.renririo.DbsException 
	{
		return new org.renririo.dbms.DbsClientTI(client, tbName);
	}

//--------------------------------------------
//-------- transaction commands

	public void commit() 
	throws DbsException 
	{
		client.execute("commit");
	}
	


	public void autocommitDML() throws DbsException 
	{}

	
	public void rollback() 
	throws DbsException 
	{
		client.execute("rollback");
	}
	
	
	public void setAutocommit(boolean autocommit) 
	throws DbsException 
	{
		client.execute(autocommit?"set autocommit on":"set autocommit off");
	}
	
	public void setIsolationLevel(int isolationLevel) throws DbsException {
		// Only 2 and 8 are accepted; these are JDBC's TRANSACTION_READ_COMMITTED and
		// TRANSACTION_SERIALIZABLE values, and anything else fails with code 1006.
		if (isolationLevel==2) {
			client.execute("set transaction isolation level read committed");
		} else if (isolationLevel==8) {
			client.execute("set transaction isolation level serializable");			
		} else 
			throw new DbsException(6800, 1006, "Wrong isolation level.");

	}

	public void setDbSchLocks(DbsDMLStatement st) 
	throws DbsException
	{}

	public void clrDbLock() 
	throws DbsException
	{}

	public void clrSchLock(DbsDMLStatement st) 
	throws DbsException
	{}

	// id selects currval (30610), nextval (30620) or setval (any other)
	public long sequence(int id, String name, long currval, long step) throws DbsException {
		String s = "select ";
		// The sequence name is sent as a quoted literal rather than raw text.
		String literal = sqlLiteral(name);
		if (id==30610)
			s = "select currval("+literal+")";
		else if (id==30620)
			s = "select nextval("+literal+")";
		else 
			s = "select setval("+literal+","+String.valueOf(currval)+","+String.valueOf(step)+")";
		String qid = client.executeQuery(s);
		// Only one row is fetched, and the query is closed before the reply is parsed.
		String rData = client.fetchNext(qid, 1);
		client.fetchClose(qid);
		int lp, rp;
		// The number is read between the first '(' and the first ')', so a reply containing "(42)"
		// yields 42; a missing bracket gives code 1008 and non-numeric text gives code 1009.
		lp = rData.indexOf('(');
		rp = rData.indexOf(')');
		if (lp==-1 || rp==-1)
			throw new DbsException(6800, 1008, "Wrong server response.");
		try {
			currval = Long.parseLong(rData.substring(lp+1, rp));
		} catch(NumberFormatException e) {
			throw new DbsException(6800, 1009, "Wrong server response.");
		}
		return currval;
	}

	/**
	 * Wraps the value in single quotes and doubles each embedded quote, so O'Neil becomes
	 * 'O''Neil'; null yields an empty quoted literal.
	 */
	private static String sqlLiteral(String value) {
		StringBuffer sb = new StringBuffer("'");
		if (value != null) {
			for (int i = 0; i < value.length(); i++) {
				char c = value.charAt(i);
				if (c == '\'')
					sb.append('\'');
				sb.append(c);
			}
		}
		return sb.append('\'').toString();
	}


	public void checkPrivileges(int check, String tbName) 
	throws org.renririo.DbsException
	{}
	
}
