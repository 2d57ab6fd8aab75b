/*
 * Computes SQL aggregates (count, sum, avg, min, max, stddev) row by row. agtReset clears the
 * state for a group, aggregate folds in one row, and computeValue finishes the result. For AVG and
 * STDDEV, value holds the running sum until computeValue overwrites it with the final figure, so
 * no more rows may be added after that without agtReset. With distinct set, prepareDistinct
 * attaches an ExpDistinct filter that aggregate consults for each row.
 */
package org.renririo.expressions;

import java.math.BigDecimal;
import java.util.Vector;

import org.renririo.DbsException;
import org.renririo.DbsType;
import org.renririo.DbsVariant;
import org.renririo.query.DbsDMLStatement;
import org.renririo.query.DbsQuery;
import org.renririo.sql.SqlConst;

public class FuncAggregate
	extends ExpArgExpression
	implements SqlConst
{
	boolean distinct;
	boolean asterisk;
	ExpDistinct expDistinct;
	/**
	 * Number of rows counted, which is every row for count(*) and otherwise only non-null values.
	 */
	long denominator;
	/**
	 * Running sum of squared values, used only by STDDEV.
	 */
	double sumOfSq;

	public FuncAggregate(int id, DbsExpression arg1,
		boolean distinct, boolean asterisk)
	{
		super(EXP_AGGREGATE, id, arg1, null, null);
		this.distinct = distinct;
		this.asterisk = asterisk;
		sumOfSq = 0;
		denominator = 0;
	}
	public boolean isEqual(DbsExpression ex)
		throws DbsException
	{
		if(!super.isEqual(ex))
			return false;
		FuncAggregate exp = (FuncAggregate)ex;
		if(distinct != exp.distinct || asterisk != exp.asterisk)
			return false;
		return true;
	}
	public void getAll(int type, Vector all)
	{
		if(type == EXP_AGGREGATE)
			all.addElement(this);
		else if(type == GET_AGTARGS)
		{
			if(arg1 != null)
				all.addElement(arg1);
		}
		else if(type == GET_L2AGT)
		{
			if(argnum > 0)
				arg1.getAll(EXP_AGGREGATE, all);
		}
		else
			super.getAll(type, all);
	}
	
	public DbsType prepareType()
		throws DbsException
	{
		if(id == IDF_COUNT)
			return DbsType.bigintType;
		DbsType t1 = arg1.getType(), t;
		// SUM widens type code 1 to bigint and gives type code 2 ten more digits at the same
		// scale, so length 8 with scale 2 becomes 18 with scale 2. Any other type sums as double.
		if(id == IDF_AVG || id == IDF_MAX || id == IDF_MIN)
			t = t1;
		else if(id == IDF_STDDEV)
			t = DbsType.doubleType;
		else if(t1.type == 1)
			t = DbsType.bigintType;
		else if(t1.type == 2)
			t = new DbsType(2, t1.length + 10, t1.scale);
		else
			t = DbsType.doubleType;
		return t;
	}
	
	// agt == aggregate
	public void agtReset()
		throws DbsException
	{
		denominator = 0;
		value.setNull();
		sumOfSq = 0.0;
		if(expDistinct != null)
			expDistinct.resetDistinct();
	}
	
	public void aggregate()
		throws DbsException
	{
		// A value the distinct filter has already seen in this group is skipped entirely.
		if(expDistinct != null && !expDistinct.checkDistinct())
			return;
		// count(*) counts every row, nulls included, without evaluating the argument.
		if(id == IDF_COUNT && asterisk)
		{
			denominator++;
			return;
		}
		DbsVariant v = arg1.getValue();
		if(v.isNull())
			return;
		denominator++;
				
		if(id == IDF_MAX)
		{
			if(value.isNull() || DbsVariant.compare(v, value) > 0)
				value.setValue(v);
		}
		else if(id == IDF_MIN)
		{
			if(value.isNull() || DbsVariant.compare(v, value) < 0)
				value.setValue(v);
		}
		else if(id == IDF_SUM || id == IDF_AVG || id == IDF_STDDEV)
		{
			// The first non-null value seeds the sum, so the accumulator never adds onto a null.
			if(value.isNull())
				value.setValue(v);
			else
			{
				if(value.type.type == 1)
					value.setInteger(value.getInteger() + v.getInteger());
				else if(value.type.type == 4)
					value.setFloat(value.getFloat() + v.getFloat());
				else if(value.type.type == 8)
					value.setDouble(value.getDouble() + v.getDouble());
				else if(value.type.type == 2)
					value.setNumeric(value.getNumeric().add(v.getNumeric()));
			}
			if(id == IDF_STDDEV)
			{
				double d = v.getDouble();
				sumOfSq += d * d;
			}
		}
	}
	public void computeValue()
		throws DbsException
	{
		// MAX, MIN and SUM are already final after aggregate, so only COUNT, AVG and STDDEV are
		// finished here.
		if(id == IDF_COUNT)
			value.setInteger(denominator);
		else if(id == IDF_AVG)
		{
			if(denominator > 0)
			{
				if(value.type.type == 1)
				{
					// Whole-number division truncates, so the values 3 and 4 average to 7/2 = 3.
					value.setInteger(value.getInteger() / denominator);
				}
				else if(value.type.type == 4)
					value.setFloat(value.getFloat() / denominator);
				else if(value.type.type == 8)
					value.setDouble(value.getDouble() / denominator);
				else if(value.type.type == 2)
					value.setNumeric(value.getNumeric().divide(BigDecimal.valueOf(denominator),
						BigDecimal.ROUND_DOWN));
				else
					value.setNull();
			}
			else
				value.setNull();
		}
		else if(id == IDF_STDDEV)
		{
			// This is the sample deviation sqrt((n*Σx² − (Σx)²)/(n(n−1))). For the values 2 and 4
			// it gives sqrt((2*20−36)/2) ≈ 1.414. Fewer than two values give null.
			if(denominator > 1)
			{
				double n = (double)denominator;
				double s = value.getDouble();
				double s2 = sumOfSq;
				double r;
				r = Math.sqrt((n * s2 - s * s) / (n * (n - 1.0)));
				value.setDouble(r);
			}
			else
				value.setNull();
		}
	}
	public void prepareDistinct(DbsDMLStatement ds)
		throws DbsException
	{
		// Only a distinct aggregate gets a filter, built over a one-element vector holding the
		// argument.
		if(!distinct) return;
		DbsExpressionVector ev = new DbsExpressionVector();
		ev.addElement(arg1);
		expDistinct = new ExpDistinct(ev);
		expDistinct.prepareDistinct(ds);
	}
	public String getTmpName()
	{
		String r = getFuncName();
		// A parameter argument adds its own temporary name, for example "sum_" followed by that
		// name.
		if(arg1 != null && arg1.isParameter())
			r += "_" + arg1.getTmpName();
		return r;
	}
	
	public String getFuncName()
	{
		String r = null;
		if(id == IDF_AVG)
			r = "avg";
		else if(id == IDF_COUNT)
			r = "count";
		else if(id == IDF_MAX)
			r = "max";
		else if(id == IDF_MIN)
			r = "min";
		else if(id == IDF_STDDEV)
			r = "stddev";
		else if(id == IDF_SUM)
			r = "sum";
		return r;
	}
	public String getQueryString(DbsQuery query)
		throws DbsException
	{
		String r = getFuncName();
		// An id with no function name cannot be written back as text, so it is reported as an
		// error.
		if(r == null) throw new DbsException(0, 0, "Query processing error.");
		r += "(";
		if(distinct)
			r += "distinct ";
		if(asterisk)
			r += "*";
		else
			r += arg1.getQueryString(query);
		r += ")";
		return r;
	}
}
