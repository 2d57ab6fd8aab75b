/*
 * Converts TransactionFactory object references to and from CORBA streams and Anys and narrows
 * generic references to TransactionFactory. read() requests a reference built with the
 * _TransactionFactoryStub class, which is looked up by name once and cached, and then runs it
 * through narrow(). write() hands the reference directly to the stream. type() builds the
 * interface TypeCode lazily under the class lock.
 */
package org.omg.CosTransactions;

import org.omg.CORBA.TypeCode;

abstract public class TransactionFactoryHelper
{
    private static String _id = "IDL:omg.org/CosTransactions/TransactionFactory:1.0";

    public TransactionFactoryHelper ()
    {
    } // ctor

    public static String id ()
    {
        return _id;
    } // id

    private static TypeCode __typeCode = null;

    synchronized public static TypeCode type ()
    {
        if (__typeCode == null) {
            __typeCode = org.omg.CORBA.ORB.init().create_interface_tc (TransactionFactoryHelper.id (), "TransactionFactory");
        }
        return __typeCode;
    } // type

	/**
	 * Set by the first read() and reused by later reads.
	 */
	static Class transactionFactoryStubClass;

	static Class loadClass (final String name)
	{
		try
		{
			return Class.forName (name);
		}
		catch (final ClassNotFoundException e)
		{
			// The checked ClassNotFoundException becomes a NoClassDefFoundError, keeping read()
			// free of a throws clause.
			throw new NoClassDefFoundError (e.getMessage ());
		}
	}

	public static TransactionFactory extract (final org.omg.CORBA.Any any)
	{
		final org.omg.CORBA.portable.InputStream stream = any.create_input_stream ();
        return read(stream);
	}
	public static void insert (final org.omg.CORBA.Any any, final TransactionFactory v)
	{
		final org.omg.CORBA.portable.OutputStream out = any.create_output_stream ();
		any.type (type ());
		write (out, v);
		any.read_value (out.create_input_stream (), type ());
	}
		
	/**
	 * A null argument gives null, and an object that is already a TransactionFactory is returned
	 * as is. Otherwise a successful _is_a check on the id is required, and its failure raises
	 * BAD_PARAM.
	 */
	public static TransactionFactory narrow (final org.omg.CORBA.Object obj)
	{
		if (obj == null)
		{
			return null;
		}
		else if (obj instanceof TransactionFactory)
		{
			return (TransactionFactory)obj;
		}
		else if (!obj._is_a (id()))
		{
			throw new org.omg.CORBA.BAD_PARAM ();
		}
		else
		{
			// The new stub reuses the source reference's delegate, so both address the same
			// object.
			final org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl) obj)._get_delegate ();
			_TransactionFactoryStub new_stub = new _TransactionFactoryStub ();
			((org.omg.CORBA.portable.ObjectImpl) new_stub)._set_delegate(delegate);
			return (TransactionFactory) new_stub;
		}
	}
		public static TransactionFactory read (final org.omg.CORBA.portable.InputStream stream)
	{
		return narrow (stream.read_Object(transactionFactoryStubClass == null ? (transactionFactoryStubClass = loadClass ("org.omg.CosTransactions._TransactionFactoryStub")) : transactionFactoryStubClass));
	}
	public static void write (final org.omg.CORBA.portable.OutputStream stream, final TransactionFactory that)
	{
			stream.write_Object(that);
	}
}
