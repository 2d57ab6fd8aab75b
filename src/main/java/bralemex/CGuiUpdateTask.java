/*
 * Timer task that, on each run, reads the checker's current file listing and passes it with the
 * folder name to the GUI.
 */
package bralemex;

import java.util.TimerTask;

class CGuiUpdateTask extends TimerTask{
	
	// Constructor
	public CGuiUpdateTask( CFolderChecker director, IGuiWithFolderChecker gui ){
		mDirector = director;
		mGui = gui;
	}
	
	public void run(){
		UpdateGui();
	}
	
	// Operations
	private void UpdateGui(){
		mGui.UpdateFiles( mDirector.GetFilesVector(), mDirector.GetFolderName() );
	}

	private CFolderChecker mDirector;
	private IGuiWithFolderChecker mGui;

}
