/*
 * DbsDatabase ties one database file to an in-memory map of its tables. The map is rebuilt from
 * the stored schema text when an existing file is opened, and the whole text is rewritten after
 * each DDL change. Deletions recorded by markDelete go into dbs_delete_table in a temporary
 * database that is created on first need; commit applies them and moves this session's rows out of
 * each table's commit table, and rollback discards both. Schema and database locks block callers
 * with wait/notifyAll on this object, and each wait first passes through deadlock detection.
 * Sequences and the dbs_get_ catalog tables are built lazily, and those catalog tables are dropped
 * whenever the schema is rewritten.
 */
package org.renririo.dbms;

import com.lanmevex.dfcx.util.DSortMap;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Vector;

import org.renririo.DbsException;
import org.renririo.DbsVariant;
import org.renririo.expressions.ExpCommitParam;
import org.renririo.expressions.ExpComparison;
import org.renririo.expressions.ExpIndexComparison;
import org.renririo.expressions.ExpLiteral;
import org.renririo.file.DbsFile;
import org.renririo.query.DbsDMLStatement;
import org.renririo.sql.DbsSql;

/**Database.
 * A Database is a file. Contains Tables and their schema.
 * Manages the schema and database locks of the sessions and a temporary
 * database holding the rows deleted inside open transactions.
 */


public class DbsDatabase
{
	/**
	 * Storage handed to every DbsTable created here; it is null after close or after a failed
	 * open.
	 */
	DbsFile file;
	/**
	 * Builds one WeakReference lazily and caches it, so every caller gets the same reference
	 * object and none of them keeps the database reachable.
	 */
	public WeakReference getWeakThis() { if (weakThis == null) {weakThis = new WeakReference(this); } return weakThis; }

	/**
	 * Changed only under the instance lock by addSession and removeSession; countSessions reads it
	 * without the lock.
	 */
	int sessions=0;  //Number of sessions working with db

	public String dbPath;
	public DSortMap tables;   //String=>DbsTable
	/**
	 * Created by getTempDatabase; it holds dbs_delete_table and the dbs_get_ pseudo tables.
	 */
	DbsDatabase tempDatabase;
	/**
	 * Stays null until the temporary database exists; commit and rollback take null to mean that
	 * no deletion was ever recorded.
	 */
	DbsTable commitDeleteTable;
	/**
	 * Lookup over commitDeleteTable whose two equality tests read findDeletedParam; callers set
	 * the parameters, reset, then iterate.
	 */
	DbsLocalTI findDeletedTI;
	DbsVariant[] findDeletedParam;
	Vector schShareLocks=new Vector();   //of DbsDMLStatement
	Vector dbShareLocks=new Vector();    //of DbsSession
	/**
	 * The session that holds this lock may still take schema and database share locks itself.
	 */
	DbsSession schExclLock;
	DbsSession dbExclLock;

	public DbsAuth auth;
	private WeakReference weakThis;

	public void open(String dbPath, String fmode, int ltimeout) throws DbsException
	{
		boolean create=fmode.indexOf('c')!=-1;
		// Without 'c' the mode opens only, so "" needs an existing file; "c" alone refuses an
		// existing file and "co" accepts either.
		boolean open=!create||(fmode.indexOf('o')!=-1);
		boolean overwrite=fmode.indexOf('v')!=-1;
		boolean deleteOnExit=fmode.indexOf('d')!=-1;
		File f=new File(dbPath);
		if (f.exists())
		{
			if (f.isDirectory()) throw new DbsException(4100,1011,"Wrong file path: "+dbPath);
			// With 'v' the old file is deleted, and opening continues with the create flag as
			// parsed.
			if (overwrite) f.delete();
			else
			{
				if (!open) throw new DbsException(4100,1012,"File "+dbPath+" already exists.");
				// An existing file is opened, not recreated, even when 'c' was given, as with
				// "co".
				create=false;
			}
		} else {
			if (!create) throw new DbsException(4100,1013,"File "+dbPath+" not exists.");
		}
		open(dbPath, create, deleteOnExit, ltimeout);
	}

