package bralemex;

import java.util.Vector;

import javax.swing.JOptionPane;

/**
A thread used to process a selected file path
*/
class AppFileProcessor extends Thread
{
	private CAppExecutor mFilesProcessor;

	private Vector mFiles;

	/**
	The constructor
	@param AppPathVect application paths passed to the executor
	@param un the current user
	*/
	public AppFileProcessor(Vector AppPathVect, dbUser un)
	{
		mFilesProcessor = new CAppExecutor(AppPathVect, un);

		mFiles = new Vector();
	  }
	public void processFile( String fp )
	{
		mFiles.clear();
		
		mFiles.add(fp);

		// A thread can be started only once, so each instance handles a single path; a second call
		// throws IllegalThreadStateException.
		start();
	}

	/**
	The processing method
	*/
	public void run()
	{		
		mFilesProcessor.ProcessFiles(mFiles);
		// Checked only after ProcessFiles returns for the whole list.
		if( mFilesProcessor.isUnsupportedFile() )
		{
			
			JOptionPane.showMessageDialog( null, 
							"Please define the application for this file", 
							"Unsupported file type!", 
							JOptionPane.ERROR_MESSAGE );
		}
	}
}
