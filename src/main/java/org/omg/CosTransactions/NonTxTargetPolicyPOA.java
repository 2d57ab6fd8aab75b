/*
 * Server-side skeleton for NonTxTargetPolicy. The ORB calls _invoke with an operation name, which
 * is looked up in a static table filled by the class initializer and dispatched to the abstract
 * operations that a subclass implements. Each reply is created only after the operation returns,
 * so an exception from the operation leaves no reply stream. _all_interfaces reports the
 * repository ids this servant supports, and the _this variants get a reference for the servant and
 * narrow it.
 */
package org.omg.CosTransactions;

import java.util.Hashtable;

import org.omg.CORBA.BAD_OPERATION;
import org.omg.CORBA.CompletionStatus;
import org.omg.CORBA.ORB;
import org.omg.CORBA.Policy;
import org.omg.CORBA.PolicyHelper;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.InvokeHandler;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.ResponseHandler;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.Servant;

public abstract class NonTxTargetPolicyPOA extends Servant
   implements NonTxTargetPolicyOperations, InvokeHandler {
   /**
    * Maps each IDL operation name to the switch case index used by _invoke. Attribute reads appear
    * under their _get_ names.
    */
   private static Hashtable _methods = new Hashtable();
   private static String[] __ids;

   public NonTxTargetPolicy _this() {
      return NonTxTargetPolicyHelper.narrow(super._this_object());
   }

   public String[] _all_interfaces(POA poa, byte[] oid) {
      try {
         // Returns a copy so callers cannot change the shared id array.
         return (String[])((String[])__ids.clone());
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   public NonTxTargetPolicy _this(ORB orb) {
      return NonTxTargetPolicyHelper.narrow(super._this_object(orb));
   }

   public OutputStream _invoke(String the_operation, InputStream _input, ResponseHandler _rh) {
      OutputStream out = null;
      Object _cookie = null;
      Integer __method = (Integer)_methods.get(the_operation);
      if (__method == null) {
         throw new BAD_OPERATION(0, CompletionStatus.COMPLETED_MAYBE);
      } else {
         switch (__method) {
            case 0: {
               int unused = 0;

               short $result = this.value();
               out = _rh.createReply();
               // The ushort is written from a Java short, so the 16 bits go out unchanged; for
               // example, short -1 is sent as 65535.
               out.write_ushort($result);
               break;
            }
            case 1: {
               int unused = 0;

               int $result = this.policy_type();
               out = _rh.createReply();
               out.write_ulong($result);
               break;
            }
            case 2: {
               Object unusedResult = null;
               Policy copy = this.copy();
               out = _rh.createReply();
               PolicyHelper.write(out, copy);
               break;
            }
            case 3:
               // destroy returns nothing, so the reply has no body.
               this.destroy();
               out = _rh.createReply();
               break;
            default:
               throw new BAD_OPERATION(0, CompletionStatus.COMPLETED_MAYBE);
         }

         return out;
      }
   }

   // Rethrows any throwable without declaring it as checked.
   private static <T extends Throwable> RuntimeException rethrow(Throwable lazyt) throws T {
      throw (T)lazyt;
   }

   static {
      _methods.put("_get_value", new Integer(0));
      _methods.put("_get_policy_type", new Integer(1));
      _methods.put("copy", new Integer(2));
      _methods.put("destroy", new Integer(3));
      __ids = new String[]{"IDL:omg.org/CosTransactions/NonTxTargetPolicy:1.0", "IDL:omg.org/CORBA/Policy:1.0"};
   }
}
