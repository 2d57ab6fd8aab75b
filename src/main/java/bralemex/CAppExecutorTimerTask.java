/*
 * Each run lists the non-hidden files under the user's wait directory and its subdirectories, then
 * passes them to the CAppExecutor built at construction. An empty listing skips processing, and
 * Terminate stops that executor's loop.
 */
package bralemex;

import java.util.TimerTask;
import java.util.Vector;

class CAppExecutorTimerTask extends TimerTask {

	private CAppExecutor mFilesProcessor;
	private String mOverlookDirName;
	
	public CAppExecutorTimerTask(Vector tableData, dbUser user) {
		super();
		mFilesProcessor = new CAppExecutor(tableData, user);
		mOverlookDirName = new String(user.getWaitDirPath());
	}
	
	public void run() {
		Vector overlookFiles = FileTools.GetNotHiddenFilesWithinSubdirs(mOverlookDirName);
		if(overlookFiles.size()<=0){
			return;
		}
		mFilesProcessor.ProcessFiles(overlookFiles);
	}
	
	public void Terminate(){
		mFilesProcessor.Terminate();
	}
}
