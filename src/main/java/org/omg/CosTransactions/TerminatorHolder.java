/*
 * Holds a Terminator reference for out and inout parameters. TerminatorHelper supplies its
 * TypeCode and does the stream reads and writes.
 */
package org.omg.CosTransactions;

import org.omg.CORBA.TypeCode;

public final class TerminatorHolder
    implements org.omg.CORBA.portable.Streamable
{
    /**
     * Null until set by _read or direct assignment when the no-argument constructor is used.
     */
    public Terminator value;

    public TerminatorHolder ()
    {
    }
    public TerminatorHolder (final Terminator _value)
    {
        this.value = _value;
    }
    public TypeCode _type ()
    {
        return TerminatorHelper.type ();
    }
    public void _read (final org.omg.CORBA.portable.InputStream _in)
    {
        this.value = TerminatorHelper.read(_in) ;
    }
    public void _write (final org.omg.CORBA.portable.OutputStream _out)
    {
        TerminatorHelper.write(_out,this.value);
    }
}
