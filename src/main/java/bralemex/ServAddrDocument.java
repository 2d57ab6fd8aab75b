/*
 * Text model for a server-address field that admits only letters, digits, dot, at sign, underscore
 * and hyphen.
 */
package bralemex;

import java.awt.Toolkit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

class ServAddrDocument extends PlainDocument 
{
    /**
     * Disallowed characters are stripped rather than rejected, with a beep; for example, pasting
     * "mail host:25" inserts "mailhost25".
     */
    public void insertString(int offs, String str, AttributeSet a) 
        throws BadLocationException 
    {
      String regex = "[^a-zA-Z0-9\\.\\@_-]+"; // characters not allowed in a server address
      Pattern charsNotAllowedString = Pattern.compile(regex);
      Matcher matcher = charsNotAllowedString.matcher(str);
      if (matcher.find()) {
        Toolkit.getDefaultToolkit().beep();
        super.insertString(offs, matcher.replaceAll(""), a);
      } else super.insertString(offs, str, a);
    }
}
