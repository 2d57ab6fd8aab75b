/*
 * Manages one table's metadata, constraints and indexes, and carries out inserts, deletes, updates
 * and column changes against them. On every write, the primary index is written first, and the row
 * pointer it returns is stored in each secondary index. A session outside autocommit does not
 * write to the live indexes. Its new rows go to a commit table, built on first use in the
 * session's temp database, and its deletes are recorded through the database with markDelete. The
 * public write methods lock and retry around a private worker. Column changes build a replacement
 * table, copy the rows into it, swap it into the database and drop the old table.
 */
package org.renririo.dbms;

import java.lang.ref.WeakReference;
import java.util.Vector;

import org.renririo.DbsException;
import org.renririo.DbsVariant;
import org.renririo.file.DbsFile;

public class DbsTable {
	/**
	 * Storage handle shared with every index this table creates; its config also sets the row size
	 * limit in checkRowSize.
	 */
	DbsFile file;
	public DbsTableMeta meta;
	/**
	 * Index that holds whole rows and drives row scans; set by addConstraint for either primary
	 * constraint type.
	 */
	DbsIndex primaryIndex;
	public Vector indexes;
	public Vector constraints;
	/**
	 * Temp table for rows written by a non-autocommit session; stays null until getCommitTable
	 * builds it and is cleared by invalidateCommitTable.
	 */
	DbsTable commitTable;
	/**
	 * Set once a foreign key or references constraint is added; writes then also lock the
	 * database, because checks reach other tables.
	 */
	boolean hasReferences;
	
	/**
	 * Created on first request and then reused, so constraints of this table all share one weak
	 * reference.
	 */
	WeakReference weakThis;
	/**
	 * Weak, so the table does not keep its database reachable; database() returns whatever the
	 * reference holds, which is null once it has been cleared.
	 */
	WeakReference databaseRef;
	
	public WeakReference getWeakThis() {
		if (weakThis == null) {
			weakThis = new WeakReference(this);
		}
		return weakThis;
	}
	
	DbsDatabase database() {
		return (DbsDatabase)this.databaseRef.get();
	}
	
	/**
	 * Only the columns are copied, into new Meta objects; the default value object is shared, not
	 * cloned, and the result's name and constraint list are left as the DbsTableInfo constructor
	 * sets them.
	 */
	public DbsTableInfo getInfoCopy() {
		DbsTableInfo ret = new DbsTableInfo();
		DbsColumn.Meta ci;
		for (int i = 0; i < meta.columns.length; i++) {
			ci = new DbsColumn.Meta();
			ci.name = meta.columns[i].name;
			ci.type = meta.columns[i].type;
			ci.def = meta.columns[i].def;
			ci.constraints = meta.columns[i].constraints;
			ci.autoincrement = meta.columns[i].autoincrement;
			ret.columns.addElement(ci);
		}
		
		return ret;
	}
	
	public DbsTable(DbsFile file, DbsDatabase db) {
		this.file = file;
		constraints = new Vector();
		indexes = new Vector();
		this.databaseRef = db.getWeakThis();
		this.hasReferences = false;
	}
	
	public void create(DbsTableInfo info, DbsDatabase database) throws DbsException {
		applyInfo(info, false, database);
	}
	
	public void open(DbsTableInfo info, DbsDatabase database) throws DbsException {
		applyInfo(info, true, database);
	}
	
	/**
	 * Shared by create and open: loading is true when reopening, which makes addConstraint open
	 * indexes at their stored block instead of creating and filling new ones.
	 */
	void applyInfo(DbsTableInfo info, boolean loading, DbsDatabase database) throws DbsException {
		// create columns
		meta = new DbsTableMeta();
		meta.name = info.name;
		meta.columns = new DbsColumn.Meta[info.columns.size()];
		int i;
		for (i = 0; i < meta.columns.length; i++) {
			meta.columns[i] = (DbsColumn.Meta)info.columns.elementAt(i);
		}
		// Checked before any constraint is added, so an oversized table fails before any index is
		// created.
		checkRowSize();
		// add constraints
		DbsConstraint c;
		DbsConstraint pc = null;
		DbsConstraint.Info ci;
		for (i = 0; i < info.constraints.size(); i++) {
			ci = (DbsConstraint.Info)info.constraints.elementAt(i);
			c = addConstraint(ci, loading, false);
			if (c.type == DbsConstraint.TYPE_PRIMARY) {
				pc = c;
			}
		}
		// Marks the primary key's columns so the reduction below can make them not null unless
		// they are explicitly nullable.
		if (pc != null) {
			for (i = 0; i < pc.index.indexColumnTableColNo.length; i++) {
				meta.columns[pc.index.indexColumnTableColNo[i]].constraints |= DbsColumn.C_PRIMARY_KEY;
			}
		}
		// reduce column constraint flags to a single not null / none value
		DbsColumn.Meta cm;
		for (i = 0; i < meta.columns.length; i++) {
			cm = meta.columns[i];
			if ((cm.constraints & DbsColumn.C_NOT_NULL) != 0) {
				cm.constraints = DbsColumn.C_NOT_NULL;
			} else if ((cm.constraints & DbsColumn.C_NULL) != 0) {
				cm.constraints = DbsColumn.C_NONE;
			} else if ((cm.constraints & DbsColumn.C_PRIMARY_KEY) != 0) {
				cm.constraints = DbsColumn.C_NOT_NULL;
			} else {
				cm.constraints = DbsColumn.C_NONE;
			}
		}
	}
	
