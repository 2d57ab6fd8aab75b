/*
 * Runs an update by iterating this query and writing its result values into the current row of the
 * first FROM table's iterator. When that table is also read by a subquery, separateDest builds a
 * second query over a copy of the table. Each result row then finds its target row in that copy by
 * comparing identifier columns before updating.
 */
package org.renririo.query;

import java.util.Vector;

import org.renririo.DbsException;
import org.renririo.dbms.DbsAuth;
import org.renririo.expressions.DbsExpression;
import org.renririo.expressions.DbsExpressionVector;
import org.renririo.expressions.ExpComparison;
import org.renririo.expressions.ExpLiteral;
import org.renririo.expressions.ExpParameter;

public class DbsUpdateQuery extends DbsTopLevelQuery {

	DbsTopLevelQuery target;
	
	public Vector uNames = new Vector();
	int colToUpdate[];
	
	public void executeUpdate(DbsDMLStatement ds) throws DbsException {
		DbsTableQuery ut = (DbsTableQuery)from.elementAt(0);
		ds.mainDC = ut.connection;
		ds.mainDC.checkPrivileges(DbsAuth.PRIV_UPDATE, ut.tbName);
		// Maps each name in uNames to its column position in the updated table's row, in the order
		// the values are passed to updateCurrent.
		colToUpdate = new int[uNames.size()];
		for (int i = 0; i < uNames.size(); i++)	
			colToUpdate[i] = ut.row.findColumn((String)uNames.elementAt(i));
		if(!separateDest(ut, ds)) {
			prepareMain(ds);
			while(next()) {
				if(ut.ti.updateCurrent(colToUpdate, row.colValues)) ds.rowsAffected++;
			}
		} else {
			ut = (DbsTableQuery)target.from.elementAt(0);
			while(next()) {
				// Reset before each lookup so the copy is searched again for the row matching the
				// current identifier values.
				target.reset();
				if(target.next()) {
					if(ut.ti.updateCurrent(colToUpdate, row.colValues)) ds.rowsAffected++;
				}
			}
		}
	}
	
	boolean separateDest(DbsTableQuery ut, DbsDMLStatement ds) throws DbsException {
		DbsQueryVector at = subQueries().getAllTables();
		int i;
		for (i = 0; i < at.size(); i++) {
			DbsTableQuery t = (DbsTableQuery)at.elementAt(i);
			if(t.ti.hasEqualTable(ut.ti)) break;
		}
		if(i == at.size()) return false;
		target = new DbsTopLevelQuery();		
		DbsTableQuery t = new DbsTableQuery();
		t.tbName = ut.tbName;
		t.tbPrefix = ut.tbPrefix;
		t.corName = ut.corName+"_c";
		ds.allTables.addElement(t);
		t.connectTable(ds.session, ds);
		target.from.addElement(t);
		DbsExpressionVector vb = new DbsExpressionVector();
		String[] icols = ut.ti.getIndentifierCols();
		// d marks where the appended identifier columns start: with two update values and one
		// identifier column id, d is 2, and result position 2 is compared with the copy's id.
		int d = result.size();
		for (i = 0; i < icols.length; i++) {
			result.addElement(new ExpParameter(ut.corName, icols[i]));
			resultNames.addElement(null);
			vb.addElement(new ExpParameter(t.corName, icols[i]));
		}
		orderBy.addElement(ExpLiteral.createIntegerOne());
		orderAscVector.addElement(new Boolean(true));
		prepareMain(ds);
		DbsExpressionVector va = DbsExpressionVector.createParameters(row, this);
		for (i = 0; i < vb.size(); i++) {
			DbsExpression c = new ExpComparison(43601, vb.elementAt(i), va.elementAt(i+d));
			target.where.addElement(c);
		}
		target.prepareMain(ds);
		return true;
	}
}
