/*
 * Holds per-folder state for a file view: the folder, current and stored file-field vectors,
 * extension and study-ID lists of selectable strings, XTags and two saved filter flags. String
 * lists become CSelectableString items that all start selected, and the getSelected methods return
 * the text of the items still selected.
 */
package bralemex;

import java.io.File;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

class CFileFolder
{
	/**
	 * Only records the flags; the restore methods return them unchanged, and both read false
	 * before this is first called.
	 */
	public void storeFilters(boolean storedExtFilter, boolean storedStudyIDFilter)
	{
		mStoredExtFilter = storedExtFilter;
		mStoredStudyIDFilter = storedStudyIDFilter;
	
	}
	
	public boolean restoreExtFilter()
	{
		return mStoredExtFilter;
	}

	public boolean restoreStudyIDFilter()
	{
		return mStoredStudyIDFilter;
	}

	public void setStudyIDs(Vector studyIDs)
	{
		mStudyIDs = studyIDs;
	}
	
	public Vector getStudyIDs()
	{
		return mStudyIDs;
	}

	public void addXTag(XTag tag)
	{
		mXTags.add(tag);
	}
	
	public Vector getXTags()
	{
		return mXTags;
	}
	
	
	public void setExtensions(Vector extensions)
	{
		mExtensions = extensions;
	}
	
	public Vector getExtensions()
	{
		return mExtensions;
	}
	
	public void setFileFields(Vector value)
	{
		mFileFields = value;
	}
		
	public Vector getFileFields()
	{
		return mFileFields;
	}
	
	public void setStoredFileFields(Vector value)
	{
		mStoredFileFields = value;
	}
		
	public Vector getStoredFileFields()
	{
		return mStoredFileFields;
	}
	
	public void setFolder(File value)
	{
		mFolder = value;
	}
		
	public File getFolder()
	{
		return mFolder;
	}
	
	public void setExtensionsFromStrings(Collection list)
	{
		mExtensions = getDataFromStrings(list);
	}
	
	public void setStudyIDsFromStrings(Collection list)
	{
		mStudyIDs = getDataFromStrings(list);
	}
	
	/**
	 * mStudyIDs starts null, so study IDs must be set first; unselected entries are included here.
	 */
	public Vector getStudyIDsAsStrings()
	{
		Vector result = new Vector();
		for (int i = 0 ; i < mStudyIDs.size(); i++)
			result.add(mStudyIDs.get(i).toString());
		return result;
	}
	
	public Vector getSelectedExtensionsStrings()
	{
		return getSelectedDataStrings(mExtensions);
	}


	public Vector getSelectedStudyIDsStrings()
	{
		return getSelectedDataStrings(mStudyIDs);
	}
	
	/**
	 * mFolder starts null, so this throws until setFolder has been called.
	 */
	public String toString()
	{
		return mFolder.getName();
	}
	
	/**
	 * Each element must be a String; three input strings yield three selected items in the same
	 * order.
	 */
	private Vector getDataFromStrings(Collection list)
	{
		Vector result = new Vector();
		Iterator i = list.iterator();
		
		while (i.hasNext())
		{
			CSelectableString item = new CSelectableString();
			String val = (String)i.next();
			item.set(val);
			item.setSelect(true);
			result.add(item);
		}
		return result;
	}

	/**
	 * Elements must be CSelectableString, as the FromStrings setters produce; the same holds for
	 * vectors given to setExtensions or setStudyIDs.
	 */
	private Vector getSelectedDataStrings(Vector data)
	{
		Vector result = new Vector();
		for (int i = 0; i < data.size(); i++)
			if (((CSelectableString)data.get(i)).isSelected() == true)
				result.add(data.get(i).toString());
		return result;

	}

	private Vector mFileFields = new Vector();
	private Vector mStoredFileFields = null;


	private boolean mStoredExtFilter = false;
	private boolean mStoredStudyIDFilter = false;
	
	private File mFolder = null;
	
	private Vector mExtensions = null;
	private Vector mStudyIDs = null;
	private Vector mXTags = new Vector();
	
	
	
}
