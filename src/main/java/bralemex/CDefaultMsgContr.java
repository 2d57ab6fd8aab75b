/*
 * Turns mail-parsing callbacks for one user into disposition-notification reports, database
 * updates and saved files. ParseAdditionalHeaders has to run before the header handlers, because
 * they read the message id, transaction id and first recipient it stores, along with the inherited
 * signature flag, notification target and X-tag fields. Report outcomes are written back to the
 * dmt or vfiles tables. A bad signature or bad syntax ends the handler with an exception, thrown
 * after the report has gone out. The part handlers sort attachments by type and study into the
 * wait or decrypted folders.
 */
package bralemex;

import com.pixelmed.dicom.Attribute;
import com.pixelmed.dicom.AttributeList;
import com.pixelmed.dicom.TagFromName;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.mail.Address;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Part;

class CDefaultMsgContr extends IParseController {

    /**
     * These are filled per message by ParseAdditionalHeaders and may be replaced by the header
     * handlers. They stay null until the first message is parsed.
     */
    String mTransID = null;
    String mFrom = null;
    String mMessageID = null;
    
    CDefaultMsgContr( dbUser aUser )
    {
        super(aUser);
    }

    public void ParseAdditionalHeaders( Message aMessage ) throws Exception
    {        
        mMessageID = getMessageHeader(aMessage, "Message-ID");
        mTransID = getMessageHeader(aMessage, "PARSER_TransID");
        // This is reset explicitly so that a message with no recipients does not keep the previous
        // message's address.
        mFrom = null;
        Address[] recipients = aMessage.getAllRecipients();
        if ( recipients != null && recipients.length > 0 ) {
            mFrom = recipients[0].toString();
        }        
    }

    /**
     * Does nothing unless auto-notify is on. With a transaction id, the stored dmt record is keyed
     * by that id plus "_PARSER" (for example "T42" becomes "T42_PARSER"). Without one, a displayed
     * report goes to the first recipient, but only when the target, message id and recipient are
     * all known.
     */
    public void NewRFCHeader( Message aMessage ) throws Exception
    {        
        if ( mUser.getAutoNotifyFlag() )
        {
            if ( mTransID != null ) {
                dmtRecord newdmt = new dmtRecord();
                String NewDmt = dbQuery.getDmtRecord(mTransID+"_PARSER");
                if ( NewDmt != null ) {
                    newdmt.fromString(NewDmt); 
                    // The stored memo1 replaces the header's Message-ID, so the report cites the
                    // id held in the database.
                    mMessageID = newdmt.m_memo1;
                    if ( mSignedOk ) {
                        // Signed Ok -> send displayed
                        sendDNReport(newdmt.m_report, newdmt.m_name, "", "automatic-action/MDN-sent-automatically;displayed",mMessageID,"","");
                        // Only the success path clears the record's status. On a bad signature the
                        // report column gets the error text instead.
                        dbQuery.setQueryUpdate("update dmt set status=false where dn_index="+newdmt.m_dn_index);
                    }
                    else {
                        // Sign error -> send as error
                        sendDNReport(newdmt.m_report, newdmt.m_name, dbReportCode.print("Error","2.4.0 corrupt signature"), "automatic-action/MDN-sent-automatically;deleted/error", mMessageID,"","");
                        dbQuery.setQueryUpdate("update dmt set report='"+dbReportCode.print("Error","2.4.0 corrupt signature")+"' where dn_index="+newdmt.m_dn_index);
                        // The exception comes after both the report and the database update, so
                        // the caller sees the failure only once the notification is out.
                        throw new badSignatureException("Bad Signature when parsing RFC message with ID:"+mMessageID);
                    }
                }
            }
            else {
                if ( mDN_To != null && mMessageID != null && mFrom != null ) {
                    sendDNReport(mFrom, mDN_To,"", "automatic-action/MDN-sent-automatically;displayed", mMessageID,"","");
                }
            } 
        }
    }
    
