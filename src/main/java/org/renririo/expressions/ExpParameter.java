/*
 * Refers to a column of some query: prepareSetRef binds the name, optionally qualified by a
 * correlation prefix, to a source query and column index; prepareCheckRef rejects it if still
 * unbound; getValue then reads that column of the source query's current row, so the value follows
 * whatever row that query holds. The source query is held by weak reference.
 */
package org.renririo.expressions;

import java.lang.ref.WeakReference;
import java.util.Vector;

import org.renririo.DbsException;
import org.renririo.DbsType;
import org.renririo.DbsVariant;
import org.renririo.query.DbsNamespace;
import org.renririo.query.DbsQuery;

public class ExpParameter extends DbsExpression {

	public String colName;
	public String prefix;
	int srcColumn;
	public boolean outerJoin=false;

	/**
	 * A WeakReference does not keep the source query reachable; once it is collected, srcQuery()
	 * returns null.
	 */
	WeakReference weakSrcQuery;
	DbsQuery srcQuery() {  return (DbsQuery)weakSrcQuery.get();  }

	public ExpParameter(String prefix, String colName) {
		super(EXP_PARAMETER);
		this.prefix = prefix;
		this.colName = colName;
		srcColumn = 0;
	}

	public ExpParameter(String prefix, String colName, DbsQuery srcQuery, int srcColumn) {
		super(EXP_PARAMETER);
		this.prefix = prefix;
		this.colName = colName;
		this.weakSrcQuery = srcQuery.getWeakThis();
		this.srcColumn = srcColumn;
	}

	public boolean isEqual(DbsExpression ex) {
		if (ex == this)
			return true;
		if (expType != ex.expType)
			return false;
		ExpParameter exp = (ExpParameter) ex;
		// Equality compares the bound query, column index and outer-join flag, not colName or
		// prefix.
		if ((srcQuery() == exp.srcQuery()) && (srcColumn == exp.srcColumn) && (outerJoin == exp.outerJoin)) {
			return true;
		}
		return false;
	}

	public void getAll(int type, Vector all) {
		if (expType == type) {
			all.addElement(this);
		}
	}

	public String getTmpName() {
		if (colName == null)
			return super.getTmpName();
		if (prefix != null)
			return prefix + "_" + colName;
		else
			return colName;
	}

	public DbsNamespace.ColumnInfo prepareSetRef(DbsNamespace ns) throws DbsException {
		// An already bound parameter stays unchanged and returns null; a prefix switches to its
		// correlation namespace, and a missing namespace or column also returns null, leaving the
		// reference unbound for prepareCheckRef to report.
		if (weakSrcQuery != null) {
			return null;
		}
		if (prefix != null) {
			ns = ns.getCorrelationNs(prefix);
			if (ns == null)
				return null;
		} else if (ns.isAmbiguous(colName)) {
			throw new DbsException(20400, 1001, "Ambiguous column: " + colName);
		}
		DbsNamespace.ColumnInfo ni = ns.getUniqueColumn(colName);
		if (ni == null)
			return null;
		weakSrcQuery = ni.srcQuery.getWeakThis();
		srcColumn = ni.srcColumn;
		return ni;
	}

	public void prepareCheckRef() throws DbsException {
		if (weakSrcQuery == null) {
			throw new DbsException(20400, 1002, "Wrong column: " + (prefix == null ? "" : prefix + ".") + colName);
		}
	}

	public DbsVariant getValue() throws DbsException {
		return srcQuery().row.colValues[srcColumn];
	}

	public DbsType getType() {
		return srcQuery().row.colValues[srcColumn].type;
	}

	public boolean is(int type, Object param) {
		if (type == IS_ASTERISK)
			return colName.equals("*");
		else if (type == IS_PARAMETER)
			return true;
		else if (type == IS_DEP_QUERY)
			if (srcQuery() == param)
				return true;
			else
				return false;
		else if (type == IS_DEP_OUTER)
			if (outerJoin && srcQuery() == param)
				return true;
			else
				return false;
		else
			return false;
	}

	public String getQueryString(DbsQuery query) throws DbsException {
		// Inside its own query the column is written by name; referenced from another query, it is
		// written as the literal text of its current value.
		if (srcQuery() == query)
			return colName;
		else
			return getValue().getQueryString();
	}
}
