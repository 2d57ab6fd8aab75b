/*
 * Gathers the distinct extensions of the visited files into a sorted set. Begin resets the set and
 * must precede NextFile.
 */
package bralemex;

import java.io.File;
import java.util.Collection;
import java.util.TreeSet;

class CCollectExtensions implements IFilesProcessor {
	private TreeSet mResult;

	public void Begin(int filesCount) {
		mResult = new TreeSet();
	}

	public void NextFile(File file) {
		mResult.add(FileTools.getExtension(file.toString()));

	}

	public void End() {
	}

	public Collection GetResultColl() {
		return mResult;
	}
}
