/*
 * Reads and edits one table on a server through DbsClient. getRow asks the server for column
 * metadata and builds the row. reset sends a SELECT and keeps its query id. next fetches rows in
 * batches into the data buffer and hands them out one at a time through the shared row.
 * directQuery runs any SQL and rebuilds the row from that query's own metadata, while inserts,
 * updates and deletes go out as SQL text.
 */
package org.renririo.dbms;

import java.util.Vector;

import org.renririo.DbsException;
import org.renririo.DbsVariant;
import org.renririo.client.DbsClient;
import org.renririo.sql.DbsSql;

public class DbsClientTI extends DbsExternalTI {

	DbsClient client;
	String queryId;
	/**
	 * Fetched rows not yet returned by next, each a Vector of DbsVariant values.
	 */
	Vector data;
	/**
	 * Character length and row count of the last fetch; their ratio estimates the row size for the
	 * next batch.
	 */
	int lastPacketSize, lastPacketRows;

	/**
	 * Target reply size in characters for one fetch, used to choose how many rows to ask for.
	 */
	static int packetSize = 700;
	
	public DbsClientTI(DbsClient client, String tbName) {
		super(tbName);
		this.client = client;
		queryId = null;
		data = new Vector();

		lastPacketRows = 0;
		lastPacketSize = 0;

		type = 1;
	}
	

//----------------------------------------------------------------------------------------------
	public DbsRow prepareRow(String meta)
	throws DbsException
	{
		Vector colNames = new Vector();
		Vector colTypes = new Vector();
		DbsSql sql = new DbsSql();
		sql.parseColumnsMetadata(meta, colNames, colTypes);
		return new DbsRow(colNames, colTypes);
	}
//----------------------------------------------------------------------------------------------
	public DbsRow getRow() 
	throws DbsException 
	{
		if (row!=null) return row;

		String s = client.getTableColumns(tbName);
		row = prepareRow(s);

		return row;
	}
//----------------------------------------------------------------------------------------------	


//---------------------------------------------------------------------------------------------
// Check 
//--------------------------					
	public String[] getIndentifierCols() 
	throws DbsException 
	{
		if (idColNames!=null) return idColNames;
		
		java.util.Vector cols = new java.util.Vector();
		
		String s = client.getBestRowIndentifier(tbName);
		int i;
		s = s.trim();
		// Splits the comma-separated reply, so "ID, CODE" gives ID and CODE; an empty reply or one
		// ending in a comma fails with code 1008.
		while ((i=s.indexOf(','))!=-1) {
			cols.addElement(s.substring(0, i).trim());
			s = s.substring(i+1); 
		}
		if (s.length()==0) 
			throw new DbsException(7100, 1008, "Wrong server response.");
		
		cols.addElement(s.trim());
		
		idColNames = new String[cols.size()];
		cols.copyInto(idColNames);
		
		getRow();
		idCols = new int[idColNames.length];
		for (i=0; i<idColNames.length;i++)
			idCols[i] = row.findColumn(idColNames[i]);

		return idColNames;
	}
	

	public void insert(int[] setCols) throws DbsException {
		client.execute(prepareInsertQuery(setCols));
	}

	public boolean deleteCurrent() throws DbsException {
		String sql = "DELETE FROM "+tbName+getIdWhere();
		if (client.executeUpdate(sql) > 0)
				return true;
		else return false;
	}

	public long tryDeleteAll() throws DbsException {
		return client.executeUpdate("delete from "+tbName);
	}
	
	
	public boolean updateCurrent(int[] colToUpdate, DbsVariant[] with) 
	throws DbsException 
	{
		String sql = "UPDATE "+tbName+" SET "+getUpdateSet(colToUpdate, with)+getIdWhere();
		
		if (client.executeUpdate(sql) > 0)
				return true;
		else
				return false;
	}


	public void reset() 
	throws DbsException 
	{
		if (columnList==null) {
			getRow();
			// On the first reset the column list follows row order, for example "ID,NAME"; the row
			// needs at least one column.
			columnList = row.colNames[0];
			for (int i=1; i<row.colCount(); i++)
				columnList +=","+row.colNames[i];
		}

		String sql = "SELECT "+columnList+" FROM "+tbName+getWhere();
		
		// Buffered rows from the previous query are discarded and its query is closed before the
		// new one starts.
		data.removeAllElements();
		if (queryId!=null) {
				client.fetchClose(queryId);
		}
		queryId = client.executeQuery(sql);
	}


	public void directQuery(String sql) throws DbsException {
		if (queryId!=null) {
				client.fetchClose(queryId);
		}
		queryId = client.executeQuery(sql);
		// The row is replaced by this query's own columns, so it no longer reflects the table's
		// columns.
		String s = client.fetchQueryMeta(queryId);
		row = prepareRow(s);		
	}
	
	
	public boolean next() 
	throws DbsException 
	{
		// A new batch is fetched only when the buffer is empty and the query has not yet ended.
		if (data.size()==0 && queryId!=null) {
			int f;
			// Example: a last fetch of 1400 characters for 20 rows gives 70 per row and 700/70 =
			// 10 rows; before any fetch the estimate comes from the row length instead.
			if (lastPacketRows!=0)
				f = lastPacketSize/lastPacketRows;
			else
				f = row.getLength(null, 4);
			// rows per fetch = packet size / estimated row size
			if (f!=0)
				f = packetSize / f;
			// A zero estimate or an out-of-range count falls back to fetching a single row.
			if (f>packetSize || f<=0)
				 f = 1;
			String s = client.fetchNext(queryId, f);
			DbsSql sql = new DbsSql();
			sql.parseData(s, data, row.colValues);
			
			lastPacketSize = s.length();
			lastPacketRows = data.size();
			
			// Fewer rows than requested means the server has no more, so the id is cleared and
			// later calls only drain the buffer.
			if (lastPacketRows<f)
				queryId = null;
		}
			
		
		if (data.size()==0) return false;

		Vector r = (Vector)data.firstElement();
		data.removeElementAt(0);
		// When a fetched row is shorter than the table row, the trailing columns are set to null.
		for (int i = 0; i<row.colCount(); i++)
			if (i<r.size())
				row.colValues[i].setValue((DbsVariant)r.elementAt(i));
			else
				row.colValues[i].setNull();
		return true;
	}


	
	public boolean hasEqualTable(DbsTableIterator ti) {

		// Tables count as equal when both iterators use the same server: same kind, host and path
		// ignoring case, and same port; table names are not compared.
		if (ti.type != type) return false;
		DbsClientTI cti = (DbsClientTI)ti;

		if (!cti.client.host.equalsIgnoreCase(client.host)) return false;
		if (!cti.client.path.equalsIgnoreCase(client.path)) return false;
		if (cti.client.iport != client.iport) return false;

		return true;
	}
	

	/**
	 * Closes any open query, ignoring its error, and drops the client reference.
	 */
	public void close() {
		if (queryId!=null){
			try {
				client.fetchClose(queryId);
			} catch (DbsException e) {}
		}
		client = null;
	}


	public void setRowDefaults() {}

}
