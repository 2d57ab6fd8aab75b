package bralemex;

import java.util.Vector;

/**
 * Takes a list of file paths and does its job on them (send, decrypt, run an application).
 */
abstract class IFilesManager
{
	public abstract void ProcessFiles(Vector files);
}
