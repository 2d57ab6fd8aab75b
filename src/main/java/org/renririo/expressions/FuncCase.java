/*
 * Implements searched and simple CASE, DECODE, COALESCE and NULLIF over one argument vector,
 * choosing the layout by id as getFuncName names them. Searched CASE reads condition/result pairs.
 * Simple CASE and DECODE read a subject followed by match/result pairs. In both, an odd trailing
 * element is the ELSE value. computeValue starts from null, so having no ELSE gives null.
 */
package org.renririo.expressions;

import org.renririo.DbsException;
import org.renririo.DbsType;
import org.renririo.DbsVariant;
import org.renririo.query.DbsQuery;

public class FuncCase
	extends ExpVarArgExpression
{
	public FuncCase(int id, DbsExpressionVector arg)
	{
		super(EXP_FUNC_CASE, id, arg);
	}
	public DbsType prepareType()
		throws DbsException
	{
		// last argument is always ELSE value or ELSE NULL
		if(id == 29050)
			return arg.elementAt(0).getType();
		DbsType t = null;
		// The start index and stride pick out the result arguments. For a simple CASE
		// [x,a,r1,b,r2,e], the indexes 2 and 4 are visited, and then the last element e is merged
		// in.
		int i = 0, s = 1;
		if(id == 29030)
			{i = 0; s = 1;}
		else if(id == 29040)
			{i = 2; s = 2;}
		else if(id == 29020)
			{i = 2; s = 2;}
		else if(id == 29010)
			{i = 1; s = 2;}
		t = arg.elementAt(i).getType();
		i += s;
		while(i < arg.size())
		{
			t = DbsType.preceding(t, arg.elementAt(i).getType());
			i += s;
		}
		t = DbsType.preceding(t, arg.elementAt(arg.size() - 1).getType());
		return t;
	}
	public void computeValue()
		throws DbsException
	{
		value.setNull();
		DbsVariant v1, v2;
		int cmp;
		if(id == 29050)
		{
			v1 = arg.elementAt(0).getValue();
			v2 = arg.elementAt(1).getValue();
			cmp = DbsVariant.compare(v1, v2);
			// NULLIF gives null when the two arguments compare equal and the first argument
			// otherwise.
			if(cmp != 0)
				value.setValue(v1);
		}
		else if(id == 29030)
		{
			DbsVariant v;
			for(int i = 0; i < arg.size(); i++)
			{
				v = arg.elementAt(i).getValue();
				if(!v.isNull())
				{
					value.setValue(v);
					break;
				}
			}
		}
		else if(id == 29040 || id == 29020)
		{
			v1 = arg.elementAt(0).getValue();
			int i;
			// Stopping before the last element keeps a trailing ELSE from being read as a match.
			// For [x,a,r1,e], a is tested and e becomes the fallback, while [x,a,r1] with no match
			// stays null.
			for(i = 1; i < arg.size() - 1; i += 2)
			{
				v2 = arg.elementAt(i).getValue();
				cmp = DbsVariant.compare(v1, v2);
				if(cmp == 0)
				{
					value.setValue(arg.elementAt(i + 1).getValue());
					return;
				}
			}
			if(i < arg.size())
				value.setValue(arg.elementAt(i).getValue());
		}
		else // searched case
		{
			int i;
			for(i = 0; i < arg.size() - 1; i += 2)
			{
				int b = arg.elementAt(i).getBool();
				// Only a true condition selects its result, so an unknown condition is passed over
				// just as a false one is.
				if(b == BOOL_TRUE)
				{
					value.setValue(arg.elementAt(i + 1).getValue());
					return;
				}
			}
			if(i < arg.size())
				value.setValue(arg.elementAt(i).getValue());
		}
	}
	public String getTmpName()
	{
		return getFuncName();
	}
	String getFuncName()
	{
		String r = null;
		if(id == 29010)
			r = "case";
		else if(id == 29020)
			r = "case";
		else if(id == 29030)
			r = "coalesce";
		else if(id == 29040)
			r = "decode";
		else if(id == 29050)
			r = "nullif";
		return r;
	}
	public String getQueryString(DbsQuery query)
		throws DbsException
	{
		String r;
		if(id == 29020 || id == 29010)
		{
			r = "case ";
			int i = 0;
			if(id == 29020)
				r += arg.elementAt(i++).getQueryString(query);
			while(i < arg.size() - 1)
			{
				r += " when " + arg.elementAt(i++).getQueryString(query);
				r += " then " + arg.elementAt(i++).getQueryString(query);
			}
			if(i < arg.size())
				r += " else " + arg.elementAt(i).getQueryString(query);
			r += " end";
		}
		else
		{
			r = getFuncName() + "(";
			for(int i = 0; i < arg.size(); i++)
			{
				if(i > 0) r += ",";
				r += arg.elementAt(i).getQueryString(query);
			}
			r += ")";
		}
		return r;
	}
}
