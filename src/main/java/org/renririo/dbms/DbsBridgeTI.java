/*
 * Reads and edits one table through a single JDBC Statement created on the shared connection.
 * getRow reads column names and types from database metadata, builds the row and the
 * comma-separated columnList. reset runs a SELECT over that list, and next copies each result row
 * into the shared row as strings. getIndentifierCols picks key columns from the best row
 * identifier, falling back to every column, and fills idCols. Updates and deletes are sent at once
 * as SQL text whose WHERE clause comes from getIdWhere.
 */
package org.renririo.dbms;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

import org.renririo.DbsException;
import org.renririo.DbsType;
import org.renririo.DbsVariant;

public class DbsBridgeTI extends DbsExternalTI {

	/**
	 * One statement serves every query and update; under JDBC, running another statement on it
	 * closes the current ResultSet, so a write during iteration ends the open SELECT.
	 */
	Statement statement;
	ResultSet rs;
	
	public DbsBridgeTI(Connection connection, String tbName)
	throws DbsException 
	{
		super(tbName);
		try {
			statement = connection.createStatement();
		} catch(SQLException e) {
			throw new DbsException(7200, 1001, "Connection error: "+e.getMessage());
		}
		type = 2;
	}

//---------------------------------------------------------------------------------------------
// UPDATE	
//--------------------------

	public void insert(int[] setCols) 
	throws DbsException 
	{
		try {
			statement.executeUpdate(prepareInsertQuery(setCols));
		} catch(SQLException e) {
			throw new DbsException( 7200, 
									1011, 
									"Connection error: "+e.getMessage());
		}
	}

	
	public boolean deleteCurrent()
	throws DbsException 
	{
		// Returns true when the driver reports one or more deleted rows.
		String sql = "DELETE FROM "+tbName+getIdWhere();
		try {
			if (statement.executeUpdate(sql)>0)
				return true;
			else return false;
		} catch(SQLException e) {
			throw new DbsException( 7200, 
									1014, 
									"Connection error: "+e.getMessage());
		}		
	}

	public long tryDeleteAll()
	throws DbsException
	{
		try {
			// Returns the driver's count of affected rows.
			return statement.executeUpdate("delete from "+tbName);
		}catch(SQLException e) {
			throw new DbsException( 7200, 
									1012, 
									"Connection error: "+e.getMessage());
		}
	}

// UPDATE	
//---------------------------------------------------------------------------------------------
		
