/*
 * Sends a user's queued files by SMTP as built MIME messages, one per file, and then moves each
 * sent file into an archive folder. The constructor takes the first address-book record, and
 * setRecords turns each record into per-index key, method and reply-to arrays plus one Sender per
 * SMTP server; ProcessFiles reads those arrays by the same index n. For each sender it connects,
 * sends an optional comments message, then sends every file, using a temporary copy with a blank
 * DICOM patient name when erase-names is on, and reconnects every 100 files or 10 minutes. Failed
 * files are counted and reported to the IProcessOwner, or carried over to a later call while
 * allowFinishStatus withholds the finish report.
 */
package bralemex;

import com.pixelmed.dicom.AttributeList;
import com.pixelmed.dicom.TagFromName;

import java.io.File;
import java.io.FileInputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

import javax.mail.AuthenticationFailedException;
import javax.mail.internet.MimeMessage;

class CSmtpFilesSender extends IFilesManager{
    
    /**
     * Only address-book record 0 is used, so setRecords gets a list of at most one record; an
     * empty address book leaves every per-record array at length zero and no senders. Comments are
     * taken from that record only for manual users, and otherwise stay as set by SetComments.
     */
    public CSmtpFilesSender(dbUser user){

        mUser = user;
        // By default, sent files are moved to the archive folder after the last sender has sent
        // them.
        mDeleteFilesFlag = true;
        mEraseNamesFlag = false;

        BridgeApp_2.LogDebug(Logs.Srvcs.SetText("--- CSmtpFilesSender created ---- "));
        BridgeApp_2.LogDebug(Logs.Srvcs.SetText("USER=" +mUser.toString()));
      
        // mSenders must exist before setRecords runs, because setRecords clears and refills it,
        // and mUser must be set because setRecords reads its SMTP table.
        mSenders = new Vector();
        String recipients = "";
        Vector records = new Vector();
        dbMailRecord record;
        
        if (mUser.getAddressBook().getSize() > 0) {
            record = mUser.getAddressBook().getRecord(0);
            if (mUser.isManual()){                                
                mComments = mUser.getAddressBook().getRecord(0).getComments();                
            }
            records.add(record);
        }
        else {
            BridgeApp_2.LogWarning(Logs.Srvcs.SetText("Address book is empty for this user !!!"));
        }
        setRecords(records);
        
        // A null comments value becomes empty, so ProcessFiles' length check sees "no comments"
        // and skips the comments message.
        if (mComments == null) mComments = "";
    }
   //=================================================================
   
   public void allowFinishStatus(boolean allow)
   {
       // When false, ProcessFiles adds its failure count to m_failed_num instead of calling
       // ProcessFinished, so several batches can be reported as one finish event.
       mFinishStatusAllowed = allow;
   }
   //=================================================================
   
   public void Stop()
   {
       // Checked at the start of ProcessFiles and by both sending loops; nothing in this class
       // clears it, so every later ProcessFiles call returns at once.
       m_stop = true;       
   }
   //=================================================================
   
