/*
 * Marshals the SynchronizationUnavailable exception. type() lazily creates and caches a
 * member-less exception TypeCode. write() emits just the repository id, while read() skips that id
 * and returns a fresh, empty exception. insert() and extract() wrap write() and read() to store a
 * value in an Any or take it out.
 */
package org.omg.CosTransactions;

import org.omg.CORBA.StructMember;
import org.omg.CORBA.TypeCode;

public abstract class SynchronizationUnavailableHelper
{
    private static String _id = "IDL:omg.org/CosTransactions/SynchronizationUnavailable:1.0";

    public SynchronizationUnavailableHelper ()
    {
    } // ctor

    public static String id ()
    {
        return _id;
    } //id

    private static TypeCode __typeCode = null;

    /**
     * The outer method lock and the inner TypeCode.class lock both surround the null check. If
     * building the TypeCode calls back into type() on the same thread, __active is already true,
     * and a recursive TypeCode for _id is returned.
     */
    synchronized public static TypeCode type ()
    {
        if (__typeCode == null)
            {
                synchronized (org.omg.CORBA.TypeCode.class)
                    {
                        if (__typeCode == null)
                            {
                                if (__active)
                                    {
                                        return org.omg.CORBA.ORB.init ().create_recursive_tc (_id);
                                    }
                                __active = true;
                                StructMember[] _members0 = new StructMember [0];
                                TypeCode _tcOf_members0 = null;
                                __typeCode = org.omg.CORBA.ORB.init ().create_exception_tc (SynchronizationUnavailableHelper.id (), "SynchronizationUnavailable", _members0);
                                __active = false;
                            }
                    }
            }
        return __typeCode;
    } //type

    private static boolean __active = false;
	public static SynchronizationUnavailable extract (final org.omg.CORBA.Any any)
	{
		final org.omg.CORBA.portable.InputStream stream = any.create_input_stream ();
        return read (stream);
	}
	public static void insert (final org.omg.CORBA.Any any, final SynchronizationUnavailable that)
	{
		final org.omg.CORBA.portable.OutputStream out = any.create_output_stream ();
		// The TypeCode is attached first, then read_value loads the written bytes into the Any
		// under that TypeCode.
		any.type (type ());
		write (out, that);
		any.read_value (out.create_input_stream (), type ());
	}
		public static SynchronizationUnavailable read (final org.omg.CORBA.portable.InputStream stream)
	{
		final SynchronizationUnavailable result = new SynchronizationUnavailable();
			// The id is consumed and ignored; the returned exception does not depend on it.
			String _dummy = stream.read_string();

		return result;
	}
	public static void write (final org.omg.CORBA.portable.OutputStream stream, final SynchronizationUnavailable that)
	{
			// The argument is not used, so the same id is written for any value, including null.
			stream.write_string (id ());
	}
}
