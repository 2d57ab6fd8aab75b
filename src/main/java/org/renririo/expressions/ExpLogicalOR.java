/*
 * Evaluates SQL three-valued OR of two operands.
 */
package org.renririo.expressions;

import org.renririo.DbsException;
import org.renririo.query.DbsQuery;

public class ExpLogicalOR extends ExpLogicalExpression {

	public ExpLogicalOR(DbsExpression arg1, DbsExpression arg2) {
		super(EXP_LOGICALOR, 0, arg1, arg2, null);
	}

	public int getBool() throws DbsException {
		// TRUE dominates and skips the second operand when the first is TRUE; FALSE needs both
		// FALSE, and FALSE with UNKNOWN gives UNKNOWN.
		int a1 = arg1.getBool();
		if (a1 == BOOL_TRUE)
			return BOOL_TRUE;
		int a2 = arg2.getBool();
		if (a2 == BOOL_TRUE)
			return BOOL_TRUE;
		if (a1 == BOOL_FALSE && a2 == BOOL_FALSE)
			return BOOL_FALSE;
		else
			return BOOL_UNKNOWN;
	}

	public String getQueryString(DbsQuery query) throws DbsException {
		return "(" + arg1.getQueryString(query) + " or " + arg2.getQueryString(query) + ")";
	}
}