	public void open(String dbPath, boolean create, boolean deleteOnExit, int ltimeout) throws DbsException
	{
		// Each failure path below closes the file and sets it to null before rethrowing; other
		// exceptions are wrapped with their message.
		auth=new DbsAuth(this);
		this.dbPath=dbPath;
		try //for catching exception and close open files.
		{
			file=new DbsFile();
			file.open(dbPath, create, deleteOnExit, ltimeout);
			// The map must exist before loadSchema, because loadSchema fills it through
			// createTable.
			tables=new DSortMap();
			if (!create) loadSchema();
		} catch (DbsException e)
		{
			if (file!=null) file.close();
			file=null;
			throw e;
		} catch (Exception e)
		{
			if (file!=null) file.close();
			file=null;
			throw new DbsException(4100,1001,"Database file error: "+e.getMessage());
		}
	}

	public void close()
	{
		file.close();
		file=null;
		// The temporary database is closed with this one, and the field is cleared so a later
		// getTempDatabase creates a new one.
		if (tempDatabase!=null) tempDatabase.close(); tempDatabase=null;
	}

	/**
	 * The argument is ignored; only the count changes.
	 */
	public synchronized void addSession(DbsSession session) {sessions++;}
	public synchronized void removeSession(DbsSession session) {sessions--;}
	public int countSessions() {return sessions;}

	/*Throws error if table already exists*/
	public synchronized DbsTable createTable(DbsTableInfo tableInfo, boolean loading) throws DbsException
	{
		// The lookup uses the exact name given.
		if (tables.get(tableInfo.name)!=null) throw new DbsException(4100,1002,"Table "+tableInfo.name+" already exists.");
		DbsTable t=new DbsTable(file,this);
		// The table is registered before it is created, so the updateSchema call below includes it
		// in the schema text.
		tables.set(tableInfo.name,t);
		try
		{
			// Loading opens storage that already exists and skips updateSchema, because loadSchema
			// is reading that same schema text.
			if (loading) {t.open(tableInfo, this);}
			else 
			{
				t.create(tableInfo, this);
				updateSchema();		
			}
		} catch (DbsException t_e)
		{
			// On failure the map entry and the table storage are both undone, so a retry with the
			// same name is not rejected as a duplicate.
			tables.remove(tableInfo.name);
			t.drop();
			throw t_e;
		}
		// Tables named with the dbs_ prefix are passed to the auth check only after they were
		// created successfully.
		if (tableInfo.name.startsWith("dbs_")) auth.checkAuth(tableInfo.name);
		return t;
	}

	/*Throws error if table not exists*/
	public synchronized void dropTable(String tbName) throws DbsException
	{
		DbsTable table=(DbsTable)tables.get(tbName);
		// dbs_get_ names are pseudo tables: a missing one is not an error, and dropping one
		// neither rewrites the schema nor runs the auth check.
		boolean silent=tbName.startsWith("dbs_get_");
		if (table==null && silent) return;
		if (table==null) throw new DbsException(4100,1003,"Table "+tbName+" not exists.");
		table.drop();
		tables.remove(tbName);
		// Returning here lets invalidatePseudoTables drop several pseudo tables and then rewrite
		// the temporary schema once.
		if (silent) return;
		updateSchema();
		if (tbName.startsWith("dbs_")) auth.checkAuth(tbName);
	}

	public void replaceTable(DbsTable o, DbsTable n) throws DbsException
	{
		// The new table takes its own name in the map, then each constraint that points at the old
		// table or its indexes is repointed.
		tables.remove(o.meta.name);
		tables.set(n.meta.name, n);
		replaceTableOrIndex(o, n, true);
		// Indexes are paired by position, so this assumes that n has the same indexes in the same
		// order as o.
		for (int i=0;i<o.indexes.size();i++)
		{
			DbsIndex oldIndex=(DbsIndex)o.indexes.elementAt(i);
			DbsIndex newIndex=(DbsIndex)n.indexes.elementAt(i);
			replaceTableOrIndex(oldIndex, newIndex, false);
		}
		updateSchema();
	}
	
	private void replaceTableOrIndex(Object o, Object n, boolean isTable)
	{
		// Visits every constraint of every table; DbsConstraint.replaceTableOrIndex decides from
		// isTable which reference to compare.
		for (int i=0;i<tables.size();i++)
		{
			DbsTable t=(DbsTable)tables.value(i);
			for (int j=0;j<t.constraints.size();j++)
			{
				DbsConstraint c=(DbsConstraint)t.constraints.elementAt(j);
				c.replaceTableOrIndex(o, n, isTable);
			}
		}		
	}
	
