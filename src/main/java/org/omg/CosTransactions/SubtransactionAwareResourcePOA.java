/*
 * Server-side skeleton for SubtransactionAwareResource, which the ORB drives through _invoke. It
 * accepts seven operations: the two subtransaction operations and the five Resource operations.
 * Each case reads any arguments, calls the subclass's implementation, and then writes either the
 * result or one of that operation's declared exceptions into the reply. _all_interfaces reports
 * both repository ids, and _this narrows the servant's reference to SubtransactionAwareResource.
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

public abstract class SubtransactionAwareResourcePOA extends Servant implements
		SubtransactionAwareResourceOperations, InvokeHandler {

	/**
	 * The numbers stored here must match the switch case labels, so an added operation needs an
	 * entry in both places.
	 */
	private static Hashtable _methods = new Hashtable();
	static {
		_methods.put("commit_subtransaction", new Integer(0));
		_methods.put("rollback_subtransaction", new Integer(1));
		_methods.put("prepare", new Integer(2));
		_methods.put("rollback", new Integer(3));
		_methods.put("commit", new Integer(4));
		_methods.put("commit_one_phase", new Integer(5));
		_methods.put("forget", new Integer(6));
	}

	public OutputStream _invoke(String method, InputStream _in,
			ResponseHandler ___rh) {
		OutputStream ___out = null;
		Integer __method = (Integer) _methods.get(method);
		// Names missing from the table fail with BAD_OPERATION and COMPLETED_MAYBE, before any
		// argument is read.
		if (__method == null)
			throw new BAD_OPERATION(0, CompletionStatus.COMPLETED_MAYBE);

		switch (__method.intValue()) {

		case 0: // CosTransactions/SubtransactionAwareResource/commit_subtransaction
		{
			// commit_subtransaction takes the parent Coordinator as its only argument, while
			// rollback_subtransaction below reads nothing and returns an empty reply.
			Coordinator parent = CoordinatorHelper.read(_in);
			this.commit_subtransaction(parent);
			___out = ___rh.createReply();
			break;
		}

		case 1: // CosTransactions/SubtransactionAwareResource/rollback_subtransaction
		{
			this.rollback_subtransaction();
			___out = ___rh.createReply();
			break;
		}

		case 2: // CosTransactions/Resource/prepare
		{
			try {
				org.omg.CosTransactions.Vote $result = null;
				$result = this.prepare();
				// The reply is created only after prepare returns a Vote, so a heuristic exception
				// from prepare is sent as an exception reply, not a half-built normal one.
				___out = ___rh.createReply();
				VoteHelper.write(___out, $result);
			} catch (HeuristicMixed ___ex) {
				___out = ___rh.createExceptionReply();
				HeuristicMixedHelper.write(___out, ___ex);
			} catch (HeuristicHazard ___ex) {
				___out = ___rh.createExceptionReply();
				HeuristicHazardHelper.write(___out, ___ex);
			}
			break;
		}

		case 3: // CosTransactions/Resource/rollback
		{
			// Each exception that rollback declares has its own catch and helper, and any other
			// exception leaves _invoke uncaught.
			try {
				this.rollback();
				___out = ___rh.createReply();
			} catch (org.omg.CosTransactions.HeuristicCommit ___ex) {
				___out = ___rh.createExceptionReply();
				HeuristicCommitHelper.write(___out, ___ex);
			} catch (HeuristicMixed ___ex) {
				___out = ___rh.createExceptionReply();
				HeuristicMixedHelper.write(___out, ___ex);
			} catch (org.omg.CosTransactions.HeuristicHazard ___ex) {
				___out = ___rh.createExceptionReply();
				HeuristicHazardHelper.write(___out, ___ex);
			}
			break;
		}

		case 4: // CosTransactions/Resource/commit
		{
			try {
				// commit can report four declared exceptions, and each is written with its own
				// helper into an exception reply.
				this.commit();
				___out = ___rh.createReply();
			} catch (NotPrepared ___ex) {
				___out = ___rh.createExceptionReply();
				NotPreparedHelper.write(___out, ___ex);
			} catch (HeuristicRollback ___ex) {
				___out = ___rh.createExceptionReply();
				HeuristicRollbackHelper.write(___out, ___ex);
			} catch (HeuristicMixed ___ex) {
				___out = ___rh.createExceptionReply();
				HeuristicMixedHelper.write(___out, ___ex);
			} catch (HeuristicHazard ___ex) {
				___out = ___rh.createExceptionReply();
				HeuristicHazardHelper.write(___out, ___ex);
			}
			break;
		}

		case 5: // CosTransactions/Resource/commit_one_phase
		{
			try {
				// commit_one_phase declares only HeuristicHazard, so that is the only exception
				// turned into an exception reply here.
				this.commit_one_phase();
				___out = ___rh.createReply();
			} catch (HeuristicHazard ___ex) {
				___out = ___rh.createExceptionReply();
				HeuristicHazardHelper.write(___out, ___ex);
			}
			break;
		}

		case 6: // CosTransactions/Resource/forget
		{
			// forget declares no exceptions, so it has no try block and always gets a normal empty
			// reply when it returns.
			this.forget();
			___out = ___rh.createReply();
			break;
		}

		default:
			throw new BAD_OPERATION(0, CompletionStatus.COMPLETED_MAYBE);
		}

		return ___out;
	} // _invoke

	/**
	 * The most-derived id comes first, followed by Resource, so the servant is reported as
	 * supporting both interfaces.
	 */
	private static String[] __ids = {
			"IDL:omg.org/CosTransactions/SubtransactionAwareResource:1.0",
			"IDL:omg.org/CosTransactions/Resource:1.0" };

	public String[] _all_interfaces(POA poa, byte[] objectId) {
		// A copy is returned so callers cannot change the shared array.
		return (String[]) __ids.clone();
	}

	/**
	 * The reference obtained for this servant is narrowed with SubtransactionAwareResourceHelper,
	 * not ResourceHelper, so callers get the full interface.
	 */
	public SubtransactionAwareResource _this() {
		return SubtransactionAwareResourceHelper.narrow(super._this_object());
	}

	public SubtransactionAwareResource _this(ORB orb) {
		return SubtransactionAwareResourceHelper.narrow(super._this_object(orb));
	}

} // class SubtransactionAwareResourcePOA
