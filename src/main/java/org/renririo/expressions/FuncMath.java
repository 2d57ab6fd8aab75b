/*
 * Evaluates numeric SQL functions chosen by id. Ids 26010..26130 apply a java.lang.Math routine to
 * double arguments, ids 26210..26230 combine two ints bitwise, and ids 26310..26350 give abs,
 * ceiling, floor or sign in the argument's own type. prepareType derives the result type from the
 * same id ranges, computeValue writes into the inherited value, and getFuncName maps an id back to
 * its SQL name.
 */
package org.renririo.expressions;

import java.math.BigDecimal;

import org.renririo.DbsException;
import org.renririo.DbsType;
import org.renririo.DbsVariant;

/**
 * 200 Math
 */
public class FuncMath extends ExpArgFunction{
	public FuncMath(int id, DbsExpression arg1, DbsExpression arg2){
		super(EXP_FUNC_MATH, id, arg1, arg2, null);
	}
	public void computeValue() throws DbsException{
		DbsVariant val1 = null;
		DbsVariant val2 = null;
		// Cleared first so that every early return below leaves a null result; a null argument
		// therefore always yields null.
		value.setNull();
		if (argnum>0){
			val1 = arg1.getValue();
			if (val1.isNull())
				return;
		}
		if (argnum>1){
			val2 = arg2.getValue();
			if (val2.isNull())
				return;
		}
		// 26010..26130 Double val...
		if (id>=26010 && id<=26130){
			double n2 = 0.0;
			double n1 = 0.0;
			double res = 0.0;
			// Arguments that were not supplied stay 0.0, and pi (26080) ignores both of them.
			if (argnum>0)
				n1 = val1.getDouble();
			if (argnum>1)
				n2 = val2.getDouble();
			if (id==26010)
				res = Math.acos(n1);
			else if (id==26020)
				res = Math.asin(n1);
			else if (id==26030)
				res = Math.atan(n1);
			else if (id==26040)
				res = Math.atan2(n1, n2);
			else if (id==26050)
				res = Math.cos(n1);
			else if (id==26060)
				res = Math.exp(n1);
			else if (id==26070)
				res = Math.log(n1);
			else if (id==26080)
				res = Math.PI;
			else if (id==26100)
				res = Math.pow(n1, n2);
			else if (id==26110)
				res = Math.sin(n1);
			else if (id==26120)
				res = Math.sqrt(n1);
			else if (id==26130)
				res = Math.tan(n1);
			value.setDouble(res);
		// 26210..26230 - bit...
		}else if (id>=26210 && id<=26230){
			int n2 = 0;
			int n1 = 0;
			int res = 0;
			// Bitwise functions need both arguments; with fewer, the result stays null.
			if (argnum<2)
				return;
			// Both operands are narrowed to int, so bits above the low 32 are dropped before the
			// operation.
			n1 = (int)val1.getInteger();
			n2 = (int)val2.getInteger();
			if (id==26210)
				res = n1&n2;
			else if (id==26220)
				res = n1|n2;
			else if (id==26230)
				res = n1^n2;
			value.setInteger(res);
		//26310..26350 Math.
		}else if (id>=26310 && id<=26350){
			// abs, ceiling, floor and sign take exactly one argument; any other count leaves null.
			if (argnum!=1)
				return;
			// Branches on the declared type of value. For these ids prepareType returns arg1's
			// type, so abs of an integer column, for example, stays an integer.
			if (value.type.type==1){
				long res;
				long n = val1.getInteger();
				// For integer input, ceiling and floor leave n unchanged. Only abs (negated when
				// below zero) and sign alter it, e.g. sign(-7) gives -1.
				res = n;
				if (id==26310 && n<0)
					res = -n;
				else if (id==26350)
					res=(n<0?-1:(n>0?1:0));
				value.setInteger(res);
			}else if (value.type.type==4){
				float res = 0;
				float n = val1.getFloat();
				if (id==26310)
					res = Math.abs(n);
				else if (id==26330)
					res = (float)Math.ceil(n);
				else if (id==26340)
					res = (float)Math.floor(n);
				else if (id==26350)
					res=(n<0?-1f:(n>0?1f:0));
				value.setFloat(res);
			}else if (value.type.type==8){
				double res = 0.0;
				double n = val1.getDouble();
				if (id==26310)
					res = Math.abs(n);
				else if (id==26330)
					res = Math.ceil(n);
				else if (id==26340)
					res = Math.floor(n);
				else if (id==26350)
					res=(n<0?-1.0:(n>0?1.0:0.0));
				value.setDouble(res);
			}
			// Exact numerics are set to scale 0 toward plus or minus infinity, e.g. ceiling(2.10)
			// gives 3 and floor(-2.10) gives -3. Sign is built from signum as a BigDecimal.
			if (value.type.type==2){
				BigDecimal res = null;
				BigDecimal n = val1.getNumeric();
				if (id==26310)
					res = n.abs();
			    else if (id==26330)
			    	res = n.setScale(0, BigDecimal.ROUND_CEILING);
			    else if (id==26340)
			    	res = n.setScale(0, BigDecimal.ROUND_FLOOR);
			    else if (id==26350)
			    	res = new BigDecimal((double)n.signum());
				value.setNumeric(res);
			}
	    }
	}
	public DbsType prepareType() throws DbsException{
		DbsType t;
		if (id>=26010 && id<=26130)
			t = DbsType.doubleType;
		else if (id>=26210 && id<=26230)
			t = DbsType.integerType;
		else
			t = arg1.getType();
		return t;
	}
	public String getFuncName(){
		if (id==26310)
			return "abs";
		else if (id==26010)
			return "acos";
		else if (id==26310)
			return "abs";
		else if (id==26010)
			return "acos";
		else if (id==26020)
			return "asin";
		else if (id==26030)
			return "atan";
		else if (id==26040)
			return "atan2";
		else if (id==26210)
			return "bitand";
		else if (id==26220)
			return "bitor";
		else if (id==26230)
			return "bitxor";
		else if (id==26330)
			return "ceiling";
		else if (id==26050)
			return "cos";
		else if (id==26060)
			return "exp";
		else if (id==26340)
			return "floor";
		else if (id==26070)
			return "ln";
		else if (id==26080)
			return "pi";
		else if (id==26100)
			return "power";
		else if (id==26350)
			return "sign";
		else if (id==26110)
			return "sin";
		else if (id==26120)
			return "sqrt";
		else if (id==26130)
			return "tan";
		else
			return null;
	}
}
