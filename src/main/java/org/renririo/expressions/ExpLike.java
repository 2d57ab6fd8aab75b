package org.renririo.expressions;

import org.renririo.DbsException;
import org.renririo.DbsVariant;
import org.renririo.dbms.DbsRow;
import org.renririo.query.DbsQuery;

/**
 * Evaluates LIKE, NOT LIKE and LIKE ... ESCAPE. getBool returns 1 or 0, or -1 when the subject,
 * pattern or escape value is null. The pattern is split into pat1/pat2 elements before matching.
 */
public class ExpLike extends ExpIndexComparison {
	// Pattern analysis values
	//		%	multiple char wildcard
	//		_	single char wildcard
	//		c	normal string
	char[] pat1;	// % = multiple char wildcard
						// _ = single char wildcard
						// c = normal string
	String[] pat2;	// Lower-cased strings for the 'c' elements of pat1
	int patlen=0;
	boolean constPattern = false;
	boolean isNull = false;
	boolean isEscape;		// false for like without escape character
	boolean negation;		// false for like without negation

	public ExpLike(boolean negation, DbsExpression arg1, DbsExpression arg2, DbsExpression arg3) {
		super(EXP_LIKE, negation ? 0 : 1, arg1, arg2, arg3);
		isEscape = (arg3 != null);
		this.negation = negation;
	}

	public int getBool() throws DbsException {
		if (!constPattern)
			preparePattern();
		if (isNull)
			return BOOL_UNKNOWN;
		DbsVariant v1 = arg1.getValue();
		if (v1.isNull())
			return BOOL_UNKNOWN;
		boolean ret = match(v1.getString());
		if (negation)
			ret = !ret;
		return ret ? BOOL_TRUE : BOOL_FALSE;
	}

	public void prepareAfterRefs() throws DbsException {
		// A constant pattern and escape are parsed once here; otherwise getBool parses the pattern
		// again for every evaluation.
		constPattern = arg2.isConst() && (!isEscape || arg3.isConst());
		if (constPattern)
			preparePattern();
		super.prepareAfterRefs();
	}

	private void preparePattern() throws DbsException {
		isNull = false;
		DbsVariant v2 = arg2.getValue();
		if (v2.isNull()) {
			isNull = true;
			return;
		}
		String esc = null;
		if (isEscape) {
			DbsVariant v3 = arg3.getValue();
			if (v3.isNull()) {
				isNull = true;
				return;
			}
			esc = v3.getString();
		}
		String s = v2.getString();
		char cesc = 0;
		if (isEscape) {
			if (esc.length() != 1)
				throw new DbsException(20100, 1001, "Invalid escape character.");
			cesc = esc.charAt(0);
		}
		// Pattern analysis
		pat1 = new char[s.length()];  pat2 = new String[s.length()];
		// An element never spans fewer than one character, so arrays sized to the pattern length
		// cannot overflow.
		patlen = 0;  boolean wasEsc = false;  StringBuffer b = new StringBuffer(200);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (wasEsc) {
				wasEsc = false;
				if (c == '%' || c == '_') {
					b.append(c);
				} else
					throw new DbsException(20100, 1002, "Invalid escape sequence.");
			} else {
				// The escape character is accepted only before % or _; any other following
				// character, including a second escape, throws 1002.
				if (isEscape && c == cesc) {
					wasEsc = true;
				} else if (c == '%' || c == '_') {
					if (b.length() > 0) {
						// The pending literal run is stored before the wildcard, lower-cased so
						// matching ignores case. Example: "ab%_c" gives c("ab"), %, _, c("c").
						pat1[patlen] = 'c';  pat2[patlen++] = b.toString().toLowerCase();
						b.setLength(0);
					}
					pat1[patlen++] = c;
				} else {
					b.append(c);
				}
			}
		}
		if (b.length() > 0) {
			pat1[patlen] = 'c';  pat2[patlen++] = b.toString().toLowerCase();
		}
	}

	/**
	 * j is the read position in the lower-cased subject. The pattern is cut at each % into segments
	 * of fixed length. After a %, a segment is placed at the first position from j where it fits,
	 * and the last one at the end of the subject; otherwise it must start exactly at j.
	 */
	private boolean match(String s) {
		int i = 0;  int j = 0;  int slen = s.length();  boolean wild = false;
		s = s.toLowerCase();
		while (i < patlen) {
			if (pat1[i] == '%') {
				wild = true;  i++;
				continue;
			}
			int k = i;  int len = 0;
			for (; k < patlen && pat1[k] != '%'; k++)
				len += pat1[k] == '_' ? 1 : pat2[k].length();
			if (!wild) {
				if (!matchAt(s, i, k, j))
					return false;
			} else if (k == patlen) {
				// The last segment after % must end the subject
				if (slen - len < j || !matchAt(s, i, k, slen - len))
					return false;
				j = slen - len;
			} else {
				while (!matchAt(s, i, k, j))
					if (++j + len > slen)
						return false;
			}
			j += len;  i = k;  wild = false;
		}
		// A trailing % (wild still set) accepts whatever is left of the subject.
		return wild || j == slen;
	}

	// Pattern elements i to k - 1, none of them %, match the subject at j
	private boolean matchAt(String s, int i, int k, int j) {
		for (; i < k; i++) {
			if (pat1[i] == '_') {
				if (j >= s.length())
					return false;
				j++;
			} else {
				if (!s.startsWith(pat2[i], j))
					return false;
				j += pat2[i].length();
			}
		}
		return true;
	}

	// Index comparison
	public int isIndexComp(DbsQuery srcQuery, int columnNo, boolean isAscending) {
		// If pattern starts with 'c'
		if (!constPattern || pat1 == null || pat1.length == 0 || pat1[0] != 'c') {
			return IC_NONE;
		} else {
			if (equalParam(arg1, srcQuery, columnNo) && !arg2.isQueryDependent(srcQuery)
				&& (arg3 == null || !arg3.isQueryDependent(srcQuery)))
				return IC_LIKE;
			else
				return IC_NONE;
		}
	}

	/**
	 * The key is cut to the prefix length and compared ignoring case, so 0 means the key starts
	 * with the prefix. Example: "Abcdef" vs "abc" compares "Abc" with "abc" and gives 0.
	 */
	public int indexCompare() throws DbsException {
		DbsVariant v = arg1.getValue();
		String s1 = v.getString();
		String s2 = pat2[0];
		if (s1.length() > s2.length())
			s1 = s1.substring(0, s2.length());
		return s1.compareToIgnoreCase(s2);
	}

	public boolean paramIsNull() throws DbsException {
		return isNull;
	}

	public boolean keyIsNull() throws DbsException {
		return arg1.getValue().isNull();
	}

	public ExpIndexComparison getCommitCopy(DbsRow commitRow) {
		// arg1 is assumed to be an ExpParameter; any other expression type fails this cast.
		ExpParameter p1 = (ExpParameter)arg1;
		ExpCommitParam cp1 = new ExpCommitParam(commitRow, p1.srcColumn);
		return new ExpLike(negation, cp1, arg2, arg3);
	}

	public String getQueryString(DbsQuery query) throws DbsException {
		return "(" + arg1.getQueryString(query) + (negation ? " not" : "") + " like " + arg2.getQueryString(query)
				+ (argnum == 3 ? " escape " + arg3.getQueryString(query) : "")
				+ ")";
	}
}
