/*
 * Produces current_date, current_time and current_timestamp from the system clock. prepareType
 * assigns the type by id, and computeValue stores the current time in the matching variant form.
 */
package org.renririo.expressions;

import java.util.Date;
import java.util.TimeZone;

import org.renririo.DbsException;
import org.renririo.DbsType;
import org.renririo.DbsVariant;
import org.renririo.query.DbsQuery;

public class FuncTimeCols extends ExpValueExpression{
	public FuncTimeCols(int id){
		super(EXP_TIMECOLS, id);
	}
	public void computeValue() throws DbsException{
		Date d = new Date();
		long now = d.getTime();
		// Shifts UTC milliseconds to local wall time unless the type code is 16384, then rebases
		// by DbsVariant.FIRST_MILLISECOND_OF_1970 before storing.
		if (value.type.type!=16384){
			TimeZone tz = TimeZone.getDefault();
			now+=tz.getOffset(now); // offset -/+
		}
		now+=DbsVariant.FIRST_MILLISECOND_OF_1970;
		if (value.type.type==4096)
			value.setDate(now);
		else if (value.type.type==8192)
			value.setTime(now);
		else
			value.setDateTime(now);
	}
	public DbsType prepareType() throws DbsException{
		DbsType t;
		if (id==30210)
			 t = DbsType.dateType;
		else if (id==30220)
			 t = DbsType.timeType;
		else
			 t = DbsType.datetimeType;
		return t;
	}
	public String getTmpName(){
		if (id==30210)
			return "current_date";
		else if (id==30220)
			return "current_time";
		else if (id==30230)
			return "current_timestamp";
		else
			return null;
	}
	public String getQueryString(DbsQuery query) throws DbsException{
		return getTmpName();
	}
}
