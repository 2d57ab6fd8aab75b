package bralemex;

/**
 * Name and password typed into the login dialog, and whether they were entered as a new user.
 */
public class UserInfo
{
	private String mUserName;
	private String mPassword;
	private boolean mNewUser;

	public UserInfo()
	{
		this("", "", false);
	}

	public UserInfo(String user, String pass, boolean newUser)
	{
		mUserName = user;
		mPassword = pass;
		mNewUser = newUser;
	}

	public String getUserName()
	{
		return mUserName;
	}

	public String getPassword()
	{
		return mPassword;
	}

	public boolean isNewUser()
	{
		return mNewUser;
	}
}
