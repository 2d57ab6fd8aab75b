package org.renririo.expressions;

import org.renririo.DbsException;
import org.renririo.dbms.DbsIndex;
import org.renririo.dbms.DbsRow;
import org.renririo.query.DbsQuery;

/**
 * Base class for an indexed comparison expression.
 */
public abstract class ExpIndexComparison extends ExpLogicalExpression {
	
    /**
     * Comparisons chosen for one index scan: equalities for the leading index columns, plus
     * optional start and stop comparisons for the column after them.
     */
    public static class Set {

        public ExpIndexComparison[] equalExps;
        public ExpIndexComparison exStartExp;
        public ExpIndexComparison exStopExp;

        /**
         * Equalities are checked column by column, and the first difference decides. Otherwise the
         * start or stop comparison decides. Descending columns flip the sign. For example, with
         * two equalities the range comparison applies to index column 2.
         */
        public int compare(DbsIndex index, boolean start) throws DbsException {
            int c = 0;
            int n;
            for (n = 0; equalExps != null && n < equalExps.length; n++) {
                // A null key in an indexed column is treated as lying past the range.
                if (equalExps[n].keyIsNull())
                    return 1; // Null indexed column cannot be found
                c = equalExps[n].indexCompare();
                if (!index.indexColumnIsAscending[n])
                    c = -c;
                if (c != 0)
                    return c;
            }

            ExpIndexComparison ex = (start ? exStartExp : exStopExp);
            
            if (ex != null) {
                if (ex.keyIsNull())
                    return 1; // Null indexed column cannot be found
                c = ex.indexCompare();
                // n now equals the number of equalities, which is the position of the range
                // column.
                if (!index.indexColumnIsAscending[n])
                    c = -c;
            }

            return c;
        }

        /**
         * True if any comparison's parameter is null.
         */
        public boolean isParamNull() throws DbsException {
            for (int n = 0; equalExps != null && n < equalExps.length; n++) {
                if (equalExps[n].paramIsNull())
                    return true;
            }
            if ((exStartExp != null && exStartExp.paramIsNull())
                    || (exStopExp != null && exStopExp.paramIsNull())) {
                return true;
            }
            return false;
        }
    }
    
    /**
     * This comparison cannot be used for the index column.
     */
    public static int IC_NONE=0;
    
    /**
     * This comparison gives the start of the index range.
     */
    public static int IC_START_FINAL=1;
    
    /**
     * This comparison gives the stop of the index range.
     */
    public static int IC_STOP_FINAL=2;
    
    /**
     * This comparison gives both the start and the stop of the index range.
     */
    public static int IC_BOTH_FINAL=3;
    
    /**
     * This comparison is an equality, further index columns may follow it.
     */
    public static int IC_BOTH_SERIAL=4;
    
    /**
     * Like comparison.
     */
    public static int IC_LIKE=5;
    
    public ExpIndexComparison(int expType, int id, DbsExpression arg1, DbsExpression arg2, DbsExpression arg3) {
        super(expType, id, arg1, arg2, arg3);
    }

    /**
     * Check if this expression can be used as an index comparison on an indexed column.
     * @param srcQuery This query is the owner of the arg that should be the indexed column, the other arg (if any) cannot depend on this query.
     * @param columnNo Column in srcQuery must have this column number.
     * @param isAscending Whether the index column is ascending.
     * @return One of IC_NONE, IC_START_FINAL, IC_STOP_FINAL, IC_BOTH_FINAL, IC_BOTH_SERIAL.
     */
    public abstract int isIndexComp(DbsQuery srcQuery, int columnNo, boolean isAscending);
    
    public abstract int indexCompare() throws DbsException;
    
    public abstract boolean paramIsNull() throws DbsException;
    
    public abstract boolean keyIsNull() throws DbsException;
    
    /**
     * Create a copy of this object where the ExpParameter column is replaced with an ExpCommitParam that can be evaluated during transaction commit phase.
     * @param commitRow The commit row of a transaction that is currently in the commit phase.
     * @return A commit version of this object.
     */
    public abstract ExpIndexComparison getCommitCopy(DbsRow commitRow);
    
    public boolean is(int type, Object param) {
    	// Every index comparison reports true for IS_INDEX_COMP.
    	if (type == IS_INDEX_COMP) 
    		return true;
        return super.is(type, param);
    }
    
    /**
     * Check if a DbsExpression is an ExpParameter and have a specific srcQuery and srcColumn.
     * @param arg Must be an ExpParameter.
     * @param srcQuery Must have this source query as column owner.
     * @param columnNo Must have this column number.
     * @return True if arg is an ExpParameter and have a specific srcQuery and srcColumn, false otherwise.
     * @see #isIndexComp(DbsQuery, int, boolean)
     * @see ExpParameter#srcQuery()
     */
    protected boolean equalParam(DbsExpression arg, DbsQuery srcQuery, int columnNo) {
        // Anything that is not a parameter is rejected before the cast.
        if (!arg.isParameter())
            return false;
        
        ExpParameter p = (ExpParameter)arg;
        if(p.srcQuery()!=srcQuery || p.srcColumn!=columnNo) return false;
        return true;
    }
}
