/*
 * Filters every insertion into the document down to characters allowed in an email address,
 * beeping whenever characters are dropped.
 */
package bralemex;

import java.awt.Toolkit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class EmailAddrDocument extends PlainDocument {

  public void insertString(int offs, String str, AttributeSet a)
      throws BadLocationException {

    String fullTxt = getText(0, offs) + str;
    String cutStr = str;
    Matcher patm = Pattern.compile("^\".*").matcher(fullTxt);

    // Quoted local part: text before the closing "@ stays unfiltered, and after it only letters,
    // digits and ._+- survive. Until that "@ appears, nothing is filtered.
    if (patm.find()) { // quoted local part
      int spos = fullTxt.indexOf("\"@");
      if ( (spos >= 0) && (fullTxt.length() > spos + 2)) {
        // Counts the leading characters of str that fall before the domain. For example, existing
        // text "a b"@ with offs 6 and str x y gives spos 4 and keep 0, so xy is inserted.
        int keep = Math.max(0, spos + 2 - offs);
        patm = Pattern.compile("[^a-zA-Z0-9._+-]").matcher(cutStr.substring(keep));
        if (patm.find()) {
          cutStr = cutStr.substring(0, keep) + patm.replaceAll("");
          Toolkit.getDefaultToolkit().beep();
        }
      }
    }
    else {
      patm = Pattern.compile("[^a-zA-Z0-9.@_+-]").matcher(cutStr);
      if (patm.find()) {
        cutStr = patm.replaceAll("");
        Toolkit.getDefaultToolkit().beep();
      }
    }

    super.insertString(offs, cutStr, a);
  }
}
