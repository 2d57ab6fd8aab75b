/*
 * Carries a Synchronization reference for out and inout parameters. It uses SynchronizationHelper
 * for its TypeCode and for reading and writing, so _read yields a narrowed reference.
 */
package org.omg.CosTransactions;

import org.omg.CORBA.TypeCode;

public final class SynchronizationHolder
    implements org.omg.CORBA.portable.Streamable
{
    /**
     * Null after the no-argument constructor until _read or assignment sets it.
     */
    public Synchronization value;

    public SynchronizationHolder ()
    {
    }
    public SynchronizationHolder (final Synchronization _value)
    {
        this.value = _value;
    }
    public TypeCode _type ()
    {
        return SynchronizationHelper.type ();
    }
    public void _read (final org.omg.CORBA.portable.InputStream _in)
    {
        this.value = SynchronizationHelper.read(_in);
    }
    public void _write (final org.omg.CORBA.portable.OutputStream _out)
    {
        SynchronizationHelper.write (_out, this.value);
    }
}
