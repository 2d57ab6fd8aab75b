/*
 * Holds one user's account data (login, password, SMTP and mail tables, address book, default
 * DICOM server, working directory paths and per-key GPG passwords) in a single DPermanentBase
 * object that every accessor reads and writes. The constructors fill that object with defaults,
 * copy() rebuilds the tables and server from another user, and dbUser(DPermanentBase) shares a
 * given object instead. Key passwords are KeyPasswd entries in mKeyFields, reached by position or
 * by gpg key ID through getGpgKeyIndex. The numeric ID decides the role reported by isAdmin,
 * isManual and isAutomatic, and createDir builds the per-login folder tree and records its paths.
 */
package bralemex;

import java.io.File;
import java.util.Vector;

/**
 * Because all state sits in the db field, two dbUser objects built on the same DPermanentBase see
 * each other's changes, while objects made by copy() or clone() do not share their tables.
 */
public class dbUser implements Cloneable 
{
	//variable, which contains DB fields, that are only necessary inside of the data base management  
	DPermanentBase db = new DPermanentBase();
	
	/******************************************************************************************************/	
	/******************************************************************************************************/
	/* Constructors */
	/******************************************************************************************************/
	/******************************************************************************************************/
	
	/******************************************************************************************************/
	/******************************************************************************************************/
	public dbUser() 
	{
		// This constructor leaves the key name and AE title empty, whereas the argument
		// constructors set them to "none" and "Unknown_AE".
		db.mName        = "";
		db.mLogin       = "";
		db.mPasswd      = "";
			
		db.mKeyFields   = new Vector<>();	
		db.mAutoDCMSend_flag = false;
		db.mAutoNotify_flag = false;
		// ID 100 lies in the range 1 to 999, so a default user counts as manual: isManual() is
		// true and isAdmin() and isAutomatic() are false.
		db.mID	        = 100;
		db.mKeyId       = 0;
				
		db.mPort        = 8000;
		db.mKeyN        = "";
		db.mAETitle     = "";
		db.mSmtp        = "";
		db.mSmtpDefaultN= 1; // default ID in  the smtpTable
	
		db.mSmtpTable       = new dbSmtpTable();
		db.mMailTable       = new dbMailTable();
		db.mAddressBook     = new dbMailTable();
	
		db.mDefDCMSrv   = new dsDcmServerClass();
	
		db.mLoc_Dir     = "";
		db.mExt_Dir     = "";
		db.mDecrypted_Dir = "";
		db.mWait_Dir 	= "";
		db.mArchive_Dir   = "";
		db.mLeaveFileFlag = false;
	
	  	db.mMailDir 	= "";
	  	db.mDcmDir 		= "";

	}

	/******************************************************************************************************/
	/******************************************************************************************************/
	public dbUser(String name, String login, String passwd, String smtp)
	{
		db.mName        = name;
		db.mLogin	    = login;
		db.mPasswd	    = passwd;
		
		db.mKeyFields   = new Vector<>();	
		db.mAutoDCMSend_flag = false;
		db.mAutoNotify_flag = false;
		db.mID	        = 100;
		db.mKeyId       = 0;
		db.mPort        = 8000;
		db.mKeyN        = "none";
		db.mAETitle     = "Unknown_AE";
		db.mSmtp        = smtp;
		db.mSmtpDefaultN= 1; // default ID in  the smtpTable
	
		db.mSmtpTable       = new dbSmtpTable();
		db.mMailTable       = new dbMailTable();
		db.mAddressBook     = new dbMailTable();
	
	
		db.mLoc_Dir     = "";
		db.mExt_Dir     = "";
		db.mDecrypted_Dir = "";
		db.mWait_Dir 	= "";
		db.mArchive_Dir   = "";
		db.mLeaveFileFlag = false;
	
	  	db.mMailDir 	= "";
	  	db.mDcmDir 		= "";
	  	//db.mKeyFields contains KeyPasswd records.
	  	//db.mKeyFields[i].keyID - gpg key ID
	  	//db.mKeyFields[i].passwd - password for this key

	}

