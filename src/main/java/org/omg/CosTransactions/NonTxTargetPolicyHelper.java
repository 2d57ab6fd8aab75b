/*
 * Static CORBA support for the NonTxTargetPolicy interface. type() builds an interface type code
 * and caches it, and insert and extract move a reference into or out of an Any through write and
 * read. narrow turns a generic object reference into the typed one. read unmarshals an object with
 * the stub class, which is resolved by reflection and cached in a static field, and then passes it
 * through narrow.
 */
package org.omg.CosTransactions;

import org.omg.CORBA.Any;
import org.omg.CORBA.BAD_PARAM;
import org.omg.CORBA.ORB;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.Delegate;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.ObjectImpl;
import org.omg.CORBA.portable.OutputStream;

public abstract class NonTxTargetPolicyHelper {
   private static String _id = "IDL:omg.org/CosTransactions/NonTxTargetPolicy:1.0";
   private static TypeCode __typeCode = null;

   static Class class$org$omg$CosTransactions$_NonTxTargetPolicyStub;

   public static String id() {
      return _id;
   }

   /**
    * Synchronized so that concurrent first calls build and store a single cached type code.
    */
   public static synchronized TypeCode type() {
      if (__typeCode == null) {
         __typeCode = ORB.init().create_interface_tc(id(), "NonTxTargetPolicy");
      }

      return __typeCode;
   }

   static Class class$(String className) {
      try {
         return Class.forName(className);
      } catch (ClassNotFoundException e) {
         throw new NoClassDefFoundError(e.getMessage());
      }
   }

   public static NonTxTargetPolicy extract(Any any) {
      return read(any.create_input_stream());
   }

   /**
    * The Any's type is set before the value is written, and the written bytes are then read back
    * into the Any together with the same type code.
    */
   public static void insert(Any any, NonTxTargetPolicy that) {
      OutputStream out = any.create_output_stream();
      any.type(type());
      write(out, that);
      any.read_value(out.create_input_stream(), type());
   }

   /**
    * Returns null for null and casts directly when the object already implements the interface.
    * Otherwise it asks the object whether it supports this repository id and, if so, wraps the
    * object's delegate in a new stub. A mismatch raises BAD_PARAM.
    */
   public static NonTxTargetPolicy narrow(org.omg.CORBA.Object obj) {
      if (obj == null) {
         return null;
      } else if (obj instanceof NonTxTargetPolicy) {
         return (NonTxTargetPolicy)obj;
      } else if (!obj._is_a(id())) {
         throw new BAD_PARAM();
      } else {
         Delegate delegate = ((ObjectImpl)obj)._get_delegate();
         _NonTxTargetPolicyStub stub = new _NonTxTargetPolicyStub();
         stub._set_delegate(delegate);
         return stub;
      }
   }

   public static NonTxTargetPolicy read(InputStream istream) {
      return narrow(istream.read_Object(class$org$omg$CosTransactions$_NonTxTargetPolicyStub == null ? (class$org$omg$CosTransactions$_NonTxTargetPolicyStub = class$("org.omg.CosTransactions._NonTxTargetPolicyStub")) : class$org$omg$CosTransactions$_NonTxTargetPolicyStub));
   }

   public static void write(OutputStream ostream, NonTxTargetPolicy value) {
      ostream.write_Object(value);
   }
}
