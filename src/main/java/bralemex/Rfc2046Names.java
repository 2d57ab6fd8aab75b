/*
 * Names the message/partial media type and its id, number and total parameters, as Receiver reads
 * them.
 */
package bralemex;

/**
 * "Content-Type" type and parameter names
 *
 */
class Rfc2046Names
{
	public static final String TYPE_MESSAGE_PARTIAL = "message/partial";

	public static final String ATTR_ID = "id";
	public static final String ATTR_NUMBER = "number";
	public static final String ATTR_TOTAL = "total";
}