	private void checkRowSize() throws DbsException {
		// Sums each column type's maximum size plus a fixed per-row overhead, and compares the
		// total with a limit that shrinks as colPtrSize drops below 4.
		long l = 0;
		for (int i = 0; i < meta.columns.length; i++) {
			l += meta.columns[i].type.getMaxSize();
		}
		// Overhead is colPtrSize + 4 * rowPtrSize + 1; with colPtrSize 2 and rowPtrSize 4 it adds
		// 2 + 12 + 1 + 4 = 19 bytes.
		l += file.config.colPtrSize + 3 * file.config.rowPtrSize + 1 + file.config.rowPtrSize;
		// With colPtrSize 4 the shift is 0 and the limit is Integer.MAX_VALUE minus heapGrid; with
		// colPtrSize 2 it is 536870911 minus heapGrid.
		if (l > ((Integer.MAX_VALUE >> (4 - file.config.colPtrSize)) - file.config.heapGrid)) {
			throw new DbsException(
					7500,
					1007,
					"Wrong row size: "+String.valueOf(l)+" bytes");
		}
	}
	
	public long alterAddColumn(DbsColumn.Meta ci) throws DbsException {
        // The commit table's columns mirror the current ones, so it is discarded before the schema
        // changes.
        invalidateCommitTable();
        
		// create temp new table
		DbsTable newTable = new DbsTable(this.file, this.database());
		DbsTable oldTable = this;
		newTable.meta = new DbsTableMeta();
		long ra = 0;
		newTable.meta.name = oldTable.meta.name;
		// The new column goes last, so existing column numbers and the index column numbers copied
		// below stay valid.
		newTable.meta.columns = new DbsColumn.Meta[oldTable.meta.columns.length + 1];
		int i;
		for (i = 0; i < oldTable.meta.columns.length; i++) {
			newTable.meta.columns[i] = oldTable.meta.columns[i];
		}
		newTable.meta.columns[i] = ci;
		newTable.checkRowSize();
		// indexes
		DbsIndex oldIndex;
		DbsIndex newIndex;
		for (i = 0; i < indexes.size(); i++) {
			oldIndex = (DbsIndex)indexes.elementAt(i);
			// Each index is rebuilt over newTable with the same columns; the primary index's
			// storedColCount grows by one to cover the appended column.
			newIndex = new DbsIndex(oldIndex, newTable);
			if (newIndex.isPrimary) {
				newIndex.storedColCount++;
			}
			newIndex.create(this.file);
			newTable.indexes.addElement(newIndex);
			if (oldIndex == primaryIndex) {
				newTable.primaryIndex = newIndex;
			}
		}
		// fill
		DbsRowPointer oldRp = new DbsRowPointer(this.primaryIndex);
		DbsRow oldRow = new DbsRow(oldTable.meta.columns);
		DbsRow newRow = new DbsRow(newTable.meta.columns);
		// The new row's leading slots are filled with the very value objects held by oldRow, once,
		// before the scan; each scan step then loads oldRow and inserts newRow.
		for (i = 0; i < oldRow.colCount(); i++) {
			newRow.colValues[i] = oldRow.colValues[i];
		}
		if (ci.def != null) {
			newRow.colValues[i] = ci.def;
		}
		// Rows are read through the old primary index and written with insert0 directly, so no
		// constraint checks or session handling apply to the copied rows; ra counts them.
		for (oldRp.findFirst(); !oldRp.isNull(); oldRp.findNext()) {
			oldRp.loadRow(oldRow);
			newTable.insert0(newRow, false);
			ra++;
		}
		
		// exchange tables
		// constraints
		newTable.constraints = oldTable.constraints;
		oldTable.constraints = new Vector();
		// database table
		this.database().replaceTable(oldTable, newTable);
		
		// Old indexes are dropped only after replaceTable has pointed the database at the new
		// table.
		oldTable.drop();
		
		return ra;
	}
	
