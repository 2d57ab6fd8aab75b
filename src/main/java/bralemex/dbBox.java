/*
 * Holds one box's configuration as a serializable bean: the constructor gives every field a
 * default except the GPG path, and each setting has a setter and a getter that apply no checks.
 * Values are stored and returned by reference, so the mCmd array a caller passes in or gets back
 * is the same array the object keeps. print() writes most settings to standard output, one per
 * line, and main prints a freshly constructed instance.
 */
package bralemex;

import java.io.Serializable;

/**
 * This class represents DBox configuration
 */

public class dbBox implements Serializable
{

	//DBox field
	private String mName;
	private String mIP;
	private String mPort;
	private String mTmpDir;

	private String mStartTimeGC;
	private long mRepeatePeriodGC;
	private double mNotInUseGC;
	private int mRunInit;
	private int mTimeDelay;

	private String mAET;
	private String mAET_Prefix;
	private String mAEC_Prefix;
	private String mServer;
	private String mServerOptions;
	private String mExtCmd;
	/**
	 * print() prints only the first element and therefore needs at least one; the constructor
	 * supplies a single empty string.
	 */
	private String[] mCmd;

	private String mDCMSender;
	private String mDCMSenderOptions;

	private boolean mIntSender;
	/**
	 * The only field the constructor leaves null, so getGpgPath() returns null and print() writes
	 * null until setGpgPath is called.
	 */
	private String mGpgPath;
	private String mLogDir;
	private int mLogLevel;

	private int mMethodDN;
	private int mMethodSign;

	private boolean mSplitterOn;
	private int mSplitterSize;

	private String mUpdateURL;

	/**
	 * Defaults include the splitter on with size 5*1024*1024 = 5,242,880, log level 1 with the
	 * directory Logs, AET test, and ./ as the temporary directory.
	 */
	public dbBox()
	{
		mName = new String("Unknown Box");
		mIP = new String("");
		mPort = new String("");
		mTmpDir = new String("./");

		// Stored as plain text; nothing in this class parses it.
		mStartTimeGC = new String("0:1");
		mRepeatePeriodGC = 2;
		mNotInUseGC = 1.;
		mRunInit = 0;
		mTimeDelay = 10;

		mAET = new String("test");
		mAET_Prefix = new String("");
		mAEC_Prefix = new String("");
		mServer = new String("");
		mServerOptions = new String("");
		mExtCmd = new String("");
		mCmd = new String[1];
		mCmd[0]=new String("");

		mDCMSender=new String("");
		mDCMSenderOptions=new String("");

		mIntSender = false;
		mLogDir="Logs";
		mLogLevel=1;

		mMethodDN=0;
		mMethodSign=0;

		mSplitterOn = true;
		mSplitterSize = 5*1024*1024;
		
		mUpdateURL = new String(""); 
	}

	public void setName(String string)
	{
		mName=string;
	}
	public String getName()
	{
		return mName;
	}

	public void setIP(String string)
	{
		mIP=string;
	}
	public String getIP()
	{
		return mIP;
	}

	public void setPort(String string)
	{
		mPort=string;
	}
	public String getPort()
	{
		return mPort;
	}

	public void setTmpDir(String string)
	{
		mTmpDir = string;
	}
	public String getTmpDir()
	{
		return mTmpDir;
	}

	public void setStartTimeGC(String string)
	{
		mStartTimeGC = string;
	}
	public String getStartTimeGC()
	{
		return mStartTimeGC;
	}

	public void setRepeatePeriodGC(long l)
	{
		mRepeatePeriodGC=l;
	}
	public long getRepeatePeriodGC()
	{
		return mRepeatePeriodGC;
	}

	public void setNotInUseGC(double d)
	{
		mNotInUseGC = d;
	}
	public double getNotInUseGC()
	{
		return mNotInUseGC;
	}

	public void setRunInit(int i)
	{
		mRunInit = i;
	}
	/**
	 * Stores an int but returns it widened to double, so a value of 3 set here reads back as 3.0.
	 */
	public double getRunInit()
	{
		return mRunInit;
	}
	
	public void setTimeDelay(int i)
	{
		mTimeDelay = i;
	}
	public int getTimeDelay()
	{
		return mTimeDelay;
	}

