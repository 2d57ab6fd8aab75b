/*
 * Holds one mail account's settings: address parts, password, comments, a time delay, PGP key
 * data, a server index, signing method numbers, and the connection protocol, port and SSL flag.
 * The constructors default to IMAP over SSL on port 993. The protocol setters set a port and clear
 * SSL, and setToSSL() picks an SSL port from the protocol already set, so choose the protocol
 * first. The class is Serializable and is kept inside dbMailTable.
 */
package bralemex;

import java.io.Serializable;

public class dbMailRecord implements Serializable{

	//version UID
	private static final long serialVersionUID = 837936649315820049L;

	//public key of the remote user
	protected String mPubKeyN;

	//private key ID in local PGP keystore
	protected String mPrivKeyID;

	protected String mMail;
	protected String mDomain;
	protected String mComments;
	protected String mPassword;
	protected int mTimeDelay;

	protected int mPort;
	protected boolean mSSL_flag;

	/**
	 * true means IMAP and false means POP3, as read by isImap and isPop3.
	 */
	protected boolean mProtocol;

	protected int mSrvIndex;

	protected int mMethodDN;

	protected int mMethodPGPSign;


	/**
	 * Empty strings for all text fields and a time delay of 0.
	 */
	public dbMailRecord()
	{
		mMail = new String();
		mDomain = new String();
		mComments = new String();
		mPassword = new String();

		//data for pgp encryption protocol
		mPubKeyN = new String();
		mPrivKeyID = new String();

		mPort = 993; 

		//default IMAP and SSL
		mProtocol = true; //default
		mSSL_flag = true; //default

		mSrvIndex = 0;

		mMethodDN = 0;

		mMethodPGPSign = 0;
	}

	/**
	 * Leaves the domain empty, so getMailDomainAddr returns the mail string as given, e.g.
	 * "aaa@de".
	 */
	public dbMailRecord(String mail,String comments, String password,int timeDelay)
	{
		mMail = mail;
		mDomain = "";
		mComments = comments;
		mPassword = password;
		mTimeDelay = timeDelay;

		//pgp part
		mPubKeyN = new String("");
		mPrivKeyID = new String("");

		mPort = 993; 

		//default IMAP and SSL
		mProtocol = true; //default
		mSSL_flag = true; //default

		mSrvIndex = 0;

		mMethodDN = 0;

		mMethodPGPSign = 0;
	}

	public dbMailRecord(String mail,String domain,String comments, String password,int timeDelay)
	{
		mMail = mail;
		mDomain = domain;
		mComments = comments;
		mPassword = password;
		mTimeDelay = timeDelay;

		//pgp part
		mPubKeyN = new String("");
		mPrivKeyID = new String("");

		mPort = 993; 

		//default IMAP and SSL
		mProtocol = true; //default
		mSSL_flag = true; //default
	
		mSrvIndex = 0;

		mMethodDN = 0;

		mMethodPGPSign = 0;
	}


	/**
	 * Copies every field. The String fields share the source's objects, and String cannot change
	 * in place, so later setters on either record leave the other unchanged.
	 */
	public dbMailRecord(dbMailRecord source){

		mMail 		=	source.mMail; 
		mDomain 	=	source.mDomain;
		mComments 	=	source.mComments;
		mPassword 	=	source.mPassword;
		mTimeDelay	=	source.mTimeDelay;
		mPubKeyN =  	source.mPubKeyN;
		mPrivKeyID = 	source.mPrivKeyID;

		mPort = source.mPort;
		mProtocol = source.mProtocol ;
		mSSL_flag = source.mSSL_flag ;

		mSrvIndex = source.mSrvIndex;
		mMethodDN = source.mMethodDN;

		mMethodPGPSign = source.mMethodPGPSign;

	}


	public String getMail(){
		return mMail;
	}

	public void setMail(String mail)
	{
		mMail =  mail;
	}

	public String getDomain(){
		return mDomain;
	}

	public void setDomain(String domain)
	{
		mDomain = domain;
	}

	public String getMailDomainAddr()
	{
		if(mDomain.compareTo("") == 0) 
		{
			return mMail;
		}
		else
		{
			return mMail + "@" + mDomain;
		}

	}

	public String getComments(){
		return mComments;
	}

	public void setComments(String comments)
	{
		mComments = comments;
	}

	public String getPassword()
	{
		return mPassword;
	}

	public void setPassword(String password)
	{
		mPassword = password;
	}

	public int getTimeDelay()
	{
		return mTimeDelay;
	}

	public void setTimeDelay(int timeDelay)
	{
		mTimeDelay = timeDelay;
	}


	public String getPubKeyN()
	{
		return mPubKeyN;
	}

	public void setPubKeyN(String pubkey)
	{
		mPubKeyN = pubkey;
	}

	public String getPrivKeyID()
	{
		return mPrivKeyID;
	}

	public void setPrivKeyID(String privkey)
	{
		mPrivKeyID = privkey;
	}

	public int getSrvIndex(){
		return  mSrvIndex;
	}

	public void setSrvInd(int Ind)
	{
		mSrvIndex = Ind;
	}

	/**
	 * Switches to plain IMAP on 143 and clears SSL; calling setToSSL() afterwards gives IMAP over
	 * SSL on 993.
	 */
	public void setToImap()
	{
		mPort = 143; 
		mProtocol = true;
		mSSL_flag = false;
	}

	public void setToImap(int port)
	{
		mPort = port; 
		mProtocol = true;
		mSSL_flag = false;
	}

	/**
	 * setToPop3() followed by setToSSL() gives SSL on port 995; the reverse order ends on port 110
	 * without SSL.
	 */
	public void setToPop3()
	{
		mPort = 110; 
		mProtocol = false;
		mSSL_flag = false;
	}

	public void setToPop3(int port)
	{
		mPort = port; 
		mProtocol = false;
		mSSL_flag = false;
	}

	public boolean isImap()
	{
		return mProtocol;
	}

	public boolean isPop3()
	{
		return !mProtocol;
	}

	public int getPort()
	{
		return mPort;
	}

	/**
	 * Keeps the protocol; only the port is replaced and the SSL flag set.
	 */
	public void setToSSL(int port){
		mPort = port;
		mSSL_flag = true;
	}

	public void setToSSL(){

		if(isImap())
		{
			mPort = 993; 
		}
		else
		{
			mPort = 995; 	
		}	

		mSSL_flag = true;
	}

	public boolean isSSL(){

		return mSSL_flag;

	}

	//digital sign method change
	public void setMethodDN(int i){
		mMethodDN = i;
	}

	//digital sign method get
	public int getMethodDN(){
		return mMethodDN;
	}

	//PGP sign method change
	public void setMethodPGPSign(int i){
		mMethodPGPSign = i;
	}

	//PGP sign method get
	public int getMethodPGPSign(){
		return mMethodPGPSign;
	}


	public String toString()
	{
		return mMail;
	}

	/**
	 * Prints a fixed "********" line where the password would be, not the password itself.
	 */
	public void print()
	{
		System.out.println(mMail);
		System.out.println(mDomain);
		System.out.println(mComments);
		System.out.println("********");
		System.out.println(mTimeDelay);
		System.out.println(mPubKeyN);
		System.out.println(mPrivKeyID);
		System.out.println(mPort);

		System.out.println("MethodDN:"+mMethodDN);

		System.out.println("MethodSign:"+mMethodPGPSign);

	}

	//main testing
	public static void main(String args[])
	{
		System.out.println("Test table");
	}


}
