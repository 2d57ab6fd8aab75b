/*
 * Negates its single argument, keeping the argument's type and passing a null through as null.
 */
package org.renririo.expressions;

import org.renririo.DbsException;
import org.renririo.DbsType;
import org.renririo.DbsVariant;
import org.renririo.query.DbsQuery;

public class ExpUnaryMinus
	extends ExpArgExpression
{
	public ExpUnaryMinus(DbsExpression arg1)
	{
		super(EXP_UNARY_MINUS, 0, arg1, null, null);
	}
	public DbsType prepareType()
		throws DbsException
	{
		return arg1.getType();
	}
	public void computeValue()
		throws DbsException
	{
		DbsVariant v1 = arg1.getValue();
		// A null is handled here, so DbsVariant.negate only ever receives a non-null value.
		if(v1.isNull())
			value.setNull();
		else
			DbsVariant.negate(v1, value);
	}
	public String getQueryString(DbsQuery query)
		throws DbsException
	{
		return "(-" + arg1.getQueryString(query) + ")";
	}
}
