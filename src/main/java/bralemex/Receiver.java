/*
 * Fetches mail from an IMAP or POP3 account and hands each message to a MailParser, joining
 * message/partial fragments back into whole messages first. connect builds a JavaMail Session from
 * the SSL flag and port and opens the Store. getMail drives the batches: it routes fragments
 * through distributeNewPartialMessage into per-id collections and sends everything else straight
 * to the parser, then calls processPartialMessage before each folder close. mSession and mStore
 * are shared by these steps, and reconstruction uses the session from the latest connect. A parser
 * must be set with setMailParser before getMail, since neither constructor sets one.
 */
package bralemex;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Header;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.internet.MimeMessage;

/**
 * Получает mail используя three parameters: host, username, password
 *
 */
public class Receiver
{

    /**
     * Enables SSL only; host, user and pass stay null, so connect throws until setHost and setUser
     * have been called.
     */
    public Receiver()
    {
        sslFlag = true;
    }

    /**
     * The port is stored as a string so connect treats it like a value from setPort. leaveMessage
     * keeps its default of false, so processed messages get flagged deleted.
     */
    public Receiver(dbMailRecord rec)
    {
        host = rec.getDomain();
        user = rec.getMail();
        pass = rec.getPassword();
        imapFlag = rec.isImap();
        mPort = Integer.toString(rec.getPort());
        sslFlag = rec.isSSL();
    }

    public void setIMAP(boolean value)
    {
        imapFlag = value;
    }

    public void setSSL(boolean value)
    {
        sslFlag = value;
    }
    
    public void setPort(String szPort)
    {
        mPort = szPort;
    }
    
    public boolean isIMAP()
    {
        return imapFlag;
    }

    public boolean getLeaveFlag()
    {
        return leaveMessage;
    }

    public void setLeaveFlag(boolean value)
    {
        leaveMessage = value;
    }

    public String getHost()
    {
        return host;
    }

    public void setHost(String host)
    {
        this.host = host;
    }

    public String getUser()
    {
        return user;
    }

    public void setUser(String user)
    {
        this.user = user;
    }

    public String getPass()
    {
        return pass;
    }

    public void setPass(String pass)
    {
        this.pass = pass;
    }

    public void setMailParser(MailParser parser)
    {
        mailParser = parser;
    }

    /**
     * Returns true or throws, and errors from Store.connect propagate. With SSL on, both protocols
     * get the custom factory with fallback off and default ports 993 and 995. A non-empty mPort
     * then overrides only the chosen protocol's ports: for example, IMAP with SSL and mPort "143"
     * connects to 143 through the SSL factory.
     */
    public boolean connect() throws Exception
    {
        // Only host and user are checked; pass may be null here.
        if ((host == null) || (user == null))
        {
            throw new RuntimeException("Logic Error: Not enough information for getting mails. (host and username).");
        }

        Properties props = new Properties();

        if (sslFlag)
        {
            props.setProperty("mail.imap.socketFactory.class", "bralemex.CMySSLSocketFactory");
            props.setProperty("mail.pop3.socketFactory.class", "bralemex.CMySSLSocketFactory");
            props.setProperty("mail.imap.socketFactory.fallback", "false");
            props.setProperty("mail.pop3.socketFactory.fallback", "false");
            props.setProperty("mail.imap.port", "993");
            props.setProperty("mail.imap.socketFactory.port", "993");
            props.setProperty("mail.pop3.port", "995");
            props.setProperty("mail.pop3.socketFactory.port", "995");
        }

        // Without SSL and without a port, no port property is set and JavaMail's default for the
        // protocol applies.
        if (mPort != null && mPort.length() != 0)
        {
            if(imapFlag)
            {
                props.setProperty("mail.imap.port", mPort);
                props.setProperty("mail.imap.socketFactory.port", mPort);
            }
            else
            {
                props.setProperty("mail.pop3.port", mPort);
                props.setProperty("mail.pop3.socketFactory.port", mPort);
            }
        }

        // A new session on every call replaces mSession, which recontructEnclosedMessageFromParts
        // later uses; the credentials go to Store.connect rather than an authenticator.
        mSession = Session.getInstance(props, null);
        mSession.setDebug(false);
        
        if (imapFlag)
        {
        	mStore = mSession.getStore("imap");
        }
        else
        {
                mStore = mSession.getStore("pop3");
        }

        BridgeApp_2.LogInfo(Logs.Srvcs.SetText("Trying to establish connect: host=" + host + ", user=" + user));
        mStore.connect(host, user, pass);
    	// Set only after Store.connect returns, so disconnect closes a store only when one was
    	// opened.
    	mIsConnected = true;

        return mIsConnected;
    }

