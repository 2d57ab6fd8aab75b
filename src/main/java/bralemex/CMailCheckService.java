package bralemex;

import java.util.TimerTask;

class CMailCheckService extends CService{

	// Overriden methods from base
	
	public TimerTask CreateTask(dbUser user){
		TimerTask tt = new CMailCheckerTimerTask( user );
		return tt;
	}

	public int GetTaskTimeout(dbUser user){
		return 30000; // run each 30 seconds
	}
	
}
