package BridgeApp;


/**
* BridgeApp/_bridgeImplBase.java .
* From bridge.idl: module BridgeApp { interface bridge { string sendRequest(in string request_); }; };
* Written by hand in the style of "idlj -oldImplBase": the servant is registered with orb.connect.
*/

public abstract class _bridgeImplBase extends org.omg.CORBA.portable.ObjectImpl
                implements BridgeApp.bridge, org.omg.CORBA.portable.InvokeHandler
{

  // Constructors
  public _bridgeImplBase ()
  {
  }

  private static java.util.Hashtable _methods = new java.util.Hashtable ();
  static
  {
    _methods.put ("sendRequest", new java.lang.Integer (0));
  }

  public org.omg.CORBA.portable.OutputStream _invoke (String $method,
                                org.omg.CORBA.portable.InputStream in,
                                org.omg.CORBA.portable.ResponseHandler $rh)
  {
    org.omg.CORBA.portable.OutputStream out = null;
    java.lang.Integer __method = (java.lang.Integer)_methods.get ($method);
    if (__method == null)
      throw new org.omg.CORBA.BAD_OPERATION (0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);

    switch (__method.intValue ())
    {
       case 0:  // BridgeApp/bridge/sendRequest
       {
         String request_ = in.read_string ();
         String $result = null;
         $result = this.sendRequest (request_);
         out = $rh.createReply();
         out.write_string ($result);
         break;
       }

       default:
         throw new org.omg.CORBA.BAD_OPERATION (0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
    }

    return out;
  } // _invoke

  // Type-specific CORBA::Object operations
  private static String[] __ids = {
    "IDL:BridgeApp/bridge:1.0"};

  public String[] _ids ()
  {
    return (String[])__ids.clone ();
  }


} // class _bridgeImplBase
