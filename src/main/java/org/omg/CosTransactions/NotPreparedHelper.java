/*
 * Marshalling support for the NotPrepared user exception, which has no members. On the wire the
 * exception is only its repository id string: write emits id(), and read consumes one string and
 * returns a fresh NotPrepared without checking that string. type() builds an exception type code
 * with zero members once and caches it. insert and extract route an Any through write and read.
 */
package org.omg.CosTransactions;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CORBA.StructMember;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

public abstract class NotPreparedHelper {
   private static String _id = "IDL:omg.org/CosTransactions/NotPrepared:1.0";
   private static TypeCode __typeCode = null;
   private static boolean __active = false;

   static Class class$org$omg$CORBA$TypeCode;

   public static String id() {
      return _id;
   }

   /**
    * Uses double-checked creation under a lock on the TypeCode class. __active is set while
    * building, so a recursive request made during construction gets a recursive type code for this
    * id instead of looping.
    */
   public static synchronized TypeCode type() {
      if (__typeCode == null) {
         Class typeCodeClass = class$org$omg$CORBA$TypeCode == null ? (class$org$omg$CORBA$TypeCode = class$("org.omg.CORBA.TypeCode")) : class$org$omg$CORBA$TypeCode;
         synchronized(typeCodeClass) {
            if (__typeCode == null) {
               if (__active) {
                  return ORB.init().create_recursive_tc(_id);
               }

               __active = true;
               StructMember[] _members0 = new StructMember[0];
               TypeCode _tcOf_members0 = null;
               __typeCode = ORB.init().create_exception_tc(id(), "NotPrepared", _members0);
               __active = false;
            }
         }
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

   public static NotPrepared extract(Any any) {
      return read(any.create_input_stream());
   }

   public static void insert(Any any, NotPrepared that) {
      OutputStream out = any.create_output_stream();
      any.type(type());
      write(out, that);
      any.read_value(out.create_input_stream(), type());
   }

   public static NotPrepared read(InputStream istream) {
      NotPrepared value = new NotPrepared();
      String _dummy = istream.read_string();
      return value;
   }

   public static void write(OutputStream ostream, NotPrepared value) {
      ostream.write_string(id());
   }
}