	void updateSchema() throws DbsException
	{
		// Schema text is a leading " \r\n", each table's getHrSchema output in map order, then a
		// blank line.
		StringBuffer out = new StringBuffer();
		out.append(" \r\n");
		for (int i=0;i<tables.size();i++)
		{
			DbsTable table=(DbsTable)tables.value(i);
			table.getHrSchema(out);
		}
		out.append("\r\n\r\n");
		file.updateSchema(out.toString());
		// Any cached catalog tables now describe the old schema, so they are dropped here.
		invalidatePseudoTables();
	}
	
	private void loadSchema() throws DbsException
	{
		String schema=file.loadSchema();
		DbsSql sql=new DbsSql();
		// Splits on ';' and parses each piece as one table; "A;B;" yields two tables, and text
		// after the last ';' is ignored.
		int i=-1, j=0;
		try
		{
			while ((i=schema.indexOf(';', j))!=-1)
			{
				String line=schema.substring(j, i);
				sql.t.setText(line);
				DbsTableInfo ti=sql.loadDDLTable();
				createTable(ti, true);
				j=i+1;
			}
		}
		catch (DbsException e)
		{
			// Tables created before the failing statement stay in the map; open then closes the
			// file.
			throw new DbsException(4100,1004,"Wrong file format. Damaged schema block: "+e.getMessage());
		}
		// Constraint references are resolved only after every table exists, so a constraint may
		// name a table defined later in the text.
		for (i=0;i<tables.size();i++)
		{
			DbsTable t=(DbsTable)tables.value(i);
			for (int k=0;k<t.constraints.size();k++)
			{
				DbsConstraint c=(DbsConstraint)t.constraints.elementAt(k);
				c.setReference(this,t);
			}
		}
	}

	//******************************************************* Constraint features
	public synchronized String getUniqueConstraintName(String name)
	{
		String s=name;
		// Tries name, then name_2, name_3 and so on; if "pk" and "pk_2" exist, the result is
		// "pk_3", matched case-insensitively.
		for (int i=2;findConstraint(s)!=null;s=name+"_"+(i++));
		return s;
	}

	//Linear search through the constraints of all tables.
	public synchronized DbsConstraint findConstraint(String name)
	{
		for (int i=0;i<tables.size();i++)
		{
			DbsTable t=(DbsTable)tables.value(i);
			for (int j=0;j<t.constraints.size();j++)
			{
				DbsConstraint c=(DbsConstraint)t.constraints.elementAt(j);
				// The first match in map order wins.
				if (c.name.equalsIgnoreCase(name)) return c;
			}
		}
		return null;
	}

	//********************************************************* Transaction management
	/*Applies the rows deleted by the session and moves its rows from each commit table into the table*/
	public synchronized void commit(DbsSession session) throws DbsException
	{
		// Without a delete table there are no recorded deletions, so commit only flushes.
		if (commitDeleteTable==null) {file.flush(); return;} //No transaction opened.
		if (session.autocommit) {file.flush(); return;} //Nothing pending in autocommit mode.
		// For each table, every dbs_delete_table row for this session and table is applied: the
		// real row is loaded by its stored pointer, deleted, and the marker removed.
		for (int i=0;i<tables.size();i++)
		{
			DbsTable t=(DbsTable)tables.value(i);
			DbsRow r=new DbsRow(t.meta.columns);
			DbsRowPointer rp=new DbsRowPointer(t.primaryIndex);
			DbsRow dr=new DbsRow(commitDeleteTable.meta.columns);
			DbsRowPointer drp=new DbsRowPointer(commitDeleteTable.primaryIndex);
			DbsRowPointer drpn=new DbsRowPointer(commitDeleteTable.primaryIndex);
			for (drp.findFirst();!drp.isNull();)
			{
				drp.loadRow(dr);
				if ((dr.colValues[2].getInteger()==session.sessionId)&&(dr.colValues[0].getString().equals(t.meta.name)))
				{
					rp.load(dr.colValues[1].getInteger());
					rp.loadRow(r);
					t.delete0(rp,r);
					// drpn steps past the current marker before that marker is deleted, so the
					// scan resumes at the row that followed it.
					drpn.set(drp); drpn.findNext();
					commitDeleteTable.delete0(drp,dr);
					drp.load(drpn.rowPtr);
				}
				else drp.findNext();
			}
			// Commit-table rows whose last column holds this session id are inserted into the
			// table and removed, stepping ahead in the same way.
			if (t.commitTable!=null)
			{
				DbsTable ct=t.commitTable;
				DbsRow cr=r.getCommitRow();
				DbsRowPointer crp=new DbsRowPointer(ct.primaryIndex);
				DbsRowPointer crpn=new DbsRowPointer(ct.primaryIndex);
				for (crp.findFirst();!crp.isNull();)
				{
					crp.loadRow(cr);
					if (cr.colValues[cr.colCount()-1].getInteger()==session.sessionId)
					{
						t.insert0(r,false);
						crpn.set(crp); crpn.findNext();
						ct.delete0(crp,cr);
						crp.load(crpn.rowPtr);
					}
					else crp.findNext();
				}
			}
		}
		// Woken waiters recheck their lock loops before the file is flushed.
		unhangSessions();
		file.flush();
	}

