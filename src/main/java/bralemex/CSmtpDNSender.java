/*
 * Sends one notification report by mail. The constructor configures a Sender with the account
 * settings and a fixed subject. SendReport builds the report with an encrypted message builder,
 * then connects, sends and disconnects, logging any failure instead of throwing.
 */
package bralemex;

import javax.mail.internet.MimeMessage;

public class CSmtpDNSender {
	
	private Sender mSender = SenderFactory.newInstance();

	public CSmtpDNSender(String from, String to, String host, String id, String pass, String port, boolean ssl)
	{
		mSender.setFrom(from);
		mSender.setTo(to);
		mSender.setHost(host);
		mSender.setUserName(id);
		mSender.setPassword(pass);
		mSender.setPort(port);
		mSender.setSSL(ssl);
		mSender.setSubject("Notification Report");
	}

	public void SendReport(String errText, String dnTo, String disposition, String origMsgId, String setId, String publicKeyId, int code, boolean xForm)
	{
		
		boolean rfc=false;
		// Only code 1 selects the rfc form of the report; every other code builds the non-rfc
		// form.
		if (code==1) rfc=true;
		// Empty comments and xtag; publicKeyId is passed to the encrypted builder.
		CBaseMessageBuilder builder=new CEncryptedMessageBuilder("","",publicKeyId);
		MimeMessage msg = builder.BuildReportMessage(errText, dnTo, disposition, origMsgId, setId, rfc, xForm);
		try 
		{
			// Each call opens and closes its own connection, so one sender can send several
			// reports in turn.
			mSender.connect();
			mSender.sendMail(msg);
		}
		catch (Exception e) 
		{
			BridgeApp_2.LogError(Logs.Srvcs.SetText("CSmtpDNSender: "+e));
		}
		finally
		{
			try
			{
				mSender.disconnect();
			}
			catch (Exception e)
			{
				BridgeApp_2.LogError(Logs.Srvcs.SetText("CSmtpDNSender: "+e));
			}
		}
		// Runs even when sending fails, because the catch only logs. Disconnect runs
		// in the finally block either way.
		builder.ClearResources();
	}
	
}
