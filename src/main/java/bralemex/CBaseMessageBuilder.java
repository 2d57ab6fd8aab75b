package bralemex;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.sql.Timestamp;
import java.util.Properties;
import java.util.Vector;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.MessagingException;
import javax.mail.Part;
import javax.mail.Session;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

//===========================================================================
// Class CBaseMessageBuilder
//===========================================================================

/**
 * Builds the PGP/MIME messages of a set of files, one message per file (and one for the
 * comments), and the disposition notification reports. Subclasses choose the protection in
 * BuildMimePgpMultipart.
 *
 * Disposition notification method (setMethodDN, the address book's list): 0 none; 1 RFC: the
 * message asks for a report with Disposition-Notification-To; 2 PGP and 3 mixed: also the
 * X-TELEMEDICINE set headers (SETID, SETPART, SETTOTAL) and the key id the report is to be
 * encrypted to (the record's key, else the Disposition-Notification-To address). The set
 * headers are put on the outer message and on the encrypted part, where the receiver reads them
 * after decryption. A message asking for a report is recorded in the
 * transaction database: dmt row with its Message-ID (RFC), or dmt row of the set (id = set id,
 * sent counts its messages) with one vfiles row per message (X-TELEMEDICINE).
 */
public abstract class CBaseMessageBuilder
{
    protected String mComments;
    protected String mXTag;
    protected String mPublicKey;
    protected String mSecretKey = "";
    protected String mPass = "";
    /** temporary files of the last message, removed by ClearResources */
    protected Vector<String> mFilesToDel = new Vector<String>();

    private int mMethodDN = 0;
    private String mID = "";
    private String mReplayTo = "";
    private String mKeyIDDN = "";
    private int mTotal = 0;
    private int mPart = 0;

    private Session mSession = Session.getInstance(new Properties(), null);

    //------------------------------------------------

    /**
     * @param comments    the text of the comments message
     * @param xtag        the X-Tag put on each file part as X-TELEMEDICINE-STUDYID
     * @param publicKeyID the key the messages are encrypted to
     */
    public CBaseMessageBuilder(String comments, String xtag, String publicKeyID)
    {
        mComments = comments;
        mXTag = xtag;
        mPublicKey = publicKeyID;
    }

    //------------------------------------------------

    public void setSecretKey(String secretKey) { mSecretKey = secretKey; }
    public void setPass(String pass)           { mPass = pass; }
    public void setMethodDN(int method)        { mMethodDN = method; }
    public void setID(String id)               { mID = id; }
    public void setReplayToDN(String replayTo) { mReplayTo = replayTo; }
    public void setKeyIDDN(String keyID)       { mKeyIDDN = keyID; }
    public void setTotal(int total)            { mTotal = total; }
    public void setPart(int part)              { mPart = part; }

    //------------------------------------------------

    /**
     * Builds the message of one file, or of the comments when path is "". Its Message-ID is set;
     * sending sets a new one, see UpdateDBRecord.
     */
    public MimeMessage BuildMessage(String path) throws MessagingException, IOException, wrapperException
    {
        MimeBodyPart part = new MimeBodyPart();
        if (path.length() == 0)
        {
            part.setText(mComments, "UTF-8");
        }
        else
        {
            File file = new File(path);
            part.setDataHandler(new DataHandler(new FileDataSource(file)));
            part.setFileName(file.getName());
            if (FileTools.isDICMfile(new FileInputStream(file)))
                part.setHeader("Content-Type", "application/dicom");
            else if (BridgeApp_2.getMimer() != null)
                part.setHeader("Content-Type", BridgeApp_2.getMimer().getMimeType(file.getName()));
        }
        if (mXTag != null && mXTag.length() != 0)
            part.setHeader("X-TELEMEDICINE-STUDYID", mXTag);

        MimeMultipart content = new MimeMultipart();
        content.addBodyPart(part);

        String encrypted = BridgeApp_2.getRoot() + FileTools.makeUniqName() + ".asc_tmp";
        mFilesToDel.add(encrypted);

        MimeMessage message = new MimeMessage(mSession);
        SetDNHeaders(message);
        message.setContent(BuildMimePgpMultipart(MakeTempBodyPart(content), encrypted));
        message.saveChanges();

        RecordInDB(message.getMessageID(), path);
        return message;
    }

