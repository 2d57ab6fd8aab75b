/*
 * Routes each database operation to one of two paths, chosen by BridgeApp_2.isServer(). In server
 * mode it calls BraleMexServer.Base() directly. In client mode it sends a text request to
 * BraleMexClient.sendRequest, made of a command word, a "$" and then the arguments. Every method
 * returns a string, and null stands for no rows, a caught SQLException, or a server reply of the
 * literal text "null". main runs insert, select, update, lookup and delete in order, and the later
 * steps reuse the dn_index values read back by the earlier selects.
 */
package bralemex;

import java.sql.SQLException;
import java.sql.Timestamp;

public class dbQuery{

  /**
   * Runs a select on the dmt table into one dmtRecord. Both branches end with record.toString(),
   * so server and client callers get the same serialised text.
   */
  public static String setQueryDmt(String query){
    // call Dmt query
    
    dmtRecord record = new dmtRecord();    
    
    if(BridgeApp_2.isServer()){
      try{
        // A zero return from execute means no row was loaded into record, which is reported as
        // null rather than an empty record.
        if(BraleMexServer.Base().execute(query, record)==0){
          return null;
        }
      }catch(SQLException ex){
        // The exception is printed to stdout and swallowed, so callers see only null and cannot
        // tell a failed query from an empty result.
        System.out.println(ex.toString());
        return null;
      }  
    }else{
      String servResponse = (BraleMexClient.sendRequest("SQLDMT$"+query));
      // The server sends a null result as the text "null", so that text is checked before parsing.
      if(servResponse.compareTo("null") == 0){
        return null;
      } 
      // Parsing the reply and then calling toString at the end gives the same string form as the
      // server branch.
      record.fromString(servResponse);
    }

    return record.toString();
  }
  
  /**
   * Same flow as setQueryDmt, but for the vfiles table with a vfilesRecord and the SQLFILES$
   * request prefix.
   */
  public static String setQueryFiles(String query){
    // call vfiles query
    
    vfilesRecord record = new vfilesRecord();    
    
    if(BridgeApp_2.isServer()){
      try{
        if(BraleMexServer.Base( ).execute(query, record)==0){
          return null;
        }
      }catch(SQLException ex){
        System.out.println(ex.toString());
        return null;
      }  
    }else{
      String servResponse = (BraleMexClient.sendRequest("SQLFILES$"+query));
      if(servResponse.compareTo("null") == 0) return null;
      record.fromString(servResponse);
    }
    
    return record.toString();
  }
  
  /**
   * main passes only a table name and a WHERE clause here, e.g. "dmt where dmt.dn_index=5", not a
   * complete SQL statement. The result is the deleted-row count as text.
   */
  public static String setQueryDelete(String query){
    // call Delete
    int result = 0;
    
    if(BridgeApp_2.isServer() == true){
     
      try{ 
        // Zero deleted rows returns null rather than "0", the same as an error.
        if(( result=BraleMexServer.Base().delete(query))==0){
          return null;
        }
      }catch(SQLException ex){
        System.out.println(ex.toString());
        return null;
      }
        
      // A count of 3, for example, is returned as "3".
      return (new Integer(result)).toString(); 
      
    }else{
      String servResponse = (BraleMexClient.sendRequest("SQLDELETE$"+query));
      // In client mode the server's text is passed through unchanged, except that "null" becomes a
      // real null.
      if(servResponse.compareTo("null") == 0) servResponse=null;
      return servResponse;
    }
    
  }
  
  /**
   * Runs an UPDATE and returns the affected-row count as text. Zero rows or an SQLException gives
   * null, and main's "wrong query test" relies on that.
   */
  public static String setQueryUpdate(String query){
    // call Update
    
    int result = 0;
  
    if(BridgeApp_2.isServer() == true){
     
      try{ 
        if(( result=BraleMexServer.Base().executeUpdate(query)) ==0){
          return null;
        }
      }catch(SQLException ex){
        System.out.println(ex.toString());
        return null;
      } 
        
      return (new Integer(result)).toString(); 
      
    }else{
      String servResponse = (BraleMexClient.sendRequest("SQLUPDATE$"+query));
      if(servResponse.compareTo("null") == 0) servResponse=null;
      return servResponse;
    }
    
  }
  
