/*
 * Field holder for one parsed log-file row; every field starts empty or zero.
 */
package bralemex;

// One row in file with logs
class CLogRecord
{
	public CLogRecord()
	{
		dateAndTime = "";
		type = 0;
		typeString = "";
		source = "";
		sourceThread = "";
		message = "";
	}

	public String dateAndTime;
	public int type;
	public String typeString;
	public String source;
	public String sourceThread;
	public String message;
}