	public long alterDropColumn(String colName) throws DbsException {
        invalidateCommitTable();
        
        // findColumn returns -1 for an unknown name, which is reported as error 1008.
        int k = this.meta.findColumn(colName);
        if (k == -1) {
    		throw new DbsException(
    				7500,
    				1008,
    				"Wrong column: "+colName);
        }
        
		DbsIndex oldIndex;
		DbsIndex newIndex;
		int i;
        // Any secondary index that covers the dropped column blocks the drop: a constraint using
        // it gives error 1009, otherwise error 1010 with the column's 1-based position in that
        // index.
        for (i = 0; i < this.indexes.size(); i++) {
			oldIndex = (DbsIndex)indexes.elementAt(i);
            if (oldIndex == this.primaryIndex) {
                continue;
            }
            for (int j = 0; j < oldIndex.indexColumnTableColNo.length; j++) {
                if (oldIndex.indexColumnTableColNo[j] == k) {
                	for (i = 0; i < this.constraints.size(); i++) {
                		DbsConstraint c = (DbsConstraint)this.constraints.elementAt(i);
						if (c.index == oldIndex || c.refIndex == oldIndex || c.forIndex == oldIndex) {
							throw new DbsException(
		    						7500,
		    						1009, 
		    						"Constraint violation: "+c.name);							
						}
                	}
            		throw new DbsException(
            				7500,
            				1010, 
            				"Index violation: "+String.valueOf(j+1));
                }
            }
        }
		
		// A column in the primary index can never be dropped, since the primary index drives every
		// row scan and the rebuild.
		for (i = 0; i < this.primaryIndex.indexColumnTableColNo.length; i++) {
			if (this.primaryIndex.indexColumnTableColNo[i] == k) {
				throw new DbsException(
						7500,
						1010, 
						"Index violation: "+String.valueOf(i+1));
			}
		}
		
		// create new table and fill
		DbsTable newTable = new DbsTable(this.file, this.database());
		DbsTable oldTable = this;
		newTable.meta = new DbsTableMeta();
		long ra = 0;
		newTable.meta.name = oldTable.meta.name;
		newTable.meta.columns = new DbsColumn.Meta[oldTable.meta.columns.length - 1];
		// Columns after k shift left by one; dropping k = 1 from (a, b, c) gives (a, c).
		for (i = 0; i < newTable.meta.columns.length; i++) {
			if (i < k) {
				newTable.meta.columns[i] = oldTable.meta.columns[i];
			} else {
				newTable.meta.columns[i] = oldTable.meta.columns[i + 1];
			}
		}
		// indexes
		for (i = 0; i < this.indexes.size(); i++) {
			oldIndex = (DbsIndex)this.indexes.elementAt(i);
			newIndex = new DbsIndex(oldIndex, newTable);
			// Index column numbers at or past k drop by one to follow the shift; in the example an
			// index on c moves from 2 to 1.
			for (int j = 0; j < newIndex.indexColumnTableColNo.length; j++) {
				if (newIndex.indexColumnTableColNo[j] >= k) {
					newIndex.indexColumnTableColNo[j]--;
				}
			}
			if (newIndex.isPrimary) {
				newIndex.storedColCount--;
			}
			newIndex.create(this.file);
			newTable.indexes.addElement(newIndex);
			if (oldIndex == primaryIndex) {
				newTable.primaryIndex = newIndex;
			}
		}
		// fill
		DbsRowPointer oldRp = new DbsRowPointer(this.primaryIndex);
		DbsRow oldRow = new DbsRow(oldTable.meta.columns);
		DbsRow newRow = new DbsRow(newTable.meta.columns);
		// As in alterAddColumn, newRow shares the value objects of oldRow except the one at k, so
		// each loaded row is inserted without the dropped column.
		for (i = 0; i < newRow.colCount(); i++) {
			if (i < k) {
				newRow.colValues[i] = oldRow.colValues[i];
			} else {
				newRow.colValues[i] = oldRow.colValues[i + 1];
			}
		}
		for (oldRp.findFirst(); !oldRp.isNull(); oldRp.findNext()) {
			oldRp.loadRow(oldRow);
			newTable.insert0(newRow, false);
			ra++;
		}
		
		// exchange tables
		// constraints
		newTable.constraints = oldTable.constraints;
		oldTable.constraints = new Vector();
		// database table
		this.database().replaceTable(oldTable, newTable);
		
		// deallocate tables
		oldTable.drop();
		
		return ra;
	}
	
	public DbsConstraint addConstraint(
			DbsConstraint.Info ci, 
			boolean loading, 
			boolean updateSchema) 
			throws DbsException 
	{
		// loading skips the column existence and foreign key checks and opens an existing index;
		// updateSchema asks the database to rewrite its schema after the change.
		DbsConstraint c;
		c = new DbsConstraint();
		c.tableWeak = this.getWeakThis();
		c.name = ci.name;
		c.type = ci.type;
		// generate or uppercase constraint name
		if (c.name != null) {
			c.name = c.name.toUpperCase();
		}
		// A missing name gets a prefix chosen by type plus the table name (and the referenced
		// table for a foreign key), then is made unique by the database, so generated names never
		// collide.
		if (c.name == null) {
            if (ci.type == DbsConstraint.TYPE_UNIQUE) {
                c.name = "DUK_" + this.meta.name;
            } else if (ci.type == DbsConstraint.TYPE_INDEX) {
                c.name = "DIK_" + this.meta.name;
            } else if (ci.type == DbsConstraint.TYPE_FOREIGN_KEY) {
                c.name = "DFK_" + this.meta.name + "_" + ci.refTable;
            } else {
                c.name = "DPK_" + this.meta.name;
            }
			c.name = c.name.toUpperCase();
			c.name = this.database().getUniqueConstraintName(c.name);
		} else if (c.type != DbsConstraint.TYPE_REFERENCES
				&& this.database().findConstraint(c.name) != null) 
		{
			throw new DbsException(
					7500,
					1002, 
					"Constraint name already exists: "+c.name);
		}
		// check that constraint columns exist
		if (!loading) {
			String s;
			for (int i = 0; i < ci.colNames.size(); i++) {
				s = (String)ci.colNames.elementAt(i);
				if (this.meta.findColumn(s) == -1) {
					throw new DbsException(
							7500,
							1015, 
							"Column not exists: "+s);
				}
			}
		}
		// check foreign key before add to table constraints
		if (c.type == DbsConstraint.TYPE_FOREIGN_KEY) {
			c.info = ci;
			ci.name = c.name;
			// preSetReference runs before the constraint is added to the list, so a failed check
			// leaves the table unchanged.
			if (!loading) {
				// check constraints and indexes
				c.preSetReference(this.database());
			}
		}
		// add
		this.constraints.addElement(c);
		// actual index
		c.index = this.findIndex(ci.colNames, ci.colAscending, ci.blockNo);
		if (c.index == null) {
			c.index = new DbsIndex(this, ci);
			if (loading) {
				c.index.open(this.file, ci.blockNo);
			} else {
				c.index.create(this.file);
				// fill index if exists
				if (this.primaryIndex != null 
						&& this.primaryIndex.getItemCount() > 0) 
				{
					this.fillNewIndex(c.index);
				}
			}
			this.indexes.addElement(c.index);
		}
		// references index
		if (c.type == DbsConstraint.TYPE_FOREIGN_KEY) {
			if (!loading) {
				// The reference is wired up only after this table's index exists, because that
				// index is what c.index then points at.
				c.setReference(this.database(), this);
			}
		}
		// changes objects
		if (c.type == DbsConstraint.TYPE_PRIMARY
				|| c.type == DbsConstraint.TYPE_PRIMARY_NOT_UNIQUE) 
		{
			// A later primary constraint replaces the earlier primaryIndex.
			this.primaryIndex = c.index;
		}
		// A shared index becomes unique once any unique-kind constraint uses it, and the flag is
		// never cleared here.
		if (c.is(DbsConstraint.UNIQUE)) {
			c.index.isUnique = true;
		}
		if (c.type == DbsConstraint.TYPE_FOREIGN_KEY
				|| c.type == DbsConstraint.TYPE_REFERENCES) 
		{
			this.hasReferences = true;
		}
		
		if (updateSchema) {
			this.database().updateSchema();
		}
		
		return c;
	}
	
