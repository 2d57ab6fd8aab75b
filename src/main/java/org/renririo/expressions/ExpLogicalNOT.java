/*
 * Negates one boolean operand with three-valued logic.
 */
package org.renririo.expressions;

import org.renririo.DbsException;
import org.renririo.query.DbsQuery;

public class ExpLogicalNOT extends ExpLogicalExpression {

	public ExpLogicalNOT(DbsExpression arg1) {
		super(EXP_LOGICALNOT, 0, arg1, null, null);
	}

	public int getBool() throws DbsException {
		// UNKNOWN passes through; XOR with 1 swaps TRUE and FALSE, which requires those two
		// constants to differ only in the lowest bit.
		int b = arg1.getBool();
		if (b == BOOL_UNKNOWN)
			return b;
		else
			return b ^ 1;
	}

	public String getQueryString(DbsQuery query) throws DbsException {
		return "(not " + arg1.getQueryString(query) + ")";
	}
}