    //------------------------------------------------

    /**
     * Builds a disposition notification report (multipart/report): a text part, then a
     * message/disposition-notification part whose headers the receiver reads: Disposition,
     * Original-Message-ID and, for the X form, X-TELEMEDICINE-ORIGINAL-CONTENT-ID (the set id).
     * The X form is encrypted to the builder's key when one is given. Gives null on failure.
     *
     * @param errText     error text ("" when none)
     * @param dnTo        the address the report goes to
     * @param disposition e.g. "automatic-action/MDN-sent-automatically;displayed"
     * @param origMsgId   Message-ID of the reported message
     * @param setId       X-TELEMEDICINE-SETID of the reported message
     * @param rfc         the RFC form, never encrypted
     * @param xForm       the X-TELEMEDICINE form
     */
    public MimeMessage BuildReportMessage(String errText, String dnTo, String disposition, String origMsgId,
                                          String setId, boolean rfc, boolean xForm)
    {
        try
        {
            String fields = "Original-Message-ID: " + origMsgId + "\r\n"
                          + "Disposition: " + disposition + "\r\n";
            if (xForm)
                fields += "X-TELEMEDICINE-ORIGINAL-CONTENT-ID: " + setId + "\r\n";

            MimeBodyPart text = new MimeBodyPart();
            text.setText("Disposition notification for the message " + origMsgId + " sent to "
                         + dnTo + ": " + disposition + "\r\n" + errText + "\r\n", "UTF-8");

            MimeBodyPart notification = new MimeBodyPart();
            notification.setText(fields + errText + "\r\n", "UTF-8");
            notification.setHeader("Content-Type", "message/disposition-notification");
            notification.setHeader("Disposition", disposition);
            if (origMsgId != null && origMsgId.length() != 0)
                notification.setHeader("Original-Message-ID", origMsgId);
            if (xForm)
                notification.setHeader("X-TELEMEDICINE-ORIGINAL-CONTENT-ID", setId);

            MimeMultipart report = new MimeMultipart("report; report-type=disposition-notification");
            report.addBodyPart(text);
            report.addBodyPart(notification);

            MimeMessage message = new MimeMessage(mSession);
            if (xForm && !rfc && mPublicKey != null && mPublicKey.length() != 0)
            {
                String encrypted = BridgeApp_2.getRoot() + FileTools.makeUniqName() + ".asc_tmp";
                mFilesToDel.add(encrypted);
                message.setContent(BuildMimePgpMultipart(MakeTempBodyPart(report), encrypted));
            }
            else
                message.setContent(report);
            message.saveChanges();
            return message;
        }
        catch (Exception e)
        {
            BridgeApp_2.LogError(Logs.Srvcs.SetText("Cannot build the notification report: " + e));
            return null;
        }
    }

    //------------------------------------------------

    /**
     * Deletes the temporary files of the last message built.
     */
    public void ClearResources()
    {
        for (int i = 0; i < mFilesToDel.size(); i++)
        {
            File file = new File(mFilesToDel.get(i));
            if (file.exists() && !file.delete())
                BridgeApp_2.LogWarning(Logs.Srvcs.SetText("Cannot delete the temporary file " + file));
        }
        mFilesToDel.clear();
    }

    //------------------------------------------------

    /**
     * Sending gives a message a new Message-ID: the transaction rows recorded with the ID it was
     * built with take the one it was sent with.
     */
    public static void UpdateDBRecord(String builtId, String sentId)
    {
        if (builtId == null || sentId == null || builtId.equals(sentId))
            return;
        String built = builtId.replace("'", "''");
        String sent = sentId.replace("'", "''");
        dbQuery.setQueryUpdate("update dmt set id='" + sent + "' where id like '" + built + "'");
        dbQuery.setQueryUpdate("update vfiles set mid='" + sent + "' where mid like '" + built + "'");
    }

