/*
 * Base for mail-parsing controllers: its per-message hooks, from Begin through the header and file
 * callbacks to End, are empty here, and getRealController returns null. What it supplies are
 * helpers. getMessageType classifies a message by MIME type. AnalyzeHeader stores the telemedicine
 * set tags and Disposition-Notification-To in protected fields and ranks the header kind.
 * IsSignedMultipartGood checks a detached PGP signature through temporary files, and sendDNReport
 * mails a disposition notification through the user's default SMTP record; the stored fields and
 * mSignedOk stay for later code to read.
 */
package bralemex;

import java.io.File;
import java.io.FileOutputStream;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Part;

class IParseController
{
  
  /**
   * The user supplies the wait directory used for signature checks and the SMTP settings used for
   * reports.
   */
  IParseController(dbUser user)
  {
    mUser   = user;
  }
  
  public void              Begin()
  {
    
  }

  public IParseController  getRealController()
  {
    return null;
  }

  public void              DefineCtrlType(Message msg) throws Exception 
  {
  }
  
  public void              ParseAdditionalHeaders(Message msg) throws Exception
  {
  }

  public void              NewRFCHeader(Message msg)throws Exception
  {
  }
  
  public void              NewXHeader(Message msg)throws Exception
  {
  }

  public void              NewUncknownHeader(Message msg)throws Exception
  {
  }

  public void              NewEncryptedFile(Part part)throws Exception    //received new encrypted file
  {
  }


  public void              NewDicomFile(Part part)throws Exception      //received new dicom file
  {
  }

  public void              NewUnknFile(Part msg_part)throws Exception      //received new unknown file
  {
  }

  public void              NewTxtFile(Part part)throws Exception      //received new plain file
  {
  }

  public void              NewReport(Part msg_part)throws Exception        //received new report file
  {
  }

  public void              End()
  {
  }

  //
  //PUBLIC STATIC METHODS
  //
  public static  MESSAGE_TYPE  getMessageType(Message msg) throws Exception
  {
    // Checks run encrypted, then signed, then report; any other type, such as multipart/mixed,
    // stays MES_DEFAULT.
    MESSAGE_TYPE   type = MESSAGE_TYPE.MES_DEFAULT;

    if(msg.isMimeType("multipart/encrypted"))
    {
      type = MESSAGE_TYPE.MES_ENCRYPTED;
    }
    else if(msg.isMimeType("multipart/signed"))
    {
      type = MESSAGE_TYPE.MES_SIGNED;
    }
    else if(msg.isMimeType("multipart/report"))
    {
      type = MESSAGE_TYPE.MES_REPORT;
    }

    return type;
  }

  //
  //PUBLIC METHODS
  //
  public HEADER_TYPE   AnalyzeHeader(Message msg)throws Exception
  {
    HEADER_TYPE    h_type = HEADER_TYPE.HEADER_NO_DN;

    // The four fields are overwritten on every call, so a header absent from this message leaves
    // null rather than an earlier value. Branch order decides overlaps: with only SETTOTAL and
    // Disposition-Notification-To present, the first two tests fail and the result is
    // HEADER_UNCKN; with no X tags at all the result is HEADER_RFC even when
    // Disposition-Notification-To is set.
    mXTAG_ID        = getMessageHeader(msg, "X-TELEMEDICINE-SETID");
    mXTAG_PART      = getMessageHeader(msg, "X-TELEMEDICINE-SETPART");
    mXTAG_TOTAL     = getMessageHeader(msg, "X-TELEMEDICINE-SETTOTAL");
    mDN_To          = getMessageHeader(msg, "Disposition-Notification-To");

    if (mXTAG_ID == null && mXTAG_PART == null && mXTAG_TOTAL == null)      //if no X set tags then it is plain RFC message
    {
      h_type        = HEADER_TYPE.HEADER_RFC;
    }
    else if (mXTAG_ID != null && mXTAG_PART != null)                       //detect X_mode s_tags
    {
      // SETTOTAL is not needed here; ID and PART alone make it an X set message.
      h_type        = HEADER_TYPE.HEADER_XSETID;
    }
    else if (mDN_To != null)
    {
      h_type        = HEADER_TYPE.HEADER_UNCKN;    
    }
    else
    {
      h_type        = HEADER_TYPE.HEADER_NO_DN;                          //default value
    }

    return h_type;
  }

