/*
 * Evaluates binary arithmetic on numeric, date, time, timestamp and interval operands, with id
 * selecting the operator as getOpString maps it. prepareType derives the result type from both
 * operand types and rejects unsupported pairs; computeValue branches on that prepared type held in
 * value, so it must run after prepareType. A null operand gives a null result.
 */
package org.renririo.expressions;

import java.math.BigDecimal;

import org.renririo.DbsException;
import org.renririo.DbsType;
import org.renririo.DbsVariant;
import org.renririo.query.DbsQuery;

public class ExpMathOperator extends ExpArgExpression {

	public ExpMathOperator(int id, DbsExpression arg1, DbsExpression arg2) {
		super(EXP_MATHEXP, id, arg1, arg2, null);
	}

	public void computeValue() throws DbsException {
		DbsVariant v1 = arg1.getValue();
		if (v1.isNull()) {
			value.setNull();
			return;
		}
		DbsVariant v2 = arg2.getValue();
		if (v2.isNull()) {
			value.setNull();
			return;
		}
		if (value.type.type == 8) {
			double w1 = v1.getDouble() ;
			double w2 = v2.getDouble() ;
			double v = 0;
			// Power appears only in this branch, which suffices because prepareType forces a
			// double result whenever id is 41101.
			if (id == 41101) {
				v = Math.pow(w1, w2);
			} else if (id == 41201) {
				v = w1 * w2;
			} else if (id == 41301) {
				v = w1 + w2;
			} else if (id == 41302) {
				v = w1 - w2;
			} else {
				if (w2 == 0)
					throw new DbsException(20300, 1001, "Division by zero.");
				// The zero check above covers both / and %; IEEEremainder rounds the quotient to
				// nearest, so 5 % 3 gives 5 - 3*2 = -1 here, while the integer branch gives 2.
				if (id == 41202)
					v = w1 / w2;
				else if (id == 41203)
					v = Math.IEEEremainder(w1, w2);
			}
			value.setDouble(v);
		} else if (value.type.type == 4) {
			float w1 = v1.getFloat() ;
			float w2 = v2.getFloat() ;
			float v = 0;
			if (id == 41201) {
				v = w1 * w2;
			} else if (id == 41301) {
				v = w1 + w2;
			} else if (id == 41302) {
				v = w1 - w2;
			} else {
				if (w2 == 0)
					throw new DbsException(20300, 1002, "Division by zero.");
				if (id == 41202)
					v = w1 / w2;
				else if (id == 41203)
					v = (float)Math.IEEEremainder(w1, w2);
			}
			value.setFloat(v);
		} else if (value.type.type == 1) {
			long w1 = v1.getInteger() ;
			long w2 = v2.getInteger() ;
			long v = 0;
			if (id == 41201) {
				v = w1 * w2;
			} else if (id == 41301) {
				v = w1 + w2;
			} else if (id == 41302) {
				v = w1 - w2;
			} else {
				if (w2 == 0)
					throw new DbsException(20300, 1003, "Division by zero.");
				if (id == 41202)
					v = w1 / w2;
				else if (id == 41203)
					v = w1 % w2;
			}
			value.setInteger(v);
		} else if (value.type.type == 2) {
			BigDecimal w1 = v1.getNumeric() ;
			BigDecimal w2 = v2.getNumeric() ;
			BigDecimal v;
			if (id == 41201) {
				v = w1.multiply(w2);
			} else if (id == 41301) {
				v = w1.add(w2);
			} else if (id == 41302) {
				v = w1.subtract(w2);
			} else {
				try {
				// Division keeps the scale chosen by prepareType and truncates with ROUND_DOWN: 1
				// / 3 at scale 2 gives 0.33, and -2 / 3 gives -0.66. A zero divisor throws
				// ArithmeticException, reported as division by zero.
				if (id == 41202)
					v = w1.divide(w2, value.type.scale, BigDecimal.ROUND_DOWN);
				else if (id == 41203)
					// Remainder is computed on the integer parts only
					v = new BigDecimal(w1.toBigInteger().remainder(w2.toBigInteger()));
				else
					v = new BigDecimal(0);
				} catch(ArithmeticException e) {
					throw new DbsException(20300, 1004, "Division by zero.");
				}
			}
			value.setNumeric(v);
		} else if ((value.type.type & 0x7000) != 0) {
			// Datetime types arithmetic
			// datetime - interval / datetime + interval
			boolean second = (value.type.type & 0x6000) != 0;
			// second is set when the result is a time or timestamp; each operand is read in its
			// own date, time or timestamp form, or else through getInterval with that flag.
			long w1;
			if (v1.type.type == 4096)  w1 = v1.getDate();
			else if (v1.type.type == 8192)  w1 = v1.getTime();
			else if (v1.type.type == 16384)  w1 = v1.getDateTime();
			else w1 = v1.getInterval(second);
			long w2;
			if (v2.type.type == 4096)  w2 = v2.getDate();
			else if (v2.type.type == 8192)  w2 = v2.getTime();
			else if (v2.type.type == 16384)  w2 = v2.getDateTime();
			else w2 = v2.getInterval(second);
			long v;
			if (id == 41301) {
				v = w1 + w2;
			} else {
				v = w1 - w2;
			}
			value.setDateTime(v);
		} else if ((value.type.type & 0x30000) != 0) {
			// With a datetime on the left, both operands are datetimes; they are read as
			// timestamps if either is one, else as dates if either is one, else as times.
			if ((v1.type.type & 0x7000) != 0) {
				// datetime - datetime = interval
				if (((v1.type.type | v2.type.type) & 0x4000) != 0)
					value.setInterval(v1.getDateTime() - v2.getDateTime());
				else if (((v1.type.type | v2.type.type) & 0x1000) != 0)
					value.setInterval(v1.getDate() - v2.getDate());
				else value.setInterval(v1.getTime() - v2.getTime());
			} else {
				// interval + interval | interval - interval | interval * number | interval / number
				long v = 0;
				long w2 = 0;
				long w1 = 0;
				boolean second = (value.type.type & 0x20000) != 0;
				// A numeric operand is read with getInteger only as a factor of * or as the
				// divisor of /; every other operand is read as an interval.
				if ((v1.type.type & 0xf) != 0 && id == 41201)
					w1 = v1.getInteger();
				else
					w1 = v1.getInterval(second);
				if ((v2.type.type & 0xf) != 0 && (id == 41201 || id == 41202))
					w2 = v2.getInteger();
				else
					w2 = v2.getInterval(second);
				if (id == 41301) {
					v = w1 + w2;
				} else if (id == 41302) {
					v = w1 - w2;
				} else if (id == 41201) {
					v = w1 * w2;
				} else if (id == 41202) {
					if (w2 == 0) throw new DbsException(20300, 1005, "Division by zero.");
					v = w1 / w2;
				}
				value.setInterval(v);
			}
		}
	}

