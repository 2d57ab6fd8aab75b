package BridgeApp;


/**
* BridgeApp/_bridgeStub.java .
* From bridge.idl: module BridgeApp { interface bridge { string sendRequest(in string request_); }; };
* Written by hand in the style of "idlj -oldImplBase".
*/

public class _bridgeStub extends org.omg.CORBA.portable.ObjectImpl implements BridgeApp.bridge
{

  public String sendRequest (String request_)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("sendRequest", true);
                $out.write_string (request_);
                $in = _invoke ($out);
                String $result = $in.read_string ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String _id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL (_id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return sendRequest (request_        );
            } finally {
                _releaseReply ($in);
            }
  } // sendRequest

  // Type-specific CORBA::Object operations
  private static String[] __ids = {
    "IDL:BridgeApp/bridge:1.0"};

  public String[] _ids ()
  {
    return (String[])__ids.clone ();
  }

} // class _bridgeStub
