/*
 * Combines two subqueries into one result: every row of the left side, then every row of the right
 * side, with repeated rows optionally dropped. Each preparation phase runs on both sides before
 * the union's own step. Namespace preparation names the union row's columns, after-refs gives them
 * types, and query preparation sets up the duplicate filter.
 */
package org.renririo.query;

import java.util.Vector;

import org.renririo.DbsException;
import org.renririo.DbsVariant;
import org.renririo.dbms.DbsRow;
import org.renririo.expressions.DbsExpressionVector;
import org.renririo.expressions.ExpDistinct;

public class DbsUnionQuery extends DbsQuery {

	public DbsQuery left;
	public DbsQuery right;
	public boolean distinct = true;
	
	ExpDistinct expDistinct;
	
	/**
	 * Set once the left side is exhausted and kept until reset; copySrc reads it to pick the side
	 * to copy.
	 */
	boolean fetchRight = false;
	
	// types etc. :
	
	public DbsNamespace prepareNamespaces() throws DbsException {
		DbsNamespace lns = left.prepareNamespaces();
		DbsNamespace rns = right.prepareNamespaces();
		makeUnionRow(lns, rns);
		DbsNamespace ns = DbsNamespace.create(null, this, false, null, null);
		return ns;
	}

	public void clearNamespaces() {
		left.clearNamespaces();
		right.clearNamespaces();
	}
	
	public void prepareSetRefs(DbsNamespaceVector nsv) throws DbsException {
		left.prepareSetRefs(nsv);
		right.prepareSetRefs(nsv);
	}
	
	public void prepareAfterRefs() throws DbsException {
		left.prepareAfterRefs();
		right.prepareAfterRefs();
		setUnionRowTypes();
	}
	
	public void prepareQuery(DbsDMLStatement ds) throws DbsException {
		left.prepareQuery(ds);		
		right.prepareQuery(ds);
		prepareDistinct(ds);
	}
	
	public void prepareWhere() throws DbsException {
		left.prepareWhere();
		right.prepareWhere();
	}

	/**
	 * Does nothing, so conditions passed in are applied to neither side.
	 */
	public void consumeWhere(DbsExpressionVector w) throws DbsException {
	}
	
	// result row :
	
	protected void makeUnionRow(DbsNamespace lns, DbsNamespace rns) throws DbsException {
		Vector colNames = new Vector();
		// Both sides must yield the same number of columns, and names come from the left side
		// only, so left (a, b) with right (x, y) gives a union row a, b.
		if(lns.getAsteriskSize() != rns.getAsteriskSize())
			throw new DbsException(25400, 1001, "Different union resultsets.");
		for (int i = 0; i < lns.getAsteriskSize(); i++) {
			DbsNamespace.ColumnInfo ci = lns.getAsteriskInfo(i);
			colNames.addElement(ci.name);
		}
		row = new DbsRow(colNames);
	}
	
	protected void setUnionRowTypes() throws DbsException {
		// Types come from the left side; right-side values are later stored into these variants
		// through setValue.
		for (int i = 0; i < row.colCount(); i++)
			row.colValues[i] = new DbsVariant(left.row.colValues[i].type);
	}
	
	// distinct :
	
	private void prepareDistinct(DbsDMLStatement ds) throws DbsException {
		if(!distinct) return;
		expDistinct = new ExpDistinct(DbsExpressionVector.createParameters(row, this));
		expDistinct.prepareDistinct(ds);
	}
	
	// iterator :
	
	public void getAll(int type, Vector all) {
		left.getAll(type, all);
		right.getAll(type, all);
	}
	
	public void reset() throws DbsException {
		left.reset();
		right.reset();
		fetchRight = false;
		// Clearing the distinct state lets rows seen before the reset be returned again.
		if(expDistinct != null) expDistinct.resetDistinct();
		rownum = 0;
	}
	
	public boolean next() throws DbsException {
		rownum++;
		do {
			// Once the left side returns false the flag stays set, so later calls read only the
			// right side, and the right side ending ends the union.
			if(!fetchRight && !left.next()) {
				fetchRight = true;
			}
			if(fetchRight && !right.next()) {
				return false;
			}
			copySrc();
		} while(expDistinct != null && !expDistinct.checkDistinct());
		return true;
	}
	
	public void outer() throws DbsException {
		row.setOuter();
	}

	public void copySrc() throws DbsException {
		for (int i = 0; i < row.colCount(); i++)
			if(!fetchRight)
				row.colValues[i].setValue(left.row.colValues[i]);
			else
				row.colValues[i].setValue(right.row.colValues[i]);
	}

	
}
