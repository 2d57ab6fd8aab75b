/*
 * On each timer tick, gathers the non-hidden files under the user's decrypted directory and passes
 * them to one DICOM sender built for that bank and user. An empty scan does nothing.
 */
package bralemex;

import java.util.TimerTask;
import java.util.Vector;

class CDcmSenderTimerTask extends TimerTask 
{
	private CDicomFilesSender mFilesProcessor;
	private String mOverlookDirName;
	
	public CDcmSenderTimerTask( dbBank aBank, dbUser aUser )
	{
		mFilesProcessor = new CDicomFilesSender( aBank, aUser );
		mOverlookDirName = new String( aUser.getDecryptedDirPath() );
	}
	
	
	public void run() 
	{	
		Vector<String> files = FileTools.GetNotHiddenFilesWithinSubdirs(mOverlookDirName);
		if ( files.size() <= 0 )
		{
			return;
		}
		mFilesProcessor.ProcessFiles(files);
	}
}
