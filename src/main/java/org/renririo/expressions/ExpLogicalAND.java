/*
 * Evaluates SQL three-valued AND of two operands.
 */
package org.renririo.expressions;

import org.renririo.DbsException;
import org.renririo.query.DbsQuery;

public class ExpLogicalAND extends ExpLogicalExpression {
	public ExpLogicalAND(DbsExpression arg1, DbsExpression arg2) {
		super(EXP_LOGICALAND, 0, arg1, arg2, null);
	}

	public int getBool() throws DbsException {
		// FALSE dominates and skips the second operand when the first is FALSE; TRUE needs both
		// TRUE, and any other mix, such as TRUE with UNKNOWN, gives UNKNOWN.
		int a1 = arg1.getBool();
		if (a1 == BOOL_FALSE)
			return BOOL_FALSE;
		int a2 = arg2.getBool();
		if (a2 == BOOL_FALSE)
			return BOOL_FALSE;
		if (a1 == BOOL_TRUE && a2 == BOOL_TRUE)
			return BOOL_TRUE;
		else
			return BOOL_UNKNOWN;
	}

	public boolean is(int type, Object param) {
		if (type == IS_AND)
			return true;
		else
			return super.is(type, param);
	}

	public String getQueryString(DbsQuery query) throws DbsException {
		return "(" + arg1.getQueryString(query) + " and " + arg2.getQueryString(query) + ")";
	}
}
