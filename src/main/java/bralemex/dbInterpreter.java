/*
 * Parses a command string into tokens and runs the action named by the first token: server
 * control, database changes, log-state checks or SQL queries. process clears the token list and
 * has scanner split the text on any separator character into mLexems. It then has analysator match
 * the first token against fixed command names and check the token count. Server and database
 * commands call static methods on BraleMexServer, and log commands read or reset states through
 * BridgeApp_2.Monitor(). SQL commands call dbQuery and leave a string in mResult for getResult.
 * mLexems and mResult are instance state shared across calls, so one instance handles one command
 * at a time.
 */
package bralemex;

import java.util.StringTokenizer;
import java.util.Vector;

public class dbInterpreter{


	/**
	 * Each character of this string is a delimiter for StringTokenizer on its own, not the whole
	 * string as one unit; "$" is the default.
	 */
	String mSeparators;
	/**
	 * Tokens of the current command as Strings: index 0 is the command name and later indexes are
	 * its parameters.
	 */
	Vector mLexems;
	/**
	 * Reply text of the last command that sets one; commands that don't set it leave the previous
	 * value in place.
	 */
	String mResult;
	
	public dbInterpreter(){

		Init("$");		

	}

	public dbInterpreter(String separators){

		Init(separators);		

	}

	/**
	 *
	 * Description
	 * - Read input stream and process specific commands
	 * - Commands are specified by constant names and they are separated by mSeparators
	 * 
	 */

	public boolean process(String text){

		
		// Stays true only when scanner finds at least one token and analysator accepts the command
		// name and its token count.
		boolean bSuccess = true;

		//remove lexems from previous use
		mLexems.removeAllElements();

		//scanner, then analyse command and call main bralemex function
		if(scanner(text) && analysator())
		{
			//free memory for lexems
			mLexems.removeAllElements();
		}
		else
		{
			// Also reached when scanner finds no tokens; the && stops analysator from calling
			// firstElement on an empty list, which would throw NoSuchElementException. On failure
			// mLexems keeps its tokens until the next call clears them.
			bSuccess = false;
		}
		
		return bSuccess;
	}


	public void setResult(String result){

		// A null argument throws NullPointerException in the String copy constructor.
		mResult = new String(result);

	}

	public String getResult(){

		return mResult;

	}

	protected void Init(String separators){

		// Must run before scanner and analysator, which both use these fields.
		mSeparators =  new String(separators);

		mLexems = new Vector();
		

	}

	/**
	 *
	 * Split input stream into lexems
	 */
	protected  boolean scanner(String text){

		// Consecutive separators collapse, so "HELLO$$server" gives the same two tokens as
		// "HELLO$server", and empty tokens are never produced.
		StringTokenizer st = new StringTokenizer(text,mSeparators);

		// Text that is empty or made only of separators yields no tokens and fails here.
		if(!st.hasMoreTokens()) return false;

		String lexem = new String(st.nextToken());

		if(lexem == null) return false;

		mLexems.add(lexem);

		if(st.hasMoreTokens())
		{
			lexem = new String(st.nextToken());
		}
		else{lexem = null;}

		// Adds the current token, then fetches the next, ending when the tokenizer runs out;
		// "SQLFILENAME$abc$3" leaves three entries.
		while(lexem != null)
		{
			mLexems.add(lexem);
		
			if(st.hasMoreTokens())
			{
				lexem = new String(st.nextToken());
			}
			else{lexem =null;}
		}

		return true;

	}


