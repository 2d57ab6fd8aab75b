/*
 * Combines two lookups for file types. One is a Properties table from a mime-type-to-extension
 * text file read by readMapFile; the other is a javax.activation MimetypesFileTypeMap that maps
 * file names to content types. The constructor reads the given file into the table and, if it
 * opened, loads the same file into the MimetypesFileTypeMap. With no file name or an unopenable
 * file it falls back to the default MimetypesFileTypeMap. isExtensionRequired chains both lookups:
 * file name to content type, then content type to extension.
 */
package bralemex;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.activation.MimetypesFileTypeMap;

public class dbMimeManager{

	Properties mProps;
	String mComments;
    String mMimeTypeMapFile;
    MimetypesFileTypeMap mMimeTypeMap;

	public dbMimeManager(String fName){

		//init
		mProps = new Properties();
		// Must be set before readMapFile runs. The constructor reads the file with this default,
		// so setComments afterwards affects only later readMapFile calls.
		mComments = new String("#");

        //try local file 
        if (fName != null){
        
			mMimeTypeMapFile = fName;
    		// A return of 0 means the name was empty or the file could not be opened.
    		if(readMapFile(mMimeTypeMapFile) != 0){
       
        		try{
    				mMimeTypeMap = new MimetypesFileTypeMap(fName);
    			}catch(Exception e){
            	 	BridgeApp_2.LogError(Logs.Srvcs.SetText("Cannot read a local mime.types file"));
            	}
            }else{
            	mMimeTypeMapFile = null;
            }
        }else{
        	mMimeTypeMapFile = null;
        }

        //try system one
		if (mMimeTypeMapFile == null){
		
			try{

				BridgeApp_2.LogInfo(Logs.Srvcs.SetText("Attempt to read the system one ..."));
	            mMimeTypeMap = new MimetypesFileTypeMap();
        	}catch(Exception e){
            	BridgeApp_2.LogError(Logs.Srvcs.SetText("Cannot read the system mime.types file "));
        	}
        }
	

	}

	public Properties getProperies(){

		return mProps;
	}

    public MimetypesFileTypeMap getMimeTypesMap(){
    	return mMimeTypeMap;
    }

	public void setComments(String comment){

		mComments = new String(comment);

	}

	public String getComments(){

		return mComments;

	}

	public String getExtension(String mime, String def){

		return mProps.getProperty(mime, def);

	}

	public String getExtension(String mime){

		return mProps.getProperty(mime);

	}

	/**
	 * For "help.doc" whose content type maps to "doc", the name ends with it and false is
	 * returned; an unmapped type or another ending gives true. The check is a plain suffix test,
	 * so "x.xdoc" also matches "doc".
	 */
	public boolean isExtensionRequired(String fName){

		String ext = getExtension(getMimeType(fName));

		//check the same extension or not
		if((ext == null) || (fName.endsWith(ext) ==  false))
			return true;

		return false;

	}

	public String getMimeType(String fName){

		if(fName == null) return null;

		// Lowercases the name before lookup, so "HELP.DOC" and "help.doc" give the same type.
		return mMimeTypeMap.getContentType(fName.toLowerCase());

	}
	
	/**
	 * Returns 1 once the file is open, even if a later read fails and ends the loop early.
	 */
	public int readMapFile(String fName){
	
		//init
		int iRet=1;
		boolean bError = false;
		String  line =null;
		
		//open the mime type file
		if(fName.length() == 0)
		{
			BridgeApp_2.LogWarning(Logs.Srvcs.SetText("Warning: wrong mime types file name"));	
			return 0;
		}
		else
		{

			BufferedReader in;
			try{
				in = new BufferedReader(
					new InputStreamReader(new FileInputStream(fName)));
				bError = false;
			}
			catch(FileNotFoundException e)
			{
				bError = true;
				BridgeApp_2.LogError(Logs.Srvcs.SetText("Error: mime types file is not found"));
				return 0;
			}
			
			try{
				line = in.readLine();
			}catch(IOException e){
				bError = true;
			}
			
			//read line-by-line
			while(bError == false && line != null )
			{
				//dont process commented line
				if(line.startsWith(mComments)==false)
				{
					//process text line

					StringTokenizer st = new StringTokenizer(line," ");

					// Only the first two space-separated tokens count: "image/jpeg jpg jpeg"
					// stores "jpg" for "image/jpeg". A line with just a type is skipped, and a
					// repeated type keeps the last value read.
					if(st.hasMoreTokens())
					{
						String mime = new String(st.nextToken());
						if(st.hasMoreTokens())
						{
							String ext = new String(st.nextToken());
							mProps.setProperty(mime,ext);
						}
					}
				}

				//read another one 
				try{
					line = in.readLine();
				}catch(IOException e){
					bError = true;
				}
			}

			//release the file handle
			try{
				in.close();
			}catch(IOException e){
			}
		}
	
	
		return iRet;

	}

	//main testing
	public static void main(String args[]){

		dbMimeManager dbmm = new dbMimeManager("mymime.types");

		dbmm.setComments("#");

		System.out.println("EXTENSION: " + dbmm.getExtension("image/jpeg"));

		System.out.println("EXTENSION: " + dbmm.getExtension("application/msword"));

		System.out.println("MIME: " + dbmm.getMimeType("help.doc"));

		System.out.println("MIME: " + dbmm.getMimeType("help.pdf.pdf"));
	}

}
