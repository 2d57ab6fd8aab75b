/*
 * Numbers rows by comparing each argument value with the one from the previous call. group_num
 * increases whenever the value changes, and group_row restarts at 1 on each change. For the input
 * a, a, b these give 1, 1, 2 and 1, 2, 1. prepareType resets the shared last value and counter.
 */
package org.renririo.expressions;

import org.renririo.DbsException;
import org.renririo.DbsType;
import org.renririo.DbsVariant;

public class FuncGroupNum
	extends ExpArgFunction
{
	DbsVariant last;
	int count = 0;


	public FuncGroupNum(int id, DbsExpression arg1)
	{	
		super(EXP_FUNC_GROUP_NUM, id, arg1, null, null);
	}
	public DbsType prepareType()
		throws DbsException
	{
		last = new DbsVariant(arg1.getType());
		count = 0;
		return DbsType.integerType;
	}
	public void computeValue()
		throws DbsException
	{
		DbsVariant v = arg1.getValue();
		// count being 0 makes the first row start a new group whatever its value is.
		boolean next = count == 0 || DbsVariant.compare(last, v) != 0;
		if(next)
			last.setValue(v);
		if(id == 29110)
		{
			// When the value has not changed, value keeps the previous group number.
			if(next)
				value.setInteger(++count);
		}
		else // group_row
		{
			if(next)
				count = 1;
			else
				count++;
			value.setInteger(count);
		}		
	}
	// returns null if id is not known
	public String getFuncName()
	{
		if(id == 29110)
			return "group_num";
		else if(id == 29120)
			return "group_row";
		else
			return null;
	}
}
