/*
 * Decrypts queued encrypted files for one user, parses each result as a MIME message through
 * MailParser, and cleans up afterwards. For each path it finds the first recipient key ID the user
 * has a password for, decrypts to a temporary sibling file, and parses it only if decryption
 * succeeded. A corrupt signature records an error report in the database and counts as handled;
 * other decryption errors move the source into the user's wait directory. The temporary file is
 * always removed, and the source only when handled.
 */
package bralemex;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;
import java.util.Vector;

import javax.mail.Session;
import javax.mail.internet.MimeMessage;

class CFilesDecryptor extends IFilesManager{

	public CFilesDecryptor ( dbUser user )
	{
		mWaitDirPath = user.getWaitDirPath();
		mMailParser = new MailParser( new CParseMsgContr( user ));
		this.mUser = user;
	}

	public void ProcessFiles( Vector files )
	{
		BridgeApp_2.LogInfo( Logs.Srvcs.SetText( "Files for decrypt: " + files.size() ));		
		Vector failures = new Vector();
		boolean ok;
		// true when the source file has been handled and can be removed
		boolean done;
	
		// One mail session with empty properties serves every message of this call.
		Session session = Session.getInstance(new Properties(), null);
		for (int i = 0; i < files.size(); ++i)
		{
			ok = true;
			done = false;
			String filePath = (String)files.get(i);
			File sourceFile = new File( filePath );
			String decryptedFilePath = sourceFile.getPath() + "." + "decr_tmp" ;
			String passphrase = null;
			try
			{			
				Vector keyIDs= GpgWrapper.getEncryptedTo( filePath );
				// The first key ID with a non-null password wins; if none has one, the thrown
				// exception takes the move-to-wait-directory path below.
				for (int j=0; j<keyIDs.size(); ++j)
				{
					passphrase = mUser.getDecryptPwd( ((GpgKeyInfo)keyIDs.elementAt(j)).getKeyID());
					if ( passphrase != null ) break;
				}
				if ( passphrase == null ) 
				{
					String str="";
					for (int j=0; j<keyIDs.size(); ++j)
					{
						str+=((GpgKeyInfo)keyIDs.elementAt(j)).getKeyID()+"; ";
					}
				 	throw ( new RuntimeException("Password not found for KeyIDs: "+str) );
				}
				GpgWrapper.decrypt( filePath, decryptedFilePath, passphrase );
			}
			catch ( badSignatureException ex )
			{
				BridgeApp_2.LogError( Logs.Srvcs.SetText( ex.getMessage() ));
				// A name like abc_part3 splits into abc and 3 and updates the vfiles row for part
				// 3 of ids starting with abc; a name without _part updates the dmt row abc_PARSER.
				// The text after _part must parse as an integer.
				String[] name_parts = sourceFile.getName().split("_part");
				String header_id = escapeLiteral( name_parts[0] );
				String part_number = name_parts.length > 1 ? name_parts[1] : "";
				String reason = dbReportCode.print("Error","2.4.0 corrupt signature");
				if( part_number == null || part_number.length() == 0 )
				{
					if ((dbQuery.setQueryUpdate("update dmt set report='"+reason+"' where id like '"+header_id+"_PARSER'")) == null)
					{
						BridgeApp_2.LogError( Logs.Srvcs.SetText( "Error: 2.2.1 cannot update dmt.report" ));
					}
				}
				else
				{
					int part_num = Integer.parseInt(part_number);
					if ((dbQuery.setQueryUpdate("update vfiles set report='"+ reason + "' where id like '"+header_id+"%' and number="+part_num)) == null)
					{
						BridgeApp_2.LogError( Logs.Srvcs.SetText( "Error: 2.2.1 cannot update vfiles.report" ));
					}
				}
				done=true;
				ok=false;
			}
			catch( Exception ex )
			{
				BridgeApp_2.LogError( Logs.Srvcs.SetText( "Decrypt Exception: " ));
				BridgeApp_2.LogError( ex );
				String newPath = mWaitDirPath + File.separator + sourceFile.getName();
				boolean renamed = sourceFile.renameTo( new File( newPath ));
				if ( renamed == false )
					BridgeApp_2.LogError( Logs.Srvcs.SetText( "Can not move file: " + filePath + " to " + newPath ));
				ok = false;
			}

			// if Decrypted successfully then parse
			if ( ok != false )
			{
				FileInputStream fis = null;
				try
				{					
					fis = new FileInputStream(decryptedFilePath);
					MimeMessage msg = new MimeMessage( session, fis );
					// The header keeps the name up to _part: abc_part3.decr_tmp gives abc, while a
					// name without _part keeps the whole temporary file name.
					msg.setHeader("PARSER_TransID", (( new File( decryptedFilePath ).getName() ).split("_part"))[0]);
					mMailParser.parse( msg );
					done = true;
				} 
				catch ( Exception ex )
				{
					BridgeApp_2.LogError( Logs.Srvcs.SetText( "Exception while mail parse: " + ex.getMessage() ));
					BridgeApp_2.LogError( ex );
				}
				// The empty catch also absorbs the NullPointerException when the stream was never
				// opened.
				try{ fis.close(); }catch(Exception ex){}
			}


			// delete decrypted 
			File filepath = new File(decryptedFilePath);
			boolean deleted = filepath.delete();
			if ( deleted == false )
				BridgeApp_2.LogWarning( Logs.Srvcs.SetText( "Delete the Message file: " + decryptedFilePath + "cannot be deleted" ));

			// delete source or add to failed
			if ( done != false )
			{
				File filepathSource = new File(filePath);
				deleted = filepathSource.delete();
				if ( deleted == false )
					BridgeApp_2.LogWarning( Logs.Srvcs.SetText( "Decryptor try to delete : " + filePath + "cannot be deleted" ));
			}
			else
			{
				// Failures are only counted in the final log line; the source stays where it was
				// or in the wait directory.
				failures.add( filePath );	
			}
		}			
		BridgeApp_2.LogInfo( Logs.Srvcs.SetText( "Total files failed: " +  failures.size() ));
	}

	// doubles single quotes so the value can stand inside an SQL string literal
	private static String escapeLiteral( String value )
	{
		return value.replaceAll( "'", "''" );
	}

	
	
	private dbUser   mUser;    
	private MailParser mMailParser;
	private String mWaitDirPath;
}
