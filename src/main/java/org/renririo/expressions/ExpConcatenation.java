/*
 * Joins the values of two argument expressions through DbsVariant.strConcat into the cached value.
 * Its type uses code 512, with a display size wide enough for both parts.
 */
package org.renririo.expressions;

import org.renririo.DbsException;
import org.renririo.DbsType;
import org.renririo.DbsVariant;
import org.renririo.query.DbsQuery;

/**
 * String concatenation expression.
 */
public class ExpConcatenation extends ExpArgExpression {
    
    public ExpConcatenation(DbsExpression arg1, DbsExpression arg2) {
        super(EXP_CONCATENATION, 0, arg1, arg2, null);
    }
    
    public void computeValue() throws DbsException {
        DbsVariant.strConcat(arg1.getValue(), arg2.getValue(), value);
    }
    
    public DbsType prepareType() throws DbsException {
        // The display size is the sum of both argument sizes; 10 and 5 give 15.
        return new DbsType(512, arg1.getType().getDisplaySize()+arg2.getType().getDisplaySize());
    }
    
    public String getQueryString(DbsQuery query) throws DbsException {
        return "("+arg1.getQueryString(query)+"||"+arg2.getQueryString(query)+")";
    }
}
