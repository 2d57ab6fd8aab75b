package bralemex;

class ShutdownThread extends Thread
{
	ShutdownThread(long msTimeout)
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

	/**
	 * Passes the stored timeout to BraleMexServer.shutdown and does nothing else.
	 */
	public void run()
	{
        BraleMexServer.shutdown(mTime);
	}

	long mTime=0;
};
