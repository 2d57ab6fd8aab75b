/*
 * Makes identifiers by hashing the text of a new java.rmi.server.UID with SHA-1 and writing the
 * 20-byte digest as 40 lowercase hex digits; the last result is kept for getGUID().
 */
package bralemex;

import java.rmi.server.UID;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Creates GUID using java.rmi.server.UID class
 * Generates a 20 byte identifier written as 40 hex digits
 */

public class dbGUID
{
	String mGUID;
	
	public dbGUID()
	{
		mGUID = new String("");
	}
	
	public String getGUID()
	{
		return mGUID;
	}

	public String generateGUID()
	{
	    try
	    {
			UID guid = new UID();
			MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
			byte[] bd = messageDigest.digest(guid.toString().getBytes());
			mGUID = hexEncode(bd);
			return mGUID;
		}
		catch (NoSuchAlgorithmException e)
		{
	    	System.err.println(e);
	    	// If SHA-1 is unavailable, an empty string is returned and kept.
	    	mGUID = "";
	    }
		return mGUID;
	}
	
	private static String hexEncode(byte[] pByteArray)
	{
		StringBuffer hexString = new StringBuffer();
		char[] hex = {'0','1','2','3','4','5','6','7','8','9','a','b','c','d','e','f'};
		
    	for (int i=0; i<pByteArray.length; i++)
    	{
    		// High nibble first: for the byte 0xA7 (-89), the promoted int 0xFFFFFFA7 masked with
    		// 0xF0 gives 0xA0, and shifting by 4 gives 10, so 'a'; 0x07 gives '7', making "a7".
    		hexString.append(hex[(pByteArray[i] & 0xF0) >> 4 ]);
    		hexString.append(hex[(pByteArray[i] & 0x0F) ]);
    	}
    
    return hexString.toString();
  }
	
	// test
	public static void main(String[] args)
	{
		dbGUID guid = new dbGUID();
		String s = "";
		for(int i = 0; i < 10; i++)
		{
			s=guid.generateGUID();
			System.out.println("MD " + i + ": " + s); 
		}
		s=guid.getGUID();
	}
	
}
