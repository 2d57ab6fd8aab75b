/*
 * Wraps a raw Vector of expressions for clause-level list work: splitting AND conjuncts,
 * deduplicating by isEqual, collecting sub-expressions by kind, substituting expressions and
 * binding parameters to namespaces. Collection goes through each element's getAll, so what is
 * found depends on how far each node kind recurses. prepareSetRefs binds parameters first,
 * possibly replacing them with source expressions, then binds system columns and sequences;
 * prepareAfterRefs is a separate pass over the top-level elements.
 */
package org.renririo.expressions;

import java.util.Vector;

import org.renririo.DbsException;
import org.renririo.dbms.DbsRow;
import org.renririo.query.DbsNamespace;
import org.renririo.query.DbsNamespaceVector;
import org.renririo.query.DbsQuery;

//
// Vector of DbsExpression objects
//
public class DbsExpressionVector {
    /**
     * When true, replaceAll never swaps top-level elements but still recurses into them.
     */
    public boolean replaceLock;
    public Vector v;

    public DbsExpressionVector() {
	this.v = new Vector();
	this.replaceLock = false;
    }

    public DbsExpressionVector(DbsExpressionVector src) {
	// Copies the list but shares the expression objects, and always starts unlocked regardless of
	// the source.
	this.v = new Vector(src.v);
	this.replaceLock = false;
    }


    // split expressions like (ex1 and ex2) to several expressions ex1, ex2
    public void splitAnds() {
        for(int i = 0; i < v.size(); ++i) {
            DbsExpression ex = (DbsExpression)v.elementAt(i);
            if(ex.isAnd()) {
                ExpLogicalAND aex = (ExpLogicalAND)ex;
                // The AND at slot i is replaced by its two arguments, and the --i re-examines slot
                // i so nested ANDs split fully: [(a and b) and c] becomes [a and b, c], then [a,
                // b, c].
                v.remove(i);
                v.insertElementAt(aex.arg1, i);
                v.insertElementAt(aex.arg2, i + 1);
                --i;
            }
        }
    }
    // assume WHERE-clause splitted, check it for 'true'
    public boolean checkWhere() throws DbsException {
        for (int i = 0; i < v.size(); ++i) {
            DbsExpression ex = (DbsExpression)v.elementAt(i);
            // A condition reporting unknown counts as not true, and an empty list passes.
            if (ex.getBool() != DbsExpression.BOOL_TRUE) {
                return false;
            }
        }
        return true;
    }


    /**
     * For each src expression, records the index of its first equal element here and appends it
     * when none matches. For example, this=[x] and src=[y, x, y] gives [x, y] and pos=[1, 0, 1].
     */
    public int[] xjoin(DbsExpressionVector src) throws DbsException {
        int[] pos = new int[src.size()];
        for (int i = 0; i < src.size(); ++i) {
            int j = 0;
            for (; j < v.size(); ++j) {
                if (src.elementAt(i).isEqual((DbsExpression)v.elementAt(j))) {
                    break;
                }
            }
            pos[i] = j;
            if (j == v.size()) {
                v.addElement(src.elementAt(i));
            }
        }
        return pos;
    }

    public void xjoin() throws DbsException {
        // Copies itself, clears, then joins the copy back in, which drops later duplicates and
        // keeps the first of each; the copy keeps the elements alive across the clear.
        DbsExpressionVector ret = new DbsExpressionVector(this);         
        removeAllElements();
        xjoin(ret);
    }

    public int size() {
        return v.size();
    }

    public DbsExpression elementAt(int i) {
        return (DbsExpression)v.elementAt(i);
    }

    public void addElement(DbsExpression exp) {
        v.addElement(exp);
    }


    public void removeElementAt(int i) {
        v.removeElementAt(i);
    }

    public void insertElementAt(DbsExpression exp, int i) {
        v.insertElementAt(exp, i);
    }

    public DbsExpression firstElement() {
        return (DbsExpression)v.firstElement();
    }

    public void removeAllElements() {
        v.removeAllElements();
    }


    public void setElementAt(DbsExpression exp, int i) {
        v.setElementAt(exp, i);
    }

    public void addAll(DbsExpressionVector src) {
	v.addAll(src.v);
    }

    public void getAll(int type, Vector all) {
        for (int i = 0; i < v.size(); ++i) {
            elementAt(i).getAll(type, all);
        }
    }

    public DbsExpressionVector getAllAggregates() {
        DbsExpressionVector all = new DbsExpressionVector();
        // Passes the new vector's inner Vector straight to getAll so matches land in the result.
        getAll(DbsExpression.EXP_AGGREGATE, all.v);
        return all;
    }

    public DbsExpressionVector getLevel2Aggregates() {
        DbsExpressionVector all = new DbsExpressionVector();
        getAll(DbsExpression.GET_L2AGT, all.v);
        return all;
    }

