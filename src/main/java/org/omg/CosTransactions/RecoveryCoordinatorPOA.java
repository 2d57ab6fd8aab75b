/*
 * Server-side skeleton for RecoveryCoordinator that the ORB drives through _invoke. The operation
 * name is looked up in a static table to pick a switch case, the Resource argument is
 * unmarshalled, the subclass's replay_completion runs, and its Status or a NotPrepared exception
 * is written into the reply. _this obtains the servant's object reference and narrows it through
 * RecoveryCoordinatorHelper.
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

public abstract class RecoveryCoordinatorPOA extends Servant implements
		RecoveryCoordinatorOperations, InvokeHandler {

	/**
	 * Maps operation names to switch case numbers; it is filled once in the static initializer and
	 * only read afterwards.
	 */
	private static Hashtable _methods = new Hashtable();
	static {
		_methods.put("replay_completion", new Integer(0));
	}

	public OutputStream _invoke(String method, InputStream _in,
			ResponseHandler ___rh) {
		OutputStream ___out = null;
		Integer __method = (Integer) _methods.get(method);
		// Unknown operation names are rejected with BAD_OPERATION and COMPLETED_MAYBE, with no
		// servant method called.
		if (__method == null)
			throw new BAD_OPERATION(0, CompletionStatus.COMPLETED_MAYBE);

		switch (__method.intValue()) {

		case 0: // CosTransactions/RecoveryCoordinator/replay_completion
		{
			try {
				Resource r = ResourceHelper.read(_in);
				org.omg.CosTransactions.Status $result = null;
				$result = this.replay_completion(r);
				// The normal reply is created only after replay_completion returns, so a
				// NotPrepared thrown by it leads to an exception reply instead.
				___out = ___rh.createReply();
				StatusHelper.write(___out, $result);
			} catch (NotPrepared ___ex) {
				___out = ___rh.createExceptionReply();
				NotPreparedHelper.write(___out, ___ex);
			}
			break;
		}

		default:
			throw new BAD_OPERATION(0, CompletionStatus.COMPLETED_MAYBE);
		}

		return ___out;
	} // _invoke

	private static String[] __ids = { "IDL:omg.org/CosTransactions/RecoveryCoordinator:1.0" };

	public String[] _all_interfaces(POA poa, byte[] objectId) {
		// Returns a copy so callers cannot alter the shared static array.
		return (String[]) __ids.clone();
	}

	public RecoveryCoordinator _this() {
		return RecoveryCoordinatorHelper.narrow(super._this_object());
	}

	public RecoveryCoordinator _this(ORB orb) {
		return RecoveryCoordinatorHelper.narrow(super._this_object(orb));
	}

} // class RecoveryCoordinatorPOA
