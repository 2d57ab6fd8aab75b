/*
 * Runs a loop that sleeps for the timeout and then calls fillTable on the IScrollStatus set by
 * setInterface, until setStop is called. mIsLocked is raised around fillTable, and a cycle is
 * skipped while it is set from outside.
 */
package bralemex;

class ScrollInitThread extends Thread
{
	ScrollInitThread(long msTimeout)
	{
		this.mTime = msTimeout;
	}

	public long getTimeout()
	{
		return this.mTime;
	}

	public void setTimeout(long msTimeout)
	{
		this.mTime = msTimeout;
	}

	public void setStop()
	{
		this.mStopFlag = true;
	}

	public void setLocked(boolean flag)
	{
		this.mIsLocked = flag;
	}

	public void setInterface(IScrollStatus intf)
	{
		this.mInterface = intf;
	}

	public void run()
	{
		// The stop flag is reset on entry, so a setStop call made before start has no effect.
		this.mStopFlag = false;
		while(!this.mStopFlag)
		{
			if(!mIsLocked)
		{
				try
				{
					sleep(mTime);
				}
				catch(InterruptedException err)
				{
				}
				mIsLocked = true;
				mInterface.fillTable();
				mIsLocked = false;
			}
		}
	}
	long mTime=0;
	volatile boolean mStopFlag;
	volatile boolean mIsLocked;
	IScrollStatus mInterface;
};
