/*
 * Server-side base class for the TransactionFactory CORBA interface: a subclass supplies create
 * and recreate, and the ORB calls _invoke with an operation name and a request stream. The name is
 * looked up in a static name-to-index table, and the matching branch unmarshals the arguments,
 * calls the abstract operation and writes the returned Control into a reply stream.
 * _all_interfaces reports the single repository id, and _this narrows this servant's object
 * reference to the typed interface.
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

@SuppressWarnings({ "rawtypes", "unused", "unchecked" })
public abstract class TransactionFactoryPOA extends Servant implements TransactionFactoryOperations, InvokeHandler {
	// Shared by all instances and filled once in the static block; the integers are the case
	// labels used in _invoke, so both must change together.
	private static Hashtable _methods = new Hashtable();
	static {
		_methods.put("create", new Integer(0));
		_methods.put("recreate", new Integer(1));
	}

	private static String[] __ids = { "IDL:omg.org/CosTransactions/TransactionFactory:1.0" };

	public TransactionFactory _this() {
		return TransactionFactoryHelper.narrow(super._this_object());
	}

	@Override
	public String[] _all_interfaces(POA poa, byte[] objectId) {
		try {
			// Hands back a copy so callers cannot alter the shared id array.
			return __ids.clone();
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	public TransactionFactory _this(ORB orb) {
		return TransactionFactoryHelper.narrow(super._this_object(orb));
	}

	@Override
	public OutputStream _invoke(String $method, InputStream in, ResponseHandler $rh) {
		OutputStream out = null;
		Integer __method = (Integer) _methods.get($method);
		// A name missing from the table, such as a misspelled operation, is rejected with
		// BAD_OPERATION before any argument is read.
		if (__method == null)
			throw new BAD_OPERATION(0, CompletionStatus.COMPLETED_MAYBE);

		switch (__method.intValue()) {

			case 0: // CosTransactions/TransactionFactory/create
			{
				// The IDL unsigned long arrives as a Java int, so values above 2147483647 appear
				// negative here.
				int t = in.read_ulong();
				Control __result = null;
				__result = create(t);
				// The reply is created only after create returns, so an exception thrown by the
				// operation leaves this method before any reply is built.
				out = $rh.createReply();
				ControlHelper.write(out, __result);
				break;
			}

			case 1: // CosTransactions/TransactionFactory/recreate
			{
				// The whole propagation context is unmarshalled by its helper before recreate is
				// called.
				PropagationContext ctx = PropagationContextHelper.read(in);
				Control __result = null;
				__result = recreate(ctx);
				out = $rh.createReply();
				ControlHelper.write(out, __result);
				break;
			}

			// Reached only if the table holds an index other than 0 or 1.
			default:
				throw new BAD_OPERATION(0, CompletionStatus.COMPLETED_MAYBE);
		}

		return out;
	}

	// Rethrows any throwable without declaring it
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast is erased at runtime, so the original throwable is rethrown unchanged; the
		// declared return type lets callers write throw sneakyThrow(e).
		throw (T) thrown;
	}

} // class TransactionFactoryPOA
