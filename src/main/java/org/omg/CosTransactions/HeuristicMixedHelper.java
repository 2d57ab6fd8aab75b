/*
 * Encodes and decodes HeuristicMixed exceptions for CORBA streams and Any values, and lazily
 * creates the matching exception TypeCode, which is cached statically after the first call. insert
 * and extract route through write and read. Their wire form is a single string: write sends the
 * repository id, and read discards one string before returning a new instance.
 */
package org.omg.CosTransactions;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CORBA.StructMember;
import org.omg.CORBA.TypeCode;

abstract public class HeuristicMixedHelper {
    private static String _id = "IDL:omg.org/CosTransactions/HeuristicMixed:1.0";

    public static String id() {
        return _id;
    }

    /**
     * The TypeCode has no members; it is built once under the method lock plus a lock on the
     * TypeCode class object, and calls after that return the cached value.
     */
    public static synchronized TypeCode type() {
        if (__typeCode == null) {
            Class c;
            if (typeCodeClass == null) {
                c = classForName("org.omg.CORBA.TypeCode");
                typeCodeClass = c;
            } else {
                c = typeCodeClass;
            }
            synchronized (c) {
                if (__typeCode == null) {
                    // Guards against re-entry while the TypeCode is being built by handing back a
                    // recursive TypeCode for the same id.
                    if (__active) {
                        return ORB.init().create_recursive_tc(_id);
                    }
                    __active = true;
                    StructMember[] members = new StructMember[0];
                    TypeCode expl_type = null;
                    __typeCode = ORB.init().create_exception_tc(id(), "HeuristicMixed", members);
                    __active = false;
                }
            }
        }
        return __typeCode;
    }

    private static TypeCode __typeCode = null;

    private static boolean __active = false;

    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError, so type() needs no
     * throws clause.
     */
    static Class classForName(String s) {
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    public static HeuristicMixed extract(Any a) {
        org.omg.CORBA.portable.InputStream is = a.create_input_stream();
        return HeuristicMixedHelper.read(is);
    }

    public static void insert(Any a, HeuristicMixed e) {
        org.omg.CORBA.portable.OutputStream os = a.create_output_stream();
        a.type(type());
        HeuristicMixedHelper.write(os, e);
        a.read_value(os.create_input_stream(), type());
    }

    public static HeuristicMixed read(org.omg.CORBA.portable.InputStream input) {
        HeuristicMixed that = new HeuristicMixed();
		String reason = input.read_string();
        return that;
    }

    public static void write(org.omg.CORBA.portable.OutputStream output, HeuristicMixed that) {
	    output.write_string(id());
    }

    static Class typeCodeClass;
}
