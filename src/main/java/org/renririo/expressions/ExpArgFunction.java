package org.renririo.expressions;

import org.renririo.DbsException;
import org.renririo.query.DbsQuery;

/**
 * Function expression that computes a value from its parameters (up to 3 DbsExpressions) as its children.
 */
public abstract class ExpArgFunction extends ExpArgExpression {
    
    public ExpArgFunction(int expType, int id, DbsExpression arg1, DbsExpression arg2, DbsExpression arg3) {
        super(expType, id, arg1, arg2, arg3);
    }
    
    public String getTmpName() {
        return getFuncName();
    }
    
    /**
     * Get the name of the function as used in the query string.
     * @return The function name.
     */
    public abstract String getFuncName();
    
    /**
     * Renders the function name followed by the comma-separated arguments. For example, name "f"
     * with two arguments gives "f(a,b)". A null name is an error.
     */
    public String getQueryString(DbsQuery query) throws DbsException {
        String r = getFuncName();
        if (r == null)
            throw new DbsException(0, 0, "Query processing error.");
        r += "(";

        if (argnum >= 1) {
            r += arg1.getQueryString(query);
        }
        if (argnum >= 2) {
            r += "," + arg2.getQueryString(query);
        }
        if (argnum == 3) {
            r += "," + arg3.getQueryString(query);
        }
        r+=")";
        return r;
    }

}