	public DbsType prepareType() throws DbsException {
		DbsType t = null;
		DbsType tl = arg1.getType();
		DbsType tr = arg2.getType();
		// typelr ORs both type codes so one mask test checks either operand; any code within 0x710
		// is rejected at once.
		int typelr = tl.type | tr.type;
		if ((typelr & 0x710) != 0) {
			throwNotAllowed();
		} else if ((typelr & 0x7000) != 0) {
			DbsType t1, t2;
			if ((tl.type & 0x7000) != 0) { t1 = tl; t2 = tr; }
			else { t1 = tr; t2 = tl; }
			// Two datetimes allow only subtraction, giving a second interval if either is a time
			// or timestamp and a day interval otherwise.
			if ((t2.type & 0x7000) != 0) {
				// datetime - datetime = interval
				if (id != 41302) {
					throwNotAllowed();
				} else {
					if ((typelr & 0x6000) != 0)
						t = DbsType.intervalsecondType;
					else
						t = DbsType.intervaldayType;
				}
			} else if ((t2.type & 0x3000f) != 0) {
				// datetime + number/interval, datetime - number/interval
				if (id == 41302 || id == 41301)
					t = t1;
			}
		} else if ((typelr & 0x30000) != 0) {
			// Interval plus or minus interval is in seconds if either side is; interval * or /
			// number keeps the interval type, and number * interval is allowed but number /
			// interval is not.
			if ((tl.type & 0x30000) != 0 && (tr.type & 0x30000) != 0) {
				// interval + interval, interval - interval
				if (id == 41301 || id == 41302)
					t = (typelr & 0x20000) != 0 ? DbsType.intervalsecondType : DbsType.intervaldayType;
			} else if ((tl.type & 0x30000) != 0 && (tr.type & 0xf) != 0) {
				// interval * number, interval / number
				if (id == 41201 || id == 41202)
					t = tl;
			} else if ((tr.type & 0x30000) != 0 && (tl.type & 0xf) != 0) {
				// number * interval
				if (id == 41201)
					t = tr;
			}
		} else if ((typelr & 0xf) != 0) {
			// Any double operand or a power gives double, then any float gives float, then any
			// numeric gives a computed numeric.
			if ((typelr & 8) != 0 || id == 41101) {
				t = DbsType.doubleType;
			} else if ((typelr & 4) != 0) {
				t = DbsType.floatType;
			} else if ((typelr & 2) != 0) {
				// pl and sl are integer and scale digits; an integer operand counts as
				// getDisplaySize() + 1 integer digits with scale 0.
				int pl = 0, pr = 0, sl = 0, sr = 0;
				if (tl.type == 2) { sl = tl.scale; pl = tl.length - sl; }
				else if (tl.type == 1) { pl = tl.getDisplaySize() + 1; }
				else throwNotAllowed();
				if (tr.type == 2) { sr = tr.scale; pr = tr.length - sr; }
				else if (tr.type == 1) { pr = tr.getDisplaySize() + 1; }
				else throwNotAllowed();
				// Example, length 10 scale 2 (pl 8, sl 2) with length 8 scale 4 (pl 4, sl 4): + or
				// - gives length 8 + 4 + 1 = 13 scale 4; * gives 8 + 4 + 2 + 4 = 18 scale 6; /
				// gives pl 12, length 16 scale 4; % gives pl 4, length 8 scale 4.
				if (id == 41301 || id == 41302) {
					if (pl < pr) pl = pr;
					if (sl < sr) sl = sr;
					t = new DbsType(2, pl + sl + 1, sl);
				} else if (id == 41201) {
					t = new DbsType(2, pl + pr + sl + sr, sl + sr);
				} else if (id == 41202) {
					pl += sr;
					if (sl < sr) sl = sr;
					t = new DbsType(2, pl + sl, sl);
				} else if (id == 41203) {
					if (pl > pr) pl = pr;
					if (sl < sr) sl = sr;
					t = new DbsType(2, pl + sl, sl);
				}
			} else if ((tl.type & 1) != 0 && (tr.type & 1) != 0) {
				int l = tl.length > tr.length ? tl.length : tr.length;
				t = new DbsType(1, l);
			}
		}
		// Combinations not assigned above, such as date * number or interval % interval, end here
		// as a not-allowed error.
		if (t == null)
			throwNotAllowed();
		return t;
	}

	private void throwNotAllowed() throws DbsException {
		throw new DbsException(20300, 1007, "Data types not allowed: " + arg1.getType().getHrSchema()
				+ " " + getOpString() + " " + arg2.getType().getHrSchema());
	}

	private String getOpString() throws DbsException {
		String s;
		if (id == 41101) s = "^";
		else if (id == 41201) s = "*";
		else if (id == 41301) s = "+";
		else if (id == 41302) s = "-";
		else if (id == 41202) s = "/";
		else if (id == 41203) s = "%";
		else throw new DbsException(20300, 1006, "Query processing error.");
		return s;
	}

	public String getQueryString(DbsQuery query) throws DbsException {
		return "(" + arg1.getQueryString(query) + getOpString() + arg2.getQueryString(query) + ")";
	}
}
