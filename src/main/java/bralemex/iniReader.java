package bralemex;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.HashMap;

/**
 * Reads an ini file made of [SECTION] headers and Key=Value lines. Lines starting with ';' or '#'
 * are comments. A value is read as "SECTION.Key".
 */
public class iniReader
{
	private HashMap mFields = new HashMap();

	public iniReader()
	{
	}

	/**
	 * Returns 1 when the file was read, 0 when it could not be read.
	 */
	public int readFile(String fileName)
	{
		mFields.clear();
		try
		{
			BufferedReader in = new BufferedReader(new FileReader(fileName));
			String section = "";
			String line;
			while ((line = in.readLine()) != null)
			{
				line = line.trim();
				if (line.length() == 0 || line.startsWith(";") || line.startsWith("#"))
					continue;
				if (line.startsWith("[") && line.endsWith("]"))
				{
					section = line.substring(1, line.length() - 1).trim();
					continue;
				}
				// The value is everything after the first '=', so it may hold '=' itself.
				int eq = line.indexOf('=');
				if (eq > 0)
					mFields.put(section + "." + line.substring(0, eq).trim(), line.substring(eq + 1).trim());
			}
			in.close();
		}
		catch (Exception e)
		{
			return 0;
		}
		return 1;
	}

	/**
	 * Returns the value of "SECTION.Key", or def when the file has no such key.
	 */
	public String getField(String name, String def)
	{
		String value = (String)mFields.get(name);
		if (value == null)
			return def;
		return value;
	}
}
