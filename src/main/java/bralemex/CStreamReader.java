/*
 * Runnable that copies a BufferedReader line by line into the info log, each line prefixed with
 * the thread name, until end of stream or an exception, and then logs that it quit.
 */
package bralemex;

import java.io.BufferedReader;

class CStreamReader implements Runnable {

    public CStreamReader(String threadName, BufferedReader in) {
        input = in;
        this.threadName = threadName;
    }
    
    public void run() {
        
        BridgeApp_2.LogInfo(Logs.Srvcs.SetText(this.threadName + " started.."));
        
        try {
            String str;
            // readLine returns null at end of stream, which ends the loop; an exception instead
            // logs its message, and "quit." is logged in both cases.
            while ((str = this.input.readLine()) != null) {
                BridgeApp_2.LogInfo(Logs.Srvcs.SetText(this.threadName +": "+str));
            }
        } catch (Exception e){
            BridgeApp_2.LogError(Logs.Srvcs.SetText(this.threadName + " Exception: "+e.getMessage()));                        
        }
        
        BridgeApp_2.LogInfo(Logs.Srvcs.SetText(this.threadName + " quit."));
    }

    private BufferedReader input;
    private String threadName;
}
