/*
 * Carries a SubtransactionsUnavailable value for out and inout parameters. It hands its TypeCode
 * and its stream reads and writes to SubtransactionsUnavailableHelper, and _read replaces value
 * with a newly built instance.
 */
package org.omg.CosTransactions;

import org.omg.CORBA.TypeCode;

public final class SubtransactionsUnavailableHolder
    implements org.omg.CORBA.portable.Streamable
{
    /**
     * Public and mutable; stays null after the no-argument constructor until _read or a direct
     * assignment fills it.
     */
    public SubtransactionsUnavailable value;

    public SubtransactionsUnavailableHolder ()
    {
    }
    public SubtransactionsUnavailableHolder (final SubtransactionsUnavailable _value)
    {
        this.value = _value;
    }
    public TypeCode _type ()
    {
        return SubtransactionsUnavailableHelper.type ();
    }
    public void _read (final org.omg.CORBA.portable.InputStream _in)
    {
        this.value = SubtransactionsUnavailableHelper.read(_in);
    }
    public void _write (final org.omg.CORBA.portable.OutputStream _out)
    {
        SubtransactionsUnavailableHelper.write(_out,this.value);
    }
}
