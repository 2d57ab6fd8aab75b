package bralemex;

/**
 * X-Tag of a set of files: it names the folder the received files go to. Only the characters
 * XTagDocument lets through are kept: a-z, A-Z, 0-9, dot (.), coma (,), dash (-) and
 * underscore (_).
 */
public class XTag
{
	private static final String NOT_ALLOWED = "[^a-zA-Z0-9\\.\\,\\_-]+";

	private String mText = "";

	public XTag()
	{
	}

	public XTag(String text)
	{
		setText(text);
	}

	/**
	 * Sets the tag, dropping every character that is not allowed.
	 */
	public void setText(String text)
	{
		mText = text.replaceAll(NOT_ALLOWED, "");
	}

	/**
	 * Sets the tag from text typed or picked in the GUI.
	 */
	public void setTextGUI(String text)
	{
		setText(text);
	}

	/**
	 * True when text holds only allowed characters.
	 */
	public boolean isCorrect(String text)
	{
		return !java.util.regex.Pattern.compile(NOT_ALLOWED).matcher(text).find();
	}

	public String toString()
	{
		return mText;
	}
}