	public synchronized void rollback(DbsSession session) throws DbsException
	{
		// Unlike commit, this path does not flush.
		if (commitDeleteTable==null) return;  //No transaction opened. Ignore call.
		// Only this session's commit-table rows and its markers are removed; rows that were only
		// marked as deleted are never touched here, so they stay in their tables.
		for (int i=0;i<tables.size();i++)
		{
			DbsTable t=(DbsTable)tables.value(i);
			if (t.commitTable!=null)
			{
				DbsTable ct=t.commitTable;
				DbsRow cr=new DbsRow(ct.meta.columns);
				DbsRowPointer crp=new DbsRowPointer(ct.primaryIndex);
				DbsRowPointer crpn=new DbsRowPointer(ct.primaryIndex);
				for (crp.findFirst();!crp.isNull();)
				{
					crp.loadRow(cr);
					if (cr.colValues[cr.colCount()-1].getInteger()==(long)session.sessionId)
					{
						crpn.set(crp); crpn.findNext();
						ct.delete0(crp,cr);
						crp.load(crpn.rowPtr);
					}
					else crp.findNext();
				}
			}
		}
		DbsRow dr=new DbsRow(commitDeleteTable.meta.columns);
		DbsRowPointer drp=new DbsRowPointer(commitDeleteTable.primaryIndex);
		DbsRowPointer drpn=new DbsRowPointer(commitDeleteTable.primaryIndex);
		for (drp.findFirst();!drp.isNull();)
		{
			drp.loadRow(dr);
			if (dr.colValues[2].getInteger()==(long)session.sessionId)
			{
				drpn.set(drp); drpn.findNext();
				commitDeleteTable.delete0(drp,dr);
				drp.load(drpn.rowPtr);
			}
			else drp.findNext();
		}
		unhangSessions();
	}

	public synchronized void markDelete(String tbName, long primaryRowPtr, DbsSession session) throws DbsException
	{
		// Creates the temporary database on first use; the session only matters on that first
		// call.
		getTempDatabase(session);
		// The marker is written into the lookup's shared row buffer and then inserted.
		DbsRow rd=findDeletedTI.getRow();
		rd.colValues[0].setString(tbName);
		rd.colValues[1].setInteger(primaryRowPtr);
		rd.colValues[2].setInteger(session.sessionId);
		findDeletedTI.insert(null);
	}

	public synchronized boolean findDeletedInTrasaction(String tbName, long primaryRowPtr, DbsSession session) throws DbsException
	{
		getTempDatabase(session);
		DbsRow rd=findDeletedTI.getRow();
		// The primary key on table_name and row_ptr is not unique, so several sessions can hold
		// markers for the same row; the loop checks each one.
		findDeletedParam[0].setString(tbName);
		findDeletedParam[1].setInteger(primaryRowPtr);
		findDeletedTI.reset();
		while (findDeletedTI.next()) 
			if (session.sessionId == (int)rd.colValues[2].getInteger()  //session id column
				) return true;
		return false;
	}

