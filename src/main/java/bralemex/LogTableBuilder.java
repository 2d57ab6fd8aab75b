/*
 * Turns parsed log records into table rows of date, type name and message, keeping only records
 * whose source equals the key.
 */
package bralemex;

import java.util.Vector;

class LogTableBuilder 
{
  private  String  keyString;
  private  Vector  mTableData;
  
  public LogTableBuilder(String key)
  {
    keyString = key;
    mTableData = new Vector();
  }
  
  public void build(Vector vec)
  {
    // Rows accumulate: build never clears mTableData, so a second call appends after the first.
    for(int i=0; i<vec.size(); i++)
    {
      if(((CLogRecord) vec.get(i)).source.equals(keyString))
      {
        Vector rowVec = new Vector();
        
        rowVec.add(((CLogRecord) vec.get(i)).dateAndTime);
        rowVec.add(((CLogRecord) vec.get(i)).typeString);
        rowVec.add(((CLogRecord) vec.get(i)).message);
        
        mTableData.add(rowVec);
      }
    }
  }
  
  public Vector getTableData()
  {
    return mTableData;
  }
}