   public void ProcessFiles( Vector files )
   {   
       // Works on a copy, so removing a sender after a failed connect leaves mSenders unchanged;
       // mSenders is still used by index n for reconnect and disconnect.
       Vector senders = (Vector)mSenders.clone(); 
       String status = new String();
       int num = 0;
       int num2 = 0;

       if (m_stop) return;
       
       BridgeApp_2.LogDebug(Logs.Srvcs.SetText("Sending Comments with X-Tag: " + mXTag.toString()));
       BridgeApp_2.LogDebug(Logs.Srvcs.SetText("Sending Files"));
       
       // becomes false once any sender fails to connect
       boolean ok = true;
       int fileCount = files.size();
       Vector processed = new Vector();
       dbGUID guid = new dbGUID();
       // One GUID per call names the archive subfolder and is set as the ID on every message of
       // this batch.
       guid.generateGUID();    
       
       File backupDirFull = new File("");
       String dirSeparator = File.separator;
       File file = null;
        
       BridgeApp_2.LogDebug(Logs.Srvcs.SetText("Files number = " +fileCount));
       BridgeApp_2.LogDebug(Logs.Srvcs.SetText("Temporaty directory " +BridgeApp_2.getRoot()));
       
       backupDirFull = new File(mUser.getArchiveDirPath() + File.separator + guid.getGUID());
       
       // The archive folder is needed only when sent files are moved; if it cannot be created, the
       // call ends before any connection, with no progress or finish report.
       if (mDeleteFilesFlag) {
           if (!backupDirFull.mkdirs()) {
               BridgeApp_2.LogError(Logs.Srvcs.SetText("Creating directory " 
                                                                      + backupDirFull
                                                                      + " : failed"));
               return;
           }
           else
           {
              BridgeApp_2.LogDebug(Logs.Srvcs.SetText("Creating directory " 
                                                                  + backupDirFull
                                                                  + " : OK"));
           }
       }   
       BridgeApp_2.LogDebug(Logs.Srvcs.SetText("--- ProcessFiles ---- "));
       BridgeApp_2.LogDebug(Logs.Srvcs.SetText("mSenders.size="+mSenders.size()));
       // Fixed before the loop: a file is moved to the archive only after the sender at index
       // sendersCount - 1 has sent it, so earlier senders leave the file in place for the later
       // ones.
       int sendersCount = mSenders.size();
       //in bralemex the loop wont be executed more now than one time.
       for(int n = 0; (n<mSenders.size())&&(!m_stop); n++)
       {  
           try{
               ((Sender)senders.get(n)).connect();
           }
           catch(AuthenticationFailedException e)
           {
               ok = false;
               status+=((Sender)senders.get(n)).getHost()+":\nAuthentication Failed " + "\n";
               senders.remove(n);
           }
           catch(Exception e)
           {
               // Only the first line of the exception message goes into status; a message "Cannot
               // connect\nnested detail" adds just "Cannot connect".
               ok = false;
               String message = e.getMessage();
               if (message != null) {
                   int i = message.indexOf('\n');
                   if (i != -1) {
                       status += message.substring(0, i) + "\n";
                   } else {
                       status += message + "\n";
                   }
               }
               else {
                   status+=((Sender)senders.get(n)).getHost()+":\nUnknown error" + "\n";
               }
               
               senders.remove(n);
           }
           
           // ok is not reset, so one connect failure skips this sender and every later one, and
           // the files count as failed.
           if (!ok) {
               processed.addAll(files);
               continue;
           }
           
           int part = 0;
           CBaseMessageBuilder mesBuilder = null;
                      
           // The signature method picks the builder: 1 uses CSignedEncryptedMessageBuilder and 2
           // uses CEncapsulatedMessageBuilder, and these two also get the secret key ID and its
           // passphrase from setRecords; any other value uses CEncryptedMessageBuilder.
           switch (mMethodSign[n]){
                           case 1: mesBuilder = new CSignedEncryptedMessageBuilder(mComments, mXTag.toString(), mPubKeys[n]);
                                   mesBuilder.setSecretKey(mSecKeys[n]);
                                   mesBuilder.setPass(mPasses[n]);
                                   break;
                           case 2: mesBuilder = new CEncapsulatedMessageBuilder(mComments, mXTag.toString(), mPubKeys[n]);
                                   mesBuilder.setSecretKey(mSecKeys[n]);
                                   mesBuilder.setPass(mPasses[n]);
                                   break;
                           default:
                                    mesBuilder = new CEncryptedMessageBuilder(mComments, mXTag.toString(), mPubKeys[n]);
                                    break;
           }           
           mesBuilder.setMethodDN(mMethodDN[n]);
           mesBuilder.setID(guid.getGUID());
           mesBuilder.setReplayToDN(mReplayTo[n]);
           mesBuilder.setKeyIDDN(mSecKeys[n]);
           
           // Total counts the messages in the batch: one per file, plus one when comments exist.
           // With 3 files and comments, total is 4, the comments go as part 1 and the files as
           // parts 2 to 4.
           int Total = fileCount;
           mesBuilder.setTotal(Total);
           
           if ((mComments != null) && (mComments.length() != 0))
           {
               try
               {
                  Total++;
                  mesBuilder.setTotal(Total);
                  part++;
                  mesBuilder.setPart(part);                                    
                  
                  MimeMessage outMessage;
                  
                  // An empty path makes the builder produce the comments-only message; the ID read
                  // before sendMail and the one read after are both passed to UpdateDBRecord, so
                  // the stored record follows any change made while sending.
                  outMessage = mesBuilder.BuildMessage("");                
                  String buildedID = outMessage.getMessageID();

                  BridgeApp_2.LogDebug(Logs.Srvcs.SetText("The Comment Message was built succesfully"));

                  ((Sender)senders.get(n)).sendMail(outMessage);
                  
                  CBaseMessageBuilder.UpdateDBRecord(buildedID,outMessage.getMessageID());                 
                  
                  BridgeApp_2.LogDebug(Logs.Srvcs.SetText("The Comment Message sent for the sender (sendMail) = " + n));
            }
            catch(Exception e)
            {
                 // A failed comments message is only logged; it neither clears ok nor adds to
                 // status, and the files are still sent.
                 BridgeApp_2.LogError(Logs.Srvcs.SetText("Exception while Build or send to the server " +n));                 
                 BridgeApp_2.LogError(e);
            }                             
            // Builder resources are released after every message, the comments one and each file.
            mesBuilder.ClearResources();
         }
         // A unique folder under the application root holds anonymised copies; it is created only
         // when erase-names is on.
         String tmp_dir = BridgeApp_2.getRoot()+ FileTools.makeUniqName();
         
               BridgeApp_2.LogDebug(Logs.Srvcs.SetText("Tmp path: " + tmp_dir));                         
         
         if (mEraseNamesFlag)
         { 
            File workdir = new File(tmp_dir);
            if (!workdir.mkdirs())
            {
                BridgeApp_2.LogError(Logs.Srvcs.SetText("Cannot create the directory: " + tmp_dir));
            }
            else                            
                BridgeApp_2.LogDebug(Logs.Srvcs.SetText("The tmp directory " + tmp_dir + " has been created"));        
         }
         
         // The first reconnect comes at file index 100 and then every 100 files, or sooner once
         // 600000 ms (10 minutes) have passed since the last reconnect.
         int reconnectsmtp = 100;
         Date reconnectdate = new Date();
                  
        for(int j = 0; (j<fileCount)&&(!m_stop); j++)
        {          
           // Set only after the message was built and sent without an exception; it decides
           // whether the file counts as failed.
           boolean builded = false;
           String currFile = (String)files.elementAt(j);
            
           String original_file_path = currFile;
           // Part numbers continue from the comments message, so files get 1..n without comments
           // and 2..n+1 with them.
           part++;
           mesBuilder.setPart(part);
           
           int err = 0;           
           boolean isRewritten = false;
           
           // Each file has its own try, so a failure marks only that file and the loop goes on
           // with the next.
           try
           {                
              // Save statistics
              if (FileTools.isDICMfile(new FileInputStream(currFile)))
              {   
                   // Statistics rows with action "send" are written only for files FileTools
                   // detects as DICOM, before any anonymising.
                   BridgeApp_2.Stats().SaveStatsForFile(currFile, "send");                                    
                   BridgeApp_2.LogDebug(Logs.Srvcs.SetText("Detected as a DICOM"));
              }

              if (mEraseNamesFlag && FileTools.isDICMfile(new FileInputStream(currFile)))
              {
                  // The anonymised copy keeps the file name but lives in tmp_dir; PatientName is
                  // replaced with a zero-length value if present, and the copy is what gets sent.
                  String StrNewF = tmp_dir + File.separator + new File(currFile).getName();
                  
                  BridgeApp_2.LogDebug(Logs.Srvcs.SetText("Delete user info in " + currFile));
                                      
                  AttributeList list = new AttributeList();
                  list.read(currFile,null,true,true);
                  list.replaceWithZeroLengthIfPresent(TagFromName.PatientName);
                  list.write(StrNewF,null,true,true);
                  
                  currFile = StrNewF;                                    
                  isRewritten = true;
              }
              
              BridgeApp_2.LogDebug(Logs.Srvcs.SetText("File to send " + currFile));
              // Building with a real path wraps that file into the message; as with the comments
              // message, the IDs before and after sendMail are both recorded.
              MimeMessage  outMessageFile = mesBuilder.BuildMessage(currFile);
              String msgID = outMessageFile.getMessageID();
              ((Sender)senders.get(n)).sendMail(outMessageFile);
              CBaseMessageBuilder.UpdateDBRecord(msgID, outMessageFile.getMessageID());
              
              builded = true;
           }
           catch (Exception e)
           {
              e.printStackTrace();
              // The failure text is appended to status, which is shared by the whole call, so each
              // later log line and the final report carry every error so far.
              String message = e.getMessage();
              if (message != null) {
                  int i = message.indexOf('\n');
                  if (i != -1) {
                      status += message.substring(0, i) + "\n";
                  } else {
                      status += message + "\n";
                  }
              }
              else {
                  status+=((Sender)senders.get(0)).getHost()+" Unknown error \n";
              }            
              BridgeApp_2.LogError(Logs.Srvcs.SetText(status));
           }
           BridgeApp_2.LogDebug(Logs.Srvcs.SetText("Starting Removing temporary files"));                 
           mesBuilder.ClearResources();
           
           if (isRewritten)
           {
               // The anonymised copy is deleted whether or not sending worked, and currFile goes
               // back to the source path, so failure lists and archive moves name the user's file.
               File nerror = new File(currFile);
               if (!nerror.delete())
                   BridgeApp_2.LogError(Logs.Srvcs.SetText("Dicom file " + currFile + "cannot be removed"));
               else
               {
                    BridgeApp_2.LogDebug(Logs.Srvcs.SetText("Dicom file " + currFile + "has been removed"));                                                           
               }
               currFile = original_file_path;
               System.out.println("Original file " + currFile);               
               err = 0;
           }
           
           if (builded == false || err != 0) {
               // Files whose build or send threw go into processed, the list whose size is
               // reported as the failure count.
               processed.add( currFile );
               BridgeApp_2.LogError(Logs.Srvcs.SetText(status));                 
           }
           else {
                if (n == (sendersCount - 1))
                {
                     if (mDeleteFilesFlag) {
                            // The archive path keeps the file name: for source dir/x.dcm, newPath
                            // is the archive folder plus "/x.dcm", since the substring starts at
                            // the last separator.
                            int index = currFile.lastIndexOf(dirSeparator); 
                            String newPath = backupDirFull + currFile.substring(index);
                            if (currFile.compareTo(newPath) != 0) {
                                File currentFile = new File(currFile);
                                // A failed move ends the whole call: the temp folder is removed,
                                // the sender disconnected, and no further progress or finish
                                // report is made; the remaining files stay queued for the next
                                // run.
                                if (!currentFile.renameTo(new File(newPath))) {
                                    BridgeApp_2.LogError(Logs.Srvcs.SetText("Moving file " 
                                                                                           + currentFile + " to " 
                                                                                           + newPath 
                                                                                           + " : failed"));
                                    if (mEraseNamesFlag)
                                        new File(tmp_dir).delete();
                                    ((Sender)mSenders.get(n)).disconnect();
                                    return;
                                }
                                else {
                                    BridgeApp_2.LogDebug(Logs.Srvcs.SetText("Moving file " 
                                                                                           + currentFile + " to " 
                                                                                           + newPath 
                                                                                           + " : OK"));
                                }
                            }
                     }
                }
           }
                                    
            BridgeApp_2.LogDebug(Logs.Srvcs.SetText("End Removing temporary files"));              
           
            // Progress goes to the owner as file index j out of fileCount + 1.
            if (mProcessOwner != null)
                mProcessOwner.ProcessProgress(j, fileCount+1);
            
            Date r_date = new Date();
            // time elapsed since the last reconnect
            long diff = r_date.getTime()-reconnectdate.getTime();
               
            if (j == reconnectsmtp || diff >= 600000)
            {
                BridgeApp_2.LogDebug(Logs.Srvcs.SetText("SMTP: Reconnect smtp servers after sending " + n + " messages"));
                if (!((Sender)mSenders.get(n)).reconnect())
                    BridgeApp_2.LogError(Logs.Srvcs.SetText("Reconnect failed to " + n + "smtp server"));
         
                // The next count threshold is set relative to the current index, e.g. a reconnect
                // at j = 130 forced by time moves the next count-based reconnect to j = 230.
                reconnectsmtp = j + 100;                                   
                reconnectdate = new Date();         
            }
        }
        
        // File.delete removes only an empty folder; each anonymised copy was already deleted after
        // its send.
        if (mEraseNamesFlag)
            new File(tmp_dir).delete();
                
        BridgeApp_2.LogDebug(Logs.Srvcs.SetText("Failed=" + processed.size()));
        ((Sender)mSenders.get(n)).disconnect();
        
    }
    // ++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
    
    if (m_stop)
    {
        // work was interrupted, so report the Finish event now
        mFinishStatusAllowed = true;
    }
    
    if (mProcessOwner != null) {
        if (mFinishStatusAllowed) {
            // With finish allowed, the owner gets this call's failures plus those carried in
            // m_failed_num, and the counter resets; 2 failures withheld earlier and 3 now report
            // 5. Otherwise the count is only carried forward.
            int total = m_failed_num + processed.size();            
            mProcessOwner.ProcessFinished(total, status);
            m_failed_num = 0;
        } else {
            m_failed_num += processed.size();
        }
    }
   }