	public synchronized int findDeletedByAnyone(String tbName, long primaryRowPtr, DbsSession session) throws DbsException
	{
		getTempDatabase(session);
		DbsRow rd=findDeletedTI.getRow();
		findDeletedParam[0].setString(tbName);
		findDeletedParam[1].setInteger(primaryRowPtr);
		findDeletedTI.reset();
		// Returns 0 when no marker matches, otherwise the session id of the first marker found.
		if (!findDeletedTI.next()) return 0;
		return (int)rd.colValues[2].getInteger();  //session id column
	}

	public synchronized DbsDatabase getTempDatabase(DbsSession session) throws DbsException
	{
		if (tempDatabase!=null) return tempDatabase;
		// "data/app.dbs" gives "data/app.temp.dbs"; if that exists, "data/app.temp.2.dbs", then .3
		// and so on. A path with no '.' just gets ".temp.dbs" appended.
		String s=dbPath; int k=2;
		int i=dbPath.lastIndexOf('.');
		if (i!=-1) s=s.substring(0,i);
		String s1=s+".temp.dbs";
		for (;;)
		{
			File f=new File(s1);
			if (!f.exists())
			{
				tempDatabase=new DbsDatabase();
				// It is always created new; session.cleanTemp becomes its delete-on-exit flag, and
				// the lock timeout is 0.
				tempDatabase.open(s1, true, session.cleanTemp,0);
				commitDeleteTable=tempDatabase.createTable(getDeleteTableInfo(),false);
				findDeletedTI=new DbsLocalTI(commitDeleteTable);
				// getRow runs before findDeletedTI.row is read below.
				findDeletedTI.getRow();
				findDeletedTI.rp=new DbsRowPointer(commitDeleteTable.primaryIndex);
				findDeletedParam=new DbsVariant[2];
				findDeletedParam[0]=new DbsVariant(findDeletedTI.row.colValues[0].type);
				findDeletedParam[1]=new DbsVariant(findDeletedTI.row.colValues[1].type);
				// The comparisons hold findDeletedParam as literals, so setting the parameters
				// changes the search without rebuilding it.
				findDeletedTI.exps=new ExpIndexComparison.Set();
				findDeletedTI.exps.equalExps=new ExpIndexComparison[2];
				findDeletedTI.exps.equalExps[0]=new ExpComparison(43601,new ExpCommitParam(findDeletedTI.row,0),new ExpLiteral(findDeletedParam[0]));
				findDeletedTI.exps.equalExps[1]=new ExpComparison(43601,new ExpCommitParam(findDeletedTI.row,1),new ExpLiteral(findDeletedParam[1]));
				break;
			}
			s1=s+".temp."+(k++)+".dbs"; 
		}
		return tempDatabase;
	}

	/**
	 * Built once and shared by every database through the synchronized static getter.
	 */
	static DbsTableInfo dti;
	private synchronized static DbsTableInfo getDeleteTableInfo()
	{
		if (dti==null)
		{
			dti=new DbsTableInfo();
			dti.name="dbs_delete_table";
			dti.columns.addElement(new DbsColumn.Meta("table_name",512,1024));
			dti.columns.addElement(new DbsColumn.Meta("row_ptr",1,8));
			dti.columns.addElement(new DbsColumn.Meta("session_id",1,4));
			DbsConstraint.Info ci;
			ci=new DbsConstraint.Info();
			// The session_id index below lists session_id first, followed by table_name and
			// row_ptr.
			ci.type=DbsConstraint.TYPE_PRIMARY_NOT_UNIQUE;
			ci.colNames.addElement("table_name"); ci.colAscending.addElement(new Boolean(true));
			ci.colNames.addElement("row_ptr"); ci.colAscending.addElement(new Boolean(true));
			dti.constraints.addElement(ci);
			ci=new DbsConstraint.Info();
			ci.type=DbsConstraint.TYPE_INDEX;
			ci.colNames.addElement("session_id"); ci.colAscending.addElement(new Boolean(true));
			ci.colNames.addElement("table_name"); ci.colAscending.addElement(new Boolean(true));
			ci.colNames.addElement("row_ptr"); ci.colAscending.addElement(new Boolean(true));
			dti.constraints.addElement(ci);
		}
		return dti;
	}