	public dbUser(String name, String login, String passwd, int ID, String smtp)
	{
		db.mName        = name;
		db.mLogin	    = login;
		db.mPasswd	    = passwd;

		db.mKeyFields     = new Vector<>();
		
		db.mAutoDCMSend_flag = false;
		db.mAutoNotify_flag = false;
		// The caller's ID picks the role: 0 gives an admin, 1000 or more an automatic user, and 1
		// to 999 a manual one.
		db.mID	        = ID;
		db.mKeyId       = 0;
		db.mPort        = 8000;
		db.mKeyN        = "none";
		db.mAETitle     = "Unknown_AE";
		db.mSmtp        = smtp;
		db.mSmtpDefaultN= 1; // default ID in  the smtpTable
	
		db.mSmtpTable       = new dbSmtpTable();
		db.mMailTable       = new dbMailTable();
		db.mAddressBook     = new dbMailTable();
	
	
		db.mLoc_Dir     = "";
		db.mExt_Dir     = "";
		db.mDecrypted_Dir = "";
		db.mWait_Dir 	= "";
		db.mArchive_Dir   = "";
		db.mLeaveFileFlag = false;
	
	  	db.mMailDir 	= "";
	  	db.mDcmDir 		= "";
	}
	

	/******************************************************************************************************/
	/******************************************************************************************************/
	public dbUser(String name, String login, String passwd, int ID, 
				  String smtp, dsDcmServerClass _DefDCMSrv)
	{
		db.mName        =name;
		db.mLogin	    =login;
		db.mPasswd	    =passwd;
		db.mID			= ID;
		db.mKeyId       = 0;
		db.mPort        = 8000;
		db.mKeyN        = "none";
		db.mAETitle     = "Unknown_AE";
		db.mSmtp        = smtp;
		db.mSmtpDefaultN= 1; // default ID in  the smtpTable
	
		db.mSmtpTable       = new dbSmtpTable();
		db.mMailTable       = new dbMailTable();
		db.mAddressBook     = new dbMailTable();
	
	
		db.mLoc_Dir     = "";
		db.mExt_Dir     = "";
		db.mDecrypted_Dir = "";
		db.mWait_Dir 	= "";
		db.mArchive_Dir   = "";
	
		// The server object is stored as passed, not copied, so later changes the caller makes to
		// it show up in this user.
		db.mDefDCMSrv = _DefDCMSrv;
		db.mLeaveFileFlag = false;
	
	  	db.mMailDir = "";
	  	db.mDcmDir = "";
	
	  	db.mKeyFields = new Vector<>();
	}

	/******************************************************************************************************/
	/******************************************************************************************************/
	public dbUser(dbUser u)
	{
		// All fields come from u through copy(), so a null u throws NullPointerException on the
		// first getter call.
		copy(u);
	}

	/******************************************************************************************************/
	/******************************************************************************************************/
	public Object clone() 
	{
		// Builds the copy through the copy constructor instead of Object.clone, so no
		// CloneNotSupportedException path exists and the tables are rebuilt instead of shared.
		return new dbUser(this);
	}

	
	/******************************************************************************************************/
	/******************************************************************************************************/
	public void copy(dbUser u)
	{
		db.mName        = u.getName();
		db.mLogin	    = u.getLogin(); 	
		db.mPasswd	    = u.getPassword();
		// Vector.clone makes a new vector holding the same KeyPasswd objects, so setting a key
		// password on the copy also changes it in u.
		db.mKeyFields   = (Vector) u.getGpgKeys().clone();
		db.mAutoDCMSend_flag = u.getAutoDCMSendFlag();
		db.mAutoNotify_flag = u.getAutoNotifyFlag();
		db.mID	        = u.getID();
		db.mKeyId       = u.getKeyId();
		db.mKeyN        = u.getKeyN(); 	
		db.mPort        = u.db.mPort;
		db.mAETitle     = u.db.mAETitle;
		db.mSmtp        = u.getSmtp();
		// The source's value is not copied here; getSmtpDefaultN reads the default from the SMTP
		// table, which is rebuilt on the next line.
		db.mSmtpDefaultN= 1; // default ID in  the smtpTable
	
		db.mSmtpTable = new dbSmtpTable(u.getSmtpTable());
		db.mMailTable = new dbMailTable(u.getMailTable());
		db.mAddressBook = new dbMailTable(u.getAddressBook());
		
		db.mLoc_Dir = u.getLocDirPath();
		db.mExt_Dir = u.getExtDirPath();
		db.mDecrypted_Dir = u.getDecryptedDirPath();
		db.mWait_Dir = u.getWaitDirPath();
		db.mArchive_Dir = u.getArchiveDirPath();
	
		// A new server object is built from u's server, so editing the copy's server leaves u's
		// unchanged.
		db.mDefDCMSrv   = new dsDcmServerClass(u.getDefDCMsrv());
		db.mLeaveFileFlag = u.getLeaveFileFlag();
	
	
		db.mMailDir = u.getMailDirPath();
		db.mDcmDir = u.getDcmDirPath();
	}

