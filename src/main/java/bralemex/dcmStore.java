/*
 * Runs a configured external command again and again on its own thread until kill() is called,
 * such as a DICOM storage listener. Each pass prints the command, drops null entries, starts the
 * process with its output discarded, waits for it to exit and bumps the pass counter that getId
 * returns. setProgram must be called before start() because run() reads mProgram on every pass.
 * kill() sets the stop flag and destroys the current process, so waitFor returns and the loop ends
 * instead of starting the command again.
 */
package bralemex;

import java.io.File;
import java.util.Vector;

/*Class: dcmStore
 * wait for jobs from a DICOM network
 * and call dbcopy to storing them to the DB system
 *
 * Input: AEtitle, port
 * Output: DICOM jobs
*/
public class dcmStore extends Thread
{
	
	/******************************************************************************************/
	/******************************************************************************************/

	private    String[] mProgram;
	private    String	mEnv;
	private	   File     mDir;
	/**
	 * Loop condition for run(); once kill() sets it, no new pass starts after the current process
	 * ends.
	 */
	private    boolean  mStop;
	private	   int		mId;
	/**
	 * Holds only the most recent process; each pass replaces it, so kill() can destroy just the
	 * one now running.
	 */
	private    Process  mProc;
		
	/******************************************************************************************/
	/******************************************************************************************/
	public dcmStore()  
	{
		Init();
	}
	
	/******************************************************************************************/
	public void Init()  
	{
		mProgram = new String[1];
		mProgram[0] = new String("dicom_store");
		mEnv    = new String("");
		mDir    = new File("./");
		mStop = false;
		
		mId = 0;	
	}
	
	/******************************************************************************************/
	/******************************************************************************************/
    public void setProgram(String pr[])
    {
          mProgram=pr;
    }

    /******************************************************************************************/
    public void setEnv(String e)
    {
          mEnv=e;
    }

     /*****************************************************************************************/
	 public void setDir(String dir)
	 {
	 	mDir = new File(dir);
	 }
	 
	 /*****************************************************************************************/
	 public void kill()
	 {
	 	mStop = true;
	 	// Destroying the child makes waitFor return, which lets run() reach the loop check and
	 	// stop.
	 	System.out.println("process destroy");
	 	// No process exists when the program could not be started.
	 	if(mProc != null) mProc.destroy();
	 }
	 
	 /*****************************************************************************************/
	 public long getId()
	 {
	 	// Counts the passes started; after the program has been launched three times this returns
	 	// 3.
	 	return mId;	
	 }
	 
	 /*****************************************************************************************/
	 public void run()
	 {
	 	// When the program exits or fails to start, the loop starts it again right away, with no
	 	// delay between tries.
	 	while (mStop == false) {
			mId++; 
			this.running();
		}
	 }
	 
	 /*****************************************************************************************/
	 public int running()
	 {
	    
		try{	    		    		    	
		    	int i=0;
		    	// A null mProgram throws here inside the try, so the error is printed and the loop
		    	// tries again.
		    	int n=mProgram.length;
		    	
		    	//print the command
		    	for(i=0; i<n; i++)
		    		System.out.print(mProgram[i] + " ");

    			System.out.println("");	
		    	
		    	//run process
				// A null slot (a part turned off by a "null" prefix) is left out of the command.
				Vector command = new Vector();
				for(i=0; i<n; i++)
					if(mProgram[i] != null) command.add(mProgram[i]);
				// stderr is merged into stdout and both are discarded, so the child can never
				// block on a full, unread pipe.
				mProc = new ProcessBuilder((String[])command.toArray(new String[0])).redirectErrorStream(true)
						.redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
				mProc.waitFor();
			 	
		}catch(Exception e){System.out.println(e);}
					
		// Always returns 1, whether the process ran, failed to start or was interrupted.
		return 1;
	 }
	
	
	
	/******************************************************************************************/
	/******************************************************************************************/
	public static void main(String str[])
	{
		
		dcmStore store = new dcmStore();
		
		// ProcessBuilder runs no shell, so the escaped quotes around the -xcr value reach storescp
		// as literal characters of that argument.
		String [] prg={"./bin/storescp","-aet","MYAET","-od","tmp/",
                                 "-xcr","\"./bin/dbcopy #p #f #c\"",
								"8100"};

		store.setProgram(prg);
		// run() continues on a new non-daemon thread, so the JVM stays alive after main returns
		// until kill() ends the loop.
		store.start();
	}
}
