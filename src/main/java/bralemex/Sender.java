/*
 * Sends JavaMail messages over SMTP with authentication. constructSessionObject builds the
 * properties from the SSL flag and port, connect opens a Transport, and sendMail fills in From,
 * To, Subject and the date from the fields before handing the message to sendMessage. sendMail
 * opens and closes a connection itself when none is open. Subclasses override sendMessage to
 * change how the prepared message goes out.
 */
package bralemex;

import java.io.IOException;
import java.util.Date;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;

public class Sender
{
    private String to = "";
    private String from = "";
    private String subject = "";

    private String host = "";
    private String userName;
    private String password;

    private String mPort = null;
    private boolean sslFlag = true;
    
    protected Session mSession;
    private Transport mTransport;
    private boolean isConnected = false;

    /**
     * The int argument is not used.
     */
    public Sender(int x)
    {
    }

    public void setSSL(boolean value)
    {
        sslFlag = value;
    }

    public void setPort(String szPort)
    {
        mPort = szPort;
    }

    public String getPort()
    {
        return mPort;
    }

    public String getUserName()
    {
        return userName;
    }

    public void setUserName(String userName)
    {
        this.userName = userName;
    }

    public void setPassword(String password)
    {
        this.password = password;
    }

    public String getHost()
    {
        return host;
    }

    public void setHost(String host)
    {
        this.host = host;
    }

    public String getTo()
    {
        return to;
    }

    public void setTo(String to)
    {
        this.to = to;
    }

    public String getFrom()
    {
        return from;
    }

    public void setFrom(String from)
    {
        this.from = from;
    }

    public String getSubject()
    {
        return subject;
    }

    public void setSubject(String subject)
    {
        this.subject = subject;
    }

    /**
     * Auth is always on, so connect needs a user name and password. SSL uses the custom factory on
     * 465 with fallback off, and a non-empty mPort overrides the port. For example, SSL off with
     * port "587" gives a plain socket on 587.
     */
    public Session constructSessionObject()
    {
        Properties props = new Properties();

        props.setProperty("mail.smtp.auth", "true");

        if (sslFlag)
        {
            props.setProperty("mail.smtp.socketFactory.class", "bralemex.CMySSLSocketFactory");
            props.setProperty("mail.smtp.socketFactory.fallback", "false");
            props.setProperty("mail.smtp.port", "465");
            props.setProperty("mail.smtp.socketFactory.port", "465");
        }

        if (mPort != null && mPort.length() != 0)
        {
            props.setProperty("mail.smtp.port", mPort);
            props.setProperty("mail.smtp.socketFactory.port", mPort);
        }

        Session mailSession = Session.getInstance(props);
        return mailSession;
    }

    /**
     * Builds a fresh session on each call; isConnected becomes true only after Transport.connect
     * returns.
     */
    public void connect() throws Exception
    {
        Session session = constructSessionObject();
        session.setDebug(false);
        mTransport = session.getTransport("smtp");
        mTransport.connect(host, userName, password);
        isConnected = true;
    }

    /**
     * Does nothing when not connected. A close failure is logged and rethrown as a
     * RuntimeException, and isConnected stays true.
     */
    public void disconnect()
    {
        if (isConnected)
        {
            try
            {
                mTransport.close();
                isConnected = false;
            }
            catch (Exception err)
            {
                BridgeApp_2.LogError(Logs.Srvcs.SetText("Disconnect error: " + err));
                throw new RuntimeException("Disconnect error");
            }
        }
    }

    /**
     * A RuntimeException from disconnect is caught here too, so any failure yields false.
     */
    public boolean check()
    {
        try
        {
            connect();

            boolean status = isConnected;
            disconnect();

            return status;
        }
        catch (Exception err)
        {
            return false;
        }
    }

    /**
     * A failed close throws out of disconnect into the catch, so false is returned and connect is
     * never tried.
     */
    public boolean reconnect()
    {
        try
        {
            disconnect();
            connect();
        }
        catch (Exception err)
        {
            return false;
        }

        return isConnected;
    }

    /**
     * to, from and host must be non-empty, or a RuntimeException is thrown before anything is
     * sent. An empty subject is replaced with "no subject" in the field itself, so later sends
     * keep it. to may hold several comma-separated addresses, which InternetAddress.parse splits.
     */
    public void sendMail(Message message)
    {
        if ((to.length() == 0) || (from.length() == 0) || (host.length() == 0))
        {
            throw new RuntimeException("Not enough information for sending. Please, set all parameters (to, from, host and fileName).");
        }
        if (subject.length() == 0)
        {
            subject = "no subject";
        }

        try
        {
            message.setFrom(new InternetAddress(from));
            InternetAddress[] address = InternetAddress.parse(to);
            message.setRecipients(Message.RecipientType.TO, address);
            message.setSubject(subject);
            message.setSentDate(new Date());

            // test whether we are connected
            boolean selfconnection = false;
            // When already connected, the existing transport is used and left open afterwards.
            if (!isConnected)
            {
                connect();
                selfconnection = true;
                BridgeApp_2.LogWarning(Logs.Srvcs.SetText("Sender: selfconnection!"));
            }

            try
            {
                // saveChanges updates headers such as Content-Type and Message-ID before the
                // transport writes the message.
                message.saveChanges();

                sendMessage(message, mTransport);
            }
            catch (Exception sendErr)
            {
                // A connection opened here is closed on failure; a close error is swallowed so
                // that the send error is the one rethrown.
                if (selfconnection)
                {
                    try { disconnect(); } catch (RuntimeException closeErr) { }
                }
                throw sendErr;
            }

            if (selfconnection)
            {
                disconnect();
                selfconnection = false;
                BridgeApp_2.LogWarning(Logs.Srvcs.SetText("Sender: selfdisconnection!"));
            }
        }
        catch (Exception err)
        {
            // Any failure after the field check is logged and surfaces to callers only as a
            // generic "Send error".
            BridgeApp_2.LogError(Logs.Srvcs.SetText("Send error: " + err));
            throw new RuntimeException("Send error");
        }
    }

    /**
     * Sends to all recipients on the message; SplittingSender overrides this hook.
     */
    protected void sendMessage(Message message, Transport transport) throws
            MessagingException,
            IOException
    {
        transport.sendMessage(message, message.getAllRecipients());
    }
}
