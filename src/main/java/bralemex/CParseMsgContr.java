/*
 * Picks the concrete parse controller for each incoming message: DefineCtrlType classifies the
 * message and stores an encrypted, report or default controller for the same user.
 * getRealController returns null until DefineCtrlType has run.
 */
package bralemex;

import javax.mail.Message;

class CParseMsgContr extends IParseController{
	
	CParseMsgContr(dbUser user)
	{
		super(user);
	}

	@Override
	public void DefineCtrlType(Message inMes) throws Exception
	{
		switch(getMessageType(inMes))
		{
		case MES_ENCRYPTED  : mRealController = new CEncryptedMsgContr(mUser);  break;
		case MES_REPORT     : mRealController = new CReportMsgContr(mUser);     break;
		default             : mRealController = new CDefaultMsgContr(mUser);    break;
		}
	}
	
	@Override
	public IParseController getRealController()
	{
		return mRealController;
	}
	
	private IParseController mRealController = null;
}
