package BridgeApp;


/**
* BridgeApp/bridgeHelper.java .
* From bridge.idl: module BridgeApp { interface bridge { string sendRequest(in string request_); }; };
* Written by hand in the style of "idlj -oldImplBase"; only id and narrow.
*/

abstract public class bridgeHelper
{
  private static String  _id = "IDL:BridgeApp/bridge:1.0";

  public static String id ()
  {
    return _id;
  }

  public static BridgeApp.bridge narrow (org.omg.CORBA.Object obj)
  {
    if (obj == null)
      return null;
    else if (obj instanceof BridgeApp.bridge)
      return (BridgeApp.bridge)obj;
    else if (!obj._is_a (id ()))
      throw new org.omg.CORBA.BAD_PARAM ();
    else
    {
      org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
      BridgeApp._bridgeStub stub = new BridgeApp._bridgeStub ();
      stub._set_delegate(delegate);
      return stub;
    }
  }

}
