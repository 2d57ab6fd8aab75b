/*
 * Wraps one JDBC connection and one shared Statement to a file-backed database with two tables,
 * vfiles and dmt, and creates the file and both tables when the file does not yet exist. Every
 * query and update method sends its SQL through that single Statement, guarded by the m_locked
 * flag: lock() before the statement, then unlock() after it, or in a finally block for the
 * readers, while runUpdate releases the flag itself when a statement fails. The readers copy each
 * row into a record the caller passes in and return the row count, so that record ends up holding
 * the last row read. close() releases the connection and reconnect() opens a new one to the stored
 * name, both recording the result in m_closed.
 */
package bralemex;

import java.io.File;
import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * The base for all database operations
 */


public class dbBase
{
	// common DB fields
	private Connection conn;
	/**
	 * Shared by every operation of this object; under JDBC, running a new query on a Statement
	 * closes the ResultSet of the previous one, and the m_locked flag orders the methods here
	 * around it.
	 */
	private Statement st;

	/**
	 * The name is both a file path checked with File.exists() and the tail of the URL
	 * jdbc:simplesql:<name>; that check decides between creating the database with its tables and
	 * opening the existing one.
	 */
	public dbBase(String name)
	{
		try
		{
			// Loads the driver class before any getConnection call; if it cannot be loaded, the
			// whole process exits with status 1 rather than throwing to the caller.
			Class.forName("org.renririo.Driver");
		}
		catch (Exception e)
		{
			System.out.println("Driver class org.renririo.Driver not found.");
			System.exit(1);
		}

		File file = new File(name);
		
		String s = "jdbc:simplesql:" + name;

		if (!file.exists())
		{
			// The fmode=co parameter is appended only on this first-use path, when the file is
			// absent.
			String dbUrlCreate=s+"?fmode=co";
			try
			{
				conn = DriverManager.getConnection(dbUrlCreate);
				st = conn.createStatement();
			}
			catch(SQLException se)
			{
				System.out.println(se.toString());
				// Connection failures are printed and rethrown unchecked, so the constructor never
				// returns an object without a connection.
				throw new RuntimeException(se);
			}
			
			//creating tables
			try
			{
				// Table-creation failures are only printed and the constructor still finishes;
				// dn_index is the autoincrement key that the insert methods leave out for the
				// database to fill.
				st.execute("create table vfiles (id varchar(256),dn_index autoincrement,name varchar(1024),number int,report varchar(256),mid varchar(256),status boolean,"+"primary key(dn_index) )");
			}
			catch(SQLException se1)
			{
				System.out.println(se1.toString());
			}
			try
			{
				st.execute("create table dmt (id varchar(256),total integer,sent integer,received integer,warnings integer,errors integer,resent integer,deleted integer,report varchar(256),status boolean,start_time datetime,end_time datetime,name varchar(256),memo1 varchar(256),memo2 varchar(256),dn_index autoincrement,"+"primary key(dn_index) )");
			}
			catch(SQLException se1)
			{
				System.out.println(se1.toString());
			}
		}
		else
		{
			try
			{
				conn = DriverManager.getConnection(s);
				st = conn.createStatement();
			}
			catch(SQLException se)
			{
				System.out.println(se.toString());
				throw new RuntimeException(se);
			}
		}
		// Init runs last and stores the same name that reconnect() later uses to rebuild the URL.
		Init(name);
	}
	
	/**
	 * Returns 0 and leaves everything open while another operation holds the flag, so callers must
	 * check the result; on success it returns 1 and marks the object closed.
	 */
	public int close() throws SQLException
	{
		int res=0;
		
		if(m_locked)
			return res;
			
		st.close();
		conn.close();
		//after this statement connection must be closed but we need to be sure
		if(!conn.isClosed()) {
			throw new SQLException("Error in connection closing");
		}
		
		res=1;
		m_closed=true;
		return res;
	}
	