	private void fillNewIndex(DbsIndex index) throws DbsException {
		// Walks every row in primary order and inserts it into the new index with that row's
		// primary row pointer.
		DbsRowPointer rp = new DbsRowPointer(this.primaryIndex);
		DbsRow row = new DbsRow(this.meta.columns);
		for (rp.findFirst(); !rp.isNull(); rp.findNext()) {
			rp.loadRow(row);
			index.insert(row, rp.primaryRowPtr, -1);
		}
	}
	
	public void dropConstraint(String name, boolean updateSchema) throws DbsException {
		DbsConstraint c = null;
		int i;
		// Names match without regard to case; i equals the list size when nothing matched.
		for (i = 0; i < this.constraints.size(); i++) {
			c = (DbsConstraint)this.constraints.elementAt(i);
			if (c.name.equalsIgnoreCase(name)) {
				break;
			}
		}
		if (i == this.constraints.size()) {
			throw new DbsException(
					7600,
					1006,
					"Wrong constraint name: "+name);
		}
		// Dropping either primary type is refused, since the primary index stores the rows.
		if (c.type == DbsConstraint.TYPE_PRIMARY
				|| c.type == DbsConstraint.TYPE_PRIMARY_NOT_UNIQUE) 
		{
			throw new DbsException(
					7500,
					1011,
					"Can not drop primary key. Use DROP TABLE instead.");
		}
		// Also removes the constraint of the same name from the referenced table, without a schema
		// update there; the caller's updateSchema covers both.
		if (c.type == DbsConstraint.TYPE_FOREIGN_KEY) {
			if (c.refTable() != null) {
				c.refTable().dropConstraint(c.name, false);
			}
		}
		this.constraints.removeElementAt(i);
		// Both indexes go through freeIndex, so an index still used by another constraint
		// survives.
		this.freeIndex(c.index);
		this.freeIndex(c.forIndex);
		
		if (updateSchema) {
			this.database().updateSchema();
		}
	}
	
	private void freeIndex(DbsIndex index) throws DbsException {
		if (index == null) {
			return;
		}
		// The constraint being dropped is already out of the list, so only other constraints can
		// keep the index alive.
		for (int i = 0; i < this.constraints.size(); i++) {
			DbsConstraint c = (DbsConstraint)this.constraints.elementAt(i);
			if (c.index == index || c.forIndex == index || c.refIndex == index) {
				return;
			}
		}
		this.indexes.removeElement(index);
		index.drop();
	}
	
	/**
	 * Only indexes with as many columns as colNames are considered. When blockNo is positive, the
	 * block number alone decides; otherwise names (ignoring case) and ascending flags must match
	 * position by position.
	 */
	public DbsIndex findIndex(Vector colNames, Vector colAsc, int blockNo) {
	    DbsIndex ii;
	    for (int i = 0; i < this.indexes.size(); i++) {
	        ii = (DbsIndex)this.indexes.elementAt(i);
	        if (ii.indexColumnTableColNo.length != colNames.size()) {
	            continue;
	        }
	        if (blockNo > 0) {
	            if (ii.getBlockNo() == blockNo) {
	                return ii;
	            }
	            continue;
	        }
	        int k;
	        for (k = 0; k < ii.indexColumnTableColNo.length; k++) {
	            if (!((String)colNames.elementAt(k)).equalsIgnoreCase(
	                    this.meta.columns[ii.indexColumnTableColNo[k]].name))
	            {
	                break;
	            }
	            if (((Boolean)colAsc.elementAt(k)).booleanValue() 
	                    != ii.indexColumnIsAscending[k])
	            {
	                break;
	            }
	        }
	        if (k == ii.indexColumnTableColNo.length) {
	            return ii;
	        }
	    }
	    return null;
	}
	
	/**
	 * Every constraint is checked first, so a refused drop throws before any foreign key
	 * counterpart or index is removed.
	 */
	public void drop() throws DbsException {
        invalidateCommitTable();
        
		int i;
		DbsConstraint c;
		for (i = 0; i < this.constraints.size(); i++) {
			c = (DbsConstraint)this.constraints.elementAt(i);
			c.checkBeforeDropTable();
		}
		// Foreign keys remove their counterparts in referenced tables, so those tables no longer
		// point back at this one.
		for (i = 0; i < this.constraints.size(); i++) {
			c = (DbsConstraint)this.constraints.elementAt(i);
			if (c.type == DbsConstraint.TYPE_FOREIGN_KEY) {
				if (c.refTable() != null) {
					c.refTable().dropConstraint(c.name, false);
				}
			}
		}
		DbsIndex ii;
		for (i = 0; i < this.indexes.size(); i++) {
			ii = (DbsIndex)this.indexes.elementAt(i);
			ii.drop();
		}
	}
	
