/*
 * Carries a TransactionFactory reference for out and inout parameters. TransactionFactoryHelper
 * provides its TypeCode and performs the stream reads and writes.
 */
package org.omg.CosTransactions;

import org.omg.CORBA.TypeCode;

public final class TransactionFactoryHolder
    implements org.omg.CORBA.portable.Streamable
{
    /**
     * Null after the no-argument constructor until _read or assignment supplies a reference.
     */
    public TransactionFactory value;

    public TransactionFactoryHolder ()
    {
    }
    public TransactionFactoryHolder (final TransactionFactory _value)
    {
        this.value = _value;
    }
    public TypeCode _type ()
    {
        return TransactionFactoryHelper.type ();
    }
    public void _read (final org.omg.CORBA.portable.InputStream _in)
    {
        this.value = TransactionFactoryHelper.read(_in);
    }
    public void _write (final org.omg.CORBA.portable.OutputStream _out)
    {
        TransactionFactoryHelper.write(_out,this.value);
    }
}