	// reconnects to database
	public int reconnect() throws SQLException 
	{
		st.close();
		conn.close();
		//after this statement connection must be closed but we need to be sure
		if(!conn.isClosed()) {
			throw new SQLException("Error in connection closing");
		}
		
		conn = DriverManager.getConnection("jdbc:simplesql:"+m_name);
		st = conn.createStatement();
		
		m_closed=false;
		return 1; 
	}

	public Statement getStatement()
	{
		return st;
	}
	
	// utilities
	private String m_name = new String();
	/**
	 * Volatile so that a thread spinning in lock() sees the false written by unlock() from another
	 * thread.
	 */
	private volatile boolean m_locked;
	private boolean m_debug;
	private boolean m_closed;
	
	public void setName(String name)
	{
		m_name=name; 
	}
	
	public String getName()
	{
		return m_name;
	}
	
	public void setDebugMode(boolean b)
	{
		m_debug=b;
	}
	
	public boolean isClosed()
		{return m_closed;}
	
	private void Init(String name)
	{
		m_name=name;
		m_locked=false;
		m_debug=false;
		m_closed=false;
	}

	/**
	 * Busy-waits until the flag is clear, then takes it; because the method is synchronized, at
	 * most one thread spins at a time, and because unlock() is not, the holder can clear the flag
	 * while that thread waits inside the monitor. Every lock() must be matched by exactly one
	 * unlock() on every path, or later calls spin forever.
	 */
	private synchronized void lock()
	{
		while(m_locked)
			;
		m_locked=true;
	}
	
	private void unlock()
	{
		m_locked=false;
	}

	// A statement that fails unlocks the base before its exception goes on, so the next
	// operation does not spin in lock() for ever. The readers unlock in their finally blocks.
	private int runUpdate(String sql) throws SQLException
	{
		try
		{
			return st.executeUpdate(sql);
		}
		catch (SQLException e)
		{
			unlock();
			throw e;
		}
	}

	// columns of the dmt table
	private static final String[] DMT_COLUMNS = {
		"id", "total", "sent", "received", "warnings", "errors", "resent", "deleted",
		"report", "status", "start_time", "end_time", "name", "memo1", "memo2", "dn_index"
	};

	/**
	 * Accepts a name only if it matches an entry of DMT_COLUMNS ignoring case: "Memo1" passes,
	 * while "memo3" or null fail; getDmtRecord needs this because the name goes into the SQL
	 * unquoted.
	 */
	private static boolean isDmtColumn(String column)
	{
		if (column == null) return false;
		for (int i = 0; i < DMT_COLUMNS.length; i++)
		{
			if (DMT_COLUMNS[i].equalsIgnoreCase(column)) return true;
		}
		return false;
	}

	// doubles single quotes so a value cannot end its SQL string literal
	static String escape(String value)
	{
		if (value == null) return null;
		// Only quotes change: "O'Neil" becomes "O''Neil". A null stays null, which string
		// concatenation in the inserts writes as the text null inside quotes. Percent and
		// underscore are left alone, so in the like lookups they still act as wildcards.
		return value.replace("'", "''");
	}

	// ***********************************************************************************
	
	public int execute(String sql,dmtRecord rec) throws SQLException
	{
		// Each row overwrites the same record, so with three matching rows this returns 3 and rec
		// holds only the third; with no rows, rec keeps whatever it held before.
		lock();		
		int res=0;
		try
		{
			ResultSet rs=st.executeQuery(sql);
			while (rs.next())
			{
				res++;
				rec.m_dn_index = rs.getInt("dn_index");
				rec.m_id = rs.getString("id");
				rec.m_total = rs.getInt("total");
				rec.m_sent = rs.getInt("sent");
				rec.m_received = rs.getInt("received");
				rec.m_warnings = rs.getInt("warnings");
				rec.m_errors = rs.getInt("errors");
				rec.m_resent = rs.getInt("resent");
				rec.m_deleted = rs.getInt("deleted");
				rec.m_report = rs.getString("report");
				rec.m_status = rs.getBoolean("status");
				rec.m_start_time = rs.getTimestamp("start_time");
				rec.m_end_time = rs.getTimestamp("end_time");
				rec.m_name = rs.getString("name");
				rec.m_memo1 = rs.getString("memo1");
				rec.m_memo2 = rs.getString("memo2");
				if (m_debug) rec.print();
			}
		
			rs.close();
		}
		finally
		{
			unlock();
		}
		return res;
	}	
	
