/*
 * File filter that accepts plain files whose study id, as FileTools.GetStudyId extracts it from
 * the path, equals one of the configured ids.
 */
package bralemex;

import java.io.File;
import java.io.FileFilter;
import java.util.Collection;
import java.util.LinkedList;

class StudyIdsFilter implements FileFilter
{
	public StudyIdsFilter()
	{
		SetIds(new LinkedList());
	}

	public StudyIdsFilter(Collection ids)
	{
		SetIds(ids);
	}

	public void SetIds(Collection ids)
	{
		// The ids are copied, so later changes to the caller's collection do not affect the
		// filter.
		m_ids = new LinkedList(ids);
	}

	public boolean accept(File file)
	{
		// Directories are always rejected, whatever their name.
		if (file.isDirectory())
			return false;

		String fileStudyId = FileTools.GetStudyId(file.getPath());
        for (String id : m_ids) {
            if (fileStudyId.equals(id))
                return true;
        }

		return false;
	}

	private LinkedList<String> m_ids;
}