    /**
     * Drains INBOX in passes. Each pass handles up to 20 messages, assembles completed partial
     * messages, closes the folder and reconnects. A pass that deletes no message ends the loop.
     * Errors are logged, not thrown, and the store is disconnected at the end.
     */
    public void getMail()
    {
        try 
        {
            // A connect failure jumps to the outer catch, which logs it; disconnect at the end
            // still runs.
            connect();
            
            if (mStore.isConnected())
            {
                BridgeApp_2.LogInfo(Logs.Srvcs.SetText("Connection succeeded ..."));
            }

    		boolean recursive_flag = true;
    		while(recursive_flag){
				recursive_flag = false;

				// The folder is fetched and opened again on each pass because the reconnect at the
				// end of the previous pass replaced mStore.
				Folder inbox = mStore.getFolder("INBOX");
				inbox.open(Folder.READ_WRITE);
				Message[] messages = inbox.getMessages();

				BridgeApp_2.LogInfo(Logs.Srvcs.SetText("Receiver: Mails on server - " + messages.length));

				// read only 20 messages, not counting fragments, before reconnect
				int messages_count = messages.length;
				// For example, with 35 messages on the server, indices 0 to 19 are handled this
				// pass.
				if(messages_count>20){
					messages_count =20;
				}

				for (int i = 0; i < messages_count; i++)
				{
					try {
						Message msg = messages[i];
						ContentTypeAttributes attrs = new ContentTypeAttributes(msg.getContentType());

						if (attrs.getType().compareTo(Rfc2046Names.TYPE_MESSAGE_PARTIAL) == 0)
						{
							distributeNewPartialMessage(attrs, (MimeMessage) msg);
							// Fragments do not count toward the limit: with 30 messages, fragments
							// at indices 2 and 5 and none at 20 or 21, the limit becomes 22 and
							// indices 0 to 21 are visited. Fragments are not flagged here; they
							// are flagged only when their whole set is joined.
							if (messages_count < messages.length) messages_count++;
						}
						else
						{
							mailParser.parse(msg);

							// With leaveMessage set, nothing is flagged, so the deleted count
							// stays zero and getMail reads a single batch.
							if (!leaveMessage)
							{
								BridgeApp_2.LogDebug(Logs.Srvcs.SetText("Receiver: delete the " + i + "th message on the server"));
								msg.setFlag(Flags.Flag.DELETED, true);
							}
							else {
								BridgeApp_2.LogDebug(Logs.Srvcs.SetText("Receiver: leave the " + i + "th message on the server"));
							}
						}
					} catch (Exception ex) {
						// A failing message is logged and skipped without being flagged, so it
						// stays on the server.
						BridgeApp_2.LogError(Logs.Srvcs.SetText("Exception while processing message: " + messages[i].getSubject() + "\nDescr: " + ex));
					}
				}

				// Collections live in mPartialCollectionsMap across passes, so fragments split
				// over several batches can still be joined. Joined while the folder is open, so
				// their parts can still be read and flagged deleted.
				processPartialMessage();
				// Only a pass that deleted a message forces another; a message that stays is
				// read again by the next check, not at once.
				recursive_flag = inbox.getDeletedMessageCount() > 0;
                // Closing with true expunges the flagged messages; with leaveMessage set, false is
                // passed and the server keeps everything.
                if(inbox.isOpen()){
                    inbox.close(!leaveMessage);
                }

				// Runs after the last pass too; the store it opens is closed by the disconnect at
				// the end.
				reconnect();

    		};  //while(recursive_flag) 

    		// Fragments of incomplete sets are dropped from memory here. They were never flagged,
    		// so a later getMail finds them on the server again.
    		mPartialCollectionsMap.clear();
        }
        catch (Exception ex)
        {
            BridgeApp_2.LogError(Logs.Srvcs.SetText("Exception while checking mail: " + ex));
        }

        // Reached both after success and after a logged error; disconnect returns false at once if
        // no connection is open.
        disconnect();
    }

