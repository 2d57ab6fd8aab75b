/*
 * Holds one serialisable SMTP server setting: host, login, password, comments, port, SSL flag, and
 * sender and reply-to addresses. dbSmtpTable keeps a list of these and copies them with the copy
 * constructor.
 */
package bralemex;

import java.io.Serializable;

public class dbSmtpRecord implements Serializable{ 

  String mIP;
  String mLogin;
  String mPassword;
  String mComments;
  int mPort;
  boolean mSSL_flag;
  String mFrom;
  String mReplayTo;
  
  public dbSmtpRecord(String IP, String log, String pass, String comments){
    Init(IP, log, pass, comments);
  }    
  
  /**
   * Copies field by field through the getters. The String fields end up shared, which is harmless
   * because Strings are immutable.
   */
  public dbSmtpRecord(dbSmtpRecord r){
    mIP = r.getIP();
    mLogin = r.getLogin();
    mPassword = r.getPassword();
    mPort = r.getPort();
    mSSL_flag = r.isSSL();
    mComments = r.getComments();
    mFrom = r.getFrom();
    mReplayTo = r.getReplayTo();
  }
  
  private void Init(String IP, String log, String pass, String comments){
    mIP = IP;
    mLogin = log;
    mPassword = pass;
    mComments = comments;
    // Defaults to port 465 with SSL on. From and ReplayTo start as empty strings, not null.
    mPort = 465; // mail/smtp exchange with ssl 
    mSSL_flag = true;
    mFrom="";
    mReplayTo="";
  }
  
  public void setIP(String IP){ mIP = IP;}
  public String getIP(){ return(mIP); }
  
  public void setLogin(String log){ mLogin = log;}
  public String getLogin(){ return(mLogin); }
  
  public void setPassword(String pass){ mPassword = pass;}
  public String getPassword(){ return(mPassword); }
  
  public void setCommants(String comments){ mComments = comments;}
  public String getComments(){ return(mComments); }
  
  public void setPort(int port){mPort=port;}
  public int getPort(){ return mPort; }
  
  public void setSSL(boolean ssl_flag){ this.mSSL_flag = ssl_flag; }
  public boolean isSSL(){ return mSSL_flag; }
  
  public void setReplayTo(String address){ mReplayTo=address; }
  public String getReplayTo(){ return mReplayTo;}
  
  public void setFrom(String address){mFrom=address;}
  public String getFrom(){ return mFrom;} 
  
  
  /**
   * Returns only the host, so any list or view that shows records by toString displays just the
   * IP.
   */
  @Override
  public String toString(){
    return mIP;
  }
  
  /**
   * Two records match if IP, port and login are equal. Password, SSL flag, comments and addresses
   * are ignored. A null mIP or mLogin on this record throws NullPointerException.
   */
  public boolean isEqual(dbSmtpRecord aRecord){
    
    if(mIP.compareTo(aRecord.getIP())!=0) return false;
    if(mPort!=aRecord.getPort()) return false;
    if(mLogin.compareTo(aRecord.getLogin())!=0) return false;
    
    return true;
  }
  
  public void print(){
    System.out.println("********** SMTP Record: ***********");
    System.out.println("IP="+mIP);
    System.out.println("Port="+mPort);
    System.out.println("Login="+mLogin);
    // The password is printed masked, whatever its value.
    System.out.println("Password="+"********");
    System.out.println("Comments="+mComments);
    System.out.println("From="+mFrom);
    System.out.println("ReplayTo="+mReplayTo);
  }
  
  public static void main(String args[]){
    dbSmtpRecord record; 
    
    record = new dbSmtpRecord("mail.de", "user1", "userpasswd", "test user 1");
    
    record.print();
    
  }
}
