package bralemex;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.activation.DataSource;

/**
 * One fragment of a split message as the content of a message/partial message (RFC 2046 5.2.2).
 * The content type is written without spaces, as ContentTypeAttributes reads it:
 * message/partial;id="<id>";number=<N>;total=<T>
 * The id is quoted because it holds '@', which JavaMail refuses in an unquoted value.
 */
class DataSource4PartialMsgContentType implements DataSource
{
	private byte[] mData;
	private String mContentType;

	public DataSource4PartialMsgContentType(byte[] data, String id, int number, int total)
	{
		mData = data;
		mContentType = Rfc2046Names.TYPE_MESSAGE_PARTIAL
			+ ";" + Rfc2046Names.ATTR_ID + "=\"" + id + "\""
			+ ";" + Rfc2046Names.ATTR_NUMBER + "=" + number
			+ ";" + Rfc2046Names.ATTR_TOTAL + "=" + total;
	}

	public String getContentType()
	{
		return mContentType;
	}

	public InputStream getInputStream() throws IOException
	{
		return new ByteArrayInputStream(mData);
	}

	public String getName()
	{
		return "partial";
	}

	public OutputStream getOutputStream() throws IOException
	{
		throw new IOException("read only data source");
	}
}