    //=======================================================================================
   
   public void SetProcessOwner( IProcessOwner owner )
   {
       mProcessOwner = owner;
   }

   //=======================================================================================
   
   public void SetDeleteAfterSend( boolean deleteFlag )
   {
        mDeleteFilesFlag = deleteFlag;
   }
 
   //=======================================================================================
   
   public void SetComments ( String comments )
   {
       mComments = comments;
   }
   
   //=======================================================================================
   
    public void setRecords(Vector records) {
        mPubKeys = new String[records.size()];
        mMethodDN = new int[records.size()];
        mMethodSign = new int[records.size()];
        mSecKeys = new String[records.size()];
        mPasses = new String[records.size()];
        mReplayTo = new String[records.size()];
        
        HashMap sendersMap = new HashMap();
        mSenders.clear();
        
        BridgeApp_2.LogDebug(Logs.Srvcs.SetText("--- FileManagers.setRecords ---- "));
        BridgeApp_2.LogInfo(Logs.Srvcs.SetText("RECORDS = " +records.size()));
        
        for(int n = 0; n<records.size(); n++) {
            int smtpIndex = ((dbMailRecord)records.elementAt(n)).getSrvIndex();
            dbSmtpRecord smtpRecord = mUser.getSmtpTable().getRecord(smtpIndex);
            
            String sFrom = "";
            boolean isSSL = false;
            
            // An empty From field falls back to the login when it contains "@", and otherwise to
            // the login plus "@" plus the server IP.
            if (smtpRecord.getFrom().compareTo("") == 0) {
                if ((smtpRecord.getLogin().indexOf("@") >= 0)) {                                        
                    sFrom = smtpRecord.getLogin();
                } else {                    
                    sFrom = smtpRecord.getLogin()+"@"+smtpRecord.getIP();
                }
            } else {
                sFrom = smtpRecord.getFrom();
            }
            
            BridgeApp_2.LogDebug(Logs.Srvcs.SetText("Send From= " +sFrom));
            // Senders are keyed by SMTP server index, so one connection per server serves all of
            // its records.
            Sender sender = (Sender)sendersMap.get(new Integer(smtpIndex));
            if (sender == null) {
                sender = SenderFactory.newInstance();
                sender.setFrom(sFrom);
                BridgeApp_2.LogDebug(Logs.Srvcs.SetText("Send To= " +((dbMailRecord)records.elementAt(n)).getMailDomainAddr()));
                sender.setTo(((dbMailRecord)records.elementAt(n)).getMailDomainAddr());
                // Add Server Info
                BridgeApp_2.LogDebug(Logs.Srvcs.SetText("SMTP_HOST= "+smtpRecord.getIP()));    
                sender.setHost(smtpRecord.getIP());                
                BridgeApp_2.LogDebug(Logs.Srvcs.SetText("SMTP_Login= "+smtpRecord.getLogin()));
                sender.setUserName(smtpRecord.getLogin());
                // Only the length of the password is logged.
                BridgeApp_2.LogDebug(Logs.Srvcs.SetText("SMTP_Password length= "+smtpRecord.getPassword().length()));
                sender.setPassword(smtpRecord.getPassword());
                sender.setPort(Integer.toString(smtpRecord.getPort()));
                BridgeApp_2.LogDebug(Logs.Srvcs.SetText("Port= "+smtpRecord.getPort()));
                sender.setSSL(smtpRecord.isSSL());
                BridgeApp_2.LogDebug(Logs.Srvcs.SetText("SSL= "+smtpRecord.isSSL()));

                sendersMap.put(new Integer(smtpIndex), sender);
                mSenders.add(sender);
            } else {
                String to = sender.getTo();
                sender.setTo(to+","+((dbMailRecord)records.elementAt(n)).getMailDomainAddr());    // add next address
            }
            mPubKeys[n] = ((dbMailRecord)records.elementAt(n)).getPubKeyN();
            mMethodDN[n] = ((dbMailRecord)records.elementAt(n)).getMethodDN();
            BridgeApp_2.LogDebug(Logs.Srvcs.SetText("DN Method= "+mMethodDN[n]));   
            mMethodSign[n] = ((dbMailRecord)records.elementAt(n)).getMethodPGPSign();
            BridgeApp_2.LogDebug(Logs.Srvcs.SetText("Signature Method= "+mMethodSign[n]));
            // An empty reply-to falls back to the From value worked out above.
            mReplayTo[n]  = smtpRecord.getReplayTo();
            if (mReplayTo[n].compareTo("") == 0) 
                mReplayTo[n] = sFrom;
            
            BridgeApp_2.LogDebug(Logs.Srvcs.SetText("ReplayTo= "+mReplayTo[n]));
            
            mSecKeys[n]  = ((dbMailRecord)records.elementAt(n)).getPrivKeyID();
            BridgeApp_2.LogDebug(Logs.Srvcs.SetText("PrivateKeyID for sign= "+mSecKeys[n]));
            
            // The passphrase is looked up by the private key ID; only builder methods 1 and 2 use
            // it.
            mPasses[n] = mUser.getDecryptPwd(mSecKeys[n]);        
        }  
        
        BridgeApp_2.LogDebug(Logs.Srvcs.SetText("mSenders.size= "+mSenders.size()));
        BridgeApp_2.LogDebug(Logs.Srvcs.SetText("mPubKeys.length= "+mPubKeys.length));        
    }