	/******************************************************************************************************/
	/******************************************************************************************************/
	public dbUser(DPermanentBase _db)
	{
		// The given object is kept by reference, not copied; whoever else holds it sees every
		// change made through this user.
		db = _db;
	}
	
	
	/******************************************************************************************************/
	/******************************************************************************************************/
	/* Setters */
	/******************************************************************************************************/
	/******************************************************************************************************/
	/******************************************************************************************************/
	public void   setName(String name)       {db.mName      = name;}
	public void   setLogin(String login)     {db.mLogin	    = login;}
	public void   setPassword(String password) {db.mPasswd	= password;}
	public void   setID(int ID)				 {db.mID		= ID;}
	public void   setSmtp(String smtp)		 {db.mSmtp		= smtp;}

	/**
	 * The table setters store the passed reference, so the caller and this user share one table
	 * afterwards.
	 */
	public void   setSmtpTable(dbSmtpTable smtpTable)  {db.mSmtpTable	= smtpTable;} 
	public void   setMailTable(dbMailTable mailTable)  {db.mMailTable	= mailTable;}
	public void   setAddressBook(dbMailTable Tab)	   {db.mAddressBook	= Tab;}	
	
	public void   setDefDCMsrv(dsDcmServerClass DefDCMsrv){db.mDefDCMSrv = DefDCMsrv;}
	public void   setKeyId(int id)			{db.mKeyId		= id;}
	public void	  setLeaveFileFlag(boolean flag) {db.mLeaveFileFlag = flag;} 
	public void	  setAutoDCMSendFlag(boolean flag) {db.mAutoDCMSend_flag = flag;}
	public void   setAutoNotifyFlag(boolean flag) {db.mAutoNotify_flag = flag;}
	public void   setMailDirPath(String dirPath) {db.mMailDir = dirPath;}
	public void   setDcmDirPath(String dirPath) {db.mDcmDir = dirPath;}
	
	/******************************************************************************************************/
	/******************************************************************************************************/
	/* Getters */
	/******************************************************************************************************/
	/******************************************************************************************************/
	/******************************************************************************************************/
	public String getName()  { return db.mName; }
	public String getLogin() { return db.mLogin;}
	public String getPassword(){ return db.mPasswd;}
	public int    getID(){ return db.mID;}
	public String getSmtp(){ return db.mSmtp;}
	public dbSmtpTable getSmtpTable(){ return db.mSmtpTable;}
	public dbMailTable getMailTable(){ return db.mMailTable;}
	public dbMailTable getAddressBook(){ return db.mAddressBook;}
	public String getLocDirPath(){ return db.mLoc_Dir;}
	public String getExtDirPath(){ return db.mExt_Dir;}
	public String getDecryptedDirPath(){ return db.mDecrypted_Dir;}
	public String getWaitDirPath(){ return db.mWait_Dir;}
	public String getArchiveDirPath(){ return db.mArchive_Dir;}
	public dsDcmServerClass getDefDCMsrv(){ return db.mDefDCMSrv;}
	public int getKeyId(){ return db.mKeyId;}

	public boolean getLeaveFileFlag(){ return db.mLeaveFileFlag;}
	public boolean getAutoDCMSendFlag(){ return db.mAutoDCMSend_flag;}
	public boolean getAutoNotifyFlag(){ return db.mAutoNotify_flag;}
	
	public String getMailDirPath(){ return db.mMailDir;}
	public String getDcmDirPath(){ return db.mDcmDir;}
	
	public String toString()
	{
		// Only the login is returned, so a list that shows users by toString displays their
		// logins.
		return db.mLogin;
	}
	
	/**
	 * Both SMTP default accessors go to the SMTP table's own default, not to db.mSmtpDefaultN,
	 * which the constructors set to 1.
	 */
	public void setSmtpDefaultN(int id){ db.mSmtpTable.setDefaultN(id);}
	public int  getSmtpDefaultN(){ return db.mSmtpTable.getDefaultN();}
	
