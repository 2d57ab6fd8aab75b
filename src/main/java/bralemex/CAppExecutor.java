/*
 * Runs per-extension handlers on files. The constructor maps each table row's first column (the
 * extension) to a CExtDoc built from that row. ProcessFiles hands every path ending in a known
 * extension to its handler, with an output directory under the user's archive that mirrors the
 * file's parent folder. Terminate stops the file loop at the next file boundary. isUnsupportedFile
 * reports whether the last call matched nothing.
 */
package bralemex;

import java.io.File;
import java.util.HashMap;
import java.util.Vector;

class CAppExecutor extends IFilesManager {
	private HashMap	mExtDocMap;
	private boolean	isValid;
	private Vector	mExts;
	private dbUser	mUser;
	private boolean	UnsupportedFile;
	private boolean mTerminated;


	public boolean isUnsupportedFile() {
		return UnsupportedFile;
	}

	public void Terminate(){
		mTerminated = true;
	}
	
	public CAppExecutor(Vector tableData, dbUser user) {
		
		mUser = user;
		// An empty table leaves isValid false, so getExtProcessor returns null and ProcessFiles
		// does nothing.
		if (tableData.size() > 0) {
			mExtDocMap = new HashMap();
			mExts = new Vector();
			
			for (int i = 0; i < tableData.size(); i++) {
				String ext = (String) ((Vector) tableData.get(i)).get(0);
				mExts.add(ext);
				CExtDoc doc = new CExtDoc((Vector) tableData.get(i));
				mExtDocMap.put(ext, doc);
			}
			isValid = true;
			mTerminated = false;
		} else
			isValid = false;
	}

	public CExtDoc getExtProcessor(String fileExt) {
		CExtDoc doc = null;
		if (isValid)
			doc = (CExtDoc) mExtDocMap.get(fileExt);

		return doc;
	}

	public boolean isValid() {
		return isValid;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see bralemex.IFilesManager#ProcessFiles(java.util.Vector)
	 */
	public void ProcessFiles(Vector files) {
		// Stays true only if no file matches any extension.
		UnsupportedFile = true;
		if (isValid) {
			for (int i = 0; i < files.size()&&!mTerminated; i++) {
				String filePath = (String) files.get(i);
				// Every extension is tested, so a path matching several of them runs each matching
				// handler.
				for (int j = 0; j < mExts.size(); j++) {
					String ext = (String) mExts.get(j);
					if (filePath.endsWith(ext)) {
						CExtDoc doc = (CExtDoc) mExtDocMap.get(ext);

						//determine whether file located within wait directory
						boolean isWaitDir = false;
						if (filePath.indexOf(mUser.getWaitDirPath()) != -1) {
							isWaitDir = true;
						}
						
						String parentDir = filePath.substring(0, filePath
								.lastIndexOf(System.getProperty("file.separator")));
						//parentDir may be empty string
						String subDir = parentDir.substring(parentDir.lastIndexOf(System
								.getProperty("file.separator")));
						// Example: with wait dir /w, the file /w/x.pdf gives subDir "/w", which is
						// cleared here so output lands in the archive root; /w/a/x.pdf keeps "/a".
						if (mUser.getWaitDirPath().endsWith(subDir))
							subDir = "";
						
						String outputDir = new String(mUser.getArchiveDirPath() + subDir);
						File archDir = new File(outputDir);
						if (!archDir.exists())
							archDir.mkdir();
						doc.execute(filePath, outputDir, isWaitDir);
						UnsupportedFile = false;
					}
				}
			}
		}

	}

}