	/**
	 * Sessions at isolation level 8 and calls without a session run unsynchronized. Otherwise the
	 * database lock is taken before the table lock whenever references exist, and the operation
	 * retries after hangSession each time a DbsHangTransactionException is raised.
	 */
	public void insert(DbsRow r, DbsSession session) throws DbsException {
		DbsDatabase database = null;
		while (true) {
			try {
				if (session != null && session.isolationLevel != 8) {
					if (this.hasReferences) {
						database = this.database();
						synchronized (database) {
							synchronized (this) {
								this.insertT(r, session);
							}
						}
					} else {
						synchronized (this) {
							this.insertT(r, session);
						}
					}
				} else {
					this.insertT(r, session);
				}
				return;
			} catch (DbsHangTransactionException e) {
				this.database().hangSession(session, e.sessionId);
			}
		}
	}
	
	public void insertT(DbsRow r, DbsSession session) 
			throws DbsException, DbsHangTransactionException 
	{
		boolean autocommit = false;
		// No session counts as autocommit, and constraint checks are also skipped without a
		// session.
		if (session == null || session.autocommit) {
			autocommit = true;
		}
		// not null constraint
		for (int i = 0; i < this.meta.columns.length; i++) {
			// Exact equality works because applyInfo reduced every column's flags to C_NOT_NULL or
			// C_NONE.
			if (this.meta.columns[i].constraints 
					== DbsColumn.C_NOT_NULL
					&& r.colValues[i].isNull()) 
			{
				throw new DbsException(
						7500,
						1001, 
						"Null value in column "+
							this.meta.columns[i].name+
							" violates not null constraint.");
			}
		}
		DbsConstraint c;
		if (session != null) {
			for (int i = 0; i < this.constraints.size(); i++) {
				c = (DbsConstraint)this.constraints.elementAt(i);
				c.checkInsert(r, session);
			}
		}
		if (autocommit) {
			this.insert0(r, false);
		} else {
			// The commit row is built from the session, and insert0 puts it into the commit table
			// instead of the live indexes.
			commitTable = this.getCommitTable(session);
			commitTable.insert0(r.getCommitRow(session), false);
		}
	}
	
	public void insert0(DbsRow r, boolean forUpdate) throws DbsException {
        // With forUpdate, insertMode is -2 for any index that has locks and -1 otherwise; plain
        // inserts always pass -1.
        long insertMode = -1;
		try {
            if (forUpdate) {
                if (this.primaryIndex.locks.size() > 0) {
                    insertMode = -2;
                }
            }
			// The primary index is written first because its returned row pointer prp is what each
			// secondary index stores.
			long prp = primaryIndex.insert(r, -1, insertMode);
	        DbsIndex ii;
	        for (int i = 0; i < this.indexes.size(); i++) {
				ii = (DbsIndex)this.indexes.elementAt(i);
                if (forUpdate) {
                    insertMode = (ii.locks.size() > 0 ? -2 : -1);
                }
				if (ii != primaryIndex) {
					ii.insert(r, prp, insertMode);
				}
	        }
		} catch (DbsException e) {
			throw e;
		}
	}
	
	public boolean deleteAndNext(DbsRowPointer rp, DbsRow r, DbsSession session, boolean fetchCommit) 
			throws DbsException 
	{
		DbsDatabase database = null;
		while (true) {
			try {
				if (session != null && session.isolationLevel != 8) {
					if (this.hasReferences) {
						database = this.database();
						synchronized (database) {
							synchronized (this) {
								return this.deleteT(rp, r, session, fetchCommit);
							}
						}
					} else {
						synchronized (this) {
							return this.deleteT(rp, r, session, fetchCommit);
						}
					}
				} else {
					return this.deleteT(rp, r, session, fetchCommit);
				}
			} catch (DbsHangTransactionException e) {
				this.database().hangSession(session, e.sessionId);
			}
		}
	}
	
	/**
	 * Returns false without deleting when a session's pointer is stale and the row can no longer
	 * be found; the pointer is then reloaded and relocked on the current position.
	 */
	private boolean deleteT(DbsRowPointer rp, DbsRow r, DbsSession session, boolean fetchCommit) 
			throws DbsException, DbsHangTransactionException 
	{
		boolean autocommit = false;
		if (session == null || session.autocommit) {
			autocommit = true;
		}
		
		if (session != null) {
			if (rp.isValid()) {
				rp.clrLock();
			} else if (!rp.reFind(r)) {
				rp.loadIndexRow(r, fetchCommit);
				rp.setLock();
				return false;
			}
		}
		
		// The next position is found before deleting, so the scan can continue from it after the
		// current entry is gone.
		DbsRowPointer rpNext = rp.duplicate();
		rpNext.findNext();
		if (session != null) {
			DbsConstraint c;
			for (int i = 0; i < this.constraints.size(); i++) {
				c = (DbsConstraint)this.constraints.elementAt(i);
				c.checkDelete(r, session);
			}
		}
		// Three paths: fetchCommit deletes from the commit table, autocommit deletes from the live
		// indexes, and otherwise the row is only marked deleted for this session.
		if (fetchCommit) {
			commitTable.delete0(rp, r.getCommitRow());
		} else if (autocommit) {
			this.delete0(rp, r);
		} else {
			// mark delete
			this.database().markDelete(this.meta.name, rp.primaryRowPtr, session);
		}
		// The caller's pointer moves to the saved next row, and with a session its index row is
		// reloaded and locked for the next call.
		rp.load(rpNext.rowPtr);
		if (session != null) {
			rp.loadIndexRow(r, fetchCommit);
			rp.setLock();
		}
		return true;
	}
	