    public DbsExpressionVector getAllAgtArgs() {
        DbsExpressionVector all = new DbsExpressionVector();
        getAll(DbsExpression.GET_AGTARGS, all.v);
        return all;
    }

    public void getAllSubQueries(Vector all) {
        Vector subs = new Vector();
        getAll(DbsExpression.EXP_SUBQUERYEXPRESSION, subs);
        for (int i = 0; i < subs.size(); ++i) {
            // Collects each subquery's query object rather than the expression that wraps it.
            all.addElement(((DbsSubQueryExpression)subs.elementAt(i)).query);
        }
    }

    // connect all parameters to namespaces
    public void prepareSetRefs(DbsNamespaceVector nsv) throws DbsException {
        Vector all = new Vector();
        DbsNamespace.ColumnInfo ci = null;
	getAll(DbsExpression.EXP_PARAMETER, all);
        int i;
	for (i = 0; i < all.size(); ++i) {
            ExpParameter p = (ExpParameter)all.elementAt(i);
            boolean isSemi = false;
            for (int j = 0; j < nsv.size(); ++j) {
                DbsNamespace ns = nsv.elementAt(j);
                // The first namespace whose prepareSetRef returns non-null wins, and ci keeps that
                // namespace's column info for the semi check.
                if ((ci = p.prepareSetRef(ns)) != null) {
                    isSemi = ns.isSemiNs;
                    break;
                }
            }
            if (isSemi) {
                // For a semi namespace the parameter is replaced throughout this vector by the
                // source expression at ci.srcColumn; otherwise the parameter checks its own
                // binding.
                replaceAll(p, ci.srcExp.elementAt(ci.srcColumn));
            } else {
                p.prepareCheckRef();
            }
        }

        all.removeAllElements();
        getAll(DbsExpression.EXP_SYSCOLS, all);
        for (i = 0; i < all.size(); ++i) {
            FuncSysCols f = (FuncSysCols)all.elementAt(i);
            for (int j = 0; j < nsv.size(); ++j) {
                // Unlike parameters, each system-column function is offered to every namespace,
                // with no early stop.
                f.prepareSetRef(nsv.elementAt(j));
            }
            f.prepareCheckRef();
        }

        all.removeAllElements();
        getAll(DbsExpression.EXP_FUNC_SEQ, all);
        for (i = 0; i < all.size(); ++i) {
            FuncSequence s = (FuncSequence)all.elementAt(i);
            // Sequences bind to the statement held by the namespace vector, not to a namespace.
            s.prepareSetRef(nsv.ds);
        }
    }

    // replace all find occurrences to with
    public void replaceAll(DbsExpression find, DbsExpression with) throws DbsException {
        for (int i = 0; i < v.size(); ++i) {
            DbsExpression ex = elementAt(i);
            // An element equal to find is replaced whole without descending into it; any other
            // element is searched inside.
            if (!replaceLock && ex.isEqual(find)) {
                setElementAt(with, i);
            } else {
                ex.replaceAll(find,with);
            }
        }
    }

    // replace all find[i] occurrences to with[i]
    public void replaceAll(DbsExpressionVector find, DbsExpressionVector with) throws DbsException {
        DbsExpressionVector f = new DbsExpressionVector(find);
        DbsExpressionVector w = new DbsExpressionVector(with);

        int ih = 0;
        // Each round takes the tallest remaining pair, with ties going to the earliest index
        // because of the strict >. Replacing a large expression first keeps it matchable before a
        // smaller one inside it changes. Removing the same index from both copies keeps find[i]
        // aligned with with[i], so with must be at least as long as find.
        while (f.size() > 0) {
            int h = 0;
            for (int i = 0; i < f.size(); ++i) { 
                DbsExpression ex = f.elementAt(i);
                int h2 = ex.getHeight();
                if (h2 > h) {
                    h = h2;
                    ih = i;
                }
            }
            DbsExpression fex = f.elementAt(ih);
            f.removeElementAt(ih);
            DbsExpression wex = w.elementAt(ih);
            w.removeElementAt(ih);
            replaceAll(fex, wex);
        }
    }

    // do some class own operations after references assigned
    public void prepareAfterRefs() throws DbsException {
        for (int i = 0; i < v.size(); ++i) {
            elementAt(i).prepareAfterRefs();
        }
    }
        
    public static DbsExpressionVector createParameters(DbsRow row, DbsQuery query) {
        DbsExpressionVector ret = new DbsExpressionVector();
        for (int i = 0; i < row.colCount(); ++i) {
            // Builds one parameter per row column, using the column's name and its 0-based index.
            ret.addElement(new ExpParameter(null, row.colNames[i], query,i));
        }
        return ret;
    }
}