   //=================================================================
   
    public void setXTag(XTag xtag) {
        mXTag = xtag;
    }
   
   public void setEraseNames(boolean erasenames)
   {
       mEraseNamesFlag = erasenames;
   }
   
   //=================================================================
   
   private dbUser mUser;
   /**
    * Created up front so ProcessFiles can call toString on it even if setXTag is never called.
    */
   private XTag mXTag = new XTag();//X-Tag
   /**
    * One Sender per distinct SMTP server, filled by setRecords.
    */
   private Vector mSenders;
   private String   mComments;
   /**
    * This and the next five arrays are indexed by address-book record, in the order given to
    * setRecords.
    */
   private String   mPubKeys[];
   private int      mMethodDN[];
   private int      mMethodSign[];
   private String   mSecKeys[];
   private String   mPasses[];
   private String   mReplayTo[];   
   private boolean mDeleteFilesFlag;
   private boolean mEraseNamesFlag;
   private IProcessOwner mProcessOwner = null;
   /**
    * True by default, so each ProcessFiles call reports its own finish unless
    * allowFinishStatus(false) was called.
    */
   private boolean mFinishStatusAllowed = true;
   /**
    * Failures carried over from calls whose finish report was withheld.
    */
   private int m_failed_num = 0;
   private boolean m_stop = false;
}
