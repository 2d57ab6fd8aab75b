/*
 * Server-side skeleton for Synchronization. The ORB calls _invoke with an operation name, which
 * _methods maps to a number that selects before_completion or after_completion, both implemented
 * by a subclass. Each call returns a reply with no body. _this narrows the servant's activated
 * reference through SynchronizationHelper, and _all_interfaces reports the single repository id.
 */
package org.omg.CosTransactions;

abstract public class SynchronizationPOA
    extends org.omg.PortableServer.Servant
    implements SynchronizationOperations, org.omg.CORBA.portable.InvokeHandler
{
    /**
     * Maps operation names to the case numbers in _invoke's switch, so both must change together.
     * Values are autoboxed Integers, which _invoke casts back.
     */
    private static java.util.Hashtable _methods = new java.util.Hashtable ();
    static {
        _methods.put ("before_completion", 0);
        _methods.put ("after_completion", 1);
    }
    public SynchronizationPOA ()
    {
    }
    
	// Type-specific CORBA::Object operations
	private static String[] __ids =
	{
			"IDL:omg.org/CosTransactions/Synchronization:1.0"};

	public Synchronization _this ()
    {
		return SynchronizationHelper.narrow(super._this_object());
    }

    public Synchronization _this (org.omg.CORBA.ORB orb)
    {
		return SynchronizationHelper.narrow(super._this_object(orb));
    }

	public String[] _all_interfaces (final org.omg.PortableServer.POA poa, final byte[] objectId)
	{
        try
        {
		// A copy is returned so callers cannot alter the shared id array.
		return (String[])__ids.clone ();
        }
        catch (final Throwable thrown)
        {
            throw rethrow (thrown);
        }
	}
    public org.omg.CORBA.portable.OutputStream _invoke (final String method, final org.omg.CORBA.portable.InputStream stream, final org.omg.CORBA.portable.ResponseHandler handler)
    {
        org.omg.CORBA.portable.OutputStream reply = null;
        final Integer methodId = (Integer) _methods.get (method);
        // An operation name missing from _methods is rejected with BAD_OPERATION before any
        // argument is read.
        if (methodId == null)
            throw new org.omg.CORBA.BAD_OPERATION (0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
            switch (methodId.intValue ())
            {
	            case 0:
	                before_completion();
	                reply = handler.createReply();
	                break;
	            case 1:
	                // StatusHelper reads the single Status argument from the request stream before
	                // the call.
	                after_completion(StatusHelper.read(stream));
	                reply = handler.createReply();
	                break;
	            default:
	                throw new org.omg.CORBA.BAD_OPERATION(0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
            }
        return reply;
    }
	// Throws any Throwable without declaring it
	@SuppressWarnings ("unchecked")
	private static <T extends Throwable> RuntimeException rethrow (final Throwable thrown) throws T
	{
		// Erasure makes this cast unchecked, so any Throwable, checked or not, propagates
		// undeclared. The RuntimeException return type only lets callers write throw rethrow(...).
		throw (T)thrown;
	}
}