	public void	 setKeyN(String c)  { db.mKeyN = c; }
	public String getKeyN() { return db.mKeyN ;}
	
	/**
	 * Returns the live object, so changes made through it bypass the setters but still change this
	 * user.
	 */
	public DPermanentBase getPermanentBase()
	{
		return db;
	}

	public void setPermanentBase(DPermanentBase _db)
	{
	  	db = _db;
	}
	
	/**
	 * Each append and delete forwards to the matching table; what n means is defined by the table
	 * classes.
	 */
	public void appendToSmtpTable(dbSmtpRecord s){ db.mSmtpTable.append(s); }
	public void appendToTable(dbMailRecord r)    { db.mMailTable.append(r);}
	public void appendToAddressBook(dbMailRecord r){ db.mAddressBook.append(r);}
	
	public void deleteFromSmtpTable(int n){db.mSmtpTable.delete(n);}
	public void deleteFromMailTable(int n){db.mMailTable.delete(n);}
	public void deleteFromAddressBook(int n){db.mAddressBook.delete(n);}
	
  	/******************************************************************************************************/
  	/******************************************************************************************************/
	/******************************************************************************************************/
	/******************************************************************************************************/
	//
	//Work with user GPG/PGP keys
	//
	/******************************************************************************************************/
	/******************************************************************************************************/
	/******************************************************************************************************/
	/******************************************************************************************************/

	/******************      Setters      *****************/
	
	//set password from a DB table for the default (first) key for this user
	public void setDecryptPwd(String passwd)
	{
		// Index 0 is treated as the default key. With no keys, or a null first slot, nothing
		// changes; a null passwd throws NullPointerException once a key exists.
		int keyID = 0;
		if(db.mKeyFields.size()>keyID){
			KeyPasswd temp = (KeyPasswd)db.mKeyFields.get(keyID);
			if(temp != null){
				temp.set_passwd(passwd.toCharArray());
			}
		}
	}
	
	//get password from a DB table for the default (first) key for this user
	public String getDecryptPwd()
	{
		String passwd = null;
		int keyID = 0;
		if(db.mKeyFields.size()>keyID){
			// With no keys this returns null; a null first slot, which the setter tolerates,
			// throws NullPointerException here.
			passwd = new String(((KeyPasswd)db.mKeyFields.get(keyID)).get_passwd());
		}
		return passwd;
	}
	
	
	//set password from a DB table for the key
	//keyID is key number that were read from DB
	public void setDecryptPwd(int keyID, String passwd)
	{
		KeyPasswd temp;
		// A negative index, such as the -1 that getGpgKeyIndex returns for an unknown key, is
		// ignored. An index at or past size() makes Vector.get throw
		// ArrayIndexOutOfBoundsException.
		if(keyID>=0){
			temp = (KeyPasswd)db.mKeyFields.get(keyID);
			if(temp != null){
				temp.set_passwd (passwd.toCharArray());
			}
		}
	}
	
	
	//set password from a DB table for the key
	//keyID is a string with gpg keyID, which contents is unique 
	//** using inside user's interface
	public void setDecryptPwd(String keyID, String passwd)
	{
		// An unknown gpg key ID maps to -1, so the call changes nothing and gives no sign that the
		// key was missing.
		setDecryptPwd(getGpgKeyIndex(keyID), passwd);
	}
	
	/******************  Getters ********************/

	
	//get password for the key
	//keyID is key number that were read from DB
	public String getDecryptPwd(int keyID)
	{
		String passwd = null;
		KeyPasswd temp;
		// As with the setter, -1 yields null, while an index at or past size() throws.
		if(keyID>=0){
			temp = (KeyPasswd)db.mKeyFields.get(keyID);		
			if(temp != null){
				passwd = new String(temp.get_passwd ());
			}
		}		
		return passwd;
	}	
	
	
	//get password for the key
	//keyID is a string with gpg keyID, which contents is unique 
	//** using inside user's interface
	public String getDecryptPwd(String keyID)
	{
		// Returns null when no stored key matches keyID.
		return getDecryptPwd(getGpgKeyIndex(keyID));
	}
	
	
	
