/*
 * Keeps an ordered, serialisable list of dbSmtpRecord, with mDefaultN marking the default server
 * and -1 meaning none. append and the delete methods adjust mDefaultN so it follows the same
 * record, or fall back to 0, or to -1 once the table is empty. setDefaultN and getVector bypass
 * that bookkeeping. main tests this and round-trips a table through the file smtptable.db.
 */
package bralemex;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Vector;

public class dbSmtpTable implements Serializable{ 

  /**
   * A raw Vector whose elements are all cast to dbSmtpRecord when read.
   */
  Vector v;
  int mDefaultN;
  
  public dbSmtpTable(){
    v= new Vector();
    mDefaultN =-1;
  }    
  
  /**
   * Deep copy: each record is duplicated, so editing the copy's records leaves the source table
   * unchanged.
   */
  public dbSmtpTable(dbSmtpTable t){
    mDefaultN = t.getDefaultN();
    v = new Vector();
    for(int i=0; i< t.getSize(); i++) v.add(new dbSmtpRecord(t.getRecord(i)));
    
  }
  
  /**
   * Returns the live Vector, not a copy, so changes made through it skip the mDefaultN
   * adjustments.
   */
  public Vector getVector(){
    return(v);
  }
  
  public dbSmtpTable(dbSmtpTable v, int defaultN){
    Init(v, defaultN);
  }
  
  private void Init(dbSmtpTable table, int defaultN){
    v= new Vector();
    for(int i=0; i< table.getSize(); i++) v.add(new dbSmtpRecord(table.getRecord(i)));
    mDefaultN = defaultN;
  }
  
  public void append(dbSmtpRecord element){
    v.add(element);
    // The first record in an empty table becomes the default.
    if(v.size() ==1) mDefaultN=0;
  }
  
  public void setElementAt(dbSmtpRecord element, int n){
    
   
    // Vector.setElementAt throws for n outside 0 to size-1, so this only replaces records; it
    // never grows the table.
    v.setElementAt(element, n);
    if(v.size()==1) {
      mDefaultN=0;
    }
    
  }
  /**
   * An out-of-range n is ignored. With default 3, delete(1) moves the default to 2 so it stays on
   * the same record. Deleting the default itself falls back to index 0, or to -1 when the table
   * becomes empty.
   */
  public void delete(int n){
    if(isIndex(n)){
      v.removeElementAt(n);
      
      if(mDefaultN>n){
        mDefaultN--;
      }else{
        if(mDefaultN == n){
          // no default left once the table is empty
          if(mDefaultN == 0 && v.size()==0){
            mDefaultN=-1;
          }else{
            mDefaultN=0;
          }
          
        }
      }
    }
  }
  
  /**
   * The new default is worked out before removal. If the last record was the default, index 0
   * takes over.
   */
  public void deleteLast(){
    if(v.size() >0) {
      if(v.size()==1) {
        mDefaultN=-1;
      }else{
        if(mDefaultN==v.size()-1) mDefaultN=0;
      } 
      v.removeElementAt(v.size()-1);
    }
  }

  /**
   * indexOf uses equals, and dbSmtpRecord defines only isEqual, so this matches the same object.
   * An absent record gives -1, which delete ignores.
   */
  public void deleteEllement(dbSmtpRecord element){
    delete(v.indexOf(element));
  }
  
  
  public int getSize(){
    return(v.size());
  }
  
  public dbSmtpRecord getRecord(int n){
    if(isIndex(n)){
      return((dbSmtpRecord)v.get(n));
    }else{
      return null;
    }
  }
  
  /**
   * Lists the IPs in table order, so a position in this list is also a valid index for getRecord.
   */
  public Vector getList(){
    Vector list = new Vector();
    for(int i=0; i< v.size();i++){
      list.add( ((dbSmtpRecord)v.get(i)).getIP() );
    }
    
    return(list);
  }
  
  public boolean isIndex(int n){
    if(n<0 || n>=v.size())
        return(false);
    return(true); 
  }
  
  /**
   * Returns the index of the first exact IP match, or -1. Setting i to the size ends the loop
   * early.
   */
  public int getIndex(String IP){
    
    int result=-1;
    
    for(int i=0; i< v.size(); i++){
      if(IP.compareTo( ((dbSmtpRecord)v.elementAt(i)).getIP() )==0){
        result=i;
        i=v.size();
      }
    }
    
    return(result);
  }
  
  /**
   * No range check is done here. Callers must pass -1 or an index below getSize().
   */
  public void setDefaultN(int n){
   
      mDefaultN = n;
  }
  
  public int getDefaultN(){
    return(mDefaultN);
  }
  
  /**
   * Vector.get throws ArrayIndexOutOfBoundsException unless mDefaultN is a valid index, including
   * the -1 of an empty table.
   */
  public dbSmtpRecord getDefaultRecord(){
    return((dbSmtpRecord)v.get(mDefaultN));
  }
  
  public void print(){
    System.out.println("Table size "+v.size());
    for(int i=0; i< v.size(); i++){
      
      if(i==mDefaultN) 
         System.out.println("############ Default record "+i+" ###########");
      else
         System.out.println("############ record "+i+" ###########");
      
      dbSmtpRecord r = (dbSmtpRecord)v.get(i);
      if(r!=null) 
        r.print();
    }
  }
  
  /**
   * Trace: five records with default 3. delete(3) removes the default, so the default becomes 0.
   * deleteLast removes "baa@de" and leaves aaa, aab and aba with default 0. delete(0) then leaves
   * aab and aba, still with default 0, and that table is written and read back.
   */
  public static void main(String args[]){
    dbSmtpTable t;
    
    System.out.println("Test table");
    
    t = new dbSmtpTable();
    
    
    
    t.append(new dbSmtpRecord("aaa@de", "first", "passwd1", ""));
    t.append(new dbSmtpRecord("aab@de", "", "passwd2", "comments2"));
    t.append(new dbSmtpRecord("aba@de", "third", "passwd3", "comments3"));
    t.append(new dbSmtpRecord("abb@de", "fourth", "passwd4", "comments4"));
    t.append(new dbSmtpRecord("baa@de", "fives", "passwd5", "comments5"));
    
    t.setDefaultN(3);
    
    t.print();
    
    System.out.println("You see the list of 5 records, record 4th is default");
    
    // delete from table i=3;
    t.delete(3);
    t.deleteLast();
    
    t.print();
    
    System.out.println("You see the list of 3 records, record 1th is default");
    
    //delete from table i=0;
    t.delete(0);
    
    try{
        FileOutputStream fos = new FileOutputStream("smtptable.db");
        ObjectOutputStream o = new ObjectOutputStream(fos);
        o.writeObject(t); 
        o.flush();
        o.close();
    }catch(Exception e) {System.err.println(e);}
    
    try{
        FileInputStream fis = new FileInputStream("smtptable.db");
        ObjectInputStream o = new ObjectInputStream(fis);
        
        System.out.println("You will see the list of 2 records, record 1th is default");
        System.out.println("Data from file #########################");
        dbSmtpTable read_t;
        
        try{
          // readObject returns the whole table: its Vector, its records and mDefaultN, all
          // serialisable.
          read_t = (dbSmtpTable)o.readObject();
          read_t.print();
          
        }catch(IOException ep){
          System.out.println("End of file reached #########################");
        }finally{
          o.close();
        }
    }catch(Exception e) {System.err.println(e);} 
    
  }
}
