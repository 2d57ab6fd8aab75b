package BridgeApp;


/**
* BridgeApp/bridgeOperations.java .
* From bridge.idl: module BridgeApp { interface bridge { string sendRequest(in string request_); }; };
* Written by hand in the style of "idlj -oldImplBase".
*/

public interface bridgeOperations 
{
  String sendRequest (String request_);
} // interface bridgeOperations
