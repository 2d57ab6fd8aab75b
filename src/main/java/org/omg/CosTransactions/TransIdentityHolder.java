/*
 * Holds a TransIdentity value for out and inout parameters. It delegates its TypeCode and its
 * reading and writing to TransIdentityHelper, and _read overwrites value with the decoded result.
 */
package org.omg.CosTransactions;

import org.omg.CORBA.TypeCode;

public final class TransIdentityHolder implements org.omg.CORBA.portable.Streamable
{
    /**
     * Public and mutable; the no-argument constructor leaves it null.
     */
    public TransIdentity value;

    public TransIdentityHolder() {}
    public TransIdentityHolder(TransIdentity value) { this.value = value; }

    public TypeCode _type() { return TransIdentityHelper.type(); }

    public void _read(org.omg.CORBA.portable.InputStream i)
    {
        value = TransIdentityHelper.read(i);
    }

    public void _write(org.omg.CORBA.portable.OutputStream o)
    {
        TransIdentityHelper.write(o, value);
    }

}
