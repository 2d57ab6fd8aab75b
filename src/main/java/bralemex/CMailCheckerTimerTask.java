/*
 * Timer task that builds one user's receiver set once, then on each run polls whichever mailboxes
 * are due.
 */
package bralemex;

import java.util.TimerTask;

class CMailCheckerTimerTask extends TimerTask{

	// Constructor
	public CMailCheckerTimerTask( dbUser user ){
		mMailFilesReceiver = new CMailFilesReceiver( user );
	}
	
	// Override

	public void run(){
		mMailFilesReceiver.CheckMailForFiles();
	}

	// Members
	private CMailFilesReceiver mMailFilesReceiver;
	
}
