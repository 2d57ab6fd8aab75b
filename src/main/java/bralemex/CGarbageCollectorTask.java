/*
 * Periodic cleanup task with three steps per run: it closes dmt transactions left open for a day,
 * deletes closed transactions older than ten days together with their vfiles rows, then sweeps the
 * user area on disk. Under the root, directories named in the standard set only lose their old
 * empty subdirectories, while other entries, top-level files included, are deleted once older than
 * the timeout and carrying a listed extension.
 */
package bralemex;

import java.io.File;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.Date;
import java.util.TimerTask;
import java.util.TreeSet;

class CGarbageCollectorTask extends TimerTask
{
	// parameters not in milliseconds
	public CGarbageCollectorTask( String path, Collection standardDirNames, 
		double hours, Collection overlookDirExtensions )
	{
		// Hours become milliseconds: 1.5 hours gives 5,400,000.
		mFileTimeout = (long)(hours * 3600000);
		mOverlookDir = new File( path );
		mt_extensions = new TreeSet( overlookDirExtensions );
		mt_standardDirNames = new TreeSet( standardDirNames );
	}

	public void run()
	{
		BridgeApp_2.LogInfo(Logs.Srvcs.SetText("DataBase cleaning, try to find unreported messages"));
		this.lookReportsInDataBase();
	
		BridgeApp_2.LogInfo(Logs.Srvcs.SetText("DataBase cleaning, try to find old messages"));
		this.clearDataBase();

		BridgeApp_2.LogInfo(Logs.Srvcs.SetText("User directories cleaning"));
		// A missing or unreadable root lists as null and ends the run after the database steps.
		File[] files = mOverlookDir.listFiles();
		if( files == null )
			return;
		for( int i=0; i<files.length; i++ )
		{
			File nextFile = files[i];
			if( nextFile.isDirectory() )
			{
				// Processing usual TemporaryInternalDirs
				File userFolderEntries[] = nextFile.listFiles();
				for( int j=0; userFolderEntries != null && j<userFolderEntries.length; j++ )
				{
					File subdir = userFolderEntries[j];
					if( subdir.isDirectory() && mt_standardDirNames.contains( subdir.getName() ))
					{
						ProcessStandardDirectoryContents( subdir.listFiles() );
					}
					else
					{
						// Anything else in a user folder, including a non-standard subdirectory,
						// is judged by age and extension alone.
						ProcessFileInTempDirs( subdir );
					}
				}
			}
			else
			{
				ProcessFileInTempDirs( nextFile );
			}
		}
	}


	private void ProcessFileInTempDirs(File file)
	{
		// Processing files old than mFileTimeout
		// Delete old files from temporary internal dirs
		Date date = new Date( file.lastModified() );
		// With a 2-hour timeout, a file modified 3 hours ago passes this check; one modified 1
		// hour ago is kept.
		if( ((new Date()).getTime() - date.getTime() ) < mFileTimeout )
			return;

		if( ! mt_extensions.contains( FileTools.getExtension( file	)))
			return;

		file.delete();
	}



	private void ProcessStandardDirectoryContents (File[] files)
	{
		for( int i=0; files != null && i<files.length; i++ )
		{
			File nextFile = files[i];
			if ( nextFile.isDirectory() &&
				  // Delete old empty directories; files remain untouched
				 IsDirShouldBeDeleted( nextFile ))
			{
				nextFile.delete();
			}
		}
	}

	
	
	// Determine whether a given directory is to be deleted.
	// This is true if and only if it is empty and was last modified
	// longer than mFileTimeout ago.
	public boolean IsDirShouldBeDeleted(File obj)
	{
		File[] entries = obj.listFiles();
		// listFiles returns null for a non-directory or a read error, so such entries are never
		// deleted.
		if( entries == null || entries.length != 0 )
		{
			// This object is not empty, cannot be deleted.
			return false;
		}

		Date minModificationDate = new Date( obj.lastModified() );

		if(( (new Date()).getTime() - minModificationDate.getTime()) < mFileTimeout )
		{
			// The directory is not old enough to be deleted.
			return false;
		}
		else
		{
			return true;
		}
	}
	