    /**
     * Parses each collection whose parts are all present, removes it from the map and, unless
     * messages are left, flags those parts deleted. Always returns true. An exception is logged
     * and stops the rest of the scan.
     */
    public boolean processPartialMessage()
    {
    	boolean result = true;
                
    	try {
    		for (Iterator it = mPartialCollectionsMap.values().iterator(); it.hasNext();)
    		{
				// Removal goes through it.remove, which keeps the HashMap iteration valid while
				// collections are taken out.
				PartialMessagesCollection collection = (PartialMessagesCollection)it.next();
	
				if (isAllPartialMessagesPresent(collection))
				{
					// Uses mSession from the latest connect, which is also the session that owns
					// the open folder.
					MimeMessage partialMessage = recontructEnclosedMessageFromParts(mSession, collection);
					
					// invoke our consumer
					mailParser.parse(partialMessage);
					// Removed only after parse returns; if parse throws, the collection stays in
					// the map and the catch ends the scan.
					it.remove();
	
					// Parts are flagged only after a successful parse, so a failure earlier in
					// this block leaves them on the server.
					if (!leaveMessage)
					{
						for (Iterator iPartMess = collection.mMessagesMap.values().iterator(); iPartMess.hasNext();)
						{
							Message partMsg = (Message)iPartMess.next();
							partMsg.setFlag(Flags.Flag.DELETED, true);
						}
					}
				}
    		}
		} catch (Exception ex) {
			BridgeApp_2.LogError(Logs.Srvcs.SetText("Exception while checking partial mail: " + ex));
		}
        
        return result;
    }

    /**
     * Returns false when nothing is open or Store.close throws; in the throwing case mStore and
     * mIsConnected are left unchanged. Only a successful close clears mStore.
     */
    public boolean disconnect()
    {
        if(!mIsConnected){
            return false;
        }

        try{
         mStore.close();
        }
        catch(Exception err){
            return false;
        }

        mStore = null;
        mIsConnected = false;
        return true;
    }

    // simple check of connection
    public boolean check()
    {
        try{
            // Opens a fresh connection, reads the store's state and closes it again; any exception
            // from connect yields false.
            connect();

            boolean ok = (mStore.isConnected());
            disconnect();
            return ok;
        }
        catch(Exception err){
            return false;
        }
    }

    /**
     * disconnect does not throw, so only a connect failure returns false here; otherwise the
     * result is mIsConnected as set by connect.
     */
    public boolean reconnect()
    {
        try{
            disconnect();
            connect();
        }
        catch(Exception err){
            return false;
        }

        return mIsConnected;
    }
    
    /**
     * Files a message/partial fragment under its id parameter, keyed by its number; a repeated
     * number replaces the earlier message. The total is recorded whenever a fragment carries it,
     * and RFC 2046 requires it at least on the last fragment.
     */
    private void distributeNewPartialMessage(ContentTypeAttributes attrs, MimeMessage message)
    {
    	String key = attrs.getStringAttr(Rfc2046Names.ATTR_ID);
    	int part_number = attrs.getIntAttr(Rfc2046Names.ATTR_NUMBER);
    	
    	PartialMessagesCollection coll = (PartialMessagesCollection)mPartialCollectionsMap.get(key);
    	// The first fragment seen for an id creates its collection.
    	if (coll == null)
    	{
    		coll = new PartialMessagesCollection();
    		mPartialCollectionsMap.put(key, coll);
    	}
    	
    	coll.mMessagesMap.put(new Integer(part_number), message);
    	
    	if (attrs.hasAttr(Rfc2046Names.ATTR_TOTAL))
    	{
    		coll.mTotalAwaiting = attrs.getIntAttr(Rfc2046Names.ATTR_TOTAL);
    	}
    }

    /**
     * A collection is complete when the total is positive, the map size equals it and every number
     * from 1 to total is a key. For example, total 3 with parts {1,2,4} has a matching size but
     * lacks key 3, so it is not complete.
     */
    private boolean isAllPartialMessagesPresent(PartialMessagesCollection collection)
    	{
                if (collection.mTotalAwaiting > 0 && collection.mMessagesMap.size() == collection.mTotalAwaiting)
                {
                    for (int i = 1; i <= collection.mTotalAwaiting; ++i)
                    {
                        if (!collection.mMessagesMap.containsKey(new Integer(i)))
                            return false;
                    }
    		return true;
                }
    	
    	return false;
    }
    