  /**
   * Request fields are joined with "$": mailID "m1" with signNum 301 is sent as
   * "SQLFILENAME$m1$301". The server branch has no SQLException handling.
   */
  static public String getFileName(String mailID, int signNum){
    if(BridgeApp_2.isServer()==true){
      return BraleMexServer.Base().getFileName(mailID, signNum);
    }else{
      String servResponse = (BraleMexClient.sendRequest("SQLFILENAME$"+mailID+
                                                      "$"+(new Integer(signNum)).toString()));
      if(servResponse.compareTo("null") == 0) servResponse=null;
      return servResponse;
    }
  }
  
  /**
   * Returns the dmt record for a mail id as its toString text, or null when there is none.
   */
  static public String getDmtRecord(String mailID){
    if(BridgeApp_2.isServer()==true){
      dmtRecord record = BraleMexServer.Base().getDmtRecord(mailID);
      if(record== null) return null;
      return record.toString();
    }else{
      String servResponse = (BraleMexClient.sendRequest("SQLDMTRECORD$"+mailID));
      if(servResponse.compareTo("null") == 0) return null;
      return servResponse;
    }
  }
  
  /**
   * Takes a dmtRecord in its string form. The parsed rec is used only by the server branch; the
   * client forwards the raw string.
   */
  public static String setQueryInsertDmt(String recString){
    
    dmtRecord rec = new dmtRecord(recString);
    // call Insert Dmt
    int result = 0;
    
    if(BridgeApp_2.isServer()){
      try{ 
        // An insert count of zero is reported as null. Otherwise the count comes back as text.
        if((result = BraleMexServer.Base().insert(rec))==0){
          return null;
        }
      }catch(SQLException ex){
        System.out.println(ex.toString());
        return null;
      }  
      return (new Integer(result)).toString();
    }else{
      String servResponse = (BraleMexClient.sendRequest("SQLINSERTDMT$"+recString));
      if(servResponse.compareTo("null") == 0) servResponse=null;
      return servResponse;
    }
    
  }
  
  /**
   * Same as setQueryInsertDmt, but for a vfilesRecord string and the SQLINSERTFILES$ prefix.
   */
  public static String setQueryInsertFiles(String recString){
    vfilesRecord rec = new vfilesRecord(recString);
    // call Insert vFiles
    int result = 0;
    
    if(BridgeApp_2.isServer()){
      try{ 
        if((result = BraleMexServer.Base().insert(rec))==0){
          return null;
        }
      }catch(SQLException ex){
        System.out.println(ex.toString());
        return null;
      }  
      return (new Integer(result)).toString();
    }else{
      String servResponse = (BraleMexClient.sendRequest("SQLINSERTFILES$"+recString));
      if(servResponse.compareTo("null") == 0) servResponse=null;
      return servResponse;
    }
    
  }
  
  
  /**
   * Returns the getAllDmt text for the query unchanged on the server. The client gets the same
   * text from an SQLALLDMT$ request.
   */
  public static String setQueryDmtReport(String query){
    
    if(BridgeApp_2.isServer()){
      
      return BraleMexServer.Base().getAllDmt(query);
    }else{
      String servResponse = (BraleMexClient.sendRequest("SQLALLDMT$"+query));
      if(servResponse.compareTo("null") == 0) servResponse=null;
      return servResponse;
    }
    
    
  }
    
