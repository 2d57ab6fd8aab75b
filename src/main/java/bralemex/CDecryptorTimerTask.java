/*
 * On each timer tick, scans the user's external directory for non-hidden files and hands them to a
 * decryptor built once per user. It skips the call when nothing is found.
 */
package bralemex;

import java.util.TimerTask;
import java.util.Vector;

class CDecryptorTimerTask extends TimerTask 
{
	private CFilesDecryptor mFilesProcessor;
	private String mOverlookDirName;
	
	public CDecryptorTimerTask( dbUser aUser )
	{
		mFilesProcessor = new CFilesDecryptor(aUser);
		mOverlookDirName = new String( aUser.getExtDirPath() );
	}
	
	
	public void run() 
	{	
		Vector<String> files = FileTools.GetNotHiddenFilesFromDir(mOverlookDirName);
		if ( files.size() <= 0 )
		{
			return;
		}
		mFilesProcessor.ProcessFiles(files);
	}
}
