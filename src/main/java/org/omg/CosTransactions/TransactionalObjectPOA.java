/*
 * Server-side base class for the TransactionalObject CORBA interface, following the same dispatch
 * pattern as the other POA classes: _invoke looks an operation name up in a static table,
 * _all_interfaces reports the single repository id, and _this narrows this servant's reference to
 * the typed interface. No entries are ever put into the table, so every name is rejected with
 * BAD_OPERATION.
 */
package org.omg.CosTransactions;

import java.util.Hashtable;

import org.omg.CORBA.BAD_OPERATION;
import org.omg.CORBA.CompletionStatus;
import org.omg.CORBA.ORB;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.InvokeHandler;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.ResponseHandler;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.Servant;

@SuppressWarnings({ "rawtypes", "unused" })
public abstract class TransactionalObjectPOA extends Servant implements TransactionalObjectOperations, InvokeHandler {
	// Receives no entries, so every lookup in _invoke returns null.
	private static Hashtable _methods = new Hashtable();
	private static String[] __ids = { "IDL:omg.org/CosTransactions/TransactionalObject:1.0" };

	public TransactionalObject _this() {
		return TransactionalObjectHelper.narrow(super._this_object());
	}

	@Override
	public String[] _all_interfaces(POA poa, byte[] objectId) {
		try {
			// Returns a copy so the shared id array cannot be changed through the result.
			return __ids.clone();
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	public TransactionalObject _this(ORB orb) {
		return TransactionalObjectHelper.narrow(super._this_object(orb));
	}

	@Override
	public OutputStream _invoke(String $method, InputStream in, ResponseHandler $rh) {
		OutputStream out = null;
		Integer __method = (Integer) _methods.get($method);
		// With the table empty this check fires for every operation name.
		if (__method == null)
			throw new BAD_OPERATION(0, CompletionStatus.COMPLETED_MAYBE);

		return out;
	}

	// Rethrows any throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// Erasure makes the cast a no-op, so any throwable passes through undeclared.
		throw (T) thrown;
	}

} // class TransactionalObjectPOA
