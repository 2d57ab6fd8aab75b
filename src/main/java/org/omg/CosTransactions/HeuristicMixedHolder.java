/*
 * Streamable holder for a HeuristicMixed passed as an out or inout parameter; _type, _read and
 * _write all delegate to HeuristicMixedHelper, and a null value still writes, since write ignores
 * it.
 */
package org.omg.CosTransactions;

final public class HeuristicMixedHolder implements org.omg.CORBA.portable.Streamable {
    public HeuristicMixed value = null;

    public HeuristicMixedHolder() {
    }

    public HeuristicMixedHolder(HeuristicMixed initial) {
        value = initial;
    }

    public org.omg.CORBA.TypeCode _type() {
        return HeuristicMixedHelper.type();
    }

    public void _read(org.omg.CORBA.portable.InputStream i) {
        value = HeuristicMixedHelper.read(i);
    }

    public void _write(org.omg.CORBA.portable.OutputStream o) {
        HeuristicMixedHelper.write(o, value);
    }
}
