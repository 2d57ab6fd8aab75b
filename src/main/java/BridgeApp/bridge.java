package BridgeApp;


/**
* BridgeApp/bridge.java .
* From bridge.idl: module BridgeApp { interface bridge { string sendRequest(in string request_); }; };
* Written by hand in the style of "idlj -oldImplBase".
*/

public interface bridge extends bridgeOperations, org.omg.CORBA.Object, org.omg.CORBA.portable.IDLEntity 
{
} // interface bridge
