/*
 * Answers each remote request through one shared dbInterpreter: "Shutdown" while the server is
 * shutting down, the interpreter's result when processing succeeds, otherwise the literal string
 * "null".
 */
package bralemex;

import BridgeApp._bridgeImplBase;

class BridgeServant extends _bridgeImplBase {

	dbInterpreter mInterpreter = new dbInterpreter();

	/* (non-Javadoc) wrapper for CORBA interface */
	public String sendRequest(String request_) {
		mInterpreter.setResult("\nsendRequest: Server:accepted command - " + request_+"\n");
		if (BraleMexServer.isShutingDown()) 
			return "Shutdown";
		if (mInterpreter.process(request_))
			return mInterpreter.getResult();
		else 
			return "null"; 
	}

}
