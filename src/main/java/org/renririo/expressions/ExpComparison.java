package org.renririo.expressions;

import org.renririo.DbsException;
import org.renririo.DbsVariant;
import org.renririo.dbms.DbsRow;
import org.renririo.query.DbsQuery;

/**
 * Expression that compares 2 DbsExpressions and returns a boolean value indicating whether the comparison was true.
 * Comparison ids: 43601 "=", 43602 "<", 43603 ">", 43604 "<=", 43605 ">=", 43606 "<>".
 */
public class ExpComparison extends ExpIndexComparison {
    
    public ExpComparison(int id, DbsExpression arg1, DbsExpression arg2) {
        super(EXP_COMPARISON, id, arg1, arg2, null);
    }
    
    /**
     * Returns -1 if either side is null, otherwise 1 when the comparison holds and 0 when it does
     * not. "<>" holds for any non-zero compare result.
     */
    public int getBool() throws DbsException {
        int ret = BOOL_FALSE;
        DbsVariant v2 = null;
        
        DbsVariant v1 = arg1.getValue();
        if (v1.isNull())
            return BOOL_UNKNOWN;

        v2 = arg2.getValue();
        if (v2.isNull())
            return BOOL_UNKNOWN;

        int c = DbsVariant.compare(v1, v2);
        if (c == 0 && (id == 43601 || id == 43605 || id == 43604)) {
            ret = BOOL_TRUE;
        } else if (c < 0 && (id == 43606 || id == 43602 || id == 43604)) {
            ret = BOOL_TRUE;
        } else if (c > 0 && (id == 43606 || id == 43603 || id == 43605)) {
            ret = BOOL_TRUE;
        } else {
            ret = BOOL_FALSE;
        }
        
        return ret;
    }
    
    /**
     * Make sure the indexed column is at the left hand side of the comparison, not the right hand side.
     * @param srcQuery The source query that the left hand side may depend on, not the other arg.
     * @return False if arg2 is still query dependent.
     */
    private boolean normalize(DbsQuery srcQuery) {
        // Swapping the sides mirrors the operator. Ids 43602/43603 and 43604/43605 differ only in
        // the lowest bit, so "5 < col" becomes "col > 5". This changes the expression in place.
        if (arg2.isQueryDependent(srcQuery)) {
            // 43606 is not_equals and 43601 is equals, neither of them has a less/greater counterpart
            id= (id == 43601 || id == 43606) ? id: id ^ 1;
            DbsExpression t = arg2;
            arg2 = arg1;
            arg1 = t;
        }
        // False when both sides depend on srcQuery.
        return !arg2.isQueryDependent(srcQuery);
    }
    
    /**
     * An equality lets later index columns be matched as well. ">" and ">=" start an ascending
     * scan but stop a descending one; "<" and "<=" do the reverse. "<>" cannot use the index.
     */
    public int isIndexComp(DbsQuery srcQuery, int columnNo, boolean isAscending) {
        if(!normalize(srcQuery)) return IC_NONE;

        if(!equalParam(arg1, srcQuery, columnNo)) return IC_NONE;
        if(id==43601) return IC_BOTH_SERIAL;
        else if(id==43603 || id==43605) {
            return isAscending ? IC_START_FINAL : IC_STOP_FINAL;
        } else if(id==43602 || id==43604) {
            return isAscending ? IC_STOP_FINAL : IC_START_FINAL;
        } else return IC_NONE;
    }
    
    public boolean paramIsNull() throws DbsException {
        return arg2.getValue().isNull();
    }
    
    public boolean keyIsNull() throws DbsException {
        return arg1.getValue().isNull();
    }
    
    /**
     * 0 means the key satisfies this comparison, -1 that it lies before the range, and 1 that it
     * lies past it. For example, with ">" a key equal to the parameter gives -1. Any other id
     * gives 0.
     */
    public int indexCompare() throws DbsException {
        DbsVariant v1=arg1.getValue();
        DbsVariant v2=arg2.getValue();
        int c=DbsVariant.compare(v1, v2);
        
        if(id==43601) return c;
        if(id==43603) return c>0 ? 0 : (c<=0 ? -1 : 1);
        if(id==43605) return c>=0 ? 0 : (c<0 ? -1 : 1);
        if(id==43604) return c<=0 ? 0 : (c>0 ? 1 : -1);
        if(id==43602) return c<0 ? 0 : (c>=0 ? 1 : -1);
        return 0;
    }
    
    /**
     * Expects arg1 to be an ExpParameter, as isIndexComp requires.
     */
    public ExpIndexComparison getCommitCopy(DbsRow commitRow) {
        ExpParameter p1=(ExpParameter)arg1;
        ExpCommitParam cp1=new ExpCommitParam(commitRow, p1.srcColumn);
        
        return new ExpComparison(id, cp1, arg2);
    }
    
    public String getQueryString(DbsQuery query) throws DbsException {
        String s;
        if(id == 43601) {
            s = "=";
        } else if(id == 43603) {
            s = ">";
        } else if(id == 43605) {
            s = ">=";
        } else if(id == 43604) {
            s = "<=";
        } else if(id == 43602) {
            s = "<";
        } else if(id == 43606) {
            s = "<>";
        } else {
            throw new DbsException(0, 0, "Query processing error.");
        }
        return "(" + arg1.getQueryString(query) + s + arg2.getQueryString(query) + ")";
    }
}
