/*
 * Common base for the boolean operators: subclasses supply getBool, and computeValue stores its
 * result as a boolean-typed value.
 */
package org.renririo.expressions;

import org.renririo.DbsException;
import org.renririo.DbsType;

public abstract class ExpLogicalExpression extends ExpArgExpression {

	public ExpLogicalExpression(int expType, int id, DbsExpression arg1, DbsExpression arg2, DbsExpression arg3) {
		super(expType, id, arg1, arg2, arg3);
	}

	public int getBool() throws DbsException {
		return BOOL_UNKNOWN;
	}

	public void computeValue() throws DbsException {
		// UNKNOWN becomes a SQL null in value; TRUE and FALSE become boolean true or false.
		int b = getBool();
		if (b == BOOL_UNKNOWN)
			value.setNull();
		else
			value.setBoolean(b == BOOL_TRUE);
	}

	public DbsType prepareType() {
		return DbsType.booleanType;
	}
}
