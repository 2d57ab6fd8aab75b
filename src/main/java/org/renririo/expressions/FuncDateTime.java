/*
 * Date-time functions. Most of them read one field out of the argument's broken-down date-time,
 * and now() ignores the argument and returns the current time. prepareType picks the result type
 * by id. computeValue returns null for a null argument, and getQueryString writes each field
 * function as extract(name from arg).
 */
package org.renririo.expressions;

import java.util.Date;

import org.renririo.DbsException;
import org.renririo.DbsType;
import org.renririo.DbsVariant;
import org.renririo.query.DbsQuery;

public class FuncDateTime extends ExpArgFunction
{

	public FuncDateTime(int id, DbsExpression arg)
	{
		super(EXP_FUNC_DATETIME, id, arg, null, null);
	}
	public DbsType prepareType()
		throws DbsException
	{
		DbsType t;
		if(id == 30090)
			t = DbsType.smallintType;
		else if(id == 30100)
			t = DbsType.datetimeType;
		else if(id == 30050)
			t = DbsType.doubleType;
		else if(id == 30060)
			t = DbsType.smallintType;
		else
			t = DbsType.tinyintType;
		return t;
	}
	public void computeValue()
		throws DbsException
	{
		if(id == 30100)
		{
			Date d = new Date();
			long now = d.getTime();
			// The epoch millisecond count is shifted by the DbsVariant offset before it is stored
			// as a date-time value.
			now += DbsVariant.FIRST_MILLISECOND_OF_1970;
			value.setDateTime(now);
			return;
		}
		int f = 0;
		DbsVariant v1 = arg1.getValue();
		if(v1.isNull())
			{value.setNull(); return;}
		DbsVariant.DateTimeFields df = v1.getDateTimeFields();
		if(id == 30010)
			f = df.day;
		else if(id == 30020)
			f = df.hour;
		else if(id == 30030)
			f = df.minute;
		else if(id == 30040)
			f = df.month;
		else if(id == 30050)
			{value.setDouble((double)df.second + (double)df.millisecond / 1000.0); return;}
		else if(id == 30060)
			f = df.year;
		else if(id == 30070)
			f = df.tz / 60;
		else if(id == 30080)
			f = df.tz % 60;
		value.setInteger(f);
	}

	// returns null if id is not known
	public String getFuncName()
	{
		if(id == 30010)
			return "day";
		else if(id == 30090)
			return "extract";
		else if(id == 30020)
			return "hour";
		else if(id == 30030)
			return "minute";
		else if(id == 30040)
			return "month";
		else if(id == 30100)
			return "now";
		else if(id == 30050)
			return "second";
		else if(id == 30060)
			return "year";
		else if(id == 30070)
			return "timezone_hour";
		else if(id == 30080)
			return "timezone_minute";
		else
			return null;
	}
	public String getQueryString(DbsQuery query)
		throws DbsException
	{
		// now() takes no argument, so it is written without extract.
		if(id == 30100) return "now()";
		String r = getFuncName();
		if(r == null) throw new DbsException(0, 0, "Query processing error.");
		r = "extract(" + r + " from ";
		r += arg1.getQueryString(query);
		r += ")";
		return r;
	}
}