	public void delete0(DbsRowPointer rp, DbsRow r) throws DbsException {
		try {
			DbsIndex ii;
			for (int i = 0; i < this.indexes.size(); i++) {
				ii = (DbsIndex)this.indexes.elementAt(i);
				// The index the pointer belongs to is deleted at the pointer directly; every other
				// index looks the row up, and a miss means that index no longer agrees with the
				// others.
				if (rp.index == ii) {
					ii.deleteNode(rp);
				} else {
					DbsRowPointer irp = ii.findRow(r, rp);
					if (irp == null) {
						throw new DbsException(
								7500,
								1005,
								"Damaged index "+this.meta.name+"."+String.valueOf(i));
					}
					ii.deleteNode(irp);
				}
			}
		} catch (DbsException e) {
			throw e;
		}
	}
	
	public long tryDeleteAll(DbsSession session, DbsLocalTI ti) throws DbsException {
		// Returns -1 to tell the caller to fall back to row-by-row deletion; a session in an open
		// transaction always gets -1.
		if (session != null && !session.autocommit) {
			return -1;
		}
		DbsDatabase database = null;
		if (session != null && session.isolationLevel != 8) {
			if (this.hasReferences) {
				database = this.database();
				synchronized (database) {
					synchronized (this) {
						return this.tryDeleteAllT(ti);
					}
				}
			} else {
				synchronized (this) {
					return this.tryDeleteAllT(ti);
				}
			}
		} else {
			return this.tryDeleteAllT(ti);
		}
	}
	
	public long tryDeleteAllT(DbsLocalTI ti) throws DbsException {
		int i;
		DbsConstraint c;
		for (i = 0; i < this.constraints.size(); i++) {
			c = (DbsConstraint)this.constraints.elementAt(i);
			// Any constraint that refuses a bulk delete, or any index locked by more than one
			// holder or by a holder other than ti, gives -1.
			if (!c.checkDeleteAll()) {
				return -1;
			}
		}
		DbsIndex ii;
		for (i = 0; i < this.indexes.size(); i++) {
			ii = (DbsIndex)this.indexes.elementAt(i);
			if (ii.locks.size() > 1 
					|| (ii.locks.size() == 1 && ii.locks.firstElement() != ti)) 
			{
				return -1;
			}
		}
		return this.deleteAll();
	}
	
	public long deleteAll() throws DbsException {
        // The count is read before clearing, so the result is the number of rows removed.
        long ret = this.primaryIndex.getItemCount();
		try {
			DbsIndex ii;
			for (int i = 0; i < this.indexes.size(); i++) {
				ii = (DbsIndex)this.indexes.elementAt(i);
                ii.deleteAll();
			}
            return ret;
		} catch (DbsException e) {
			throw e;
		}
	}
	
	public boolean updateAndNext(DbsRowPointer rp, DbsRow oldRow, int[] colToUpdate, 
			DbsVariant[] with, DbsSession session, boolean fetchCommit) throws DbsException 
	{
		DbsDatabase database = null;
		while (true) {
			try {
				if (session != null && session.isolationLevel != 8) {
					if (this.hasReferences) {
						database = this.database();
						synchronized (database) {
							synchronized (this) {
								return this.updateT(rp, oldRow, colToUpdate, with, session, fetchCommit);
							}
						}
					} else {
						synchronized (this) {
							return this.updateT(rp, oldRow, colToUpdate, with, session, fetchCommit);
						}
					}
				} else {
					return this.updateT(rp, oldRow, colToUpdate, with, session, fetchCommit);
				}
			} catch (DbsHangTransactionException e) {
				this.database().hangSession(session, e.sessionId);
			}
		}
	}

