package bralemex;

import java.util.TimerTask;

class CMailCheckService extends CService{

	// Overriden methods from base
	
	public TimerTask CreateTask(dbUser user){
		return new CMailCheckerTimerTask( user );
	}

	public int GetTaskTimeout(dbUser user){
		return 30000; // run each 30 seconds
	}
	
}
