package bralemex;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

/**
 * Static helpers for files and folders.
 */
class FileTools
{
	// the folders of a user's home; a folder inside one of them is named by a study id or X-Tag
	private static final List USER_FOLDERS = Arrays.asList(new String[] {"Loc", "Ext", "Decrypted", "Wait", "Archive"});

	/**
	 * Paths of the not hidden files in dir and, recursively, in its not hidden subfolders.
	 */
	public static Vector<String> GetNotHiddenFilesWithinSubdirs(String dir)
	{
		Vector<String> result = new Vector<String>();
		File[] files = new File(dir).listFiles();
		if (files == null)
			return result;
		for (int i = 0; i < files.length; i++)
		{
			if (files[i].isHidden())
				continue;
			if (files[i].isDirectory())
				result.addAll(GetNotHiddenFilesWithinSubdirs(files[i].getPath()));
			else
				result.add(files[i].getPath());
		}
		return result;
	}

	/**
	 * Paths of the not hidden files in dir itself; subfolders are not entered.
	 */
	public static Vector<String> GetNotHiddenFilesFromDir(String dir)
	{
		Vector<String> result = new Vector<String>();
		File[] files = new File(dir).listFiles();
		if (files == null)
			return result;
		for (int i = 0; i < files.length; i++)
		{
			if (!files[i].isHidden() && files[i].isFile())
				result.add(files[i].getPath());
		}
		return result;
	}

	/**
	 * The files (no folders) of a folder.
	 */
	public static Vector<File> ListFilesInFolder(File folder)
	{
		Vector<File> result = new Vector<File>();
		File[] files = folder.listFiles();
		if (files == null)
			return result;
		for (int i = 0; i < files.length; i++)
		{
			if (files[i].isFile())
				result.add(files[i]);
		}
		return result;
	}

	/**
	 * The elements of fields (files) that filter accepts, in the same order.
	 */
	public static Vector FilterFields(Vector fields, FileFilter filter)
	{
		Vector result = new Vector();
		for (int i = 0; i < fields.size(); i++)
		{
			if (filter.accept((File)fields.get(i)))
				result.add(fields.get(i));
		}
		return result;
	}

	/**
	 * A new name made of 40 hex digits: safe for files, folders and message ids.
	 */
	public static String makeUniqName()
	{
		return new dbGUID().generateGUID();
	}

	/**
	 * True when the stream holds the "DICM" mark of a DICOM file (after its 128 byte preamble).
	 * The stream is closed.
	 */
	public static boolean isDICMfile(FileInputStream in)
	{
		byte[] head = new byte[132];
		int read = 0;
		try
		{
			int n;
			while (read < head.length && (n = in.read(head, read, head.length - read)) > 0)
				read += n;
			in.close();
		}
		catch (Exception e)
		{
			return false;
		}
		return read == head.length && new String(head, 128, 4).equals("DICM");
	}

	/**
	 * The text after the last dot of the file name, without the dot; "" when there is none.
	 */
	public static String getExtension(File file)
	{
		return getExtension(file.getName());
	}

	public static String getExtension(String name)
	{
		return (String)getExtensionAndName(new File(name).getName()).get(1);
	}

	/**
	 * Splits a file name at its last dot: [name, extension]. For example "scan.dcm" gives
	 * ["scan", "dcm"], "notes" gives ["notes", ""].
	 */
	public static Vector getExtensionAndName(String fileName)
	{
		Vector result = new Vector(2);
		int dot = fileName.lastIndexOf('.');
		if (dot < 0)
		{
			result.add(fileName);
			result.add("");
		}
		else
		{
			result.add(fileName.substring(0, dot));
			result.add(fileName.substring(dot + 1));
		}
		return result;
	}

	/**
	 * The study id (or X-Tag) of a file: the name of its folder when that folder lies in one of
	 * the user's folders (Loc, Ext, Decrypted, Wait, Archive), as in Wait/<X-Tag>/file;
	 * "" otherwise.
	 */
	public static String GetStudyId(String path)
	{
		File folder = new File(path).getParentFile();
		if (folder == null || folder.getParentFile() == null)
			return "";
		if (!USER_FOLDERS.contains(folder.getParentFile().getName()))
			return "";
		return folder.getName();
	}
}