    public void NewXHeader( Message aMessage ) throws Exception
    {
        String NewDmt;
        vfilesRecord currRecord;
        
        BridgeApp_2.LogDebug(Logs.Srvcs.SetText("Default controller: try get dcm record"));
        // The dmt record is looked up by memo1 equal to the X-tag id. The part number must parse
        // as an integer, or a NumberFormatException is thrown before any table is touched.
        dmtRecord newdmt = BraleMexServer.Base().getDmtRecord("memo1", mXTAG_ID);
        if ( newdmt != null ) {
            BridgeApp_2.LogDebug(Logs.Srvcs.SetText("next ... get name"));
            String name = dbQuery.getFileName(newdmt.m_id, Integer.parseInt(mXTAG_PART));
            if ( name != null ) {
                // decrypt OK
                if ( dbQuery.setQueryUpdate("update vfiles set report='"+"decrypted ok"+"' where id like '"+newdmt.m_id+"' and number="+mXTAG_PART) == null )
                    BridgeApp_2.LogError(Logs.Srvcs.SetText("Error: 2.2.1 cannot update vfiles.name"));
                if ( mUser.getAutoNotifyFlag() ) {
                    // Sender and target of the report come from the stored dmt record, not from
                    // the incoming message.
                    mFrom = newdmt.m_report;
                    mDN_To = newdmt.m_name;
                    // The vfiles row for this id and part number supplies the message id that the
                    // report refers to.
                    NewDmt = dbQuery.setQueryFiles("select * from vfiles where vfiles.id like '"+newdmt.m_id+"' and vfiles.number="+Integer.parseInt(mXTAG_PART));
                    currRecord = new vfilesRecord(NewDmt);
                    mMessageID = currRecord.m_mid;
                    String idKeyID = getMessageHeader(aMessage,"X-TELEMEDICINE-DISPOSITION-NOTIFICATION-KEYID");
                    // A missing key header is only logged, and the null value is still passed into
                    // the report.
                    if ( idKeyID == null )
                        BridgeApp_2.LogError(Logs.Srvcs.SetText("HeaderX-TELEMEDICINE-DISPOSITION-NOTIFICATION-KEYID was not found"));
                    if ( mSignedOk ) {
                        if ( newdmt.m_memo1.equalsIgnoreCase(mXTAG_ID) ) {
                            // Ok -> send displayed
                            sendDNReport(mFrom, mDN_To, "", "automatic-action/MDN-sent-automatically;displayed", mMessageID, mXTAG_ID, idKeyID);
                        }
                        else {
                            // memo1 does not match the X-tag id -> syntax error
                            sendDNReport(mFrom, mDN_To, dbReportCode.print("Error", "1.2.0 corrupt mail syntax"), "automatic-action/MDN-sent-automatically;deleted/error", mMessageID, mXTAG_ID, idKeyID);
                            if ( dbQuery.setQueryUpdate("update vfiles set report='"+dbReportCode.print("Error","1.2.0 corrupt mail syntax")+"' where id like '"+newdmt.m_id+"' and number="+mXTAG_PART) == null )
                                BridgeApp_2.LogError(Logs.Srvcs.SetText("Error: 2.2.1 cannot update vfiles.name"));
                            throw new BadSyntaxException("Bad Syntax when parsing XSETID message with ID:"+mMessageID);
                        }
                    }
                    else {
                        // Sign error -> send as error
                        sendDNReport(mFrom, mDN_To, dbReportCode.print("Error","2.4.0 corrupt signature"), "automatic-action/MDN-sent-automatically;deleted/error", mMessageID, mXTAG_ID, idKeyID);
                        if ( dbQuery.setQueryUpdate("update vfiles set report='"+dbReportCode.print("Error","2.4.0 corrupt signature")+"' where id like '"+newdmt.m_id+"' and number="+mXTAG_PART) == null )
                            BridgeApp_2.LogError(Logs.Srvcs.SetText("Error: 2.2.1 cannot update vfiles.name"));
                        throw new badSignatureException("Bad Signature when parsing XSETID message with ID:"+mMessageID);
                    }
                }
                else {
                    // With auto-notify off, the request is only logged and printed. No report is
                    // sent and no exception is thrown.
                    BridgeApp_2.LogInfo(Logs.Srvcs.SetText("X Disposition Notification Report requested ! (Check Auto-Notify option)"));
                    System.out.println("X Disposition Notification Report requested ! (Check Auto-Notify option)");
                }
            }
            else 
                BridgeApp_2.LogError(Logs.Srvcs.SetText("DMT record with id filename is not presented in database"));
        }
        else 
            BridgeApp_2.LogError(Logs.Srvcs.SetText("No DB entry for memo1 like "+mXTAG_ID+" file "+mXTAG_PART));
    }
    
