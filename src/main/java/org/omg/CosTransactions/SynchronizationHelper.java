/*
 * Converts Synchronization object references to and from CORBA streams and Anys, and narrows
 * generic references to Synchronization. read() asks the stream for a reference built with the
 * _SynchronizationStub class, which is loaded by name on first use and cached, then passes the
 * result through narrow(). write() sends the reference as is. type() creates the interface
 * TypeCode once under the class lock.
 */
package org.omg.CosTransactions;

import org.omg.CORBA.TypeCode;

abstract public class SynchronizationHelper
{
    private static String _id = "IDL:omg.org/CosTransactions/Synchronization:1.0";

    public SynchronizationHelper ()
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
            __typeCode = org.omg.CORBA.ORB.init().create_interface_tc (SynchronizationHelper.id (), "Synchronization");
        }
        return __typeCode;
    } // type

	/**
	 * Null until the first read(), which fills it through loadClass. Later reads reuse the cached
	 * class.
	 */
	static Class synchronizationStubClass;

	static Class loadClass (final String name)
	{
		try
		{
			return Class.forName (name);
		}
		catch (final ClassNotFoundException e)
		{
			// The checked ClassNotFoundException is turned into an Error, so read() needs no
			// throws clause.
			throw new NoClassDefFoundError (e.getMessage ());
		}
	}

	public static Synchronization extract (final org.omg.CORBA.Any any)
	{
		final org.omg.CORBA.portable.InputStream stream = any.create_input_stream ();
        return read(stream);
	}
	public static void insert (final org.omg.CORBA.Any any, final Synchronization v)
	{
		final org.omg.CORBA.portable.OutputStream out = any.create_output_stream ();
		any.type (type ());
		write (out, v);
		any.read_value (out.create_input_stream (), type ());
	}
		
	/**
	 * Checks run in order. Null passes through, and an object that already implements
	 * Synchronization is returned unchanged. Any other object must answer _is_a for this id,
	 * possibly through a remote call, or BAD_PARAM is thrown.
	 */
	public static Synchronization narrow (final org.omg.CORBA.Object obj)
	{
		if (obj == null)
		{
			return null;
		}
		else if (obj instanceof Synchronization)
		{
			return (Synchronization)obj;
		}
		else if (!obj._is_a (id()))
		{
			throw new org.omg.CORBA.BAD_PARAM ();
		}
		else
		{
			// The new stub takes over the original reference's delegate, so calls on either object
			// go to the same target.
			final org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl) obj)._get_delegate ();
			_SynchronizationStub new_stub = new _SynchronizationStub ();
			((org.omg.CORBA.portable.ObjectImpl) new_stub)._set_delegate(delegate);
			return (Synchronization) new_stub;
		}
	}
		public static Synchronization read (final org.omg.CORBA.portable.InputStream stream)
	{
		return narrow (stream.read_Object(synchronizationStubClass == null ? (synchronizationStubClass = loadClass ("org.omg.CosTransactions._SynchronizationStub")) : synchronizationStubClass));
	}
	public static void write (final org.omg.CORBA.portable.OutputStream stream, final Synchronization that)
	{
			stream.write_Object(that);
	}
}