	public boolean updateCurrent(int[] colToUpdate, DbsVariant[] with)
	throws DbsException 
	{
		// SET comes from the given columns and values, WHERE from the current row's identifier
		// columns.
		String sql = "UPDATE "+tbName+" SET "+getUpdateSet(colToUpdate, with)+getIdWhere();
		
		try {
			if (statement.executeUpdate(sql)>0)
				return true;
			else
				return false;
		} catch(SQLException e) {
			throw new DbsException(7200, 1015, "Connection error: "+e.getMessage());
		}		
	}

//---------------------------------------------------------------------------------------------
// SELECT	
//--------------------------		
	
	
	public void reset() 
	throws DbsException 
	{
		String sql = null;
		
		sql = "SELECT "+columnList+" FROM "+tbName+getWhere();
		
		// The previous result is closed before the new query, and any error while closing it is
		// ignored.
		if (rs!=null) {
			try {
				rs.close();
			} catch(SQLException e) {}
		}
		rs = null;
		try {
			rs = statement.executeQuery(sql);
		} catch(SQLException e) {
			throw new DbsException(7200, 1002, "Connection error: "+e.getMessage());
		}
	}

	
	public boolean next() 
	throws DbsException 
	{
		// Without a prior successful reset there is no result, so iteration reports no rows.
		if (rs==null) return false;
		try {
			if (! rs.next())
				return false;
		} catch(SQLException e) {
			throw new DbsException(7200, 1003, "Connection error: "+e.getMessage());
		}

		// Column i of the SELECT matches row column i because both follow columnList order; JDBC
		// indexes start at 1, hence i+1, and row must already be built by getRow.
		for (int i=0; i<row.colCount(); i++) {
			String s;
			try {
				 s = rs.getString(i+1);
			} catch (SQLException e) {
				throw new DbsException(7200, 1004, "Connection error: "+e.getMessage());
			}
			row.colValues[i].setString(s);
		}
		return true;
	}

	
	public DbsRow getRow() 
	throws DbsException 
	{
		if (row!=null) return row;
		
		java.util.Vector colNames = new java.util.Vector();
		java.util.Vector colTypes = new java.util.Vector();
		
		try {
			DatabaseMetaData dmd = statement.getConnection().getMetaData();
		
			// Asks for tbName's columns in any catalog and schema; result fields 4, 5, 7 and 9 are
			// JDBC's COLUMN_NAME, DATA_TYPE, COLUMN_SIZE and DECIMAL_DIGITS.
			ResultSet drs = dmd.getColumns(null, null, tbName, null);
			while (drs.next()) {
				String s = drs.getString(4);
				int type = drs.getInt(5);
				int len = drs.getInt(7);
				int scale = drs.getInt(9);
				DbsType t = DbsType.fromJava(type, len, scale);
				// Columns that DbsType cannot map are left out of both the row and columnList, so
				// the SELECT reads only mapped columns.
				if (t==null) continue;
				colNames.addElement(s);
				colTypes.addElement(t);
				// Example: mapped columns ID then NAME give columnList "ID,NAME".
				if (columnList==null)
					columnList = s;
				else columnList+=","+s;
			}
			drs.close();
		} catch(SQLException e) {
			throw new DbsException(7200, 1005, "Connection error: "+e.getMessage());
		}
		
		
		row = new DbsRow(colNames, colTypes);
		
		return row;
	}
	

//---------------------------------------------------------------------------------------------
// /SELECT
//--------------------------				

	
	public boolean hasEqualTable(DbsTableIterator iterator) {
		return false;
	}


//---------------------------------------------------------------------------------------------
// Check 
//--------------------------					
	public String[] getIndentifierCols() 
	throws DbsException 
	{
		if (idColNames!=null) return idColNames;
		
		java.util.Vector colNames = new java.util.Vector();
		boolean wasPseudo=false;
		try {
			DatabaseMetaData dmd = statement.getConnection().getMetaData();
			// Uses transaction scope and allows nullable columns; result field 2 is COLUMN_NAME
			// and field 8 is PSEUDO_COLUMN.
			ResultSet drs = dmd.getBestRowIdentifier(null, null, tbName, DatabaseMetaData.bestRowTransaction, true);
			
			while (drs.next())
			{	
				String s = drs.getString(2);
				int i = drs.getInt(8);
				// A pseudo column cannot be named in SQL, so the scan stops and the code below
				// falls back to all columns.
				if (i==DatabaseMetaData.bestRowPseudo) {
					wasPseudo = true;
					break;
				}
				colNames.addElement(s);
			}
			drs.close();
		} catch(SQLException e) {
			throw new DbsException(7200, 1013, "Connection error: "+e.getMessage());
		}
		
		// With no usable identifier, every row column serves as key.
		if (colNames.size()==0 || wasPseudo) {
			idColNames = getRow().colNames;
		} else {
			idColNames = new String[colNames.size()];
			colNames.copyInto(idColNames);
		}
		
		// The row must exist before names are turned into indexes through findColumn.
		getRow();
		idCols = new int[idColNames.length];
		for (int i=0; i<idColNames.length;i++)
			idCols[i] = row.findColumn(idColNames[i]);

		
		return idColNames;
	}
	
//---------------------------------------------------------------------------------------------
// /Check 
//--------------------------					

	
	public void close() {
		// Releases the result and the statement; any SQLException while closing is dropped.
		weakQuery = null;
		try {
			if (rs!=null){
			rs.close();
			rs = null;
			}
			statement.close();
			statement = null;
		} catch (SQLException e){} 
	}


	public void setRowDefaults() {}

}
