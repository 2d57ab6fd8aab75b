/*
 * Polls one user's mailboxes on per-mailbox intervals. The constructor turns each mail record into
 * a receiver sharing one MailParser; CheckMailForFiles, called repeatedly, fetches from each
 * receiver whose next check time has passed and reschedules it. Next check times start at zero, so
 * every mailbox is fetched on the first call.
 */
package bralemex;

import java.util.Vector;

class CMailFilesReceiver
{
	// Constructor
	public CMailFilesReceiver( dbUser user )
	{
		// create parser object
		MailParser parser = new MailParser( new CParseMsgContr( user ) );
		
		// Create list of receivers with their parameters
		// This list we could store and use many times - (pseudo INBOXes)
		int numSources = user.getMailTable().getSize();
		for( int i = 0; i < numSources; i++ )
		{	
			dbMailRecord mailRecord = user.getMailTable().getRecord( i );

			boolean IMAP = mailRecord.isImap();
			String host = mailRecord.getDomain();
			String login = mailRecord.getMail();
			String passw = new String( mailRecord.getPassword() );
			String dir = new String( user.getExtDirPath() );
			// A 5-minute delay gives 300,000 ms, replacing the receiver's 30000 default.
			long timeout = mailRecord.getTimeDelay() * 60 * 1000; // minutes to milliseconds
			String port = Integer.toString(mailRecord.getPort());

			// The leave flag is passed as false for every receiver.
			CAutoCheckReceiver receiver = CreateReceiver( parser, host, login, passw, false, IMAP, mailRecord.isSSL(), port, timeout );

			mvReceivers.add( receiver );
		}
	}
	
	// Check
	public void CheckMailForFiles()
	{
		for( int i=0; i<mvReceivers.size(); i++)
		{
			CAutoCheckReceiver receiver = (CAutoCheckReceiver)mvReceivers.get(i);
			if( System.currentTimeMillis() >= receiver.GetNextCheckTime() )
			{
				// Receive
				BridgeApp_2.LogInfo( Logs.Srvcs.SetText( "Mail Server: " + receiver.getHost() + "\n" +
					"User: " + receiver.getUser() ));
				receiver.getMail();
				// Rescheduling counts from when the fetch returned, so a slow fetch shifts later
				// checks: with a 300,000 ms timeout, a fetch ending at time t is next due at t
				// plus 300,000.
				receiver.SetNextCheckTime( System.currentTimeMillis() + receiver.GetTimeout() );
			}
		}
	}

	// inner class - extension of Receiver
	class CAutoCheckReceiver extends Receiver
	{
		// Constructor
		public CAutoCheckReceiver()
		{
			// Zero makes a new receiver due at once.
			mNextCheckTime = 0;
			mTimeout = 30000;

		}
	
		// Methods
		
		public void SetNextCheckTime( long NextCheckTime ){
			mNextCheckTime = NextCheckTime;
		}
		public long GetNextCheckTime(){
			return mNextCheckTime;
		}

		public void SetTimeout( long Timeout ){
			mTimeout = Timeout;
		}
		public long GetTimeout(){
			return mTimeout;
		}

		// Members
		private long mNextCheckTime;
		private long mTimeout;
	}
	// end of inner class
	
	// private methods
	private CAutoCheckReceiver CreateReceiver( MailParser parser, String host, String user,
		String pass, boolean isReal, boolean isIMAP, boolean isSSL, String port,
		long timeoutMillis )
	{
		CAutoCheckReceiver receiver = new CAutoCheckReceiver();

		receiver.setHost( host );
		receiver.setUser( user );
		receiver.setPass( pass );
		receiver.setPort( port );
		receiver.setSSL( isSSL );
		receiver.setMailParser( parser );
		receiver.setLeaveFlag( isReal );
		receiver.SetTimeout( timeoutMillis );
		receiver.setIMAP( isIMAP );

		return receiver;
	}

	// Fields
	private Vector mvReceivers = new Vector();
}
