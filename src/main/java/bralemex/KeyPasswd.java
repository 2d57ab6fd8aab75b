/*
 * Pairs a GPG key ID with its passphrase held as a char array. The constructor taking a key ID and
 * the setters keep the given references, while the copy constructor, copy and clone build an
 * independent copy.
 */
package bralemex;

import java.io.Serializable;

class KeyPasswd implements Cloneable, Serializable 
{
  public  KeyPasswd(String keyID, char[] passwd)
  {
    set_keyID(keyID);
    set_passwd(passwd);
  }
  
  public  KeyPasswd(KeyPasswd kp)
  {
    copy(kp);
  }
  
  public  void  copy(KeyPasswd kp)
  {
    // The array is cloned so the copy's password can be changed or wiped without touching the
    // source.
    m_keyID  = new String(kp.m_keyID);

    m_passwd = kp.m_passwd.clone();
  }
  
  @Override
  protected  Object clone() throws CloneNotSupportedException
  {
    return  new KeyPasswd(this);
  }
  
  public String toString()
  {
    return m_keyID;
  }

  
  //SETTERS AND GETTERS
  public String get_keyID() {
    return m_keyID;
  }

  public void set_keyID(String keyID) {
    m_keyID = keyID;
  }

  public char[] get_passwd() {
    return m_passwd;
  }

  public void set_passwd(char[] passwd) {
    m_passwd = passwd;
  }
  
  public boolean checkKeyID(String key)                                    //check gpg key id, "bad_id" never matches
  {
    boolean     status  = false;
    
    // compareTo returning 0 means equal strings, so the match is exact and case-sensitive.
    if(get_keyID().compareTo(key)  == 0 && key.compareTo("bad_id") != 0 )
    {
      status = true;
    }
    
    return status;
  }
  
  //PRIVATE DATA
  private String     m_keyID;
  private char[]     m_passwd;
}
