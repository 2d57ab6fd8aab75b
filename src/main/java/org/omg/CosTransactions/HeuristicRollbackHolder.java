/*
 * Streamable holder that lets a HeuristicRollback travel as an out or inout parameter; its
 * TypeCode, reading and writing all delegate to HeuristicRollbackHelper, and writing works even
 * when value is null.
 */
package org.omg.CosTransactions;

final public class HeuristicRollbackHolder implements org.omg.CORBA.portable.Streamable {
    public HeuristicRollback value = null;

    public HeuristicRollbackHolder() {
    }

    public HeuristicRollbackHolder(HeuristicRollback initial) {
        value = initial;
    }

    public org.omg.CORBA.TypeCode _type() {
        return HeuristicRollbackHelper.type();
    }

    public void _read(org.omg.CORBA.portable.InputStream i) {
        value = HeuristicRollbackHelper.read(i);
    }

    public void _write(org.omg.CORBA.portable.OutputStream o) {
        HeuristicRollbackHelper.write(o, value);
    }
}