    //------------------------------------------------

    /**
     * Protects the body part; path is the file the protected data is written to.
     */
    protected abstract MimeMultipart BuildMimePgpMultipart(MimeBodyPart src_body_part, String path)
        throws MessagingException, IOException, wrapperException;

    //------------------------------------------------

    /**
     * Makes a body part of the multipart carrying the notification headers, read back from its
     * bytes so that it writes out the same bytes however often it is written (signatures and
     * encryption are made over them).
     */
    protected MimeBodyPart MakeTempBodyPart(MimeMultipart multipart) throws MessagingException, IOException
    {
        MimeMessage holder = new MimeMessage(mSession);
        holder.setContent(multipart);
        SetDNHeaders(holder);
        holder.saveChanges();

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        holder.writeTo(bytes, new String[] {"Message-ID", "MIME-Version"});
        return new MimeBodyPart(new ByteArrayInputStream(bytes.toByteArray()));
    }

    //------------------------------------------------

    private void SetDNHeaders(Part part) throws MessagingException
    {
        if (mMethodDN >= 1 && mReplayTo != null && mReplayTo.length() != 0)
            part.setHeader("Disposition-Notification-To", mReplayTo);
        if (mMethodDN >= 2)
        {
            part.setHeader("X-TELEMEDICINE-SETID", mID);
            part.setHeader("X-TELEMEDICINE-SETPART", Integer.toString(mPart));
            part.setHeader("X-TELEMEDICINE-SETTOTAL", Integer.toString(mTotal));
            // The receiver answers in the X form only to a key; without the record's key, the
            // report is encrypted to the key of the address it goes to.
            part.setHeader("X-TELEMEDICINE-DISPOSITION-NOTIFICATION-KEYID",
                           mKeyIDDN != null && mKeyIDDN.length() != 0 ? mKeyIDDN : mReplayTo);
        }
    }

    //------------------------------------------------

    private void RecordInDB(String messageId, String path)
    {
        if (mMethodDN == 0)
            return;
        Timestamp now = new Timestamp(System.currentTimeMillis());
        if (mMethodDN == 1)
        {
            dmtRecord rec = new dmtRecord();
            rec.m_id = messageId;
            rec.m_total = 1;
            rec.m_sent = 1;
            rec.m_start_time = now;
            if (dbQuery.setQueryInsertDmt(rec.toString()) == null)
                BridgeApp_2.LogError(Logs.Srvcs.SetText("Error: cannot insert a dmt record"));
            return;
        }
        String found = dbQuery.getDmtRecord(mID);
        if (found == null)
        {
            dmtRecord rec = new dmtRecord();
            rec.m_id = mID;
            rec.m_total = mTotal;
            rec.m_sent = 1;
            rec.m_start_time = now;
            if (dbQuery.setQueryInsertDmt(rec.toString()) == null)
                BridgeApp_2.LogError(Logs.Srvcs.SetText("Error: cannot insert a dmt record"));
        }
        else
        {
            dmtRecord rec = new dmtRecord(found);
            if (dbQuery.setQueryUpdate("update dmt set sent=" + (rec.m_sent + 1) + " where dn_index=" + rec.m_dn_index) == null)
                BridgeApp_2.LogError(Logs.Srvcs.SetText("Error: cannot update sent field in dmt"));
        }
        vfilesRecord file = new vfilesRecord();
        file.m_id = mID;
        if (path.length() != 0)
            file.m_name = path;
        file.m_number = mPart;
        file.m_mid = messageId;
        if (dbQuery.setQueryInsertFiles(file.toString()) == null)
            BridgeApp_2.LogError(Logs.Srvcs.SetText("Error: cannot insert a vfiles record"));
    }
}
