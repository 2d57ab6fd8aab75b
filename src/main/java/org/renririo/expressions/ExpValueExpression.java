/*
 * Base for expressions that hold their result in a lazily created DbsVariant and tell same-kind
 * nodes apart by id. getType builds value from prepareType once, and getValue recomputes value on
 * every call.
 */
package org.renririo.expressions;

import org.renririo.DbsException;
import org.renririo.DbsType;
import org.renririo.DbsVariant;

public abstract class ExpValueExpression
	extends DbsExpression
{
	protected DbsVariant value;
	protected int id;

	public ExpValueExpression(int expType, int id)
	{
		super(expType);
		this.id = id;
	}

	// same expType implies the same class, so the cast is safe
	public boolean isEqual(DbsExpression ex)
		throws DbsException
	{
		if(ex == this)
			return true;
		if(expType != ex.expType)
			return false;
		if(id == ((ExpValueExpression)ex).id)
			return true;
		return false;
	}

	public DbsVariant getValue()
		throws DbsException
	{
		// computeValue writes into value, so it has to exist first, and getType is what creates
		// it.
		if(value == null) getType();
		computeValue();
		return value;
	}
	public DbsType getType()
		throws DbsException
	{
		if(value == null)
			value = new DbsVariant(prepareType());
		return value.type;
	}

	public abstract DbsType prepareType()
		throws DbsException;
	public abstract void computeValue()
		throws DbsException;
}