	/**
	 * Returns false in the same stale-pointer case as deleteT. Changed columns are computed before
	 * the constraint checks, a row already deleted by a session blocks the update, and the new row
	 * is built from the loaded old row.
	 */
	private boolean updateT(DbsRowPointer rp, DbsRow oldRow, int[] colToUpdate, 
			DbsVariant[] with, DbsSession session, boolean fetchCommit) 
			throws DbsException, DbsHangTransactionException 
	{
		boolean autocommit = false;
		if (session == null || session.autocommit) {
			autocommit = true;
		}
		
		// columns whose value actually changes
		boolean[] changes = new boolean[oldRow.colCount()];
		
		if (session != null) {
			if (rp.isValid()) {
				rp.clrLock();
			} else if (!rp.reFind(oldRow)) {
				rp.loadIndexRow(oldRow, fetchCommit);
				rp.setLock();
				return false;
			}
		}
		
		DbsRowPointer rpNext = rp.duplicate();
		rpNext.findNext();
		rp.loadRow(oldRow, fetchCommit);
		int i;
		for (i = 0; i < colToUpdate.length; i++) {
			// A column counts as changed only if its value differs; setting column 2 to 5 when it
			// already holds 5 leaves changes[2] false.
			if (DbsVariant.compare(with[i], oldRow.colValues[colToUpdate[i]]) != 0) {
				changes[colToUpdate[i]] = true;
			}
		}
		DbsConstraint c;
		for (i = 0; i < this.constraints.size(); i++) {
			c = (DbsConstraint)this.constraints.elementAt(i);
			c.checkUpdateBefore(oldRow, session, changes);
		}
		if (session != null) {
			// The session's own delete gives error 1014; a delete by another session throws the
			// hang exception, which updateAndNext handles by hanging and retrying.
			int hangSessionId = this.database().findDeletedByAnyone(this.meta.name, 
					rp.primaryRowPtr, session);
			if (hangSessionId == session.sessionId) {
				throw new DbsException(
						7500, 
						1014, 
						"Update processing error. Can't update deleted row.");
			}
			if (hangSessionId != 0) {
				throw new DbsHangTransactionException(hangSessionId);
			}
		}
		// Each value is then copied with setValue, so edits to newRow do not alter the values held
		// by oldRow.
		DbsRow newRow = new DbsRow(oldRow.colNames, oldRow.colValues);
		for (i = 0; i < oldRow.colCount(); i++) {
			newRow.colValues[i].setValue(oldRow.colValues[i]);
		}
		for (i = 0; i < colToUpdate.length; i++) {
			newRow.colValues[colToUpdate[i]].setValue(with[i]);
		}
		for (i = 0; i < this.constraints.size(); i++) {
			c = (DbsConstraint)this.constraints.elementAt(i);
			c.checkUpdateAfter(newRow, session, changes);
		}
		if (autocommit) {
			this.update0(rp, oldRow, newRow);
		} else {
			// Without autocommit a fetchCommit update is applied in place in the commit table.
			// Otherwise the live row is marked deleted and the new version is inserted into the
			// commit table with forUpdate set.
			if (fetchCommit) {
				// If fetch commit using current row
				commitTable.update0(rp, oldRow.getCommitRow(), newRow.getCommitRow(session));
			} else {
				this.database().markDelete(this.meta.name, rp.primaryRowPtr, session);
				commitTable = this.getCommitTable(session);
				commitTable.insert0(newRow.getCommitRow(session), true);
			}
		}
		rp.load(rpNext.rowPtr);
		if (session != null) {
			rp.loadIndexRow(oldRow, fetchCommit);
			rp.setLock();
		}
		return true;
	}
	
	public void update0(DbsRowPointer rp, DbsRow oldRow, DbsRow newRow) throws DbsException {
		try {
			DbsRowPointer irp;
			// The primary index entry comes from the pointer itself when the pointer is on the
			// primary index, otherwise from a lookup by the old row values.
			if (rp.index == primaryIndex) {
				irp = rp;
			} else {
				irp = primaryIndex.findRow(oldRow, rp);
				if (irp == null) {
					throw new DbsException(
							7500,1012,
							"Damaged primary index "+this.meta.name);
				}
			}
			// Secondary indexes get the primary row pointer returned here, so they point at the
			// row's location after the update.
			long prp = primaryIndex.update(irp, oldRow, newRow, -1);
			DbsIndex ii;
			for (int i = 0; i < this.indexes.size(); i++) {
				ii = (DbsIndex)this.indexes.elementAt(i);
				if (ii != primaryIndex) {
					if (rp.index == ii) {
						irp = rp;
					} else {
						irp = ii.findRow(oldRow, rp);
						if (irp == null) {
							throw new DbsException(
									7500,1013,
									"Damaged index "+this.meta.name+"."+String.valueOf(i));
						}
					}
					ii.update(irp, oldRow, newRow, prp);
				}
			}
		} catch (DbsException e) {
			throw e;
		}
	}
	
	/**
	 * Built once and then reused. It has this table's columns plus a dbs_session column, one
	 * non-unique index per live index (primary becomes non-unique primary), and one extra index on
	 * dbs_session.
	 */
	private DbsTable getCommitTable(DbsSession session) throws DbsException {
		if (commitTable != null) {
			return commitTable;
		}
		
		DbsTableInfo ti = new DbsTableInfo();
		ti.name = this.meta.name;
		int i;
		for (i = 0; i < this.meta.columns.length; i++) {
			ti.columns.addElement(this.meta.columns[i]);
		}
		DbsColumn.Meta cm = new DbsColumn.Meta("dbs_session", 1, 4);
		ti.columns.addElement(cm);
		
		DbsIndex ii;
		for (i = 0; i < this.indexes.size(); i++) {
			ii = (DbsIndex)this.indexes.elementAt(i);
			DbsConstraint.Info ci = new DbsConstraint.Info();
			if (ii.isPrimary) {
				ci.type = DbsConstraint.TYPE_PRIMARY_NOT_UNIQUE;
			} else {
				ci.type = DbsConstraint.TYPE_INDEX;
			}
			for (int j = 0; j < ii.indexColumnTableColNo.length; j++) {
				ci.colNames.addElement(this.meta.columns[ii.indexColumnTableColNo[j]].name);
				ci.colAscending.addElement(new Boolean(ii.indexColumnIsAscending[j]));
			}
			ti.constraints.addElement(ci);
		}
		DbsConstraint.Info ci = new DbsConstraint.Info();
		ci.type = DbsConstraint.TYPE_INDEX;
		ci.colNames.addElement("dbs_session");
		ci.colAscending.addElement(new Boolean(true));
		ti.constraints.addElement(ci);
		
		DbsDatabase dt = this.database().getTempDatabase(session);
		commitTable = dt.createTable(ti, false);
		
		// Temp indexes are paired with live ones by position, so the temp table must have exactly
		// one index per live index plus the dbs_session one.
		if (commitTable.indexes.size() != indexes.size() + 1) {
			throw new DbsException(
					7500,
					1004,
					"Temp table error.");
		}
		for (i = 0; i < this.indexes.size(); i++) {
			((DbsIndex)this.indexes.elementAt(i)).commitIndex 
					= (DbsIndex)commitTable.indexes.elementAt(i);
		}
		
		return commitTable;
	}
	
