/*
 * Handles the headers and parts of an incoming encrypted mail while it is parsed.
 * ParseAdditionalHeaders records the Message-ID and first recipient, which the later handlers use.
 * With auto-notify on, an RFC header creates a new dmt tracking record. An X header joins or
 * creates the dmt record whose memo1 equals the XTAG id, counts the part, adds a vfiles row and
 * closes the record when all parts arrived. Unknown headers send an error report and abort the
 * parse. Encrypted parts are saved to the user's ext directory, named from mTransID when a header
 * handler set it.
 */
package bralemex;

import java.io.File;
import java.io.FileOutputStream;
import java.sql.Timestamp;

import javax.mail.Message;
import javax.mail.Part;

class CEncryptedMsgContr extends IParseController
{
    /**
     * Null until a header handler with auto-notify on sets it. It selects the file naming in
     * NewEncryptedFile.
     */
    String mTransID = null;
    String mFrom    = null;
    String mMessageID = null;

    //------------------------------------------------

    CEncryptedMsgContr(dbUser user)
    {
        super(user);
    }

    //------------------------------------------------

    public void ParseAdditionalHeaders(Message msg) throws Exception
    {
        mMessageID = getMessageHeader(msg, "Message-ID");

        if (mMessageID == null)
           BridgeApp_2.LogError(Logs.Srvcs.SetText("No Message ID found in Email!"));

        if (msg.getAllRecipients() != null && msg.getAllRecipients().length>0) 
           mFrom = msg.getAllRecipients()[0].toString();
        else
           BridgeApp_2.LogError(Logs.Srvcs.SetText("No Recipients found in Email!"));
    }

    //------------------------------------------------

    public void NewRFCHeader(Message msg) throws Exception
    {
        if (mUser.getAutoNotifyFlag())
        {
            // Each RFC message starts a new transaction, whose dmt id carries the "_PARSER"
            // suffix.
            mTransID = FileTools.makeUniqName();

            dmtRecord dmtRec = new dmtRecord();

            dmtRec.m_name       = mDN_To;
            dmtRec.m_id         = mTransID + "_PARSER";
            dmtRec.m_report     = mFrom;
            dmtRec.m_memo1      = mMessageID;
            dmtRec.m_memo2      = mUser.getLogin();
            dmtRec.m_start_time = new Timestamp(System.currentTimeMillis());

            // A null result is treated as a failed insert. It is only logged and parsing goes on.
            if (dbQuery.setQueryInsertDmt(dmtRec.toString()) == null)
                BridgeApp_2.LogError(Logs.Srvcs.SetText("Error: 2.1 cannot insert a dmt record"));

            BridgeApp_2.LogInfo(Logs.Srvcs.SetText("RFC message received. (ID: " + mMessageID + ") Waiting for decryption."));
        }
        else
            BridgeApp_2.LogInfo(Logs.Srvcs.SetText("RFC Disposition Notification Report requested ! (Check Auto-Notify option)"));
    }

    //------------------------------------------------

