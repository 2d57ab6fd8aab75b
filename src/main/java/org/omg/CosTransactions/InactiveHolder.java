/*
 * Streamable holder for an Inactive passed as an out or inout parameter; each method forwards to
 * InactiveHelper, and a null value still writes, because write does not touch it.
 */
package org.omg.CosTransactions;

final public class InactiveHolder implements org.omg.CORBA.portable.Streamable {
    public Inactive value = null;

    public InactiveHolder() {
    }

    public InactiveHolder(Inactive initial) {
        value = initial;
    }

    public org.omg.CORBA.TypeCode _type() {
        return InactiveHelper.type();
    }

    public void _read(org.omg.CORBA.portable.InputStream i) {
        value = InactiveHelper.read(i);
    }

    public void _write(org.omg.CORBA.portable.OutputStream o) {
        InactiveHelper.write(o, value);
    }
}