  public boolean       IsSignedMultipartGood(Multipart mp) throws Exception
  {
    boolean    status = false;
    Part       pgppart= null;


    // Only a two-part body whose second part is application/pgp-signature is checked; any other
    // shape, such as three parts, returns false without a log line and leaves mSignedOk unchanged.
    if(mp.getCount() == 2)
    {
      pgppart  = mp.getBodyPart(1);

      if(pgppart.isMimeType("application/pgp-signature"))
      {
        if(isSignatureGood(mp.getBodyPart(0), mp.getBodyPart(1)))  // check detached signature against the body part
        {
          status = true;
          mSignedOk = true;
        }
        else
        {
          mSignedOk = false;
          BridgeApp_2.LogDebug(Logs.Srvcs.SetText("Bad Signature detected!!!"));
        }
      }
    }

    return status;
  }

  
  private boolean      isSignatureGood(Part msg_part, Part msg_sign) throws Exception
  {
    boolean          status  = false;
    FileOutputStream out     = null;
    
    // Both temporary files share one unique base name in the wait directory, told apart by the
    // _sign and _data suffixes.
    String     wait_dir = mUser.getWaitDirPath();
    String     rnd_name = FileTools.makeUniqName();
    String     sign_name= rnd_name + "_sign";
    String     data_name= rnd_name + "_data";
    String     sign_path= wait_dir + File.separator + sign_name;
    String     data_path= wait_dir + File.separator + data_name;
    
    
    
    try
    {
      out = new FileOutputStream(sign_path, false);
      msg_sign.writeTo(out);
      out.close();
      
      out = new FileOutputStream(data_path, false);
      msg_part.writeTo(out);
      out.close();
      
      if(GpgWrapper.isDetachedSignatureGood(sign_path, data_path))
      {
        status  = true;
      }
    }
    finally
    {
      // Runs even when writeTo or the GPG check throws: the open stream is closed, both files are
      // deleted whether or not they were created, and the exception then reaches the caller.
      if(out != null)
      {
        try
        {
          out.close();
        }
        catch(Exception e)
        {
        }
      }
      
      File sign_file =  new File(sign_path);  
      File data_file =  new File(data_path);  
      
      sign_file.delete();
      data_file.delete();
    }
    
    return status;
  }
  
  protected static String  getMessageHeader(Message msg, String key_name) throws MessagingException
  {
    // Only the first value of a repeated header is used; null means the header is missing.
    String h_value  = null;
    String[] values = msg.getHeader(key_name);

    if (values != null && values.length > 0)
    {
      h_value = values[0];
      BridgeApp_2.LogDebug(Logs.Srvcs.SetText("Header: " + key_name + " " + h_value));
    }
    
    return h_value;
  }
  
  protected void  sendDNReport(String from, String to, String errText, String disposition, String origMsgId, String setId, String keyId)
  {
    // Host, login, password, port (passed as text) and SSL flag all come from the user's default
    // SMTP record.
    dbSmtpTable table    = mUser.getSmtpTable();
    dbSmtpRecord record  = table.getDefaultRecord();
    CSmtpDNSender sender = new CSmtpDNSender(from, to, record.getIP(), record.getLogin(), record.getPassword(),
                                              String.valueOf(record.getPort()),  record.isSSL());

    // A null or empty keyId sends the RFC form of the report. Anything else sends the X
    // form, carrying that value along.
    if (keyId == null || keyId.length() == 0)
    {
      sender.SendReport(errText, to, disposition, origMsgId, setId, "", 1, false);
      BridgeApp_2.LogDebug(Logs.Srvcs.SetText("RFC Disposition Notification Report was generated"));
    }
    else
    {
      sender.SendReport(errText, to, disposition, origMsgId, setId, keyId, 2, true);
      BridgeApp_2.LogDebug(Logs.Srvcs.SetText("X Disposition Notification Report was generated"));
    }
  }
  
  
  /**
   * Set by AnalyzeHeader from the last message it saw; null when that header was absent.
   */
  protected String        mXTAG_ID                    = null;
  protected String        mXTAG_PART                  = null;
  protected String        mXTAG_TOTAL                 = null;
  protected String        mDN_To                      = null;
  protected dbUser        mUser = null;
  /**
   * Starts true and is changed only by IsSignedMultipartGood: true after a good signature, false
   * after a bad one.
   */
  protected boolean       mSignedOk                   = true;
}
