package org.renririo.expressions;

import org.renririo.DbsException;
import org.renririo.query.DbsQuery;

public class ExpLogicalAND extends ExpLogicalExpression {
	public ExpLogicalAND(DbsExpression arg1, DbsExpression arg2) {
		super(EXP_LOGICALAND, 0, arg1, arg2, null);
	}

	public int getBool() throws DbsException {
		// Three-valued AND: a 0 from either side wins over unknown, and arg2 is not evaluated when
		// arg1 is 0.
		int a1 = arg1.getBool();
		if (a1 == 0)
			return 0;
		int a2 = arg2.getBool();
		if (a2 == 0)
			return 0;
		if (a1 == 1 && a2 == 1)
			return 1;
		else
			return -1;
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
