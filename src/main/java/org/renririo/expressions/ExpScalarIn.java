/*
 * Evaluates an SQL-style IN test with three-valued logic, where the first element of arg is the
 * tested value and every later element is a candidate. getBool does the matching and computeValue
 * turns its unknown result into a null boolean. getQueryString writes the same layout back as "(x
 * in (a,b))".
 */
package org.renririo.expressions;

import org.renririo.DbsException;
import org.renririo.DbsType;
import org.renririo.DbsVariant;
import org.renririo.query.DbsQuery;

public class ExpScalarIn
	extends ExpVarArgExpression
{
	public ExpScalarIn(DbsExpressionVector arg)
	{
		super(EXP_SCALARINEXP, 0, arg);
	}

	// 1 = true, 0 = false, -1 = unknown
	public int getBool()
		throws DbsException
	{
		int ret = BOOL_FALSE;
		DbsVariant v2 = null;
		DbsVariant v1 = arg.firstElement().getValue();
		if(v1.isNull())
			return BOOL_UNKNOWN;
		// A null candidate only marks the result unknown, because a later match still returns
		// true: 5 in (null,5) is true, while 5 in (null,6) is unknown.
		for(int i = 1; i < arg.size(); i++)
		{
			v2 = arg.elementAt(i).getValue();
			if(v2.isNull())
				ret = BOOL_UNKNOWN;
			else if(DbsVariant.compare(v1, v2) == 0) 
				return BOOL_TRUE;	
		}
		return ret;	
	}
	public void computeValue()
		throws DbsException
	{
		int b = getBool();
		if(b == BOOL_UNKNOWN)
			value.setNull();
		else
			value.setBoolean(b == BOOL_TRUE);
	}
	public DbsType prepareType()
		throws DbsException
	{
		return DbsType.booleanType;
	}
	public String getQueryString(DbsQuery query)
		throws DbsException
	{
		String r = "(" + arg.firstElement().getQueryString(query);
		r += " in (";
		for(int i = 1; i < arg.size(); i++)
		{
			if(i > 1)
				r += ",";
			r += arg.elementAt(i).getQueryString(query);
		}
		r += "))";
		return r;
	}
}