	/*
	 * All the commands are defined here
	 * The first lexem is the command name, the following lexems are its parameters
	 * The STOP command accepts an optional parameter passed to the server stop
	 */
	protected boolean analysator(){
	
	
		// Each branch compares the first token exactly and case-sensitively with one command name
		// and checks mLexems.size() where needed. It returns true once the action has been called.
		if(((String)mLexems.firstElement()).compareTo("STOP") == 0)
		{
			// "STOP$5" passes 5 to stop(int); any other count, including extra parameters, calls
			// stop() without one. A non-numeric parameter makes the Integer constructor throw
			// NumberFormatException out of process.
			if(mLexems.size() == 2)
			{	
				BraleMexServer.stop(new Integer((String)mLexems.get(1)).intValue());
			}
			else
			{	
				BraleMexServer.stop();
			}
			return true;
		}	

		
		if(((String)mLexems.firstElement()).compareTo("STOPDAEMONS") == 0)
		{
			BraleMexServer.stopDaemons();
			return true;			
		}	

		if(((String)mLexems.firstElement()).compareTo("STARTDAEMONS") == 0)
		{
			BraleMexServer.startDaemons();
			return true;			
		}	

		if(((String)mLexems.firstElement()).compareTo("DBRESTART") == 0)
		{
			BraleMexServer.restart();
			return true;			
		}	

		if(((String)mLexems.firstElement()).compareTo("DBRESTARTSERVICES") == 0)
		{
			BraleMexServer.restartServices();
			return true;			
		}	

		if(((String)mLexems.firstElement()).compareTo("DBADMCHANGE") == 0)
		{
			if(mLexems.size() == 2)
			{
				BraleMexServer.dbAdmChange((String)mLexems.get(1));
				return true;			
			}
			return false;		
		}	

		if(((String)mLexems.firstElement()).compareTo("DBADDUSER") == 0)
		{
			if(mLexems.size() == 2)
			{
				// Integer.parseInt throws NumberFormatException for a non-numeric id, and nothing
				// here or in process catches it; the same holds for the numeric parameters below.
				BraleMexServer.dbAddUser(Integer.parseInt((String)mLexems.get(1)));
				return true;			
			}
			return false;		
		}	

		if(((String)mLexems.firstElement()).compareTo("DBUPDATEUSER") == 0)
		{
			if(mLexems.size() == 2)
			{
				BraleMexServer.dbUpdateUser(Integer.parseInt((String)mLexems.get(1)));
				return true;			
			}
			return false;		
		}	

		if(((String)mLexems.firstElement()).compareTo("DBDELETEUSER") == 0)
		{
			if(mLexems.size() == 2)
			{
				BraleMexServer.dbDeleteUser(Integer.parseInt((String)mLexems.get(1)));
				return true;			
			}
			return false;		
		}	

		if(((String)mLexems.firstElement()).compareTo("DBADDSERVER") == 0)
		{
			// Server add and update take no parameters; any extra token makes the command fail.
			if(mLexems.size() == 1)
			{
				BraleMexServer.dbAddServer();
				return true;			
			}
			return false;		
		}	

		if(((String)mLexems.firstElement()).compareTo("DBUPDATESERVER") == 0)
		{
			if(mLexems.size() == 1)
			{
				BraleMexServer.dbUpdateServer();
				return true;			
			}
			return false;		
		}	

		if(((String)mLexems.firstElement()).compareTo("DBDELETESERVER") == 0)
		{
			if(mLexems.size() == 2)
			{
				BraleMexServer.dbDeleteServer(Integer.parseInt((String)mLexems.get(1)));
				return true;			
			}
			return false;		
		}	

		if(((String)mLexems.firstElement()).compareTo("HELLO") == 0)
		{
			// Succeeds with any number of parameters and touches neither mResult nor the server.
			return true;
		}	

		if(((String)mLexems.firstElement()).compareTo("DBSTOPAUTODCMSEND") == 0)
		{
			if(mLexems.size() == 2)
			{
				BraleMexServer.dbStopAutoDCMSend(Integer.parseInt((String)mLexems.get(1)));
				return true;			
			}
			return false;		
		}	

		if(((String)mLexems.firstElement()).compareTo("DBSTARTAUTODCMSEND") == 0)
		{
			if(mLexems.size() == 2)
			{
				BraleMexServer.dbStartAutoDCMSend(Integer.parseInt((String)mLexems.get(1)));
				return true;			
			}
			return false;		
		}	

		if(((String)mLexems.firstElement()).compareTo("LOGDB") == 0)
		{
			if(mLexems.size() == 1)
			{
				// Maps the monitor state for Logs.sBank to a colour in mResult: State.ERROR gives
				// "red", State.WARNING gives "yellow", and any other value gives "green".
				Integer i = BridgeApp_2.Monitor().GetState(Logs.sBank);
				if(i == State.ERROR)
				{
					mResult = new String("red");
				}
				else
					if(i == State.WARNING)
					{
						mResult = new String("yellow");
					}
					else
					{
						mResult = new String("green");
					}

				return true;			
			}
			return false;		
		}	

		if(((String)mLexems.firstElement()).compareTo("SETGREENLOGDB") == 0)
		{
			if(mLexems.size() == 1)
			{
				// Resets the bank log state to State.INFO, which a later LOGDB reports as "green".
				BridgeApp_2.Monitor().SetState(Logs.sBank,State.INFO);
			
				return true;			
			}
			return false;		
		}	

		

		if(((String)mLexems.firstElement()).compareTo("LOGSERVICES") == 0)
		{
			if(mLexems.size() == 1)
			{
				// Same colour mapping as LOGDB, for Logs.sServices.
				Integer i = BridgeApp_2.Monitor().GetState(Logs.sServices);
				if(i == State.ERROR)
				{
					mResult = new String("red");
				}
				else
					if(i == State.WARNING)
					{
						mResult = new String("yellow");
					}
					else
					{
						mResult = new String("green");
					}

				return true;			
			}
			return false;		
		}	

		if(((String)mLexems.firstElement()).compareTo("SETGREENLOGSERVICES") == 0)
		{
			if(mLexems.size() == 1)
			{
				BridgeApp_2.Monitor().SetState(Logs.sServices,State.INFO);
			
				return true;			
			}
			return false;		
		}	

		if(((String)mLexems.firstElement()).compareTo("SQLDMT") == 0)
		{
			// The SQL argument must not contain any separator character. Otherwise it is split
			// into more tokens and fails this size check.
			if(mLexems.size() == 2)
			{	
				// A null answer from dbQuery is stored as the text "null", so every SQL branch
				// leaves mResult non-null.
				String text = dbQuery.setQueryDmt((String)mLexems.get(1));

				if(text == null)
					text = "null";

				mResult = new String(text);
			
				return true;			
			}

			// A wrong token count also stores "null" but returns false, so process reports
			// failure.
			mResult = new String("null");

			return false;		
		}	

		if(((String)mLexems.firstElement()).compareTo("SQLFILES") == 0)
		{
			if(mLexems.size() == 2)
			{	
				String text = dbQuery.setQueryFiles((String)mLexems.get(1));

				if(text == null)
					text = "null";

				mResult = new String(text);
			
				return true;			
			}

			mResult = new String("null");

			return false;		
		}	

		if(((String)mLexems.firstElement()).compareTo("SQLFILENAME") == 0)
		{
			if(mLexems.size() == 3)
			{	
				// The second parameter is the position and the first is the name, so
				// "SQLFILENAME$abc$3" calls getFileName("abc", 3).
				int position = Integer.parseInt((String)mLexems.get(2));
				String text = dbQuery.getFileName((String)mLexems.get(1),position);

				if(text == null)
					text = "null";

				mResult = new String(text);
			
				return true;			
			}

			mResult = new String("null");

			return false;		
		}	

		if(((String)mLexems.firstElement()).compareTo("SQLDMTRECORD") == 0)
		{
			if(mLexems.size() == 2)
			{	
				
				String text = dbQuery.getDmtRecord((String)mLexems.get(1));

				if(text == null)
					text = "null";

				mResult = new String(text);
			
				return true;			
			}

			mResult = new String("null");

			return false;		
		}	

		if(((String)mLexems.firstElement()).compareTo("SQLDELETE") == 0)
		{
			if(mLexems.size() == 2)
			{	
				String text = dbQuery.setQueryDelete((String)mLexems.get(1));

				if(text == null)
					text = "null";

				mResult = new String(text);
			
				return true;			
			}

			mResult = new String("null");

			return false;		
		}	

		if(((String)mLexems.firstElement()).compareTo("SQLUPDATE") == 0)
		{
			if(mLexems.size() == 2)
			{	
				mResult = new String("null");
				String text = dbQuery.setQueryUpdate((String)mLexems.get(1));

				if(text == null)
					text = "null";

				mResult = new String(text);
			
				return true;			
			}

			mResult = new String("null");

			return false;		
		}	

		if(((String)mLexems.firstElement()).compareTo("SQLINSERTDMT") == 0)
		{
			if(mLexems.size() == 2)
			{	
				String text = dbQuery.setQueryInsertDmt((String)mLexems.get(1));

				if(text == null)
					text = "null";

				mResult = new String(text);
			
				return true;			
			}

			mResult = new String("null");

			return false;		
		}	

		if(((String)mLexems.firstElement()).compareTo("SQLINSERTFILES") == 0)
		{
			if(mLexems.size() == 2)
			{	
				String text = dbQuery.setQueryInsertFiles((String)mLexems.get(1));

				if(text == null)
					text = "null";

				mResult = new String(text);
			
				return true;			
			}

			mResult = new String("null");

			return false;		
		}	

		if(((String)mLexems.firstElement()).compareTo("SQLALLDMT") == 0)
		{
			if(mLexems.size() == 2)
			{	
				String text = dbQuery.setQueryDmtReport((String)mLexems.get(1));

				if(text == null)
					text = "null";

				mResult = new String(text);
			
				return true;			
			}

			mResult = new String("null");

			return false;		
		}	

		// Unknown command names end here, leaving mResult unchanged.
		return false;
	
	}


	public static void main(String[] args)
	{


		// "HELLO$server" splits into two tokens and HELLO accepts any count, so process returns
		// true.
		dbInterpreter dbInt = new dbInterpreter();
		String text = new String("HELLO$server");
		dbInt.process(text);

	}

}