	public synchronized void setSchShareLock(DbsDMLStatement st) throws DbsException
	{
		while ((schExclLock!=null)&&(schExclLock!=st.session)) hangSession(st.session, schExclLock.sessionId);
		schShareLocks.addElement(st);
	}

	public synchronized void clrSchShareLock(DbsDMLStatement st) throws DbsException
	{
		schShareLocks.removeElement(st);
		unhangSessions();
	}

	public synchronized void setDbShareLock(DbsSession session) throws DbsException
	{
		// Waits while another session holds the schema exclusive lock, or while any session holds
		// the database exclusive lock.
		for (;;)
		{
			if ((schExclLock!=null)&&(schExclLock!=session)) hangSession(session, schExclLock.sessionId);
			else if (dbExclLock!=null) hangSession(session, dbExclLock.sessionId);
			else break;
		}
		dbShareLocks.addElement(session);
	}

	public synchronized void clrDbShareLock(DbsSession session) throws DbsException
	{
		dbShareLocks.removeElement(session);
		unhangSessions();
	}

	public synchronized void setDbExclLock(DbsSession session) throws DbsException
	{
		for (;;)
		{
			if ((schExclLock!=null)&&(schExclLock!=session)) {hangSession(session,schExclLock.sessionId); continue;}
			if (dbExclLock!=null) {hangSession(session,dbExclLock.sessionId); continue;}
			// Waits for any share holder, naming the first one for deadlock detection.
			if (dbShareLocks.size()>0) {hangSession(session,((DbsSession)dbShareLocks.firstElement()).sessionId); continue;}
			break;
		}
		dbExclLock=session;
	}

	public synchronized void clrDbExclLock(DbsSession session) throws DbsException
	{
		// Calls from a session that does not hold the lock are ignored.
		if (dbExclLock!=session) return;
		dbExclLock=null;
		unhangSessions();
	}

	public synchronized void setSchExclLock(DbsSession session) throws DbsException
	{
		for (;;)
		{
			// Succeeds only when no lock of any kind is held; the deadlock check names the holder
			// found first in this order.
			if (schExclLock!=null) hangSession(session, schExclLock.sessionId);
			else if (dbExclLock!=null) hangSession(session, dbExclLock.sessionId);
			else if (dbShareLocks.size()>0) hangSession(session, ((DbsSession)dbShareLocks.firstElement()).sessionId);
			else if (schShareLocks.size()>0) hangSession(session, ((DbsDMLStatement)schShareLocks.firstElement()).session.sessionId);
			else break;
		}
		schExclLock=session;
	}

	public synchronized void clrSchExclLock(DbsSession session) throws DbsException
	{
		if (schExclLock!=session) return;
		schExclLock=null;
		unhangSessions();
	}

	public synchronized void hangSession(DbsSession session, int hangOnSessionId) throws DbsException
	{
		// Deadlock detection runs before waiting; wait releases this monitor, which is the same
		// one every lock method holds.
		Dbs.dbms.detectDeadlock(session,hangOnSessionId);
		// session.hungOnSessionId is reset to 0 on both the interrupt exit and the normal exit.
		try {wait();} catch (InterruptedException ie) {session.hungOnSessionId=0; throw new DbsException(4100,1009,"Transaction interrupted.");}
		session.hungOnSessionId=0;
	}

	public synchronized void unhangSessions()
	{
		// Every waiter wakes and re-evaluates its own condition; those still blocked wait again.
		notifyAll();
	}

	/**
	 * The sequence fields are built on the first sequence call and reused afterwards.
	 */
	DbsTable seqTable;
	DbsLocalTI seqTI;
	DbsVariant seqParam;
	DbsVariant[] seqUParam;
	int[] seqUCols;
	static DbsTableInfo seqti;
	private synchronized static DbsTableInfo getSeqTableInfo()
	{
		if (seqti==null)
		{
			seqti=new DbsTableInfo();
			seqti.name="dbs_sequences";
			seqti.columns.addElement(new DbsColumn.Meta("name",512,2048));
			seqti.columns.addElement(new DbsColumn.Meta("currval",1,8));
			seqti.columns.addElement(new DbsColumn.Meta("step",1,8));
			DbsConstraint.Info ci;
			ci=new DbsConstraint.Info();
			// The primary key on name allows one row per sequence.
			ci.type=DbsConstraint.TYPE_PRIMARY;
			ci.colNames.addElement("name"); ci.colAscending.addElement(new Boolean(true));
			seqti.constraints.addElement(ci);
		}
		return seqti;
	}
	
