/*
 * Supplies a decryption timer task for each user, with a fixed period of 30 seconds.
 */
package bralemex;

import java.util.TimerTask;

class CDecryptService extends CService 
{
	private dbBank mBank;
	
	public CDecryptService( dbBank aBank )
	{
		mBank = aBank; 
	}
	
	public TimerTask CreateTask( dbUser user )
	{
		return new CDecryptorTimerTask( user );
	}
	
	public int GetTaskTimeout(  dbUser user )
	{
		return 30 * 1000; //  millisec * sec
	}
}
