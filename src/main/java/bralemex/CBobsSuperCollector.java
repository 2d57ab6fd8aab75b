/*
 * In one pass, collects a CFileFieds record for each file, plus sorted sets of the distinct
 * non-empty X-tag fields and of the type fields. Begin creates the collections, so it must precede
 * NextFile. GetResultColl and GetFilesColl return the same Vector.
 */
package bralemex;

import java.io.File;
import java.util.Collection;
import java.util.TreeSet;
import java.util.Vector;

class CBobsSuperCollector implements IFilesProcessor {
	private TreeSet mIds;
	private TreeSet mExts;
	private Vector mFiles;

	public void Begin(int filesCount) {
		mIds = new TreeSet();
		mExts = new TreeSet();
		mFiles = new Vector(filesCount);
	}

	public void NextFile(File file) {
		CFileFieds cfields = new CFileFieds(file);
		mFiles.add(cfields);
		String id = cfields.GetXTagField();
		if(!id.equals(""))
			mIds.add(id);
		mExts.add(cfields.GetTypeField());
	}

	public void End() {
	}

	public Collection GetResultColl() {
		return mFiles;
	}
	
	public Collection GetFilesColl(){
		return mFiles;
	}
	
	public Collection GetExtsColl(){
		return mExts;
	}
	
	public Collection GetStudyIdsColl(){
		return mIds;
	}
}