    /**
     * Concatenates the fragment bodies in number order and parses the bytes as the enclosed
     * message. The result takes the first fragment's headers except Content-*, Subject,
     * Message-ID, Encrypted and MIME-Version, and only those headers from the enclosed message,
     * with the enclosed body as its content.
     */
    private MimeMessage recontructEnclosedMessageFromParts(Session session, PartialMessagesCollection partialMessages) 
    		throws IOException, MessagingException
    {
    	MimeMessage message = new MimeMessage(session);
    	
    	ByteArrayOutputStream buff = new ByteArrayOutputStream();
    	// Runs over numbers 1 to size; processPartialMessage only passes collections that
    	// isAllPartialMessagesPresent accepted, so each key exists.
    	for (int i = 1; i <= partialMessages.mMessagesMap.size(); ++i)
    	{
    		Message partMessage = (Message)partialMessages.mMessagesMap.get(new Integer(i));

    		// The cast relies on getContent returning a stream for the message/partial body.
    		InputStream is = (InputStream)partMessage.getContent();
    		
    		int b = 0;
    		// Bytes are copied one at a time into a single buffer, so the whole enclosed message
    		// is held in memory.
    		while ((b = is.read()) != -1)
    		{
    			buff.write(b);
    		}
    	}
    	
    	ByteArrayInputStream bis = new ByteArrayInputStream(buff.toByteArray());
    	MimeMessage embedded = new MimeMessage(session, bis);
    	
    	// Copy selected headers of firs message to new message
	    	for (Enumeration e = ((MimeMessage)partialMessages.mMessagesMap.get(new Integer(1))).getAllHeaders(); 
	    			e.hasMoreElements();)
    	{
    		Header hdr = (Header)e.nextElement(); 
    		String hdr_name = hdr.getName();
    		
    		// These headers are skipped because the enclosed message supplies them in the next
    		// loop.
    		if (
    				hdr_name.matches("Content-.*") ||
    				hdr_name.compareToIgnoreCase("subject") == 0 ||
    				hdr_name.compareToIgnoreCase("Message-ID") == 0 ||
                    hdr_name.compareToIgnoreCase("Encrypted") == 0 ||
    				hdr_name.compareToIgnoreCase("MIME-Version") == 0 
    		   )
    			continue;
    		message.addHeader(hdr.getName(), hdr.getValue());
    	}

    	// Copy selected headers of encapsulated message to new mesage
    	for (Enumeration e = embedded.getAllHeaders(); e.hasMoreElements();)
    	{
    		Header hdr = (Header)e.nextElement(); 
    		String hdr_name = hdr.getName();
    		
    		// This test is inverted: only the listed headers are copied from the enclosed message.
    		if (!(
    				hdr_name.matches("Content-.*") ||
    				hdr_name.compareToIgnoreCase("subject") == 0 || 
    				hdr_name.compareToIgnoreCase("Message-ID") == 0  ||
                    hdr_name.compareToIgnoreCase("Encrypted") == 0 ||
    				hdr_name.compareToIgnoreCase("MIME-Version") == 0
    				))
    			continue;
    		message.addHeader(hdr.getName(), hdr.getValue());
    	}
    	
    	// The enclosed message must be multipart; any other content fails the cast, and the
    	// exception reaches processPartialMessage's catch.
    	message.setContent((Multipart)embedded.getContent());
    	message.saveChanges();
    	// saveChanges gives a new Message-ID; the enclosed one is what the sender's report asks for.
    	message.setHeader("Message-ID", embedded.getMessageID());
    	
    	return message;
    }

    /**
     * Replaced on each connect and set to null by a successful disconnect.
     */
    Store mStore;
    Session mSession;

    /**
     * Maps the partial id string to its PartialMessagesCollection; it survives the reconnects
     * inside getMail and is cleared at its end.
     */
    private Map mPartialCollectionsMap = new HashMap();
    
    // local sections
    private String host;
    private String user;
    private String pass;
    /**
     * The default false means processed messages are flagged deleted and expunged on close.
     */
    private boolean leaveMessage;
    private boolean imapFlag;

    private MailParser mailParser;
    /**
     * Null or empty means the protocol's default or SSL port is used.
     */
    private String mPort;
    private boolean sslFlag;
    boolean mIsConnected;
}
