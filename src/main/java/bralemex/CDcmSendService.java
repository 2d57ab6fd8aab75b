package bralemex;

import java.util.TimerTask;

class CDcmSendService extends CService
{
	private dbBank mBank;
	
	public CDcmSendService( dbBank aBank )
	{
		mBank = aBank; 
	}
	
	public TimerTask CreateTask( dbUser user )
	{
		// the bank of the last restart, so a task made after DBRESTART runs on the settings read
		return new CDcmSenderTimerTask( BraleMexServer.Bank(), user );
	}
	
	public int GetTaskTimeout(  dbUser user )
	{
		return 30 * 1000; //  millisec * sec
	}
}
