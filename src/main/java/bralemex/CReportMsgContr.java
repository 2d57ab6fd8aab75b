/*
 * Handles a disposition notification report part by reading its Disposition, content-ID and
 * Original-Message-ID headers. For a "displayed" report it closes the matching tracking rows in
 * the dmt and vfiles tables through SQL updates. For the warning, error and deleted dispositions
 * it only logs the report text. A null result from any update is logged as an error and processing
 * goes on.
 */
package bralemex;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.Timestamp;
import java.util.Vector;

import javax.mail.Part;

class CReportMsgContr extends IParseController{
	
	CReportMsgContr(dbUser user)
	{
		super(user);
	}
	
	@Override
	public void NewReport(Part p)  throws Exception
	{
		// Stays 1 until the content-ID header is found, and decides which ID is used to look up
		// the dmt row.
		int mp_report=1;
        String []h=p.getHeader("Disposition");
        // A report without the header (a mail server's delivery status) matches no disposition below.
        String disposition="";
        String m_id=new String("");
        if (h!=null && h.length>0) disposition=h[0];

		h=p.getHeader("X-TELEMEDICINE-ORIGINAL-CONTENT-ID");
		String content_id = null;
		if (h!=null && h.length>0)
		{
			content_id=h[0];
			m_id=content_id;
			mp_report=0;
		}

		// When present, this ID replaces the content ID in m_id, so the log lines below show the
		// Original-Message-ID.
		h=p.getHeader("Original-Message-ID");
		String m_id_rfc = null;
		if (h!=null && h.length>0)
		{
			m_id_rfc=h[0];
			m_id=m_id_rfc; 
		}

    	if (disposition.equalsIgnoreCase("automatic-action/MDN-sent-automatically;displayed"))
    	{
    		BridgeApp_2.LogInfo(Logs.Srvcs.SetText("Disposition Notification Report recieved "+m_id_rfc));
			if (mp_report==1)
			{
				// Without a content ID the report is matched by Original-Message-ID alone, and the
				// dmt row is closed at once with no count check.
				if (m_id_rfc!=null)
				{ // MDN
					String rs=dbQuery.getDmtRecord(m_id_rfc);
        			if (rs==null)
        			{
    					BridgeApp_2.LogDebug(Logs.Srvcs.SetText("Cannot find specifyed record with ID "+m_id_rfc+" in DB"));
    					BridgeApp_2.LogError(Logs.Srvcs.SetText("1.2 corrupt mail syntax."+m_id_rfc));
        			}
        			else
        			{
        				if (dbQuery.setQueryUpdate("update dmt set status=false where id like '"+escapeSql(m_id_rfc)+"'")==null){ BridgeApp_2.LogError(Logs.Srvcs.SetText("Error: 4.1 cannot update status field in dmt"));}
        				// Timestamp.toString gives date, time and fractional seconds as text,
        				// which is embedded in to_timestamp.
        				Timestamp ts=new Timestamp(System.currentTimeMillis());
        				String query="update dmt set end_time=to_timestamp('"+ts+"') where id like '"+escapeSql(m_id_rfc)+"'";
        				if (dbQuery.setQueryUpdate(query)==null){ BridgeApp_2.LogError(Logs.Srvcs.SetText("Error: 4.2 cannot update time_end field in dmt (Report parsing)"));}
        			}
				}
				else
				{
					BridgeApp_2.LogError(Logs.Srvcs.SetText("Error: 4.1 No Original Messgae ID in RFC report!"));
				}
			}
			else
			{
				String rs=dbQuery.getDmtRecord(content_id);
				if (rs==null)
				{
					BridgeApp_2.LogDebug(Logs.Srvcs.SetText("Cannot find specifyed record with ID "+content_id+" in DB"));
					BridgeApp_2.LogError(Logs.Srvcs.SetText("1.2 corrupt mail syntax. There is not such ID "+content_id));
				}
				else
				{
					dmtRecord r=new dmtRecord(rs);
		    		
		    		// The count is raised by one and written back before the comparison, so it is
		    		// stored even when the row does not close.
		    		r.m_received++;
		    		if (dbQuery.setQueryUpdate("update dmt set received="+r.m_received+" where id like '"+escapeSql(content_id)+"'")==null)
		    		{
						BridgeApp_2.LogError(Logs.Srvcs.SetText("Error: 4.2 cannot update received field in dmt (Report parsing)"));
					}
		    		// Example: with sent 2 and resent 1, received going from 2 to 3 closes the
		    		// row; a later report makes it 4 and skips this block.
		    		if ((r.m_sent+r.m_resent)==r.m_received)
		    		{
			    		if (dbQuery.setQueryUpdate("update dmt set status=false where id like '"+escapeSql(content_id)+"'")==null)
			    		{
							BridgeApp_2.LogError(Logs.Srvcs.SetText("Error: 4.2 cannot update status field in dmt (Report parsing)"));
						}
			    		
			    		Timestamp ts=new Timestamp(System.currentTimeMillis());
			    		
			    		String query="update dmt set end_time=to_timestamp('"+ts+"') where id like '"+escapeSql(content_id)+"'";
			    		if (dbQuery.setQueryUpdate(query)==null)
			    		{
							BridgeApp_2.LogError(Logs.Srvcs.SetText("Error: 4.2 cannot update time_end field in dmt (Report parsing)"));
						}
		    		}
		    		
		    		// Only the vfiles row matching both the content ID and the Original-Message-ID
		    		// is closed; a non-null result from the select is taken to mean that row
		    		// exists.
		    		if (m_id_rfc!=null)
		    		{
			    		String rsF=dbQuery.setQueryFiles("select * from vfiles where id like'"+escapeSql(content_id)+"' and mid like '"+escapeSql(m_id_rfc)+"'");
						
			    		if (rsF!=null)
						{
			    			if (dbQuery.setQueryUpdate("update vfiles set status=false where id like'"+escapeSql(content_id)+"' and mid like '"+escapeSql(m_id_rfc)+"'")==null)
			    			{
								BridgeApp_2.LogError(Logs.Srvcs.SetText("Error: 4.2 cannot update status field in vfiles (Report parsing)"));
							}
						}
		    		}
				}
			}
    	}
    	else
    	if (disposition.equalsIgnoreCase("automatic-action/MDN-sent-automatically;displayed/warning"))
    	{
    		// The remaining dispositions only log, and leave the dmt and vfiles rows untouched.
    		BridgeApp_2.LogWarning(Logs.Srvcs.SetText("Disposition Notification Report recieved ID="+m_id));
    		BridgeApp_2.LogWarning(getText(p));
    	}
    	else
    	if (disposition.equalsIgnoreCase("automatic-action/MDN-sent-automatically;deleted/error"))
    	{
    		BridgeApp_2.LogError(Logs.Srvcs.SetText("Disposition Notification Report recieved ID="+m_id));
    		BridgeApp_2.LogError(getText(p));
    	}else
    	if (disposition.equalsIgnoreCase("automatic-action/MDN-sent-automatically;deleted"))
    	{
    		BridgeApp_2.LogError(Logs.Srvcs.SetText("Disposition Notification Report recieved ID="+m_id));
    		BridgeApp_2.LogError(getText(p));
    	}
	}
	
	// Doubles single quotes so the value can be embedded in an SQL string literal
	private static String escapeSql(String value)
	{
		// A null ID passes through as null.
		if (value==null) return null;
		return value.replace("'", "''");
	}
	
	/**
	 * Reads the part's content line by line with the platform default charset; on a read error it
	 * logs and returns the lines read so far, possibly none.
	 */
	private Vector getText(Part p)
	{
		Vector ret=new Vector();
		
		try (InputStream is = p.getInputStream();
			BufferedReader r=new BufferedReader(new InputStreamReader(is)))
		{
			String s=r.readLine();
			while (s!=null)
			{
				ret.add(s);
				s=r.readLine();
			}
		}
		catch (Exception e) 
		{
			BridgeApp_2.LogError(e);
		}
		return ret;
	}

}
