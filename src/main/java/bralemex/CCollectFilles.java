/*
 * Keeps every visited File, in visit order, in a Vector presized to the count given to Begin,
 * which must come first.
 */
package bralemex;

import java.io.File;
import java.util.Collection;
import java.util.Vector;

class CCollectFilles implements IFilesProcessor {
	private Vector mResult;

	public void Begin(int filesCount) {
		mResult = new Vector(filesCount);
	}

	public void NextFile(File file) {
		mResult.add(file);
	}

	public void End() {
	}

	public Collection GetResultColl() {
		return mResult;
	}
}
