/*
 * Implements round (27010) and trunc (27020) to a number of decimal digits, where a negative count
 * works left of the decimal point. computeValue dispatches on the result type, and prepareType
 * narrows an exact numeric's scale to a constant digit count.
 */
package org.renririo.expressions;

import java.math.BigDecimal;

import org.renririo.DbsException;
import org.renririo.DbsType;
import org.renririo.DbsVariant;

public class FuncRound extends ExpArgFunction{
	public FuncRound(int id, DbsExpression arg1, DbsExpression arg2){
		super(EXP_FUNC_ROUND, id, arg1, arg2, null);
	}
	public void computeValue() throws DbsException{
		DbsVariant val1 = null;
		DbsVariant val2 = null;
		// The digit argument is read only when the type code has a bit set in its low four bits;
		// otherwise dig stays 0.
		boolean num = (value.type.type&0xf)!=0;
		int dig = 0;
		value.setNull();
		val1 = arg1.getValue();
		if (val1.isNull())
			return;
		if (argnum>1){
			val2 = arg2.getValue();
			if (val2.isNull())
				return;
			if (num)
				dig = (int)val2.getInteger();
		}
		if (value.type.type==1){
			long res = val1.getInteger();
			if (dig<0 && dig<-20)
				res = 0;
			else if (dig<0){
				if (id==27020){  // trunc
					long s = (long)Math.pow(10.0, -dig);
					if (s!=0)
						res = (res/s)*s;
				}else{
					// Rounds half away from zero using the half-step s. For dig=-2, s is 50:
					// 1250/50=25 is odd and becomes 27, then (27/2)*2*50 gives 1300, while 1234
					// gives 24 and so 1200.
					long s = (long)Math.pow(10.0, -dig)/2;
					if (s!=0){
						res/=s;
						if ((res&1)!=0)
							res+=(res>0?2:-2);
						res=(res/2)*2*s;
					}
				}
			}
			value.setInteger(res);
		}else if (value.type.type==4 || value.type.type==8){
			double res = val1.getDouble();
			double s = Math.pow(10.0, dig);
			// Scales, rounds or truncates toward zero, then scales back, e.g. 1.25 with dig=1
			// becomes 12.5, rounds to 13, giving 1.3.
			res = res*s;
			if (id==27010) // round 
				res = Math.round(res);
			else 
				res = (res<0?Math.ceil(res):Math.floor(res));
			res = res/s;
			if (value.type.type==8)
				value.setDouble(res);
			else
				value.setFloat((float)res);
		}
		if (value.type.type==2){
			BigDecimal res = val1.getNumeric();
			int mode = (id==27010?BigDecimal.ROUND_HALF_UP:BigDecimal.ROUND_DOWN);
			if (dig>=0){
				res = res.setScale(dig, mode);
			}else{
				// Moves the point so that rounding at scale 0 acts on the right digit. For
				// example, 1250 with dig=-2 becomes 12.50, rounds half up to 13, and moves back to
				// 1300.
				res = res.movePointLeft(-dig);
				res = res.setScale(0, mode);
				res = res.movePointRight(-dig);
			}			
			value.setNumeric(res);
		}
	}
	public DbsType prepareType() throws DbsException{
		DbsType t = arg1.getType();
		if (t.type==2){
			// use integer part if needed.
			int dig = 0;
			if (argnum>1 && arg2.isConstNumLiteral())
				dig = (int)arg2.getValue().getInteger();
			// For example, length 10 scale 4 with a constant 2 becomes length 8 scale 2. A
			// non-constant count leaves dig at 0.
			if (dig>=0 && dig!=t.scale)
				t = new DbsType(2, t.length-t.scale+dig, dig);
		}
		return t;
	}
	public String getFuncName(){
		if (id==27010) 
			return "round";
		else if (id==27020) 
			return "trunc";
		else
			return null;
	}
}
