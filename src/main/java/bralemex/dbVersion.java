/*
 * Stores a three-part version number, built from integers or parsed from a dotted string, and
 * gives it back as "main.modification.database".
 */
package bralemex;

import java.io.Serializable;
import java.util.StringTokenizer;

public class dbVersion implements Serializable 
{
	private int mMainVersionN;
	private int mModificationN;
	private int mDataBaseN;
	
	
	dbVersion(String version)
	{
		setVersion(version);
	}
	
	dbVersion(int main, int mode, int db)
	{
		Init (main, mode, db);
	}
	
	
	dbVersion(dbVersion version)
	{
		Init (version.getMainVersionN(), version.getModificationN(), version.getDataBaseN());
	}
	
	
	String getVersion()
	{
		String string = 
			Integer.toString(mMainVersionN) + "." +
			Integer.toString(mModificationN) + "." +
			Integer.toString(mDataBaseN);

		return string;
	}
	
	
	public void setVersion(String version)
	{
		int main = 0;
		int mode = 0;
		int db   = 0;

		StringTokenizer st = new StringTokenizer(version, ".");

		// Input with no dot, or with a dot first, stays at 0.0.0; "7" and ".5" both give 0.0.0.
		// Parts past the third are ignored, a non-numeric part throws NumberFormatException, and
		// leading zeros are dropped, so "1.03.005" becomes 1.3.5.
		if(version.indexOf(".") > 0){
			String str = new String(st.nextToken());
	
			if(str!=null){
				main = Integer.valueOf(str);
				if(st.hasMoreTokens()){
					str =new String(st.nextToken());
					mode=Integer.valueOf(str);
	
					if(st.hasMoreTokens()){
						str =new String(st.nextToken());
						db=Integer.valueOf(str);
					}
				}
			}
		}

		Init(main, mode, db);
	}

	
	public int getMainVersionN()
	{
		return mMainVersionN;
	}

	
	public int getModificationN()
	{
		return mModificationN;
	}

	
	public int getDataBaseN()
	{
		return mDataBaseN;
	}
	
	
	public static void main(String str[])
	{
		dbVersion v = new dbVersion(1,0,23);
		System.out.println("Version: " + v.getVersion());
		v.setVersion("1.03.005");
		System.out.println("Version: " + v.getVersion());
		
	}
	
	private void  Init(int main, int mode, int db)
	{
		mMainVersionN  = main;
		mModificationN = mode;
		mDataBaseN     = db;
	}
}