    public void NewXHeader(Message msg) throws Exception
    {
        BridgeApp_2.LogDebug(Logs.Srvcs.SetText("Encrypted controller: try search in db memo1 and XTagId ..."));
        // Parts of one multi-part transfer share the XTAG id, stored in the dmt memo1 column, so
        // later parts find the record made by the first.
        dmtRecord dmt_rec = BraleMexServer.Base().getDmtRecord("memo1", mXTAG_ID);
        BridgeApp_2.LogDebug(Logs.Srvcs.SetText("dmt Record ok ..."));

        if (dmt_rec == null)
        {
             BridgeApp_2.LogDebug(Logs.Srvcs.SetText("empty dmt Record ..."));
             dmtRecord dmtRec = new dmtRecord();

             if (mUser.getAutoNotifyFlag())
             {
                 if (msg.getAllRecipients() == null || msg.getAllRecipients().length<=0)
                    {
                      BridgeApp_2.LogError(Logs.Srvcs.SetText("No Recipients in new PGP message!"));
                      return;
                    }
                    mFrom = msg.getAllRecipients()[0].toString();
                 mTransID = FileTools.makeUniqName();


                 dmtRec.m_name = mDN_To;
                 dmtRec.m_id = mTransID + "_PARSER";


                 // Without a total header, m_total keeps its default value.
                 if (mXTAG_TOTAL != null)
                     dmtRec.m_total = Integer.parseInt(mXTAG_TOTAL);

                 dmtRec.m_received   = 1;
                 dmtRec.m_report     = mFrom;
                 dmtRec.m_start_time = new Timestamp(System.currentTimeMillis());

                 dmtRec.m_memo1 = mXTAG_ID;
                 dmtRec.m_memo2 = mUser.getLogin();
                 dmtRec.m_status = true;

                 // Example: the only part of a one-part transfer gives received 1 and total 1, so
                 // the record is closed at once with an end time and status false.
                 if (dmtRec.m_received == dmtRec.m_total)
                 {
                     dmtRec.m_end_time = new Timestamp(System.currentTimeMillis());
                     dmtRec.m_status = false;
                 }

                 vfilesRecord vfRec = new vfilesRecord();

                 vfRec.m_report = dbReportCode.print("Error", "2.5.0 corrupt encryption");
                 vfRec.m_id     = dmtRec.m_id;
                 // A null or non-numeric part header makes parseInt throw, and the exception
                 // leaves this method.
                 vfRec.m_number = Integer.parseInt(mXTAG_PART);
                 vfRec.m_mid    = mMessageID;

                 if (dbQuery.setQueryInsertDmt(dmtRec.toString()) == null)
                     BridgeApp_2.LogError(Logs.Srvcs.SetText("Error: 2.1 cannot insert a dmt record"));

                 if (dbQuery.setQueryInsertFiles(vfRec.toString()) == null)
                     BridgeApp_2.LogError(Logs.Srvcs.SetText("Error: 2.1 cannot insert a vfiles record"));
             }
        }
        else
        {
            BridgeApp_2.LogDebug(Logs.Srvcs.SetText("The XTAG_ID has been detected ..."));
            if (mUser.getAutoNotifyFlag())
            {
                // Reusing the existing id keeps the file names and vfiles rows of all parts under
                // one transaction.
                mTransID = dmt_rec.m_id;

                vfilesRecord vfRec = new vfilesRecord();

                vfRec.m_report = dbReportCode.print("Error", "2.5.0 corrupt encryption");
                vfRec.m_id     = dmt_rec.m_id;
                vfRec.m_number = Integer.parseInt(mXTAG_PART);
                vfRec.m_mid    = mMessageID;

                // The total is updated only in memory here. It feeds the completion check below.
                if (mXTAG_TOTAL != null)
                    dmt_rec.m_total = Integer.parseInt(mXTAG_TOTAL);

                if (dbQuery.setQueryInsertFiles(vfRec.toString()) == null)
                    BridgeApp_2.LogError(Logs.Srvcs.SetText("Error: 2.2.2 cannot insert vfiles"));

                // Example: with 2 parts already received and total 3, received becomes 3, equals
                // the total and the record is closed.
                dmt_rec.m_received++;

                if (dbQuery.setQueryUpdate("update dmt set received=" + Integer.toString(dmt_rec.m_received) + " where id like '" + dmt_rec.m_id + "'") == null)
                    BridgeApp_2.LogError(Logs.Srvcs.SetText("Error: 2.2.2 cannot update received field in vfiles"));

                // Completion is checked only when this message itself carried a total header.
                if (dmt_rec.m_received == dmt_rec.m_total && mXTAG_TOTAL!=null)
                {
                    dmt_rec.m_end_time = new Timestamp(System.currentTimeMillis());
                    dmt_rec.m_status = false;

                    if (dbQuery.setQueryUpdate("update dmt set end_time=to_timestamp('" + dmt_rec.m_end_time + "')" + " where dn_index=" + dmt_rec.m_dn_index) == null)
                        BridgeApp_2.LogError(Logs.Srvcs.SetText("Error: 2.2.2 cannot update end_time field in dmt"));

                    if (dbQuery.setQueryUpdate("update dmt set status=false where dn_index=" + dmt_rec.m_dn_index) == null)
                        BridgeApp_2.LogError(Logs.Srvcs.SetText("Error: 2.2.2 cannot update status field in dmt"));
                }
            }
        }
    }

    //------------------------------------------------

    public void NewUncknownHeader(Message msg) throws Exception
    {
        // Sends an error disposition report to the first recipient, then throws
        // BadSyntaxException. The early returns for a missing destination, message id or recipient
        // skip both the report and the throw.
        BridgeApp_2.LogError(Logs.Srvcs.SetText("Unknown XTAG(s) in message: " + mMessageID));

      if ( mDN_To == null || mMessageID == null )
         return;
      else
      if (msg.getAllRecipients() == null || msg.getAllRecipients().length<=0)
        {
          BridgeApp_2.LogError(Logs.Srvcs.SetText("No Recipients when generating RFC report!"));
          return;
        }
      mFrom = msg.getAllRecipients()[0].toString();
      sendDNReport(mFrom, mDN_To, dbReportCode.print("Error", "1.2.0 corrupt mail syntax"), "automatic-action/MDN-sent-automatically;deleted/error", mMessageID, "", "");

        throw new BadSyntaxException("Bad Syntax when parsing XSETID message with ID:" + mMessageID);
    }

    //------------------------------------------------

    public void NewEncryptedFile(Part part) throws Exception
    {
        String temp_ext_dir = mUser.getExtDirPath();
        String filename = "";

        // Example: mTransID "T1" and part "2" give "T1_part2_part_crp.asc". Without a transaction
        // id, a unique name plus "_crp.asc" is used.
        if (mTransID != null)
        {
            if (mXTAG_PART == null)
                mXTAG_PART = "";
            filename = mTransID + "_part" + mXTAG_PART + "_part";
        }
        else
            filename = FileTools.makeUniqName();

        filename += "_crp.asc";

        filename = temp_ext_dir + File.separator + filename;

        // false opens the file for overwrite, so a file with the same name is replaced.
        FileOutputStream fp = new FileOutputStream(filename, false);

        try
        {
            // The part is written with its MIME headers, not just its body.
            part.writeTo(fp);
        }
        finally
        {
            fp.close();
        }
    }
}
