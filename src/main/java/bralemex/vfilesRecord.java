package bralemex;

import java.sql.SQLException;
import java.util.StringTokenizer;

/**
  * Record for vfiles table: one file (part) of a transaction
  */


public class vfilesRecord
{
	//transaction ID (string)
	public String m_id = new String();
	//record number (integer)
	public int m_dn_index;
	//file name (string)
	public String m_name = new String();
	//part number (integer)
	public int m_number;
	//report (string)
	public String m_report = new String();
	//message ID (string)
	public String m_mid = new String();
	//status (boolean): status=1 means the file is still waiting for its report
	//status=0 means the file has been closed
	public boolean m_status;



	/**
	 * Starts as an open record (status true).
	 */
	public vfilesRecord()
	{
		Init();
	}

	public vfilesRecord(String s)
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
				"\n name s: " + m_name +
				"\n number i: " + m_number +
				"\n report s: " + m_report +
				"\n mid s: " + m_mid +
				"\n status b: " + m_status + "\n");
	}


	/** def: dn_index i, id s, name s, number i,
         *        report s, mid s, status boolean
    */	
	public String toString()
	{
		// Writes 7 newline-separated fields in a fixed order that fromString reads back by
		// position. Status is written as "1" or "0".
		String status = "1";

		if( m_status == false ) status = "0";

		String result = (new Integer(m_dn_index)).toString();
		result += "\n" + m_id;
		result += "\n" + m_name;
		result += "\n" + (new Integer(m_number)).toString();
		result += "\n" + m_report;
		result += "\n" + m_mid;
		result += "\n" + status;

		return result;
	}


	/** def: dn_index i, id s, name s, number i,
	*        report s, mid s, status boolean
	*/
	public void fromString(String vfStr)
	{
		int count = 0;
		String token;
		String[] fields = vfStr.split("\n", -1);
		int next = 1;

		token = fields[0];

		while(token!=null)
		{
			switch(count)
			{
			case 0:	 m_dn_index = Integer.parseInt(token); count++;
			break;
			case 1:  m_id = token; count++;
			break;
			case 2:  m_name = token; count++;
			break;
			case 3:  m_number = Integer.parseInt(token); count++;
			break;
			case 4:  m_report = token; count++;
			break;
			case 5:  m_mid = token; count++;
			break;
			case 6: if(  token.equals("1") ) m_status = true;
			else m_status = false;
			count++;
			break;
			}
			if(next < fields.length) token = fields[next++];
			else token=null;
		}
	}


	/** def: dn_index i, id s, name s, number i,
         *        report s, mid s, status boolean
    */	
	public String toReportString()
	{
		// Human-readable form only; fromString cannot parse it back.
		String status = "File is still waiting for a report";

		if( m_status == false ) status = "File has been closed";

		String result = "### Record Number : " + (new Integer(m_dn_index)).toString();
		result += "\nTransaction ID : " + m_id;
		result += "\nName : " + m_name;
		result += "\nPart number : " + (new Integer(m_number)).toString();
		result += "\nReport : " + m_report;
		result += "\nMessage ID : " + m_mid;
		result += "\nStatus : " + status + "\n";

		return result;
	}


	/** 
         * initialise data fields
         */	
	private void Init()
	{
		// The text "null" keeps every field non-empty, so toString output parses back one field
		// per line.
		m_id = "null";
		m_dn_index = 0;
		m_name = "null";
		m_number = 0;
		m_report = "null";
		m_mid = "null";
		m_status = true;
	}


	/** 
         * initialise data fields from the string
         */	
	private void Init(String str)
	{
		fromString(str);
	}
}
