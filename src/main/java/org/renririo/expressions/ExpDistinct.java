/*
 * Filters out repeated combinations of the argument values. prepareDistinct must run first: it
 * builds a temporary table with one column per argument, all forming an ascending primary key.
 * checkDistinct copies the current values into the table's row buffer, returns false if that key
 * is already stored, and otherwise inserts it and returns true. resetDistinct empties the table so
 * that the next pass starts fresh.
 */
package org.renririo.expressions;

import java.util.Vector;

import org.renririo.DbsException;
import org.renririo.DbsType;
import org.renririo.dbms.DbsColumn;
import org.renririo.dbms.DbsConstraint;
import org.renririo.dbms.DbsLocalTI;
import org.renririo.dbms.DbsRow;
import org.renririo.dbms.DbsTable;
import org.renririo.dbms.DbsTableInfo;
import org.renririo.query.DbsDMLStatement;
import org.renririo.query.DbsQuery;
import org.renririo.query.DbsTopLevelQuery;

/**
 * Distinct wrapper over the expressions inside distinct().
 * Already seen value combinations are kept in a temporary table keyed by all argument values.
 */
public class ExpDistinct extends ExpVarArgExpression {
	DbsRow row;
	DbsLocalTI lti;

	public ExpDistinct(DbsExpressionVector arg) {
		super(EXP_DISTINCT, 0, arg);
	}

	public void prepareDistinct(DbsDMLStatement ds) throws DbsException {
		DbsTableInfo tinfo = new DbsTableInfo();
		DbsConstraint.Info pici = new DbsConstraint.Info();
		pici.type = DbsConstraint.TYPE_PRIMARY;

		Vector/*String */uc = new Vector();
		for (int i = 0; i < arg.size(); i++) {
			DbsExpression ex = arg.elementAt(i);

			// Temporary names from getTmpName can repeat, so uniqueName is applied against the
			// names already used to keep every column name distinct.
			String name = DbsTopLevelQuery.uniqueName(uc, ex.getTmpName());
			DbsColumn.Meta cm = new DbsColumn.Meta();
			cm.type = ex.getType();
			cm.name = name;
			cm.constraints = DbsColumn.C_NULL;

			tinfo.columns.addElement(cm);
			pici.colNames.addElement(name);
			pici.colAscending.addElement(new Boolean(true));
		}
		tinfo.name = ds.getMidTableName("distinct");
		tinfo.constraints.addElement(pici);

		DbsTable t = ds.getMidDb().createTable(tinfo, false);

		lti = new DbsLocalTI(t);
		// This row is the lookup and insert buffer; copySrc writes argument i into column i, which
		// matches the order in which the columns were added above.
		row = lti.getRow();
	}

	public DbsType prepareType() throws DbsException {
		return null;
	}

	public void computeValue() throws DbsException {

	}

	public void resetDistinct() throws DbsException {
		lti.deleteAll();
	}

	/**
	 * Copy source values into local selection row.
	 */
	protected void copySrc() throws DbsException {
		for (int i = 0; i < arg.size(); i++) {
			row.colValues[i].setValue(arg.elementAt(i)
					.getValue());
		}
	}

	/**
	 * Values (1, 'a') return true on first sight and false on any later call, until resetDistinct
	 * clears the table.
	 */
	public boolean checkDistinct() throws DbsException {
		copySrc();

		if (lti.findRow())
			return false;

		lti.insert(null);
		return true;
	}

	public String getQueryString(DbsQuery query) throws DbsException {
		throw new DbsException(0, 0, "Query processing error.");
	}
}
