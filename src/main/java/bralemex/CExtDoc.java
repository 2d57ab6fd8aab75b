/*
 * Runs an external program on one document with a fixed option string. When the program exits with
 * code 0 and moving is requested, it moves the document into a destination directory. Errors from
 * starting, waiting or moving are logged, not thrown.
 */
package bralemex;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Vector;

class CExtDoc
{
    public CExtDoc(Vector prms)
    {
        // The program and options are read from indices 1 and 2. Index 0 is not used.
        mExePath = (String)prms.get(1);
        mOpt     = (String)prms.get(2);
    }

    //-----------------------------------------------------------

    public void execute(String doc, String dest_dir, boolean move)
    {    
        int i = 0; 
        // Arguments are passed in the order program, document, options.
        String[] prms = new String[3];
        
        prms[i++] = mExePath;
        prms[i++] = doc;
        prms[i++] = mOpt;
        
        try 
        {
           // Output is merged and discarded so the child cannot block on a full pipe. waitFor then
           // blocks until it exits.
           Process s = new ProcessBuilder(prms).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
           InputStreamReader isr = new InputStreamReader(s.getInputStream());
           
           isr.close();
           
           i = s.waitFor();
           
           if (i==0 && move)
           {  
              File a_file = new File(doc);
              File dest_file = new File(dest_dir + File.separator + a_file.getName());
              // An existing file of the same name is removed first, because renameTo may fail when
              // the target exists.
              if (dest_file.exists())
                 dest_file.delete();
              // A failed move is raised as an IOException and ends up in the log through the catch
              // below.
              if (!a_file.renameTo(dest_file))
                 throw new IOException("Cannot move " + doc + " to " + dest_file.getPath());
           }
        }
        catch (Exception e)
        {        
           BridgeApp_2.LogError(Logs.Srvcs.SetText("Cannot process " + doc + ": " + e));
        }
    }

    //-----------------------------------------------------------

    private String mExePath;
    private String mOpt;
    private String mArchPath;
}
