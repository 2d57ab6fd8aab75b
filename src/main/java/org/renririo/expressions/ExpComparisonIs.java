package org.renririo.expressions;

import org.renririo.DbsException;
import org.renririo.query.DbsQuery;

/**
 * Expression that evaluates another expression and compares the result with TRUE, FALSE or NULL as expected.
 * Result is TRUE if they are equal (inverted for "is not").
 */
public class ExpComparisonIs extends ExpLogicalExpression {
    
    /**
     * True if this is a "is not" expression.
     */
    boolean negation;
    
    /**
     * Expected value in arg1 (-1 for null, 0 for false or 1 for true).
     */
    int expected;
    
    public ExpComparisonIs(boolean negation, DbsExpression arg1, int expected) throws DbsException {
        super(EXP_COMPARISONIS, negation ? 0 : 1, arg1, null, null);
        this.negation = negation;
        this.expected = expected;
    }

    /**
     * "is null" looks only at nullness. Otherwise arg1's boolean result must equal expected, and
     * the match is inverted for "is not". For example, an arg1 result of -1 "is not true" gives 1.
     */
    public int getBool() throws DbsException {
        if (expected == BOOL_UNKNOWN) {
            return arg1.getValue().isNull() == negation ? BOOL_FALSE : BOOL_TRUE;
        } else {
            int boolValue = arg1.getBool();
            return boolValue == expected == negation ? BOOL_FALSE : BOOL_TRUE;
        }
    }

    public String getQueryString(DbsQuery query) throws DbsException {
        return "(" + arg1.getQueryString(query) + " is " + (negation ? "not " : "")
                + (expected == BOOL_UNKNOWN ? "null" : 
                    expected == BOOL_TRUE ? "true" : "false") + ")";
    }

}
