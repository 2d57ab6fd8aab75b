/*
 * Marshals OTSPolicyValue, an IDL alias of unsigned short that is carried in a Java short. type()
 * builds the alias type code once over the primitive ushort code. insert and extract move the
 * value through an Any using write and read.
 */
package org.omg.CosTransactions;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CORBA.TCKind;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

public abstract class OTSPolicyValueHelper {
    private static String _id = "IDL:omg.org/CosTransactions/OTSPolicyValue:1.0";
    private static TypeCode __typeCode = null;

    public OTSPolicyValueHelper() {}

    public static String id() {
        return _id;
    }

    public static short extract(Any any) {
        InputStream in = any.create_input_stream();
        return read(in);
    }

    public static void insert(Any any, short that) {
        OutputStream out = any.create_output_stream();
        any.type(type());
        write(out, that);
        InputStream in = out.create_input_stream();
        any.read_value(in, type());
    }

    public static synchronized TypeCode type() {
        if (__typeCode == null) {
            __typeCode = ORB.init().get_primitive_tc(TCKind.tk_ushort);
            __typeCode = ORB.init().create_alias_tc(id(), "OTSPolicyValue", __typeCode);
        }

        return __typeCode;
    }

    public static short read(InputStream in) {
        short $result = 0;
        // Reads 16 bits into a short, so wire values above 32767 come back negative; for example,
        // 40000 becomes -25536.
        $result = in.read_ushort();
        return $result;
    }

    public static void write(OutputStream out, short s) {
        out.write_ushort(s);
    }
}