    /**
     * A report and the syntax exception follow only when auto-notify is on, the target and message
     * id are known, and the message has a recipient. Otherwise the handler only logs.
     */
    public void NewUncknownHeader( Message aMessage ) throws Exception
    {                
        BridgeApp_2.LogError(Logs.Srvcs.SetText("Unknown XTAG(s) in message: "+mMessageID));
        if ( mDN_To != null && mMessageID != null && mUser.getAutoNotifyFlag() ) {
            Address[] recipients = aMessage.getAllRecipients();
            if ( recipients != null && recipients.length > 0 ) {
                mFrom = recipients[0].toString();
                sendDNReport(mFrom, mDN_To, dbReportCode.print("Error","1.2.0 corrupt mail syntax"), "automatic-action/MDN-sent-automatically;deleted/error",mMessageID,"","");
                throw new BadSyntaxException("Bad Syntax when parsing XSETID message with ID:"+mMessageID);
            }
            else
                BridgeApp_2.LogError(Logs.Srvcs.SetText("No Recipients when generating XSETID report!"));
        }        
    }
    
    // Files of unknown type go to the WAIT folder, in a subdirectory named by the X-TELEMEDICINE study tag
    
    public void NewUnknFile( Part aPart ) throws Exception            
    {           
        String WaitDir = mUser.getWaitDirPath();      
        
        // Part.writeTo dumps the raw part, headers included, to this fixed file in the working
        // directory. Each unknown part overwrites the previous one.
        FileOutputStream os = new FileOutputStream("report_part_unckn.txt",false);
        try {
            aPart.writeTo( os );
        } finally {
            os.close(); 
        }

        System.out.println("filename = "+aPart.getFileName());

        // The X-tag comes from the first X-TELEMEDICINE-STUDYID header of the part, or from ""
        // when that header is absent.
        XTag xTag = GetXTag_StudyID( aPart );
        BridgeApp_2.LogInfo(Logs.Srvcs.SetText("Create a file name "+"(unknown type)" + " with the X-Tag " + xTag.toString()));
        
        String realDir = CreateSubDirs( WaitDir, xTag.toString() );
        String realName = realDir + File.separator + RetriveFileShortName(aPart.getFileName());
        // An extension is appended, taken from the part's content type, only when the mimer says
        // the name needs one.
        if ( BridgeApp_2.getMimer().isExtensionRequired(realName) ) {
            realName += ".";
            realName += FindExtension( aPart.getContentType() );
        }
        
        InputStream is = aPart.getInputStream();
        
        SaveInFile(is, realName);
    }
    
    // DICOM files go to the decrypted folder, in a subdirectory per study, named by their SOP instance UID
    public void NewDicomFile( Part aPart ) throws Exception
    {                
        String DoneDir = mUser.getDecryptedDirPath();      
        // The part is saved under a generated name first, because the final name uses the SOP
        // instance UID, which can be read only after parsing the file.
        String tempName = DoneDir + File.separator + FileTools.makeUniqName();
        
        InputStream is = aPart.getInputStream();
        
        SaveInFile(is, tempName);

        AttributeList list = new AttributeList();            
        try {
            list.read( tempName, null, true, true );
        } catch ( Exception e ) {
            // When parsing fails, the temporary file is removed before rethrowing, so no unnamed
            // file stays in the decrypted folder.
            new File( tempName ).delete();
            throw e;
        }
        
        // A missing StudyInstanceUID or SOPInstanceUID gives "" rather than an exception.
        XTag xTag = new XTag( Attribute.getSingleStringValueOrDefault( list, TagFromName.StudyInstanceUID, "" ) ) ;
        String SOPInsUID = Attribute.getSingleStringValueOrDefault( list, TagFromName.SOPInstanceUID, "" );
        
        String realDir = CreateSubDirs( DoneDir, xTag.toString() );

        // For example, SOP UID "1.2.3" and content type "application/dicom; x=y" give "1.2.3."
        // plus the extension the mimer maps to "application/dicom".
        String realName = realDir + File.separator + SOPInsUID + ".";
        realName += FindExtension( aPart.getContentType() );
        MoveFile( tempName, realName );
        
        // Statistics are recorded only after the file has been moved into its study folder.
        BridgeApp_2.Stats().SaveStatsForAttrList( list, "recieve" );  
    }
    
