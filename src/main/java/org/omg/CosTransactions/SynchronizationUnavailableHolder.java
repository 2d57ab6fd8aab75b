/*
 * Wraps a SynchronizationUnavailable value for out and inout parameters. All typing and
 * marshalling go through SynchronizationUnavailableHelper, and _read replaces value with a newly
 * built exception.
 */
package org.omg.CosTransactions;

import org.omg.CORBA.TypeCode;

public final class SynchronizationUnavailableHolder
    implements org.omg.CORBA.portable.Streamable
{
    /**
     * Public field, null after the no-argument constructor until set by _read or directly.
     */
    public SynchronizationUnavailable value;

    public SynchronizationUnavailableHolder ()
    {
    }
    public SynchronizationUnavailableHolder (final SynchronizationUnavailable _value)
    {
        this.value = _value;
    }
    public TypeCode _type ()
    {
        return SynchronizationUnavailableHelper.type ();
    }
    public void _read (final org.omg.CORBA.portable.InputStream _in)
    {
        this.value = SynchronizationUnavailableHelper.read(_in);
    }
    public void _write (final org.omg.CORBA.portable.OutputStream _out)
    {
        SynchronizationUnavailableHelper.write (_out, this.value);
    }
}
