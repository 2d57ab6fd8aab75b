package bralemex;

import java.io.File;
import java.util.Collection;

/**
 * Visits files one by one: Begin with the count, NextFile for each file, End, then the result.
 */
interface IFilesProcessor
{
	void Begin(int filesCount);

	void NextFile(File file);

	void End();

	Collection GetResultColl();
}
