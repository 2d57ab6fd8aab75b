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
		return new CDcmSenderTimerTask( mBank, user );
	}
	
	public int GetTaskTimeout(  dbUser user )
	{
		return 30 * 1000; //  millisec * sec
	}
}