	//id 30610 reads the current value, 30620 advances by the stored step, 30630 stores currval and step.
	//An unknown sequence is created with the given currval and step.
	public synchronized long sequence(int id, String name, long currval, long step) throws DbsException
	{
		if (seqTable==null)
		{
			// An existing dbs_sequences table is reused; otherwise createTable builds it,
			// rewriting the schema and running the auth check.
			seqTable=(DbsTable)tables.get("dbs_sequences");
			if (seqTable==null)
			seqTable=createTable(getSeqTableInfo(),false);
			seqTI=new DbsLocalTI(seqTable);
			seqTI.getRow();
			seqTI.rp=new DbsRowPointer(seqTable.primaryIndex);
			seqParam=new DbsVariant(seqTI.row.colValues[0].type);
			seqTI.exps=new ExpIndexComparison.Set();
			seqTI.exps.equalExps=new ExpIndexComparison[1];
			seqTI.exps.equalExps[0]=new ExpComparison(43601,new ExpCommitParam(seqTI.row,0),new ExpLiteral(seqParam));
			seqUParam=new DbsVariant[2]; seqUParam[0]=new DbsVariant(seqTI.row.colValues[1].type); seqUParam[1]=new DbsVariant(seqTI.row.colValues[2].type);
			seqUCols=new int[2]; seqUCols[0]=1; seqUCols[1]=2;
		}
		DbsRow r=seqTI.getRow();
		seqParam.setString(name);
		seqTI.reset();
		// With a stored currval of 10 and step of 5, id 30610 returns 10 and writes nothing; 30620
		// stores 15 and 5 and returns 15; 30630 with arguments 100 and 2 stores and returns 100.
		if (seqTI.next())
		{
			if (id==30610) currval=r.colValues[1].getInteger();
			else if (id==30620) {step=r.colValues[2].getInteger(); currval=r.colValues[1].getInteger()+step;}
			if (id==30620||id==30630)
			{
				seqUParam[0].setInteger(currval); seqUParam[1].setInteger(step);
				seqTI.updateCurrent(seqUCols,seqUParam);
			}
		}
		else
		{
			r.colValues[0].setString(name);
			r.colValues[1].setInteger(currval);
			r.colValues[2].setInteger(step);
			seqTI.insert(null);
		}
		return currval;
	}
	
	//Returns the next value of the named sequence.
	public long sequenceNext(String name) throws DbsException 
	{
		// An unknown name starts at 1 with step 1 and returns 1; the next call returns 2.
		return sequence(30620, name, 1l, 1l);
	}
	
	//Drops the dbs_get_ pseudo tables so they are rebuilt after a schema change.
	public synchronized void invalidatePseudoTables() throws DbsException
	{
		// Without a temporary database no pseudo table was ever built.
		if (tempDatabase==null) return;
		tempDatabase.dropTable("dbs_get_tables");
		tempDatabase.dropTable("dbs_get_columns");
		tempDatabase.dropTable("dbs_get_best_row_identifier");
		// A single schema rewrite covers all three drops.
		tempDatabase.updateSchema();		
	}
	
