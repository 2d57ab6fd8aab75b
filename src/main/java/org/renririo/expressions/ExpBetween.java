/*
 * Evaluates "arg1 [not] between arg2 and arg3" with inclusive bounds and three-valued logic. When
 * used as an index comparison, a plain between on the indexed column yields both ends of the scan
 * range. indexCompare places a key below, inside or above that range. getCommitCopy rebinds the
 * key to a transaction's commit row.
 */
package org.renririo.expressions;

import org.renririo.DbsException;
import org.renririo.DbsVariant;
import org.renririo.dbms.DbsRow;
import org.renririo.query.DbsQuery;

/**
 * Expression that compares whether an indexed expression is between the result of two parameter expressions.
 */
public class ExpBetween extends ExpIndexComparison {
    
    /**
     * True if this is a "not between" expression.
     */
    boolean negation;
    
    public ExpBetween(boolean negation, DbsExpression arg1, DbsExpression arg2, DbsExpression arg3) {
        // The id is 0 for "not between" and 1 for "between".
        super(EXP_BETWEEN, negation ? 0 : 1, arg1, arg2, arg3);
        this.negation=negation;
    }
    
    /**
     * The first null operand stops evaluation with BOOL_UNKNOWN. Both bounds are inclusive: with
     * bounds 5 and 9, key 5 gives BOOL_TRUE, and key 10 gives BOOL_FALSE, or BOOL_TRUE when
     * negated.
     */
    public int getBool() throws DbsException {
        DbsVariant v1=arg1.getValue();
        if(v1.isNull()) return BOOL_UNKNOWN;
        DbsVariant v2=arg2.getValue();
        if(v2.isNull()) return BOOL_UNKNOWN;
        DbsVariant v3=arg3.getValue();
        if(v3.isNull()) return BOOL_UNKNOWN;
        
        if(!negation) {
            if(DbsVariant.compare(v1, v2)<0) return BOOL_FALSE;
            if(DbsVariant.compare(v1, v3)>0) return BOOL_FALSE;
            return BOOL_TRUE;
        } else {
            if(DbsVariant.compare(v1, v2)<0) return BOOL_TRUE;
            if(DbsVariant.compare(v1, v3)>0) return BOOL_TRUE;
            return BOOL_FALSE;
        }
    }
    
    /**
     * A negated range covers two disjoint intervals, so it cannot drive a single index scan. The
     * bounds must not depend on srcQuery so that they stay fixed while the scan runs.
     */
    public int isIndexComp(DbsQuery srcQuery, int columnNo, boolean isAscending) {
        if(negation) return IC_NONE;
        if(!equalParam(arg1, srcQuery, columnNo)) return IC_NONE;
        if(arg2.isQueryDependent(srcQuery) || arg3.isQueryDependent(srcQuery)) return IC_NONE;
        return IC_BOTH_FINAL;
    }
    
    public boolean paramIsNull() throws DbsException {
        if(arg2.getValue().isNull() || arg3.getValue().isNull()) return true;
        return false;
    }
    
    public boolean keyIsNull() throws DbsException {
        if(arg1.getValue().isNull()) return true;
        return false;
    }
    
    /**
     * Returns -1 below the low bound, 1 above the high bound and 0 inside; with bounds 3 and 7,
     * key 8 gives 1. Nulls are not checked here; Set.compare calls keyIsNull before this.
     */
    public int indexCompare() throws DbsException {
        DbsVariant v1=arg1.getValue();
        DbsVariant v2=arg2.getValue();
        if(DbsVariant.compare(v1, v2)<0) return -1;
        DbsVariant v3=arg3.getValue();
        if(DbsVariant.compare(v1, v3)>0) return 1;
        return 0;
    }
    
    /**
     * The cast relies on arg1 being an ExpParameter, which equalParam in isIndexComp requires
     * before this comparison is used on an index.
     */
    public ExpIndexComparison getCommitCopy(DbsRow commitRow) {
        ExpParameter p1=(ExpParameter)arg1;
        ExpCommitParam cp1=new ExpCommitParam(commitRow, p1.srcColumn);
        
        return new ExpBetween(negation, cp1, arg2, arg3);
    }
    
    public String getQueryString(DbsQuery query) throws DbsException {
        String s = "(";
        s += arg1.getQueryString(query);
        s += negation ? " not" : "";
        s += " between ";
        s += arg2.getQueryString(query);
        s += " and ";
        s += arg3.getQueryString(query);
        s += ")";
        return s;
    }
}