	public void setAET(String string)
	{
		mAET=string;
	}
	public String getAET()
	{
		return mAET;
	}

	public void setServer(String string)
	{
		mServer = string;
	}
	public String getServer()
	{
		return mServer;
	}

	public void setAetPrefix(String string)
	{
		mAET_Prefix = string;
	}
	public String getAetPrefix()
	{
		return  mAET_Prefix;
	}

	public void setAecPrefix(String string)
	{
		mAEC_Prefix = string;
	}
	public String getAecPrefix()
	{
		return mAEC_Prefix;
	}

	public void setServerOptions(String string)
	{
		mServerOptions = string;
	}
	public String getServerOptions()
	{
		return mServerOptions;
	}

	public void setExtCmd(String string)
	{
		mExtCmd = string;
	}
	public String getExtCmd()
	{
		return mExtCmd;
	}

	/**
	 * Keeps the caller's array itself; an empty array set here makes a later print() throw
	 * ArrayIndexOutOfBoundsException.
	 */
	public void setCmd(String[] string)
	{
		mCmd = string;
	}
	public String[] getCmd()
	{
		return mCmd;
	}

	public void setDCMSender(String string)
	{
		mDCMSender=string;
	}
	public String getDCMSender()
	{
		return mDCMSender;
	}

	public void setDCMSenderOptions(String string)
	{
		mDCMSenderOptions=string;
	}
	public String getDCMSenderOptions()
	{
		return mDCMSenderOptions;
	}

	public void setIntSender(boolean b)
	{
		mIntSender = b;
	}
	public boolean getIntSender()
	{
		return mIntSender;
	}
	public void setGpgPath(String string)
	{
		mGpgPath=string;
	}
	public String getGpgPath()
	{
		return mGpgPath;
	}
	public void setLogDir(String string)
	{
		mLogDir=string;
	}
	public String getLogDir()
	{
		return mLogDir;
	}
	public void setLogLevel(int i)
	{
		mLogLevel=i;
	}
	public int getLogLevel()
	{
		return mLogLevel;
	}

	public void setMethodDN(int i)
	{
		mMethodDN=i;
	}
	public int getMethodDN()
	{
		return mMethodDN;
	}
	public void setMethodSign(int i)
	{
		mMethodSign=i;
	}
	public int getMethodSign()
	{
		return mMethodSign;
	}
	public void setSplitterOn(boolean b)
	{
		mSplitterOn=b;
	}
	public boolean isSplitterOn()
	{
		return mSplitterOn;
	}
	public void setSplitterSize(int i)
	{
		mSplitterSize=i;
	}
	public int getSplitterSize()
	{
		return mSplitterSize;
	}
	public void setUpdateURL(String string)
	{
		mUpdateURL=string;
	}
	public String getUpdateURL()
	{
		return mUpdateURL;
	}

	void printLog(String string)
	{
	}


	public void print()
	{
		System.out.println(mName);
		System.out.println(mIP);
		System.out.println(mPort);
		System.out.println(mTmpDir);
		System.out.println(mStartTimeGC);
		System.out.println(mRepeatePeriodGC);
		System.out.println(mNotInUseGC);
		System.out.println(mRunInit);
		System.out.println(mTimeDelay);
		System.out.println(mAET);
		System.out.println(mAET_Prefix);
		System.out.println(mAEC_Prefix);
		System.out.println(mServer);
		System.out.println(mServerOptions);
		System.out.println(mExtCmd);
		System.out.println(mCmd[0]);
		System.out.println(mDCMSender);
		System.out.println(mDCMSenderOptions);
		// The internal-sender flag is printed as on or off, while the splitter flag below prints
		// as true or false.
		String res="on";
		if(!mIntSender)
			res="off";
		System.out.println(res);
		System.out.println(mGpgPath);
		System.out.println(mLogDir);
		System.out.println( "DN Method " + mMethodDN );
		System.out.println( "Sign Method " + mMethodSign );
		System.out.println( "Splitter " + mSplitterOn );
		System.out.println( "Splitter Size " + mSplitterSize );
		System.out.println( "Update URL " + mUpdateURL );
	}
	/**
	 * Prints the constructor defaults, with null for the GPG path.
	 */
	public static void main(String[] argv)
	{
		dbBox rec = new dbBox();
		rec.print();

	}

}
