/*
 * Server-side skeleton base for InvocationPolicy: a servant subclass implements the operations.
 * _invoke looks each incoming operation name up in the static _methods table, calls the matching
 * method and marshals its result into a reply stream. _all_interfaces reports the two repository
 * ids held in __ids.
 */
package org.omg.CosTransactions;

abstract public class InvocationPolicyPOA extends org.omg.PortableServer.Servant
    implements InvocationPolicyOperations, org.omg.CORBA.portable.InvokeHandler
{
    public InvocationPolicy _this() {
        return InvocationPolicyHelper.narrow(super._this_object());
    }

    public InvocationPolicy _this(org.omg.CORBA.ORB orb) {
        return InvocationPolicyHelper.narrow(super._this_object(orb));
    }

    public org.omg.CORBA.portable.OutputStream _invoke(String opName,
                                                       org.omg.CORBA.portable.InputStream _input,
                                                       org.omg.CORBA.portable.ResponseHandler handler)
        throws org.omg.CORBA.SystemException
    {
        org.omg.CORBA.portable.OutputStream _out = null;
        Integer opsIndex = (Integer)_methods.get(opName);
        // An operation name absent from _methods is rejected with BAD_OPERATION and
        // COMPLETED_MAYBE before any servant method runs.
        if (null == opsIndex)
            throw new org.omg.CORBA.BAD_OPERATION(0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
        switch (opsIndex.intValue())
        {
            case 0: // CosTransactions/InvocationPolicy/value
            {
                boolean _ok = true;

                short _result = value();

                _out = handler.createReply();
                // The short from value() is sent as an IDL unsigned short, so the client side must
                // read it with read_ushort.
                _out.write_ushort(_result);
                break;
            }



            case 1: // CORBA/Policy/policy_type
            {
                boolean _ok = true;

                int _result = policy_type();



                _out = handler.createReply();
                // The int from policy_type() goes out as an IDL unsigned long.
                _out.write_ulong(_result);
                break;
            }



            case 2: // CORBA/Policy/copy
            {
                boolean _ok = true;

                org.omg.CORBA.Policy _result = copy();



                _out = handler.createReply();
				org.omg.CORBA.PolicyHelper.write(_out, _result);
                break;
            }



            case 3: // CORBA/Policy/destroy
            {
                boolean _ok = true;
	                destroy();

                _out = handler.createReply();
                // destroy returns nothing, so the reply stream stays empty.
                break;
            }



            default:
                throw new org.omg.CORBA.BAD_OPERATION(0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
        }
        return _out;
    }

    // return string array of all interface ids
    public String[] _all_interfaces(org.omg.PortableServer.POA poa, byte[] oid)
    {
        // Returns a copy so that callers cannot alter the shared static id array.
        return (String[]) __ids.clone();
    }

    static private java.util.Hashtable _methods = new java.util.Hashtable();
    static
    {
        // Attribute reads arrive as "_get_" plus the attribute name, so value and policy_type are
        // keyed that way while copy and destroy use their plain names; each integer must match its
        // case label in _invoke.
        _methods.put("_get_value", new Integer(0));
        _methods.put("_get_policy_type", new Integer(1));
        _methods.put("copy", new Integer(2));
        _methods.put("destroy", new Integer(3));
    }
    static private String[] __ids = {
        "IDL:omg.org/CosTransactions/InvocationPolicy:1.0",
        "IDL:omg.org/CORBA/Policy:1.0"};
}
