/*
 * Marshals the SubtransactionsUnavailable exception for CORBA. type() builds an exception TypeCode
 * with no members once and caches it. write() puts only the repository id string on a stream, and
 * read() consumes that string and returns a new, empty exception. insert() and extract() move a
 * value into and out of an Any through write() and read().
 */
package org.omg.CosTransactions;

import org.omg.CORBA.StructMember;
import org.omg.CORBA.TypeCode;

public abstract class SubtransactionsUnavailableHelper
{
    private static String _id = "IDL:omg.org/CosTransactions/SubtransactionsUnavailable:1.0";

    public SubtransactionsUnavailableHelper ()
    {
    } // ctor

    public static String id ()
    {
        return _id;
    } //id

    private static TypeCode __typeCode = null;

    /**
     * The method already holds the class lock, and the inner TypeCode.class lock and second null
     * check guard construction again. __active catches re-entry into type() from the same thread
     * while the TypeCode is being built; in that case it returns a recursive TypeCode for _id
     * instead of looping.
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
                                        return org.omg.CORBA.ORB.init().create_recursive_tc (_id);
                                    }
                                __active = true;
                                StructMember[] _members0 = new StructMember [0];
                                TypeCode _tcOf_members0 = null;
                                __typeCode = org.omg.CORBA.ORB.init ().create_exception_tc (SubtransactionsUnavailableHelper.id (), "SubtransactionsUnavailable", _members0);
                                __active = false;
                            }
                    }
            }
        return __typeCode;
    } //type

    private static boolean __active = false;
	public static SubtransactionsUnavailable extract (final org.omg.CORBA.Any any)
	{
		final org.omg.CORBA.portable.InputStream stream = any.create_input_stream ();
        return read(stream);
	}
	public static void insert (final org.omg.CORBA.Any any, final SubtransactionsUnavailable that)
	{
		final org.omg.CORBA.portable.OutputStream out = any.create_output_stream ();
		// The Any's type is set before writing. read_value then replaces the Any's contents with
		// the marshalled bytes under that same TypeCode.
		any.type (type ());
		write (out, that);
		any.read_value (out.create_input_stream (), type ());
	}
		public static SubtransactionsUnavailable read (final org.omg.CORBA.portable.InputStream stream)
	{
		final SubtransactionsUnavailable result = new SubtransactionsUnavailable();
			// The id string is read only to advance the stream and is then discarded, so any id on
			// the wire yields the same empty result.
			String _dummy = stream.read_string();

		return result;
	}
	public static void write (final org.omg.CORBA.portable.OutputStream stream, final SubtransactionsUnavailable that)
	{
			// The argument is never dereferenced, so a null value still writes the id.
			stream.write_string(id());
	}
}
