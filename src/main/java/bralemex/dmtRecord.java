package bralemex;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.StringTokenizer;

/**
  * Record for mtTable
  */


public class dmtRecord
{
	//name (string)
	public String m_name = new String();
	//transaction ID (string)
	public String m_id = new String();
	//record number (integer)
	public int m_dn_index;
	//total file number (integer)
	public int m_total;
	//file number that have been sent (integer)
	public int m_sent;
	//file number that have been received (integer)
	public int m_received;
	//number of warnings (integer)
	public int m_warnings;
	//number of errors (integer)
	public int m_errors;
	//number of file that have been resent (integer)
	public int m_resent;
	//number of files that have been deleted (integer)
	public int m_deleted;	
	//report (string)
	public String m_report = new String();
	//status (boolean): status=1 means transaction is still opened
	//status=0 means transaction has been closed
	public boolean m_status;
	//operation start time (timestamp)
	public Timestamp m_start_time = new Timestamp(0);
	//operation end time (timestamp)
	public Timestamp m_end_time = new Timestamp(0);
	//memo1 (string)
	public String m_memo1 = new String();
	//memo2 (string)
	public String m_memo2 = new String();
	
	

	/**
	 * Starts as an open transaction (status true) with both times at the epoch.
	 */
	public dmtRecord()
	{
		Init();		
	}
	
	public dmtRecord(String s)
	{
		Init(s);	
	}
	
