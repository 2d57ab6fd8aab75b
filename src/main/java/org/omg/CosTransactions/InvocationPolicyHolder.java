/*
 * Streamable holder for an InvocationPolicy reference used as an out or inout parameter; its
 * TypeCode, reading and writing all come from InvocationPolicyHelper, and value stays null until
 * it is set or read.
 */
package org.omg.CosTransactions;

final public class InvocationPolicyHolder implements org.omg.CORBA.portable.Streamable {
    public InvocationPolicy value = null;

    public InvocationPolicyHolder() {
    }

    public InvocationPolicyHolder(InvocationPolicy initial) {
        value = initial;
    }

    public org.omg.CORBA.TypeCode _type() {
        return InvocationPolicyHelper.type();
    }

    public void _read(org.omg.CORBA.portable.InputStream i) {
        value = InvocationPolicyHelper.read(i);
    }

    public void _write(org.omg.CORBA.portable.OutputStream o) {
        InvocationPolicyHelper.write(o, value);
    }
}