	/**
	 * Same row-by-row copy as the dmt version, over the seven vfiles columns.
	 */
	public int execute(String sql,vfilesRecord rec) throws SQLException
	{
		lock();
		int res = 0;
		try
		{
			ResultSet rs=st.executeQuery(sql);
			while (rs.next())
			{
				res++;
				rec.m_dn_index = rs.getInt("dn_index");
				rec.m_id = rs.getString("id");
				rec.m_name = rs.getString("name");
				rec.m_number = rs.getInt("number");
				rec.m_report = rs.getString("report");
				rec.m_mid = rs.getString("mid");
				rec.m_status = rs.getBoolean("status");
				if (m_debug) rec.print();
			}
			rs.close();
		}
		finally
		{
			unlock();
		}
		return res;
	}
	
	public int insert(dmtRecord rec) throws SQLException
	{
		lock();
		// dn_index is left out so the autoincrement fills it; the two timestamps go in as
		// Timestamp.toString() text without escaping, and status goes in as the literal true or
		// false.
		String sql = new String("insert into dmt(id,total,sent,received,warnings,errors,resent,deleted,report,status,start_time,end_time,name,memo1,memo2)" +
				" values('" + escape(rec.m_id) 
				+ "'," + rec.m_total 
				+ ","  + rec.m_sent
				+ ","  + rec.m_received
				+ ","  + rec.m_warnings
				+ ","  + rec.m_errors
				+ ","  + rec.m_resent
				+ ","  + rec.m_deleted
				+ ",'" + escape(rec.m_report) 
				+ "',"  + rec.m_status
				+ ",'" + rec.m_start_time
				+ "','" + rec.m_end_time
				+ "','" + escape(rec.m_name)
				+ "','" + escape(rec.m_memo1)
				+ "','" + escape(rec.m_memo2)
				+ "')");
		// On success this method releases the flag itself; on SQLException runUpdate has already
		// released it, and the exception skips this line.
		int res=runUpdate(sql);
		unlock();		
		return res;
	}
	public int insert(vfilesRecord rec) throws SQLException
	{
		lock();
		int res=0;
		String sql="insert into vfiles(" +
					"id,name,number,report,mid,status)" +
					" values('" + escape(rec.m_id) 
						 + "','" + escape(rec.m_name) 
						 + "',"  + rec.m_number
						 + ",'" + escape(rec.m_report) 
						 + "','" + escape(rec.m_mid) 
						 + "'," + rec.m_status
						 + ")";
		res=runUpdate(sql);
		// Printed only after the update succeeds, since a failure leaves through runUpdate's
		// exception.
		System.out.println(sql);			
		unlock();
		return res;			 
	}
	
	/**
	 * Callers pass the table and condition without the keyword: "dmt where dmt.dn_index>6" becomes
	 * "delete from dmt where dmt.dn_index>6". Returns the count of affected rows.
	 */
	public int delete(String sql) throws SQLException
	{
		lock();
		int res=0;
		res=runUpdate("delete from " + sql);		
		unlock();
		return res;
	}	

	/**
	 * Same pattern as delete(): the argument follows "update ", as in "dmt set sent=1 where
	 * dn_index=7".
	 */
	public int update(String sql) throws SQLException
		{
			lock();
			int res=0;
			res=runUpdate("update " + sql);
			unlock();		
			return res;
		}

	/**
	 * Runs the SQL exactly as given while holding the flag and returns the count of affected rows.
	 */
	public int executeUpdate(String sql) throws SQLException
	{
		lock();
		int res=0;
		res=runUpdate(sql);
		unlock();
		return res;	
	}
	
