/*
 * Wraps a file as a File with the same absolute path and fills a field vector in the constructor:
 * the two parts from FileTools.getExtensionAndName go to indices 0 and 3, the size to 1, the
 * formatted modification time to 2 and FileTools.GetStudyId to 4; the getters read it by index.
 */
package bralemex;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

class CFileFieds extends File {

	public CFileFieds(File origin)
	{
		super(origin.getAbsolutePath());
		mFields = new Vector(6);
		
		Vector nameExtAndExt = FileTools.getExtensionAndName(origin.getName());
		// Bytes over 1024, rounded to nearest: 1536 bytes gives 1.5, shown as 2KB.
		double realKilobytes = ((double)origin.length()/(double)1024);
		mFields.add(nameExtAndExt.get(0));
		mFields.add(new String("" + Math.round(realKilobytes) + "KB"));      
		mFields.add(new SimpleDateFormat().format(new Date(origin.lastModified())));
		mFields.add(nameExtAndExt.get(1));
		mFields.add(FileTools.GetStudyId(origin.getPath()));
	}
	
	public Vector Fields()
	{
		return mFields;
	}
	
	public String GetXTagField()
	{
		return (String)mFields.get(XTAG);
	}
	public String GetNameField()
	{
		return (String)mFields.get(NAME);
	}
	public String GetTypeField()
	{
		return (String)mFields.get(TYPE);
	}
	
	public File GetFileObject()
	{
		return this;
	}
	
	public String toString()
	{
		return GetNameField();
	}

	public boolean isDisabled() {
		return mDisabled;
	}

	public void setDisabled(boolean mDisabled) {
		this.mDisabled = mDisabled;
	}

	private boolean mDisabled = false;
	
	private Vector mFields;
	public static final int NAME = 0;
	public static final int TYPE = 3;
	public static final int XTAG = 4;
}