    // Text files go to the WAIT folder, in a subdirectory named by the X-TELEMEDICINE study tag
    public void NewTxtFile( Part aPart ) throws Exception
    {        
        String WaitDir = mUser.getWaitDirPath();
        XTag xTag = GetXTag_StudyID( aPart );
        BridgeApp_2.LogInfo(Logs.Srvcs.SetText("Create a file name "+"(text type)" + " with the X-Tag " + xTag.toString()));
        
        String realDir = CreateSubDirs( WaitDir, xTag.toString() );        
        
        String filename = "";
        
        // A MessagingException here is swallowed, and the empty name then falls through to the
        // generated-name case.
        try {
            filename = aPart.getFileName();  
        } catch( MessagingException exc ) {
            // a generated name is used below
        }
        if ( filename == null || filename.length() == 0 ) {
            filename = FileTools.makeUniqName();; 
        }
        String realName = realDir + File.separator + RetriveFileShortName(filename);
        if ( BridgeApp_2.getMimer().isExtensionRequired(realName) ) {
            realName += ".";
            // The text/plain extension is used whatever content type the part actually declares.
            realName += BridgeApp_2.getMimer().getExtension("text/plain");
        }
        
        InputStream is = aPart.getInputStream();
        
        SaveInFile(is, realName);
    }
    
    private void MoveFile( String oldName, String newName )
    {
        File oldFile =new File(oldName);
        File newFile =new File(newName);
        
        // When the first rename fails, any file already at the target is deleted and the rename is
        // tried once more.
        if(!oldFile.renameTo(newFile)){                    
            newFile.delete();
            oldFile.renameTo(newFile); 
        }                        
    }
    
    /**
     * mkdirs creates any missing parent directories and leaves an existing one in place. The path
     * is returned whether or not creation succeeded.
     */
    private String CreateSubDirs( String baseDir, String name )
    {        
        String DirName = baseDir + File.separator + name;       
        File dir = new File( DirName );        
        dir.mkdirs();        
        return dir.getPath();        
    }
    
    private XTag GetXTag_StudyID( Part aPart ) throws MessagingException
    {
        String xtags[] = aPart.getHeader( "X-TELEMEDICINE-STUDYID" );            
        String tnPart = "";
        if ( xtags != null && xtags.length > 0 ) {
            tnPart = xtags[0];
        }

        return new XTag( tnPart );   
    }

    private XTag GetXTag_DNKeyID( Part aPart ) throws MessagingException
    {
        String xtags[] = aPart.getHeader( "X-TELEMEDICINE-DISPOSITION-NOTIFICATION-KEYID" );            
        String tnPart = "";
        if ( xtags != null && xtags.length > 0 ) {
            tnPart = xtags[0];
        }

        return new XTag( tnPart ); 
    }
    
    /**
     * Keeps the text after the last double quote, then strips directories. For example, a quoted
     * "reports/a.txt" splits into an empty string and reports/a.txt, giving "a.txt".
     */
    private String RetriveFileShortName( String longName )
    {
        String[] splits = longName.split("\"");
        return new File( splits[ splits.length-1 ] ).getName();
    }
 
    /**
     * Drops parameters after the first semicolon and lowercases the rest. For example,
     * "Application/DICOM; name=x" becomes "application/dicom".
     */
    private String FindExtension( String aContentType )
    {
        String typeStr;
        int semilon = aContentType.indexOf(";");
        if ( semilon != -1 )
            typeStr = new String( aContentType.substring( 0, semilon ) );
        else
            typeStr = new String( aContentType );

        // MIME types are case-insensitive; mime.types holds them in lower case.
        return BridgeApp_2.getMimer().getExtension( typeStr.toLowerCase() );
    }
    
    /**
     * Copies byte by byte and overwrites any existing file. The nested finally closes both streams
     * even if closing the output fails, so callers give up the input stream to this method.
     */
    private void SaveInFile( InputStream aInStream, String filename ) throws IOException
    {
        FileOutputStream os = new FileOutputStream( filename, false );          
        
        int c;           
        try {
            while ((c = aInStream.read()) != -1) {
              os.write(c);
            }
        } finally {
            try {
                os.close();
            } finally {
                aInStream.close();
            }
        }
    }

}