	public synchronized DbsTable getPseudoTable(String tbName, DbsSession session) throws DbsException
	{
		// Returns null for ordinary names and for unknown dbs_get_ names.
		if (!tbName.startsWith("dbs_get_")) return null;
		getTempDatabase(session);
		// A built table is cached in the temporary database until invalidatePseudoTables drops it.
		DbsTable tp=(DbsTable)tempDatabase.tables.get(tbName);
		if (tp!=null) return tp;
		if (tbName.equalsIgnoreCase("dbs_get_tables"))
		{
			String s="TABLE dbs_get_tables(TABLE_NAME varchar(1024),TABLE_TYPE varchar(1024),REMARKS varchar(1024),PRIMARY KEY(TABLE_TYPE, TABLE_NAME))";
			tp=tempDatabase.createTable(DbsSql.parseTable(s),false);
			// One row buffer is reused for every insert; REMARKS is never set.
			DbsRow r=new DbsRow(tp.meta.columns);
			for (int i=0;i<tables.size();i++)
			{
				DbsTable t=(DbsTable)tables.value(i);
				r.colValues[0].setString(t.meta.name);
				r.colValues[1].setString("TABLE");
				tp.insert0(r,false);
			}
			return tp;
		}
		if (tbName.equalsIgnoreCase("dbs_get_columns"))
		{
			String s="TABLE dbs_get_columns(TABLE_NAME varchar(1024),COLUMN_NAME varchar(1024),DATA_TYPE integer,TYPE_NAME varchar(128),COLUMN_SIZE integer,DECIMAL_DIGITS integer,NUM_PREC_RADIX integer,NULLABLE integer,REMARKS varchar(1024),CHAR_OCTET_LENGTH integer,ORDINAL_POSITION integer,IS_NULLABLE char(3),PRIMARY KEY(TABLE_NAME, ORDINAL_POSITION))";
			tp=tempDatabase.createTable(DbsSql.parseTable(s),false);
			DbsRow r=new DbsRow(tp.meta.columns);
			for (int i=0;i<tables.size();i++)
			{
				DbsTable t=(DbsTable)tables.value(i);
				r.colValues[0].setString(t.meta.name);
				// ORDINAL_POSITION counts from 1, NUM_PREC_RADIX is always 10, and NULLABLE is 1
				// when the C_NOT_NULL bit is clear.
				for (int j=0;j<t.meta.columns.length;j++)
				{
					DbsColumn.Meta cm=t.meta.columns[j];
					boolean nullable=(t.meta.columns[j].constraints&DbsColumn.C_NOT_NULL)==0;
					r.colValues[1].setString(cm.name);
					r.colValues[2].setInteger(cm.type.getJavaType());
					r.colValues[3].setString(cm.type.typeName());
					r.colValues[4].setInteger(cm.type.length);
					r.colValues[5].setInteger(cm.type.scale);
					r.colValues[6].setInteger(10);
					r.colValues[7].setInteger(nullable?1:0);
					// REMARKS is never set, and CHAR_OCTET_LENGTH repeats the type length.
					r.colValues[9].setInteger(cm.type.length);
					r.colValues[10].setInteger(j+1);
					r.colValues[11].setString(nullable?"YES":"NO");
					tp.insert0(r,false);
				}
			}
			return tp;
		}
		if (tbName.equalsIgnoreCase("dbs_get_best_row_identifier"))
		{
			String s="TABLE dbs_get_best_row_identifier(TABLE_NAME varchar(1024),SCOPE smallint,COLUMN_NAME varchar(1024),DATA_TYPE integer,TYPE_NAME varchar(128),COLUMN_SIZE integer,DECIMAL_DIGITS integer,PSEUDO_COLUMN smallint,PRIMARY KEY(TABLE_NAME, SCOPE, COLUMN_NAME))";
			tp=tempDatabase.createTable(DbsSql.parseTable(s),false);
			DbsRow r=new DbsRow(tp.meta.columns);
			for (int i=0;i<tables.size();i++)
			{
				DbsTable t=(DbsTable)tables.value(i);
				// The column positions come from getIndentifierColIndex; SCOPE and PSEUDO_COLUMN
				// are both fixed at 1.
				int[] ici=t.getIndentifierColIndex();
				r.colValues[0].setString(t.meta.name);
				for (int j=0;j<ici.length;j++)
				{
					DbsColumn.Meta cm=t.meta.columns[ici[j]];
					r.colValues[1].setInteger(1);
					r.colValues[2].setString(cm.name);
					r.colValues[3].setInteger(cm.type.getJavaType());
					r.colValues[4].setString(cm.type.typeName());
					r.colValues[5].setInteger(cm.type.length);
					r.colValues[6].setInteger(cm.type.scale);
					r.colValues[7].setInteger(1);
					tp.insert0(r,false);
				}
			}
			return tp;
		}
		return tp;
	}
	
}
