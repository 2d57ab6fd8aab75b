/*
 * Reads a log file written by Logger back into CLogRecord objects and hands them to a
 * LogTableBuilder. Each line starting with the "<--msg-->;" marker opens a new record from its
 * semicolon-separated fields; any other line is appended to the open record's message, which
 * restores multi-line texts. Records come back in file order.
 */
package bralemex;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Vector;

public class LogParser 
{
  private static final  int TAGPOSITION            =0;
  private static final  int DATEPOSITION           =1;
  private static final  int TYPEPOSITION           =2;
  private static final  int TYPESTRINGPOSITION     =3;
  private static final  int SOURCEPOSITION         =4;
  private static final  int SOURCETHREADPOSITION   =5;
  
  public static void  BuildTable(LogTableBuilder tb, String fileName)
  {
    Vector vec = Parse(fileName);
    tb.build(vec);
  }
 
  public static Vector  Parse(String fileName)
  {
    CLogRecord  record  = null;
    Vector      rec_vec = new Vector();
    BufferedReader   br = null;
    
    try
    {
      br = new BufferedReader(new InputStreamReader(new FileInputStream(fileName)));
      String  line;
      
      while ((line = br.readLine()) != null)
      { 
        if (line.startsWith("<--msg-->;"))
        {
          // The previous record is complete only once the next marker appears, so it is stored
          // now; the last one is stored after the loop.
          if (record != null)
          {
            rec_vec.add(record);
          }

          record = new CLogRecord();
          
          String[] splitArr = line.split(";");
          
          // The date keeps the quotes Logger writes around it.
          record.dateAndTime                                = splitArr[DATEPOSITION];
          record.type                                       = Integer.parseInt(splitArr[TYPEPOSITION]);
          record.typeString                                 = splitArr[TYPESTRINGPOSITION];
          record.source                                     = splitArr[SOURCEPOSITION];
          // The thread field runs to its "];" and the message is cut after it rather than taken
          // from the split, so semicolons in the thread name (the ORB's "p: ...; w: 2") and in
          // the text survive.
          int threadEnd = line.indexOf("];", line.indexOf(splitArr[SOURCETHREADPOSITION])) + 1;
          record.sourceThread = line.substring(line.indexOf(splitArr[SOURCETHREADPOSITION]), threadEnd);
          // For [p: x; w: 2];hi; there, split gives "[p: x" at index 5, the "];" after "w: 2" ends
          // the thread as "[p: x; w: 2]", and the message becomes "hi; there".
          record.message = line.substring(threadEnd + 1);
        }
        else
        {
          // Lines before the first marker have no record and are dropped.
          if (record != null)
          {
            record.message+="\n"+line;
          }
        }
      }

      if (record != null)
      {
        rec_vec.add(record);
      }
    }
    
    catch (Exception e)
    {
      // Any read or parse failure, such as a non-numeric type field, ends parsing; records stored
      // so far are still returned, but the one being built is lost.
      e.printStackTrace();
    }
    finally
    {
      if (br != null)
      {
        try
        {
          br.close();
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
    }
    
    return  rec_vec;
  }
}