	/**
	 * Returns the name of a vfiles row whose id matches mid under like and whose number equals
	 * number; if several match, the last one read wins, and no match or any SQLException gives
	 * null.
	 */
	public String getFileName(String mid, int number)
	{
		vfilesRecord rec=new vfilesRecord();
		int res=0;
		try
		{
			res=execute("select * from vfiles where vfiles.id like '" + escape(mid) + "' and vfiles.number=" + number, rec);
			if(res==0) {
				return null;
				}
		}
		catch(SQLException se)
		{
			System.out.println(se.toString());
			return null;
		}
		if(res==0) return null;
		return rec.m_name;
	}
	
	/**
	 * Null on no match or on failure, otherwise the last dmt row whose id matches under like.
	 */
	public dmtRecord getDmtRecord(String id)
	{
		dmtRecord rec=new dmtRecord();
		int res=0;
		try
		{
			res=execute("select * from dmt where dmt.id like '" + escape(id) + "'",rec);
			if (res==0) {
				return null;
			}
		}
		catch(SQLException se)
		{
			System.out.println(se.toString());
			return null;
		}
		if(res==0) return null;
		return rec;
	}

	// looks up a dmt record by the value of the given column
	public dmtRecord getDmtRecord(String memoName, String memoVal)
	{
		// A column name cannot be passed as a quoted value, so it is checked against the known dmt
		// columns first; an unknown name is printed and gives null without any query.
		if (!isDmtColumn(memoName)) {
			System.out.println("Unknown dmt column: " + memoName);
			return null;
		}
		dmtRecord rec=new dmtRecord();
		int res=0;
		try
		{
			res=execute("select * from dmt where dmt." + memoName + " like '" + escape(memoVal) + "'",rec);
			if (res==0) {
				return null;
			}
		}
		catch(SQLException se)
		{
			System.out.println(se.toString());
			return null;
		}
		if(res==0) return null;
		return rec;
	}
	/**
	 * Runs the caller's query and joins toReportString() of each row in order; the result must
	 * carry every dmt column, since a missing one makes a getter throw, which gives null just as a
	 * failed query or an empty result does.
	 */
	public String getAllDmt(String sql)
	{
		String res="";
		dmtRecord rec = new dmtRecord();
		int resInt = 0;
		
		try
		{
			// lock() sits inside the try so the finally releases the flag on every exit, including
			// the early null return from the catch.
			lock();
			ResultSet rs=st.executeQuery(sql);

			while (rs.next())
			{
				resInt++;
				rec.m_dn_index = rs.getInt("dn_index");
				rec.m_id = rs.getString("id");
				rec.m_total = rs.getInt("total");
				rec.m_sent = rs.getInt("sent");
				rec.m_received = rs.getInt("received");
				rec.m_warnings = rs.getInt("warnings");
				rec.m_errors = rs.getInt("errors");
				rec.m_resent = rs.getInt("resent");
				rec.m_deleted = rs.getInt("deleted");
				rec.m_report = rs.getString("report");
				rec.m_status = rs.getBoolean("status");
				rec.m_start_time = rs.getTimestamp("start_time");
				rec.m_end_time = rs.getTimestamp("end_time");
				rec.m_name = rs.getString("name");
				rec.m_memo1 = rs.getString("memo1");
				rec.m_memo2 = rs.getString("memo2");
				if (m_debug) rec.print();
				
				res = res + rec.toReportString();
			}
			rs.close();
		}
		catch(SQLException se)
		{
			System.out.println(se);
			return null;
		}
		finally
		{
			unlock();
		}
		if(resInt==0) return null;
		return res;
	}
	
/*----------------------------------------------------------------------------*/
/* TEST */
	public static void main(String[] argv)
	{
		int res=0;
		// Opens or creates dbmdb.dbs in the working directory; the later steps depend on rows it
		// already holds, such as dn_index 1 and 7.
		dbBase db = new dbBase("dbmdb.dbs");
		db.setDebugMode(true);
		
		try
		{
				
			System.out.println("Inserting vfiles ...");
				vfilesRecord rec = new vfilesRecord();
				// Inserts default-constructed records, so the stored values are whatever those
				// constructors set.
				res=db.insert(rec);
			
			System.out.println("Inserting dmt ...");
				dmtRecord rec1 = new dmtRecord();
				res=db.insert(rec1);
			
			res=db.execute("select * from dmt", rec1);
			res=db.execute("select * from vfiles", rec);
			res=db.delete("dmt where dmt.dn_index>6");
			res=db.executeUpdate("update dmt set sent=1 where dn_index=7");
			System.out.println("Update the record 6");
			
		    java.sql.Timestamp m_timeStamp=new java.sql.Timestamp(System.currentTimeMillis());

		    System.out.println(m_timeStamp);

		    Date sqlDate=new Date(m_timeStamp.getTime());

		    Calendar curTime = new GregorianCalendar();
		    curTime.setTime(sqlDate);
		    System.out.println("Year = " + curTime.get(Calendar.YEAR));
		    // Calendar.MONTH is zero-based, so January prints as 0.
		    System.out.println("Month = " + curTime.get(Calendar.MONTH));
		    System.out.println("Day = " + curTime.get(Calendar.DAY_OF_MONTH));
		    System.out.println("Hour = " + curTime.get(Calendar.HOUR_OF_DAY));
		    // Calendar.DATE is the same field as DAY_OF_MONTH, so this line and the Day line print
		    // the same number.
		    System.out.println("Date = " + curTime.get(Calendar.DATE));

		    Timestamp m_timeStamp2=new Timestamp(curTime.getTimeInMillis());
		    System.out.println("the cloned timestamp: " + m_timeStamp2);

		    int id = 1;
		    res=db.executeUpdate("update dmt set id='updated_id' where dn_index=" + id);
		    res=db.executeUpdate("update dmt set total=101 where dn_index=" + id);
		    res=db.executeUpdate("update dmt set sent=102 where dn_index=" + id);
		    res=db.executeUpdate("update dmt set received=103 where dn_index=" + id);
		    res=db.executeUpdate("update dmt set warnings=104 where dn_index=" + id);
		    res=db.executeUpdate("update dmt set errors=105 where dn_index=" + id);
		    res=db.executeUpdate("update dmt set resent=106 where dn_index=" + id);
		    res=db.executeUpdate("update dmt set deleted=107 where dn_index=" + id);
		    res=db.executeUpdate("update dmt set report='updated report' where dn_index=" + id);
		    res=db.executeUpdate("update dmt set status=true where dn_index=" + id);
		    System.out.println("try timestamp");

		    res=db.executeUpdate("update dmt set start_time=to_timestamp('" + m_timeStamp + "') where dn_index=" + id);
		    
		    if(res==0)
		    	System.out.println("Error: the record does not exists or the query is not supported");
		    System.out.println ("Update resulted code " + res);
		    
		    dmtRecord rec2 = new dmtRecord();

		    // 24*3600*1000L is 86,400,000 ms, one day before curTime; the L makes the product a
		    // long.
		    long m_prevTime=curTime.getTimeInMillis()-24*3600*1000L;
		    java.sql.Timestamp yesterday=new java.sql.Timestamp(m_prevTime);
		    // rec2 receives only the last row that started before that moment.
		    res=db.execute("select * from dmt where start_time<to_timestamp('" + yesterday + "')",rec2);
		    if(res!=0)
		    	System.out.println(rec2.toString());
		    res=db.execute("select * from dmt where dn_index=" + id, rec1);
		    rec1.print();
		    System.out.println("Update vfiles ...");
				res=db.executeUpdate("update vfiles set name='aaa' where dn_index=" + id);
				res=db.executeUpdate("update vfiles set report='ok' where dn_index=" + id);
				res=db.execute("select * from vfiles", rec);
				System.out.println("Print results ...");
				rec.print();
		}
		catch(SQLException se)
		{
			System.out.println(se.toString());
		}
		// Runs even after a failed step above; close() returns 0 without closing if the flag is
		// still held.
		try
		{
			db.close();
		}
		catch(SQLException se)
		{
			System.out.println(se.toString());
		}
	}
/*----------------------------------------------------------------------------*/
}
