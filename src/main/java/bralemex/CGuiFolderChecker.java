package bralemex;

// This class is an interface from gui to CFolderChecker class
class CGuiFolderChecker extends CFolderChecker
{
	// Constructor
	public CGuiFolderChecker( String directory, IGuiWithFolderChecker gui )
	{
		super( directory );
		SetTimerTask(new CGuiUpdateTask(this, gui));
	}
}
