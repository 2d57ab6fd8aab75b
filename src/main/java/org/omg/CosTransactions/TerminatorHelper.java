/*
 * Moves Terminator object references through CORBA streams and Anys and narrows plain references
 * to Terminator. read() obtains a reference built with the _TerminatorStub class, loaded by name
 * once and kept in terminatorStubClass, and then narrows it. write() passes the reference straight
 * to the stream. type() makes the interface TypeCode on first call under the class lock.
 */
package org.omg.CosTransactions;

import org.omg.CORBA.TypeCode;

abstract public class TerminatorHelper
{
    private static String _id = "IDL:omg.org/CosTransactions/Terminator:1.0";

    public TerminatorHelper ()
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
            __typeCode = org.omg.CORBA.ORB.init().create_interface_tc (TerminatorHelper.id (), "Terminator");
        }
        return __typeCode;
    } // type

	/**
	 * Filled by the first read() through loadClass and reused afterwards.
	 */
	static Class terminatorStubClass;

	static Class loadClass (final String name)
	{
		try
		{
			return Class.forName (name);
		}
		catch (final ClassNotFoundException e)
		{
			// Rethrown as an Error so that callers of read() do not have to handle a checked
			// exception.
			throw new NoClassDefFoundError (e.getMessage ());
		}
	}

	public static Terminator extract (final org.omg.CORBA.Any any)
	{
		final org.omg.CORBA.portable.InputStream stream = any.create_input_stream ();
        return read(stream);
	}
	public static void insert (final org.omg.CORBA.Any any, final Terminator v)
	{
		final org.omg.CORBA.portable.OutputStream out = any.create_output_stream ();
		any.type (type ());
		write (out, v);
		any.read_value (out.create_input_stream (), type ());
	}
		
	/**
	 * Null is returned as null, and an existing Terminator is returned unchanged. Otherwise _is_a
	 * must confirm the id, which may contact the remote object, or BAD_PARAM is thrown.
	 */
	public static Terminator narrow (final org.omg.CORBA.Object obj)
	{
		if (obj == null)
		{
			return null;
		}
		else if (obj instanceof Terminator)
		{
			return (Terminator)obj;
		}
		else if (!obj._is_a (id()))
		{
			throw new org.omg.CORBA.BAD_PARAM ();
		}
		else
		{
			// The fresh stub shares the original delegate, so it reaches the same remote target.
			final org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl) obj)._get_delegate ();
			_TerminatorStub new_stub = new _TerminatorStub ();
			((org.omg.CORBA.portable.ObjectImpl) new_stub)._set_delegate(delegate);
			return (Terminator) new_stub;
		}
	}
		public static Terminator read (final org.omg.CORBA.portable.InputStream stream)
	{
		return narrow (stream.read_Object(terminatorStubClass == null ? (terminatorStubClass = loadClass ("org.omg.CosTransactions._TerminatorStub")) : terminatorStubClass));
	}
	public static void write (final org.omg.CORBA.portable.OutputStream stream, final Terminator that)
	{
			stream.write_Object(that);
	}
}
