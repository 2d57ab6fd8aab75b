/*
 * Base for expressions with an ordered vector of child expressions. It extends equality, typing,
 * collection, height, replacement and property checks to every child. getType types all the
 * children before prepareType runs, so subclasses can read child types there.
 */
package org.renririo.expressions;

import java.util.Vector;

import org.renririo.DbsException;
import org.renririo.DbsType;
import org.renririo.DbsVariant;

public abstract class ExpVarArgExpression
	extends ExpValueExpression
{
	public DbsExpressionVector arg;

	public ExpVarArgExpression(int expType, int id, DbsExpressionVector arg)
	{
		super(expType, id);
		this.arg = arg;
	}
	public boolean isEqual(DbsExpression ex)
		throws DbsException
	{
		if(!super.isEqual(ex))
			return false;
		ExpVarArgExpression exp = (ExpVarArgExpression)ex;
		if(arg.size() != exp.arg.size())
			return false;
		for(int i = 0; i < arg.size(); i++)
			if(!arg.elementAt(i).isEqual(exp.arg.elementAt(i)))
				return false;
		return true;
	}
	// getType may throw because children expressions involved
	public DbsType getType()
		throws DbsException
	{
		if(value == null)
		{
			// The children get their types and values first, so a subclass prepareType can rely on
			// them.
			for(int i = 0; i < arg.size(); i++)
				arg.elementAt(i).getType();
			value = new DbsVariant(prepareType());
		}
		return value.type;
	}
// used mainly for finding aggregates, ext. funcs
	public void getAll(int type, Vector all)
	{
		super.getAll(type, all);
		for(int i = 0; i < arg.size(); i++)
		arg.elementAt(i).getAll(type, all);
	}
// needs for max height computation
	public int getHeight()
	{
		int h = 0, h2 = 0;
		for(int i = 0; i < arg.size(); i++)
		{
			h2 = arg.elementAt(i).getHeight();
			if(h2 > h)
				h = h2;
		}
		// The height is one more than the tallest child, so a node whose children all report 1
		// returns 2, and a node with no children returns 1.
		return h + 1;
	}
	public void replaceAll(DbsExpression find, DbsExpression with)
		throws DbsException
	{
		for(int i = 0; i < arg.size(); i++)
		{
			DbsExpression ex = arg.elementAt(i);
			 // A matched child is swapped out and not searched further, so the replacement is
			 // never rewritten by itself.
			 if(ex.isEqual(find))
				arg.setElementAt(with, i);
			else
				ex.replaceAll(find, with);
		}
	}
	public void prepareAfterRefs()
		throws DbsException
	{
		for(int i = 0; i < arg.size(); i++)
			arg.elementAt(i).prepareAfterRefs();
	}
	// PROP_AND: all children must match, PROP_OR: any child may match
	public boolean is(int type, Object param)
	{
		// The search starts at true for AND and false for OR, so with no children AND gives true
		// and OR gives false. If both flags are set, AND wins. If neither is set, the first child
		// ends the check with false.
		boolean ret = (type & PROP_AND) != 0;
		for(int i = 0; i < arg.size(); i++)
		{
			if((type & PROP_AND) != 0)
				ret = arg.elementAt(i).is(type, param) && ret;
			else if((type & PROP_OR) != 0)
				ret = arg.elementAt(i).is(type, param) || ret;
			else
				return false;
		}
		return ret;
	}
}
