/*
 * Abstract root of the expression tree, where each node carries an integer kind code in expType
 * and subclasses supply equality, type and SQL text. Property questions all go through the single
 * is(type, param) hook, which returns false here, so a subclass answers only the properties it
 * overrides. getValue, getBool, getHeight and getAll give leaf defaults of null, unknown, 1 and a
 * match on the node's own kind. Because the base getAll and replaceAll look only at the node
 * itself, nodes with children must override them for tree walks to reach below.
 */
package org.renririo.expressions;

import java.util.Vector;

import org.renririo.DbsException;
import org.renririo.DbsType;
import org.renririo.DbsVariant;
import org.renririo.query.DbsQuery;
import org.renririo.query.DbsQueryVector;

//
// Base class for expressions
//

public abstract class DbsExpression {

    // constants for getBool
    static final int BOOL_TRUE = 1;
    /**
     * Three-valued result of getBool; callers such as checkWhere treat anything but BOOL_TRUE as
     * failure.
     */
    static final int BOOL_FALSE = 0;
    static final int BOOL_UNKNOWN = -1;
    // constants for is()
    static final int PROP_AND    =    268435456;
    /**
     * PROP equals PROP_AND plus PROP_OR. IS_CONST is PROP_AND plus 5, and the four dependency
     * codes are PROP_OR plus 13 through 16, while the other IS_ codes are plain small numbers.
     */
    static final int PROP_OR     =    536870912;
    static final int PROP =           805306368;
    static final int IS_ASTERISK =    1;
    static final int IS_AND =         2;
    static final int IS_PARAMETER =   3;
    static final int IS_CONST_INT =   4;
    static final int IS_CONST =       268435461;
    static final int IS_CONST_NUM =   6;
    static final int IS_INDEX_COMP =  7;
    static final int IS_DEP_ROWNUM =  536870925;
    static final int IS_DEP_QUERY =   536870926;
    static final int IS_DEP_OUTER =   536870927;
    static final int IS_DEP_SUBQUERY =536870928;


    static DbsType rowPtrType = new DbsType(512, 16);

    // expression types
    static final int EXP_AGGREGATE = 10;
    static final int EXP_BETWEEN   = 15;
    static final int EXP_CONCATENATION = 20;
    static final int EXP_COMPARISON = 30;
    static final int EXP_COMPARISONIS = 40;
    static final int EXP_DISTINCT = 50;
    static final int EXP_LIKE     = 60;
    static final int EXP_LITERAL  = 70;
    static final int EXP_LOGICALAND = 80;
    static final int EXP_LOGICALNOT = 90;
    static final int EXP_LOGICALOR  =100; 
    static final int EXP_MATHEXP    =110;
    public static final int EXP_PARAMETER  =120;
    static final int EXP_SCALARINEXP=130;
    static final int EXP_STRFUNC1   =140;
    static final int EXP_SUBQUERYEXPRESSION = 150;
    static final int EXP_SYSCOLS    = 160;
    static final int EXP_ROWNUM     = 170;
    static final int EXP_COMMIT_PARAM= 180;
    static final int EXP_UNARY_MINUS = 190;
    static final int EXP_FUNC_MATH = 200;
    static final int EXP_FUNC_ROUND = 210;
    static final int EXP_FUNC_TEXT = 220;
    static final int EXP_FUNC_CASE=230;
    static final int EXP_FUNC_GROUP_NUM=240;
    static final int EXP_TIMECOLS=250;
    static final int EXP_FUNC_DATETIME=260;
    static final int EXP_FUNC_CAST=270;
    static final int EXP_FUNC_SEQ=280;


    /**
     * These are not node kinds but selector codes passed to getAll; the base getAll never matches
     * them because no expType constant here has these values.
     */
    static final int GET_AGTARGS = 5010;
    static final int GET_L2AGT = 5020;
    

    public int expType;

    public DbsExpression(int expType) {
	this.expType = expType;
    }


    public abstract boolean isEqual(DbsExpression ex) throws DbsException;

    // return vector of all subexpressions of specified type
    public void getAll(int type, Vector all) {
        // Adds only this node, with no recursion into children and no duplicate check on the
        // target vector.
        if (type == this.expType) {
            all.addElement(this);
        }
    }

    public abstract DbsType getType() throws DbsException;

    public DbsVariant getValue() throws DbsException {
        return null;
    }

    public int getBool() throws DbsException {
        // The default unknown makes a node without its own truth logic fail a WHERE check.
        return BOOL_UNKNOWN;
    }

    public boolean is(int type, Object param) {
        return false;
    }

    public boolean isAnd() {
        return is(IS_AND, null);
    }

    public boolean isConst() {
        return is(IS_CONST, null);
    }

    public boolean isConstIntLiteral() {
        return is(IS_CONST_INT, null);
    }

    public boolean isConstNumLiteral() {
        return is(IS_CONST_NUM, null);
    }

    public boolean isAsterisk() {
        return is(IS_ASTERISK, null);
    }

    public boolean isParameter() {
        return is(IS_PARAMETER, null);
    }

    public boolean isRownumDependent() {
        return is(IS_DEP_ROWNUM, null);
    }

    public boolean isQueryDependent(DbsQuery query) {
        return is(IS_DEP_QUERY, query);
    }

    public boolean isOuterDependent(DbsQuery query) {
        return is(IS_DEP_OUTER, query);
    }

    public boolean isSubQueryDependent() {
        return is(IS_DEP_SUBQUERY, null);
    }

    public boolean isIndexComparison() {
        return is(IS_INDEX_COMP, null);
    }

    public boolean isQueryDependentV(DbsQueryVector v) {
        // Returns true at the first query the expression depends on; an empty vector gives false.
        for (int i = 0; i < v.size(); ++i) {
            if (isQueryDependent(v.elementAt(i))) {
                return true;
            }
        }
        return false;
    }

    public boolean isOuterDependentV(DbsQueryVector v) {
        for (int i = 0; i < v.size(); ++i) {
            if (isOuterDependent(v.elementAt(i))) {
                return true;
            }
        }
        return false;
    }

    public int getHeight() {
        // Leaves report height 1; the vector-level replaceAll uses heights to substitute taller
        // expressions first.
        return 1;
    }
    // do some class own operations after references assigned
    public void prepareAfterRefs() throws DbsException {
    }

    /**
     * No-op for leaves, since the parent vector or node performs the actual swap of a matching
     * element.
     */
    public void replaceAll(DbsExpression find, DbsExpression with) throws DbsException {
    }

    public String getTmpName() {
        return "exp";
    }

    // get sql query from expression
    public abstract String getQueryString(DbsQuery query) throws DbsException;
}