	/** 
	 * print in std out all data fields
	*/
	public void print()  throws SQLException
	{
		System.out.println( 
				"i: " + m_dn_index +
				"\n id s: " + m_id +
				"\n total i: " + m_total +
				"\n sent i: " + m_sent +
				"\n received i: " + m_received +
				"\n warnings i: " + m_warnings +
				"\n errors i: " + m_errors +
				"\n resent i: " + m_resent +
				"\n deleted i: " + m_deleted +
				"\n report s: " + m_report + 
				"\n status b: " + m_status +
				"\n start_time t: " + m_start_time +
				"\n end_time t: " + m_end_time +
				"\n name s: " + m_name +
				"\n memo1 s: " + m_memo1 +
				"\n memo2 s: " + m_memo2 + "\n");
	}

	
	/** def: dn_index s,id, total i, sent i,
         *        received i,  warnings i,  
         *        errors i, report s,  status boolean,
         * 		  start_time t,  end_time t, name s,
         *        memo1 s,  memo2 s)
    */	
	public String toString()
	{
		// Writes 16 newline-separated fields in a fixed order that fromString reads back by
		// position. m_name comes 14th, not first. Status is written as "1" or "0".
		String status = "1";
	
		if( m_status == false ) status = "0";
		
		String result = (new Integer(m_dn_index)).toString();
		result += "\n" + m_id;
		result += "\n" + (new Integer(m_total)).toString();
		result += "\n" + (new Integer(m_sent)).toString();
		result += "\n" + (new Integer(m_received)).toString();
		result += "\n" + (new Integer(m_warnings)).toString();
		result += "\n" + (new Integer(m_errors)).toString();
		result += "\n" + (new Integer(m_resent)).toString();
		result += "\n" + (new Integer(m_deleted)).toString();
		result += "\n" + m_report;
		result += "\n" + status ;
		result += "\n" + m_start_time.toString();
		result += "\n" + m_end_time.toString();
		result += "\n" + m_name;
		result += "\n" + m_memo1;
		result += "\n" + m_memo2;

		return result;
	}

	
	/** def: dn_index s,id, total i, sent i,
	*        received i,  warnings i,  
	*        errors i, report s,  status boolean,
	* 	     start_time t,  end_time t, name s,
	*        memo1 s,  memo2 s)
	*/
	public void fromString(String mtStr)
	{
		// A field holding a newline shifts every later field into the wrong slot, and the parse
		// can then fail.
		int count = 0;
		String token;
		String[] fields = mtStr.split("\n", -1);
		int next = 1;
		
		// Empty input throws NumberFormatException when the first field is parsed.
		token = fields[0];
		
		while(token!=null)
		{
			switch(count)
			{
			case 0:	 m_dn_index = Integer.parseInt(token); count++;
			break;
			case 1:  m_id = token; count++;
			break;
			case 2: m_total = Integer.parseInt(token); count++;
			break;
			case 3: m_sent = Integer.parseInt(token); count++;
			break;
			case 4: m_received = Integer.parseInt(token); count++; 
			break;
			case 5: m_warnings = Integer.parseInt(token); count++; 
			break;
			case 6: m_errors = Integer.parseInt(token); count++; 
			break;
			case 7: m_resent = Integer.parseInt(token); count++; 
			break;
			case 8: m_deleted = Integer.parseInt(token); count++; 
			break;
			case 9: m_report = token; count++;
			break;
			case 10: if(  token.equals("1") ) m_status = true;
			else m_status = false;
			count++;
			break;
			// Timestamp.valueOf accepts the text Timestamp.toString produced, so times survive the
			// round trip.
			case 11: m_start_time = Timestamp.valueOf(token);
			count++;
			break;
			case 12: m_end_time = Timestamp.valueOf(token);
			count++;
			break;
			case 13: m_name = token;
			count++;
			break;
			case 14: m_memo1 = token;
			count++;
			break;
			case 15: m_memo2 = token;
			count++;
			break;
			}
			// Tokens past the 16th are ignored. With fewer tokens, the remaining fields keep their
			// current values.
			if(next < fields.length) token = fields[next++];
			else token=null;
		}
	}

	
	/** def: dn_index s,id, total i, sent i,
         *        received i,  warnings i,  
         *        errors i, report s,  status boolean,
         * 		  start_time t,  end_time t, name s,
         *        memo1 s,  memo2 s)
    */	
	public String toReportString()
	{
		// Human-readable form only; fromString cannot parse it back.
		String status = "Transaction is still opened";
	
		if( m_status == false ) status = "Transaction has been closed";

		String result = "### Record Number : " + (new Integer(m_dn_index)).toString();
		result += "\nTransaction ID : " + m_id;
		result += "\nTotal file number : " + (new Integer(m_total)).toString();
		result += "\nFile number that have been sent : " + (new Integer(m_sent)).toString();
		result += "\nFile number that have been received : " + 
			(new Integer(m_received)).toString();
		result += "\nNumber of warnings : " + (new Integer(m_warnings)).toString();
		result += "\nNumber of errors : " + (new Integer(m_errors)).toString();
		result += "\nNumber of file that have been resent :" + 
			(new Integer(m_resent)).toString();
		result += "\nNumber of files that have been deleted :" + 
			(new Integer(m_deleted)).toString();
		result += "\nReport : " + m_report;
		result += "\nStatus : " + status ;
		result += "\nStart time : " + m_start_time.toString();
		result += "\nEnd time : " + m_end_time.toString();
		result += "\nName : " + m_name;
		result += "\nMemo1 : " + m_memo1;
		result += "\nMemo2 : " + m_memo2 + "\n";

		return result;
	}

	
	/** 
         * initialise data fields
         */	
	private void Init()
	{
		// The text "null" is used instead of an empty string so every field is non-empty. That
		// lets toString output parse back one field per line.
		m_id = "null";
		m_dn_index = 0;
		m_total = 0;
		m_sent = 0;
		m_received = 0;
		m_warnings = 0;
		m_errors = 0;
		m_resent = 0;
		m_deleted = 0;
		m_report = "null";
		m_status = true;
		m_start_time.setTime(0);
		m_end_time.setTime(0);
		m_name = "null";
		m_memo1 = "null";
		m_memo2 = "null";
	}

	
	/** 
         * initialise data fields from the string
         */	
	private void Init(String str)
	{
		// Init() is not run first, so fields missing from str keep their declared initial values.
		// Those are empty strings, zeros and epoch times, and m_status stays false.
		fromString(str);	
	}
	
	
	/*
	 * main function for testing
	 */
	public static void main(String str[])
	{
		dmtRecord t = new dmtRecord();
		String s;
		
		System.out.println("Get the record as a string");
		t.m_start_time = new Timestamp(0);
		s = t.toString();
		System.out.println(s);
		System.out.println("Create a new record using the string");
		t = new dmtRecord(s);
		System.out.println(t.toString());
	}
}
