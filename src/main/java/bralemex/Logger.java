/*
 * Appends one line per message to dir + prefix + "current.log" in the marker format LogParser
 * reads: the "<--msg-->" tag, quoted date, numeric type, type name, module, bracketed thread name
 * and text, separated by semicolons. Messages whose type compares below the current level are
 * skipped. Before each write, a file over 2 MB is renamed with day, month, year, hour and minute
 * appended, and writing starts a new file. printMsg is synchronized, so concurrent callers write
 * whole lines one at a time.
 */
package bralemex;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class Logger 
{
  /**
   * With no prefix the file is simply current.log in dir; dir is joined without a separator, so it
   * needs its own trailing one.
   */
  public Logger(Integer type, String dir)
  {
    Init(type, dir, "");
  }
  
  public Logger(Integer type, String dir, String file)
  {
    Init(type, dir, file);
  }
 
  private void  Init(Integer type, String dir, String file)
  {
    mLevel  = type;
    mLogDir = dir;
    mPrefixName = file;
    mTypeStrings = new HashMap();
    mTypeStrings.put(State.ERROR, new String("Error"));
    mTypeStrings.put(State.WARNING, new String("Warning"));
    mTypeStrings.put(State.INFO, new String("Info"));
    mTypeStrings.put(State.DEBUG, new String("DEBUG"));
    
    mLocked     = false;
  }
  
  public void   setLevel(Integer type)
  {
    mLevel  = type;
  }
  
  public Integer  getLevel()
  {
    return mLevel;
  }
  
  
  public synchronized void printMsg(CLogMsg msg)
  {
    // Integer.compareTo, so with a level of 2 types 0 and 1 are dropped and 2 and above are
    // written.
    if(msg.Type.compareTo(mLevel) < 0)
    {
      return;
    }
    
    int stab = 0;

    while(mLocked == true)
    {
      if(++stab > 50000)
      {
        mLocked = false;
      }
    }
    
    String sourcePath   = mLogDir + mPrefixName;
    String fileName     = sourcePath + "current.log";
    
    File file = new File(fileName);
    
    // 2*1024*1024 is 2,097,152 bytes. If the dated name already exists, for instance after two
    // rotations in the same minute, the file is not renamed and keeps growing.
    if(file.exists() && file.length() > 2*1024*1024)  //if file exists and is larger than 2 MB then rename it
    {
      File newfile;
      
      System.out.println(fileName + " has length " + file.length() + " and it will be renamed");
      
      Calendar cal = Calendar.getInstance();
      
      int day    = cal.get(Calendar.DAY_OF_MONTH);
      int month  = cal.get(Calendar.MONTH) + 1;
      int year   = cal.get(Calendar.YEAR);
      int hour   = cal.get(Calendar.HOUR_OF_DAY);
      int min    = cal.get(Calendar.MINUTE);
      
      String new_name = mLogDir + mPrefixName + "current" +  day + "-" + month + "-" + year + "-" +  hour + "-" + min + ".log";
      
      newfile = new File(new_name);      
      
      if(!newfile.exists())
      {
        if(file.renameTo(newfile) == false)
        {
          System.out.println("Cannot rename log to " + newfile.getName());
        }
      }
    }
    
    try
    {
      
      BufferedWriter    writer  = null;
      
      // true opens in append mode; the file is opened and closed again for every message.
      writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(fileName, true )));
      
      DateFormat dateFormat = new SimpleDateFormat();  
      
      writer.write("<--msg-->" + ";" + "\"" + dateFormat.format(new Date()) + "\"" + ";" + msg.Type + ";" + mTypeStrings.get(msg.Type) + ";" + msg.Module + ";" +"[" + Thread.currentThread().getName() + "]"  + ";" + msg.Text);
      writer.newLine();
      writer.close();
    }
    catch(Exception ex)
    {
      ex.printStackTrace();
    } 
  }
  
  public static void  main(String[] args)
  {

  }
  
  //PRIVATE DATA
  private   Map      mTypeStrings;
  private   Integer  mLevel;
  private   String   mLogDir;
  private   String   mPrefixName;
  private   boolean  mLocked;
}
