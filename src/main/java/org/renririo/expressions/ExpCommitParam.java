package org.renririo.expressions;

import java.util.Vector;

import org.renririo.DbsException;
import org.renririo.DbsType;
import org.renririo.DbsVariant;
import org.renririo.dbms.DbsRow;
import org.renririo.query.DbsNamespace;
import org.renririo.query.DbsQuery;

/**
 * An expression that represents a parameter value equal to the value of a column in an updated DbsRow of a transaction.
 * This expression is not part of any query string; it is used when evaluating comparisons during the commit phase.
 */
public class ExpCommitParam extends DbsExpression {
    
    /**
     * Source row.
     */
    DbsRow srcRow;
    
    /**
     * Source column.
     */
    int srcColumn;
    
    /**
     * Create an expression that represents a parameter value of srcColumn of an updated row inside a transaction.
     * @param srcRow The row.
     * @param srcColumn The column.
     */
    public ExpCommitParam(DbsRow srcRow, int srcColumn) {
        super(EXP_COMMIT_PARAM);
        this.srcRow=srcRow;
        this.srcColumn=srcColumn;
    }
    
    /**
     * Equal only to another commit parameter on the very same row object and column.
     */
    public boolean isEqual(DbsExpression ex) {
        if(ex==this) return true;
        if(expType!=ex.expType) return false;
        ExpCommitParam exp=(ExpCommitParam)ex;
        if(srcRow!=exp.srcRow || srcColumn!=exp.srcColumn) return false;
        return true;
    }
    
    public void getAll(int type, Vector all) {
        if(expType==type) all.addElement(this);
    }
    
    public String getTmpName() {
        return "";
    }
    /**
     * A commit parameter has no namespace column and nothing to check.
     */
    public DbsNamespace.ColumnInfo prepareSetRef(DbsNamespace ns) throws DbsException {
        return null;
    }
    public void prepareCheckRef() throws DbsException {
    }
    
    /**
     * Reads the row's value at evaluation time, so the result follows later changes to that row.
     */
    public DbsVariant getValue() throws DbsException {
        return srcRow.colValues[srcColumn];
    }
    public DbsType getType() {
        return srcRow.colValues[srcColumn].type;
    }
    
    /**
     * Reports true only for type 3.
     */
    public boolean is(int type, Object param) {
        if(type == IS_PARAMETER)
            return true;
        return false;
    }
    
    /**
     * Commit parameters never appear in query strings, so rendering one is an error.
     */
    public String getQueryString(DbsQuery query) throws DbsException {
        throw new DbsException(0, 0, "Query processing error.");
    }
}
