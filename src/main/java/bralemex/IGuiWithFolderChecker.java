package bralemex;

import java.util.Vector;

/**
 * A window that a CGuiFolderChecker tells about the files of a watched folder.
 */
interface IGuiWithFolderChecker
{
	void UpdateFiles(Vector files, String folder);
}
