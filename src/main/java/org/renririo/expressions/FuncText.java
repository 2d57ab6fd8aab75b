/*
 * Implements string functions selected by id: ascii, chr, instr, char_length, left, right, case
 * conversion, padding, trimming, md5, replace and substr. prepareType estimates a result length
 * from the argument types and any constant arguments, falling back to arg1's type. computeValue
 * applies the function to the string form of arg1 and returns null if any supplied argument is
 * null.
 */
package org.renririo.expressions;

import com.lanmevex.dfcx.util.Md5;

import org.renririo.DbsException;
import org.renririo.DbsType;
import org.renririo.DbsVariant;
import org.renririo.Str;

public class FuncText extends ExpArgFunction{
	public FuncText(int id, DbsExpression arg1, DbsExpression arg2, DbsExpression arg3){
		super(EXP_FUNC_TEXT, id, arg1, arg2, arg3);
	}
	public DbsType prepareType() throws DbsException{
		DbsType t=null;
		int len=0;
		int argLen = arg1.getType().length;
		// integer
		if (id==28010 || id==28050 || id==28030)
			t = DbsType.integerType;
		// chr
		else if (id==28020)
			t = new DbsType(256, 1);
		// left, right
		else if (id==28040 || id==28100){
			// A constant length is capped at arg1's length. A non-constant length keeps len at 0,
			// so arg1's type is used.
			if (arg2.isConstNumLiteral())
				len = (int)arg2.getValue().getInteger();
			if (len>argLen)
				len = argLen;
		// md5
		}else if (id==28085){
			t = new DbsType(256, 32);
		// substr 
		}else if (id==28130){
			int countLen, startLen = 0;
			if (argnum>=3 && arg3.isConstNumLiteral())
				countLen = (int)arg3.getValue().getInteger();
			else
				countLen = argLen;
			if (arg2.isConstNumLiteral())
				startLen = (int)arg2.getValue().getInteger();
			// For example, with arg1 length 20 and start 5, count 10 gives 10 and count 30 gives
			// 15.
			if (countLen+startLen>=argLen)
				len = argLen-startLen;
			else
				len = countLen;
		// rpad,lpad
		}else if (id==28070 || id==28110){
			if (arg2.isConstNumLiteral())
				len = (int)arg2.getValue().getInteger();
			// Padding never shortens, so the length is at least arg1's.
			if (len<argLen)
				len = argLen;
		// replace
		}else if (id==28090){
			// A non-constant search string counts as one char. The length grows only when the
			// replacement is longer, e.g. 10*5/2 gives 25.
			int fromLen = (arg2.isConst()?arg2.getType().length:1);
			int toLen = arg3.getType().length;
			// chars!!!
			if (fromLen<toLen)
				len = argLen*toLen/fromLen;
		}
		if (t==null){
			if (len>0)
				t = new DbsType(512, len);
			else
				t = arg1.getType();
		}
		return t;
	}
	public void computeValue() throws DbsException{
		value.setNull();
		DbsVariant val1, val2=null, val3=null;
		val1 = arg1.getValue();
		if (val1.isNull())
			return;
		if (argnum>1){
			val2 = arg2.getValue();
			if (val2.isNull())
				return;
		}
		if (argnum>2){
			val3 = arg3.getValue();
			if (val3.isNull())
				return;
		}
		// chr
		if (id==28020){
			value.setString(String.valueOf((char)val1.getInteger()));
			return;
		}
		String s = val1.getString();
		// ascii(28010)
		if (id==28010){
			// An empty string has no first character, so ascii gives null.
			if (s.length()==0)
				value.setNull();
			else
				value.setInteger(s.charAt(0));
			return;
		// instr(28030)
		}else if (id==28030){
			String sub = val2.getString();
			// Positions are 0-based. An empty search gives -1, and so does a missing match through
			// indexOf.
			if (sub.length()==0)
				value.setInteger(-1);
			else
				value.setInteger(s.indexOf(sub));
			return;
		// char_length (28050)
		}else if (id==28050){
			value.setInteger(s.length());
			return;
		// left(28040), right(28100)
		}else if (id==28040 || id==28100){
			int len = (int)val2.getInteger();
			int slen = s.length();
			// A negative length gives an empty string; a length past the end keeps the whole
			// string.
			if (len<0){
				s = "";
			}else if (len<=slen){
				if (id==28040)
					s = s.substring(0, len);
				else
					s = s.substring(slen-len, slen);
			}
		// lower(28060)
		}else if (id==28060){
			s = s.toLowerCase();
		// lpad(28070), rpad(28110)
		}else if (id==28070 || id==28110){
			int len = (int)val2.getInteger();
			char fill = ' ';
			if (argnum>2){
				String f = val3.getString();
				if (f.length()>0)
					fill = f.charAt(0);
			}
			// The fill is the first char of arg3, or a space. Strings already at least len long
			// are left unchanged.
			if (len>s.length()){
				String f = Str.fill(fill, len-s.length());
				if (id==28070)
					s = f+s; //->"p...";
				else
					s = s+f; //->"...p";
			}
		// ltrim(28080)
		}else if (id==28080)
			s = Str.trimLeft(s);
		// md5
		else if (id==28085)
			s = Md5.transform(s);
		// replace
		else if (id==28090){
			String search = val2.getString();
			String replacement = val3.getString();
			// An empty search string leaves s unchanged.
			if (search.length()>0)
				s = Str.replace(s, search, replacement);
		// rtrim(28120)
		}else if (id==28120)
			s = Str.trimRight(s);
		// substr(28130)
		else if (id==28130){
			int start = (int)val2.getInteger();
			// Start is 0-based: for abcdef, start 2 length 3 gives cde, length 10 gives cdef, and
			// start 7 gives an empty string.
			if (start<0 || start>s.length())
				s = "";
			else if (argnum<3)
				s = s.substring(start);
			else{
				int len = (int)val3.getInteger();
				if (len<0)
					s = "";
				else if (start+len>s.length())
					s = s.substring(start);
				else
					s = s.substring(start, start+len);
			}
		// trim(28140)
		}else if (id==28140)
			s = s.trim();
		// upper(28150)
		else if (id==28150)
			s = s.toUpperCase();
		value.setString(s);
	}
	public String getFuncName(){
		if (id==28010)
			return "ascii";
		else if (id==28050)
			return "char_length";
		else if (id==28020)
			return "chr";
		else if (id==28030)
			return "instr";
		else if (id==28040)
			return "left";
		else if (id==28060)
			return "lower";
		else if (id==28070)
			return "lpad";
		else if (id==28080)
			return "ltrim";
		else if (id==28085)
			return "md5";
		else if (id==28090)
			return "replace";
		else if (id==28100)
			return "right";
		else if (id==28110)
			return "rpad";
		else if (id==28120)
			return "rtrim";
		else if (id==28130)
			return "substr";
		else if (id==28140)
			return "trim";
		else if (id==28150)
			return "upper";
		return null;
	}
}
