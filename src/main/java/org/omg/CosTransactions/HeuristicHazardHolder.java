/*
 * Streamable holder that carries a HeuristicHazard for out or inout parameters; every method
 * delegates to HeuristicHazardHelper, and _write succeeds with a null value because write never
 * reads it.
 */
package org.omg.CosTransactions;

final public class HeuristicHazardHolder implements org.omg.CORBA.portable.Streamable {
    public HeuristicHazard value = null;

    public HeuristicHazardHolder() {
    }

    public HeuristicHazardHolder(HeuristicHazard initial) {
        value = initial;
    }

    public org.omg.CORBA.TypeCode _type() {
        return HeuristicHazardHelper.type();
    }

    public void _read(org.omg.CORBA.portable.InputStream i) {
        value = HeuristicHazardHelper.read(i);
    }

    public void _write(org.omg.CORBA.portable.OutputStream o) {
        HeuristicHazardHelper.write(o, value);
    }
}
