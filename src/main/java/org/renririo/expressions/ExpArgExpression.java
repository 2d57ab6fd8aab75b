/*
 * Holds up to three child expressions and applies each tree operation (equality, type preparation,
 * node collection, height, replacement, reference preparation and property tests) to the first
 * argnum children in order. argnum is fixed once in the constructor, so every loop-free check
 * below uses it instead of testing the fields for null. getType fills the inherited value field
 * once, after typing the children, so that prepareType can rely on their types.
 */
package org.renririo.expressions;

import java.util.Vector;

import org.renririo.DbsException;
import org.renririo.DbsType;
import org.renririo.DbsVariant;

/**
 * An expression (ExpValueExpression) that has arguments (up to 3 DbsExpressions) as its children.
 */
public abstract class ExpArgExpression extends ExpValueExpression {
    /**
     * First argument.
     */
    public DbsExpression arg1;
    
    /**
     * Second argument.
     */
    public DbsExpression arg2;
    
    /**
     * Third argument.
     */
    public DbsExpression arg3;
    
    /**
     * Number of arguments. 0, 1, 2 or 3.
     */
    int argnum;
    
    public ExpArgExpression(int expType, int id, DbsExpression arg1, DbsExpression arg2, DbsExpression arg3) {
        super(expType, id);
        this.arg1=arg1;
        this.arg2=arg2;
        this.arg3=arg3;
        // Counts only the leading non-null arguments: with arg1 set, arg2 null and arg3 set,
        // argnum is 1 and arg3 is ignored by every method here.
        argnum=arg1==null ? 0 : arg2==null ? 1 : arg3==null ? 2 : 3;
    }
    
    public boolean isEqual(DbsExpression ex) throws DbsException {
        if(!super.isEqual(ex)) return false;
        ExpArgExpression exp=(ExpArgExpression)ex;
        // Comparing argnum first means that two nodes with different argument counts are unequal
        // without any argument being dereferenced.
        if(argnum!=exp.argnum ||
                (argnum>0 && !arg1.isEqual(exp.arg1)) ||
                (argnum>1 && !arg2.isEqual(exp.arg2)) ||
                (argnum>2 && !arg3.isEqual(exp.arg3))) return false;
        return true;
    }
    
    public DbsType getType() throws DbsException {
        // A null value means the type has not been prepared yet. The children are typed first so
        // that prepareType can read their types. The result is cached, and later calls return
        // value.type without recomputing.
        if(value==null) {
            if(argnum>0) {
                arg1.getType();
            }
            if(argnum>1) {
                arg2.getType();
            }
            if(argnum>2) {
                arg3.getType();
            }
            
            value=new DbsVariant(prepareType());
        }
        return value.type;
    }
    
    public void getAll(int type, Vector all) {
        super.getAll(type, all);
        if(argnum>0) {
            arg1.getAll(type, all);
        }
        if(argnum>1) {
            arg2.getAll(type, all);
        }
        if(argnum>2) {
            arg3.getAll(type, all);
        }
    }
    
    /**
     * The height is one more than the tallest child, so a node without arguments has height 1;
     * children of heights 2, 0 and 3 give 4.
     */
    public int getHeight() {
        int h=0;
        int h2=0;
        int h3=0;
        if(argnum>0) {
            h=arg1.getHeight();
        }
        if(argnum>1) {
            h2=arg2.getHeight();
        }
        if(argnum>2) {
            h3=arg3.getHeight();
        }
        if(h2>h) h=h2;
        if(h3>h) h=h3;
        return h+1;
    }
    
    /**
     * A child equal to find is swapped for with as a whole and is not searched further; any other
     * child is searched recursively. This node itself is never tested against find.
     */
    public void replaceAll(DbsExpression find, DbsExpression with) throws DbsException {
        if(argnum>0) {
            if(arg1.isEqual(find)) arg1=with;
            else arg1.replaceAll(find, with);
        }
        if(argnum>1) {
            if(arg2.isEqual(find)) arg2=with;
            else arg2.replaceAll(find, with);
        }
        if(argnum>2) {
            if(arg3.isEqual(find)) arg3=with;
            else arg3.replaceAll(find, with);
        }
    }
    
    public void prepareAfterRefs() throws DbsException {
        if(argnum>0) {
            arg1.prepareAfterRefs();
        }
        if(argnum>1) {
            arg2.prepareAfterRefs();
        }
        if(argnum>2) {
            arg3.prepareAfterRefs();
        }
    }
    
    /**
     * With PROP_AND, the result is true only if every present argument satisfies the test, so zero
     * arguments give true. With PROP_OR, one match is enough and zero arguments give false.
     * PROP_AND is checked first, so it wins when both flags are set; with neither flag the result
     * is false.
     */
    public boolean is(int type, Object param) {
        if ((type & PROP_AND) != 0) { // ALL
            if (argnum > 0 && arg1.is(type, param) == false)
                return false;
            if (argnum > 1 && arg2.is(type, param) == false)
                return false;
            if (argnum > 2 && arg3.is(type, param) == false)
                return false;
            return true;
        } else if ((type & PROP_OR) != 0) { // ANY
            if (argnum > 0 && arg1.is(type, param))
                return true;
            if (argnum > 1 && arg2.is(type, param))
                return true;
            if (argnum > 2 && arg3.is(type, param))
                return true;
            return false;
        } else {
            return false;
        }
    }
}
