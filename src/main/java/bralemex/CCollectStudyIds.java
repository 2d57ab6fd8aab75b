/*
 * Gathers the distinct study ids derived from each file's absolute path into a sorted set,
 * skipping empty ids. Begin resets the set.
 */
package bralemex;

import java.io.File;
import java.util.Collection;
import java.util.TreeSet;

class CCollectStudyIds implements IFilesProcessor {
	private TreeSet mResult;

	public void Begin(int filesCount) {
		mResult = new TreeSet();
	}

	public void NextFile(File file) {
		String studyId = FileTools.GetStudyId(file.getAbsolutePath());
		if (studyId.equals(""))
			return;
		mResult.add(studyId);
	}

	public void End() {
	}

	public Collection GetResultColl() {
		return mResult;
	}
}