	private void sendDNReport(String disposition,dmtRecord dmrec,String description  )
	{
		// The SMTP connection settings come from the default record of the user looked up by
		// m_memo2.
		dbSmtpRecord Default=(BraleMexServer.Bank().getUserContainer().getUser(dmrec.m_memo2)).getSmtpTable().getDefaultRecord();
		CSmtpDNSender sender =new CSmtpDNSender(
		     dmrec.m_report, dmrec.m_name,
		     Default.getIP(),Default.getLogin(),
		     Default.getPassword(), String.valueOf(Default.getPort()),
		     Default.isSSL() );			
		sender.SendReport(description,dmrec.m_name,disposition,dmrec.m_memo1,"","",1,false);
		BridgeApp_2.LogDebug( Logs.Srvcs.SetText( "RFC Disposition Notification Report was generated" ));
	}

	public boolean lookReportsInDataBase() // searching for unreported messages 
	{
	    Timestamp current = new Timestamp(System.currentTimeMillis());
		// Cutoff is 86,400,000 ms, one day before now.
		long ms = current.getTime() - 1*1000l*60*60*24; 
	    Timestamp ms1;
		String q_dmt="";
		dmtRecord dmrec=new dmtRecord();
		ms1 = new Timestamp(ms);// timestamp in millis which we compare
		if( (q_dmt=dbQuery.setQueryDmt("select * from dmt where "
		            	+"status=true and "
		            	+"start_time<=to_timestamp('"+ms1+"')"))!= null)
		{
		  // The same query is re-issued each pass and its result parsed as one record; setting
		  // status false below drops that row from the query, which is what lets the loop end, and
		  // a failed update breaks out rather than revisit the same row.
		  for(;q_dmt!=null;q_dmt=dbQuery.setQueryDmt("select * from dmt where "
          				+"status=true and "
          				+"start_time<=to_timestamp('"+ms1+"')"))
		  {
		   dmrec.fromString(q_dmt);
		   // Transactions whose id ends with _PARSER get a corrupt-encryption disposition report
		   // and an end time of now; any other stale open id is only logged.
		   if (dmrec.m_id.endsWith("_PARSER"))
		   {
			sendDNReport("automatic-action/MDN-sent-automatically;deleted/error",dmrec,
               	        dbReportCode.print("Error","2.5.0 corrupt encryption"));
			if ((q_dmt=dbQuery.setQueryUpdate("update dmt set "
							+"end_time=to_timestamp"+"('"+current+"') "
							+"where dn_index="+dmrec.m_dn_index))==null)
			{
				System.out.println("Error in DB end_time update by the GarbageCollector");
			}						
		   }
		   else BridgeApp_2.LogError(Logs.Srvcs.SetText("Unreported transaction found, id = "+dmrec.m_id));
		   if ((q_dmt=dbQuery.setQueryUpdate("update dmt set "
		           			+"status=false where dn_index="+dmrec.m_dn_index))==null)
		   {
			System.out.println("Error in DB status update by the GarbageCollector");
			break;
		   }						
		  }								
		}
		// Always returns true, whatever the updates did.
		return true;
	}

	public boolean clearDataBase() //  deleting of old messages
	{
		// Cutoff is ten days: 864,000,000 ms before now.
		long ms = System.currentTimeMillis() - 10*1*1000l*60*60*24; 
		String q_dmt="";
		dmtRecord dmrec=new dmtRecord();
		Timestamp ms1;
		ms1 = new Timestamp(ms);// timestamp in millis which we compare
		/*searching for the old messages in the "dmt" table*/
		if ((q_dmt=dbQuery.setQueryDmt("select * from dmt where "
		            	+"status=false and "
		            	+"start_time<=to_timestamp('"+ms1+"')"))!= null)
		{
		 while(q_dmt!=null)
		 {
		  dmrec.fromString(q_dmt);
          String id = dbBase.escape(dmrec.m_id);
          // The vfiles rows go first, then the dmt row, whose deletion removes it from the next
          // select; the vfiles result is not checked.
          dbQuery.setQueryDelete("vfiles where id='"+id+"'");
          if ((q_dmt=dbQuery.setQueryDelete("dmt where id='"+id+"'"))==null)
          {
           System.out.println("Services: cannot delete database records");
           break;
          }
          q_dmt=dbQuery.setQueryDmt("select * from dmt where "
          	+"status=false and "
          	+"start_time<=to_timestamp('"+ms1+"')");
          }
		}
		return true;

	}

	private File mOverlookDir;
	private long mFileTimeout;
	private TreeSet mt_extensions;
	private TreeSet mt_standardDirNames;
}
