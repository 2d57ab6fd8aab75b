/*
 * Type-conversion functions, including cast and to_char, to_date, to_integer and to_timestamp. The
 * result type is chosen by id in prepareType, and computeValue copies the argument into value.
 * Equality also compares the cast target type by its type code, length and scale, and only a plain
 * cast is written out with "as" syntax.
 */
package org.renririo.expressions;

import org.renririo.DbsException;
import org.renririo.DbsType;
import org.renririo.query.DbsQuery;

public class FuncCast extends ExpArgFunction
{
	DbsType t;

	public FuncCast(int id, DbsExpression arg1, DbsType type)
	{
		super(EXP_FUNC_CAST, id, arg1, null, null);
		t = type;
	}
	public boolean isEqual(DbsExpression ex)
		throws DbsException
	{
		if(!super.isEqual(ex))
			return false;
		FuncCast exp = (FuncCast)ex;
		// The target types match when they are the same object or both null. If only one of them
		// is null, they do not match.
		if(t == exp.t)
			return true;
		if(t == null || exp.t == null)
			return false;
		if(t.type == exp.t.type && t.length == exp.t.length && t.scale == exp.t.scale)
			return true;
		return false;
	}
	public DbsType prepareType()
		throws DbsException
	{
		if(id == 30410)
			return t;
		else if(id == 30420)
			return new DbsType(512, arg1.getType().getDisplaySize());
		else if(id == 30430)
			return DbsType.dateType;
		else if(id == 30440)
			return DbsType.integerType;
		else if(id == 30450)
			return DbsType.datetimeType;
		// An unknown id gets a null type.
		return null;
	}
	public void computeValue()
		throws DbsException
	{
		// value was created with the type prepareType chose, so the argument is stored into that
		// type.
		value.setValue(arg1.getValue());
	}

	// returns null if id is not known
	public String getFuncName()
	{
		if(id == 30410)
			return "cast";
		else if(id == 30420)
			return "to_char";
		else if(id == 30430)
			return "to_date";
		else if(id == 30440)
			return "to_integer";
		else if(id == 30450)
			return "to_timestamp";
		else
			return null;
	}
	public String getQueryString(DbsQuery query)
		throws DbsException
	{
		if(id == 30410)
			return "cast(" + arg1.getQueryString(query) + " as " + t.getHrSchema() + ")";
		else		
			return super.getQueryString(query);
	}
}
