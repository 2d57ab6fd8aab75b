package bralemex;

import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

class CFolderChecker
{
	// Constructor
	protected CFolderChecker( String directory )
	{
		mFolderName = directory;
		mTimer = new Timer();
		mTimerTask = null;
	}

	// Operations

	// Starts of updating GUI timertask
	public void StartChecking( final int period )
	{
		if( mTimerTask != null )
		{
			// first iteration will have been started immediately
			mTimer.schedule(mTimerTask, (long)0, period * 1000 ); 
		}
		else
		{
			System.out.println("Checking is not started. No TimerTask object for this timer.");
		}
	}

	// Stops checking arriving of the new files (in particular - updating GUI)
	public void StopChecking()
	{
			mTimer.cancel();
	}
	
	// Returns actual vector of files in directory
	public Vector GetFilesVector()
	{
		return FileTools.GetNotHiddenFilesWithinSubdirs( mFolderName );
	}

	// Returns the current directory
	public String GetFolderName(){
		return mFolderName;
	}

	protected void SetTimerTask( TimerTask tt ){
		mTimerTask = tt;
	}
	
	protected TimerTask GetTimerTask(){
		return mTimerTask;
	}

	private Timer mTimer;
	private TimerTask mTimerTask;
	private String mFolderName;
}
