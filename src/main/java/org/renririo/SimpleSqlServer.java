/*
 * Starts at most one DbsServerListener per process and shuts it down, using synchronized static
 * methods that share the listener field. main installs a hook that fast-shuts the server when the
 * JVM exits.
 */
package org.renririo;

import com.lanmevex.dfcx.util.DLog;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

import org.renririo.server.DbsServerListener;

public class SimpleSqlServer{

public static DbsServerListener listener;

public static void main(String[] args){
 Runtime.getRuntime().addShutdownHook(new ShutdownHook());
 start(true);
}

public synchronized static DbsServerListener start(boolean console){
 if( listener!=null ) return listener;
 PrintStream lps=null;
 if(  !console ){
  try{
   // Non-console runs log to simplesql.log in the working directory, and fall back to standard
   // output if that file cannot be opened.
   lps=new PrintStream(new FileOutputStream("simplesql.log"));
  }catch(IOException e){}
 }
 if( lps==null ) lps=System.out;
 DLog log=new DLog(lps,DLog.NORMAL);
 listener=new DbsServerListener(log);
 // Clearing the field when go() fails makes start return null and lets a later call try again.
 if( !(listener.go()) ) listener=null;
 else{
  if( console ) log.println("press Ctrl+C to fast shutdown.");
 }
 return listener;
}
 
public synchronized static void safeShutdown(){
 if( listener==null ) return;
 listener.safeShutdown();
 listener=null;
}

public synchronized static void fastShutdown(){
 if( listener==null ) return;
 listener.fastShutdown();
 listener=null;
}
 
static class ShutdownHook extends Thread{
 public void run(){
  fastShutdown();
 }
}

}
