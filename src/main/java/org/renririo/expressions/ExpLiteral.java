/*
 * Holds a constant value as an expression node: evaluation returns the stored variant unchanged,
 * and the type checks and SQL rendering read its type code to answer constness tests and to add
 * date, time, timestamp or interval keywords.
 */
package org.renririo.expressions;

import org.renririo.DbsException;
import org.renririo.DbsType;
import org.renririo.DbsVariant;
import org.renririo.query.DbsQuery;

public class ExpLiteral extends DbsExpression {
	DbsVariant value;

	public ExpLiteral(DbsVariant value) throws DbsException {
		super(EXP_LITERAL);
		this.value = value;
	}

	public static ExpLiteral createIntegerOne() throws DbsException {
		DbsVariant v = new DbsVariant(new DbsType(1, 4));
		v.setInteger(1L);
		return new ExpLiteral(v);
	}

	public boolean isEqual(DbsExpression ex) throws DbsException {
		if (ex == this)
			return true;
		if (expType != ex.expType)
			return false;
		ExpLiteral exp = (ExpLiteral) ex;
		// Distinct literal nodes are equal when DbsVariant.compare ranks their values equal; the
		// cast relies on the expType check above.
		if (DbsVariant.compare(value, exp.value) == 0) {
			return true;
		}
		return false;
	}

	public int getBool() throws DbsException {
		// Only a non-null value of type code 16, the code read with getBoolean, yields a truth
		// value; any other literal, null included, is UNKNOWN.
		if ((value.type.type == 16) && !value.isNull())
			return value.getBoolean() ? BOOL_TRUE : BOOL_FALSE;
		else
			return BOOL_UNKNOWN;
	}

	public DbsVariant getValue() throws DbsException {
		return value;
	}

	public DbsType getType() {
		return value.type;
	}

	public boolean is(int type, Object param) {
		if (type == IS_CONST)
			return true;
		else if (type == IS_CONST_INT) {
			if (value.type.type == 1)
				return true;
			else
				return false;
		} else if (type == IS_CONST_NUM) {
			if ((value.type.type & 0xf) != 0)
				return true;
			else
				return false;
		} else
			return false;
	}

	public String getQueryString(DbsQuery query) {
		String r = "";
		// The prefix comes from the type code, and the suffix below is added only for codes 131072
		// and 65536, giving for example interval <value> second.
		if (value.type.type == 4096)
			r = "date ";
		else if (value.type.type == 16384)
			r = "timestamp ";
		else if (value.type.type == 8192)
			r = "time ";
		else if ((value.type.type & 0x30000) != 0)
			r = "interval ";
		r += value.getQueryString();
		if (value.type.type == 131072)
			r += " second";
		else if (value.type.type == 65536)
			r += " day";
		return r;
	}
}
