/*
 * Wraps a nested top-level query as an expression in one of two modes. In boolean mode it is true
 * when the query yields at least one row; in scalar mode it gives the value of the first result
 * column and requires at most one row. An optional left argument is folded into the subquery by
 * prepareAfterRefs, which appends a comparison to the subquery's WHERE list and drops the
 * argument.
 */
package org.renririo.expressions;

import java.util.Vector;

import org.renririo.DbsException;
import org.renririo.DbsType;
import org.renririo.query.DbsQuery;
import org.renririo.query.DbsTopLevelQuery;

// SQL Subquery expression
public class DbsSubQueryExpression extends ExpArgExpression {
    public DbsTopLevelQuery query;
    boolean isBool;
    int cmp;

    public DbsSubQueryExpression(DbsTopLevelQuery query, boolean isBool, int cmp, DbsExpression arg) {
	super(DbsExpression.EXP_SUBQUERYEXPRESSION,0,arg,null,null);
	this.query = query;
        this.isBool = isBool;
        this.cmp = cmp;
    }

    public void getAll(int type, Vector all) {
        super.getAll(type, all);
    }

    /**
     * Equality is identity, so replaceAll never treats two separate subqueries as the same
     * expression.
     */
    public boolean isEqual(DbsExpression ex) {
        if (ex == this) {
            return true;
        }
        return false;
    }

    public int  getBool() throws DbsException {
        if (!isBool) {
            return DbsExpression.BOOL_UNKNOWN;
        }
        // Resetting first makes each evaluation start from the query's first row.
        query.reset();
        return query.next() ? DbsExpression.BOOL_TRUE : DbsExpression.BOOL_FALSE;
    }

    public void computeValue() throws DbsException {
        if (isBool) {
            int b = getBool();
            if (b != DbsExpression.BOOL_UNKNOWN) {
                value.setBoolean(b == DbsExpression.BOOL_TRUE);
            }
        } else {
            query.reset();
            // No rows give NULL, one row gives its first column's value, and a second row throws
            // error 5500/1001.
            if (!query.next()) {
                value.setNull();
            } else {
                value.setValue(query.result.firstElement().getValue());
                if (query.next()) {
                    throw new DbsException(5500, 1001, "Not single row subquery.");
                }
            }
        }
    }



    public DbsType prepareType() {
        if (isBool) {
            return DbsType.booleanType;
        } else {
            // A scalar subquery takes the type of its first row column.
            return query.row.colValues[0].type;
        }
    }

    public void prepareAfterRefs() throws DbsException {
        if (arg1 == null) {
            return;
        }
        arg1.prepareAfterRefs();
        DbsExpression ex1 = query.result.firstElement();
        // Builds arg1 cmp firstResult and adds it to the subquery's WHERE. Clearing arg1 and
        // argnum stops the comparison from being built twice and removes the argument from the
        // outer expression.
        ex1 = new ExpComparison(cmp, arg1, ex1);
        query.where.addElement(ex1);
        arg1 = null;
        argnum = 0;
    }


    public boolean is(int type, Object param) {
        // Answers only the subquery-dependency property, and every other property check is false.
        if (type == DbsExpression.IS_DEP_SUBQUERY) {
            return true;
        }
        return false;
    }

    public String getQueryString(DbsQuery query) throws DbsException {
        // Cannot be rendered back to SQL text, so this always throws error 5500/1002.
        throw new DbsException(5500, 1002, "Query processing error.");
    }
}