  /**
   * A manual end-to-end run. Whether it talks to the database directly or through the client
   * depends on BridgeApp_2.isServer().
   */
  public static void main(String args[]){
          
    dmtRecord dmtRec = new dmtRecord();
    vfilesRecord filesRec = new vfilesRecord();
    
    // insert test
    dmtRec.m_id = new String("original id");
    setQueryInsertDmt(dmtRec.toString());
    String query_dmt = "select * from dmt";
    String lres_str = setQueryDmt(query_dmt); 
    // Reading the row back fills m_dn_index, which the update and delete steps below use as their
    // key.
    dmtRec.fromString(lres_str);
    
    filesRec.m_name = new String("original vname");
    setQueryInsertFiles(filesRec.toString());
    String query_files = "select * from vfiles";
    String lres_str_files = setQueryFiles(query_files);
    filesRec.fromString(lres_str_files);
    
    //update test
    int index = dmtRec.m_dn_index;
    // Timestamp.toString produces "yyyy-mm-dd hh:mm:ss.fffffffff", which is embedded as text in
    // the to_timestamp call.
    Timestamp gryTimeStamp =  new Timestamp(System.currentTimeMillis());
    query_dmt = "update dmt set id='door updated_id' where dn_index="+index;
    setQueryUpdate(query_dmt);
    query_dmt = "update dmt set total=201 where dn_index="+index;
    setQueryUpdate(query_dmt);
    query_dmt = "update dmt set sent=202 where dn_index="+index;
    setQueryUpdate(query_dmt);
    query_dmt = "update dmt set received=203 where dn_index="+index;
    setQueryUpdate(query_dmt);
    query_dmt = "update dmt set warnings=204 where dn_index="+index;
    setQueryUpdate(query_dmt);
    query_dmt = "update dmt set errors=205 where dn_index="+index;
    setQueryUpdate(query_dmt);
    query_dmt = "update dmt set resent=206 where dn_index="+index;
    setQueryUpdate(query_dmt);
    query_dmt = "update dmt set deleted=207 where dn_index="+index;
    setQueryUpdate(query_dmt);
    query_dmt = "update dmt set report='door updated report' where dn_index="+index;
    setQueryUpdate(query_dmt);
    query_dmt = "update dmt set status=true where dn_index="+index;
    setQueryUpdate(query_dmt);
    query_dmt = "update dmt set start_time=to_timestamp('"+
                                  gryTimeStamp+"') where dn_index="+index;
    String sup_res = setQueryUpdate(query_dmt);
    // Only this last update's result is checked. null means no row matched or the statement
    // failed.
    if(sup_res == null){
      System.out.println("Error: the record "+index+" does"+
                " not exists or the query is not supported");
    }
    System.out.println("Update results:\n"+setQueryDmt("select * from dmt where dn_index="+index));
    
    
    index = filesRec.m_dn_index;
    query_files = "update vfiles set id='door updated_id' where dn_index="+index;
    setQueryUpdate(query_files);
    query_files = "update vfiles set name='C:\\work\\openoffice.exe' where dn_index="+index;
    setQueryUpdate(query_files);
    query_files = "update vfiles set number=301 where dn_index="+index;
    setQueryUpdate(query_files);
    System.out.println("Update results:\n"+setQueryFiles("select * from vfiles where dn_index="+index));
    
    // This targets the dmt table with the vfiles index plus 100, where no row is expected, so a
    // null result counts as a pass.
    query_files = "update dmt set total=201 where dn_index="+(index+100);
    String res = setQueryUpdate(query_files);
    if(res == null){
      System.out.println("Wrong query test passed");
    }else{
      System.out.println("Wrong query test does not passed, res="+res);
    }
    
    
    // getFileName
    String mailID= "door updated_id";
    // Looks up the file by the id and number (301) that the vfiles updates above set.
    String result = getFileName(mailID, 301);
    System.out.println("Requested file name : "+result);
    
    // getRecord
    result = getDmtRecord(mailID);
    System.out.println("Requested Dmt Record : "+result);
    
    // delete test
    index = dmtRec.m_dn_index;
    // Deletes the dmt test row by its dn_index, then does the same for the vfiles row.
    String deletion = "dmt where dmt.dn_index="+index;
    String num_del = dbQuery.setQueryDelete(deletion);
    if(num_del ==null){
      System.out.println("The query has no results");
    }else{
      System.out.println("Number of deleted records = "+num_del);
    }
    
    index = filesRec.m_dn_index;
    deletion = "vfiles where vfiles.dn_index="+index;
    num_del = dbQuery.setQueryDelete(deletion);
    if(num_del ==null){
      System.out.println("The query has no results");
    }else{
      System.out.println("Number of deleted records = "+num_del);
    }
    
    
    
  }

}