	private void invalidateCommitTable() throws DbsException {
		if (this.commitTable == null) {
			return;
		}
		this.commitTable = null;
		for (int i = 0; i < this.indexes.size(); i++) {
			((DbsIndex)this.indexes.elementAt(i)).commitIndex = null;
		}
		// The temp table is dropped by this table's name from the database's temp database.
		this.database().tempDatabase.dropTable(this.meta.name);
	}
	
	/*
	 * Returns identifier cols for table
	 * Uses primary unique index columns or all cols 
	 */
	public String[] getIndentifierCols() {
		String[] ret;
		if (primaryIndex.isUnique) {
			ret = new String[this.primaryIndex.indexColumnTableColNo.length];
			for (int i = 0; i < this.primaryIndex.indexColumnTableColNo.length; i++) {
				ret[i] = this.meta.columns[this.primaryIndex.indexColumnTableColNo[i]].name;
			}
		} else {
			ret = new String[this.meta.columns.length];
			for (int i = 0; i < this.meta.columns.length; i++) {
				ret[i] = this.meta.columns[i].name;
			}
		}
		return ret;
	}

	/**
	 * Same choice as getIndentifierCols but as column numbers: the unique primary index's columns,
	 * or 0 to n-1 when the primary index is not unique.
	 */
	public int[] getIndentifierColIndex() {
		int[] ret;
		if (primaryIndex.isUnique) {
			ret = new int[this.primaryIndex.indexColumnTableColNo.length];
			for (int i = 0; i < this.primaryIndex.indexColumnTableColNo.length; i++) {
				ret[i] = this.primaryIndex.indexColumnTableColNo[i];
			}
		} else {
			ret = new int[this.meta.columns.length];
			for (int i = 0; i < this.meta.columns.length; i++) {
				ret[i] = i;
			}
		}
		return ret;
	}

	/**
	 * Writes a readable definition with CRLF line breaks: columns with type or autoincrement,
	 * default and not null, then each constraint with its columns, direction and block number.
	 * References constraints are skipped because the matching foreign key is written on the
	 * referencing table.
	 */
	public void getHrSchema(StringBuffer out) {
		DbsConstraint c;
		int i;
		out.append("table ");
		out.append(this.meta.name);
		out.append(" (\r\n ");
		for (i = 0; i < this.meta.columns.length; i++) {
			if (i > 0) {
				out.append(",\r\n ");
			}
			out.append(this.meta.columns[i].name);
			out.append(" ");
			if (this.meta.columns[i].autoincrement) {
				out.append("autoincrement");
			} else {
				out.append(this.meta.columns[i].type.getHrSchema());
			}
			if (this.meta.columns[i].def != null) {
				out.append(" default ");
				out.append(this.meta.columns[i].def.getQueryString());
			}
			if (this.meta.columns[i].constraints == DbsColumn.C_NOT_NULL) {
				out.append(" not null");
			}
		}
		for (int j = 0; j < constraints.size(); j++) {
			c = (DbsConstraint)this.constraints.elementAt(j);
			if (c.type == DbsConstraint.TYPE_REFERENCES) {
				continue;
			}
			out.append(",\r\n constraint ");
			out.append(c.name);
			out.append(" ");
			if (c.type == DbsConstraint.TYPE_UNIQUE) {
				out.append("unique");
			} else if (c.type == DbsConstraint.TYPE_INDEX) {
				out.append("index");
			} else if (c.type == DbsConstraint.TYPE_PRIMARY) {
				out.append("primary key");
			} else if (c.type == DbsConstraint.TYPE_PRIMARY_NOT_UNIQUE) {
				out.append("primary key not unique");
			} else if (c.type == DbsConstraint.TYPE_FOREIGN_KEY) {
				out.append("foreign key");
			}
			out.append(" (");
			for (i = 0; i < c.index.indexColumnTableColNo.length; i++) {
				if (i > 0) {
					out.append(",");
				}
				out.append(this.meta.columns[c.index.indexColumnTableColNo[i]].name);
				if (!c.index.indexColumnIsAscending[i]) {
					out.append(" desc");
				}
			}
			out.append(") block ");
			out.append(Integer.toString(c.index.getBlockNo()));
			if (c.type == DbsConstraint.TYPE_FOREIGN_KEY) {
				out.append(" references ");
				out.append(c.refTable().meta.name);
				out.append(" (");
				for (i = 0; i < c.refIndex.indexColumnTableColNo.length; i++) {
					if (i > 0) {
						out.append(",");
					}
					out.append(c.refTable().meta.columns[c.refIndex.indexColumnTableColNo[i]].name);
					if (!c.refIndex.indexColumnIsAscending[i]) {
						out.append(" desc");
					}
				}
				out.append(") block ");
				out.append(Integer.toString(c.refIndex.getBlockNo()));
			}
		}
		out.append("\r\n);\r\n");
	}
	
}
