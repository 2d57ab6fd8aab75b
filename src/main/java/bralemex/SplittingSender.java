/*
 * Sends a message as several message/partial messages when its serialized size exceeds the
 * configured limit, and unchanged otherwise. MessageBufferParser splits the raw bytes into
 * buffers. Each buffer becomes a MimeMessage whose content comes from
 * DataSource4PartialMsgContentType with one shared id, its number and the total, which is what
 * Receiver's reassembly groups and orders by.
 */
package bralemex;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;

import javax.activation.DataHandler;
import javax.mail.Header;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Transport;
import javax.mail.internet.MimeMessage;

class SplittingSender extends Sender
{
	public SplittingSender(int parts_size)
	{
		super(0);
		m_split_size = parts_size;
	}

	/**
	 * A unique name joined with the transport's host, so all parts of one message share it and
	 * parts of different messages do not.
	 */
	private String createUnquePartialMessageId(String host)
	{
		return FileTools.makeUniqName() + "@" + host;
	}

	protected void sendMessage(Message message, Transport transport) throws MessagingException, IOException
	{
		String local_id = createUnquePartialMessageId(transport.getURLName().getHost());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		message.writeTo(out);

		// The size covers the full serialized message, headers included; with a limit of 100000,
		// an 80000-byte message is sent unchanged.
		if (out.size() <= m_split_size)
		{
			super.sendMessage(message, transport);
			return;
		}

		Collection buffers = MessageBufferParser.parse(m_split_size, out.toByteArray());
		int i = 0;

		for (Iterator iBuff = buffers.iterator(); iBuff.hasNext();)
		{
			// Built on mSession inherited from Sender.
			MimeMessage msg = new MimeMessage(mSession);
			byte[] buff = (byte[])iBuff.next();
			i++;

			msg.setDataHandler(new DataHandler(
									new DataSource4PartialMsgContentType(buff, local_id, i, buffers.size())
									));

			msg.setFrom(message.getFrom()[0]);
			msg.setRecipients(Message.RecipientType.TO, message.getAllRecipients());
			// Numbers the part in the subject; the third of three parts of subject "S" gets "S
			// (3/3)".
			msg.setSubject(message.getSubject() + " (" + i + "/" + buffers.size() + ")" );
			msg.setSentDate(new Date());
			// The first fragment carries the other headers too (Disposition-Notification-To, the
			// X-TELEMEDICINE set), which the receiver joins with the enclosed message's Content-*,
			// Subject, Message-ID and MIME-Version (RFC 2046, 5.2.2.1).
			for (Enumeration e = message.getAllHeaders(); i == 1 && e.hasMoreElements();)
			{
				Header hdr = (Header)e.nextElement();
				// From, To, Cc and Date are excluded because each part already sets its own
				// sender, recipients and date above.
				if (!hdr.getName().matches("(?i)Content-.*|Subject|Message-ID|Encrypted|MIME-Version|From|To|Cc|Date"))
					msg.addHeader(hdr.getName(), hdr.getValue());
			}
			msg.saveChanges();

			// Every part goes over the same open transport, in order.
			transport.sendMessage(msg, msg.getAllRecipients());
		}
	}

	private int m_split_size;
}