	// index of the key with the given gpg key ID, or -1 if there is none
	private int getGpgKeyIndex(String keyID)
	{
		// A linear scan that stops at the first match, so with duplicate key IDs the earliest
		// entry wins; for keys [A, B, C], looking up B returns 1. The match test itself is
		// KeyPasswd.checkKeyID.
		int keyIndex = -1;
		int i=0;
		boolean flagFound = false;
		while( flagFound == false && i < db.mKeyFields.size()){		
			if(((KeyPasswd)db.mKeyFields.get(i)).checkKeyID(keyID)){
				flagFound = true;
				keyIndex = i;
			}
			i++;
		}
		
		return keyIndex;
	}
	
	
	/**
	 * Returns the live raw vector rather than a copy; callers that add or remove entries change
	 * this user's keys directly.
	 */
	public Vector getGpgKeys()
	{  return  db.mKeyFields;}

	/***************************************************/
	/***************************************************/

	/***************************************************/
	public boolean isAdmin()
	{
		  // Only ID 0 is admin. A negative ID makes all three role checks false.
		  if (db.mID == 0) return true;
		  return false;
	}
	
	public boolean isAutomatic()
	{
		  // For example, 999 is manual and 1000 is automatic; the two ranges meet with no gap.
		  if (db.mID >= 1000) return true;
		  return false;
	}
	
	public boolean isManual()
	{
		  if (db.mID > 0 && db.mID < 1000) return true;
		  return false;
	}
	
	/***************************************************/
	/***************************************************/
	
	public void createDir(String path)
	{
		// No separator is inserted between path and login, so path must end with one: "/data/"
		// with login "u1" gives "/data/u1/Loc", but "/data" gives "/datau1". mkdir creates only
		// the last level and its result is ignored, so the paths are stored even if a directory
		// could not be made.
		String tmpPath = path + db.mLogin;
		File dir = new File(tmpPath);
		if (!dir.exists()) dir.mkdir();
		db.mLoc_Dir = tmpPath + File.separator +"Loc";
		dir = new File(db.mLoc_Dir);
		if (!dir.exists()) dir.mkdir();
		db.mExt_Dir = tmpPath + File.separator +"Ext";
		dir = new File(db.mExt_Dir);
		if (!dir.exists()) dir.mkdir();
		db.mDecrypted_Dir = tmpPath + File.separator + "Decrypted";
		dir = new File(db.mDecrypted_Dir);
		if (!dir.exists()) dir.mkdir();
		db.mWait_Dir = tmpPath + File.separator + "Wait";
		dir = new File(db.mWait_Dir);
		if (!dir.exists()) dir.mkdir();
		db.mArchive_Dir = tmpPath + File.separator + "Archive";
		dir = new File(db.mArchive_Dir);
		if (!dir.exists()) dir.mkdir();
	}
	
	public void print()
	{
		// The password is printed as a fixed mask, never its real value.
		System.out.println(db.mName);
    	System.out.println(db.mLogin);
    	System.out.println("********");
    	
    	System.out.println(db.mKeyId);
    	System.out.println(db.mPort);
    	System.out.println(db.mAETitle);
    	System.out.println(db.mSmtp);
    	
    	db.mSmtpTable.print();
    	db.mMailTable.print();
    	db.mAddressBook.print();
	}
	

	/******************************************************************************************************/
	/******************************************************************************************************/
	public static void main(String[] str)
	{
		// Demo that fills the three tables of a default user and prints them.
		dbUser u0 = new dbUser();
		//Smtp Table
		u0.db.mSmtpTable.append(new dbSmtpRecord("smtp1@de", "user0", "passwd1", "user "));
		u0.db.mSmtpTable.append(new dbSmtpRecord("smtp2@de", "user1", "passwd1", "another user"));
		//Mail Table
		u0.db.mMailTable.append(new dbMailRecord("aa1@de", "first", "passwd1", 1));
		u0.db.mMailTable.append(new dbMailRecord("aa2@de", "first", "passwd1", 1));
		//Address Book
		u0.db.mAddressBook.append(new dbMailRecord("bb1@de", "first", "passwd1", 1));
		u0.db.mAddressBook.append(new dbMailRecord("bb2@de", "first", "passwd1", 1));
		u0.print();
		
		System.out.println("UserName " + u0.getName());
		
	}

}
