/*
 * Marshals the member-less Unavailable exception, which on the wire is just its repository id
 * string: write emits the id and read consumes one string and returns a fresh instance. type
 * lazily builds the exception TypeCode once; the __active flag returns a recursive TypeCode if
 * type is re-entered while that TypeCode is still being built. insert and extract move values
 * through an Any's streams.
 */
package org.omg.CosTransactions;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CORBA.StructMember;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

public abstract class UnavailableHelper {
	private static String _id = "IDL:omg.org/CosTransactions/Unavailable:1.0";

	public static String id() {
		return _id;
	}

	private static TypeCode __typeCode = null;
	private static boolean __active = false;

	public static synchronized TypeCode type() {
		if (__typeCode == null) {
			synchronized (TypeCode.class) {
				if (__typeCode == null) {
					// A nested call made while the TypeCode is being built gets a recursive
					// placeholder instead of starting a second build.
					if (__active) {
						return ORB.init().create_recursive_tc(_id);
					}
					__active = true;
					StructMember[] _members0 = new StructMember[0];
					TypeCode _tcOf_members0 = null;
					// Zero members, because the exception carries no data beyond its identity.
					__typeCode = ORB.init().create_exception_tc(UnavailableHelper.id(), "Unavailable", _members0);
					__active = false;
				}
			}
		}
		return __typeCode;
	}

	public static void insert(Any a, Unavailable that) {
		OutputStream out = a.create_output_stream();
		a.type(type());
		write(out, that);
		// The value is written to a fresh stream and read back so the Any holds it with this
		// TypeCode.
		a.read_value(out.create_input_stream(), type());
	}

	public static Unavailable extract(Any a) {
		return read(a.create_input_stream());
	}

	public static Unavailable read(InputStream _in) {
		Unavailable _ex = new Unavailable();
		// skip the repository id
		_in.read_string();
		return _ex;
	}

	public static void write(OutputStream _out, Unavailable _ex) {

		// Only the id is written, which is exactly what read expects to skip.
		_out.write_string(id());
	}

}
