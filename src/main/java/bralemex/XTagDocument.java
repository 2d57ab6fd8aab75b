package bralemex;

import java.awt.Toolkit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * XTag Document extends PlainDocument and by doing
 * so is able to be plugged into text components.
 * 
 * NOTICE: It removes any character different than 
 * a-z, A-Z, 0-9, dot (.), separators (-,) and underscore (_).
 */
public class XTagDocument extends PlainDocument {

  @Override
  public void insertString(int offs, String str, AttributeSet a) 
                                       throws BadLocationException {

    // Any char which is not a to z, A to Z, 0 to 9, dot(.),
    // coma(,), dash(-) or underscore(_) is dropped from the
    // insertion, with a beep.
    Pattern pat = Pattern.compile("[^a-zA-Z0-9\\.\\,\\_-]+");
    // This filters typed and pasted text alike. There is one beep per insertion however many
    // characters are dropped. If everything is dropped, the empty insert leaves the document
    // unchanged.
    Matcher mat = pat.matcher(str);
    if (mat.find()) {
      Toolkit.getDefaultToolkit().beep();
      super.insertString(offs, mat.replaceAll(""), a);
    } else {
      super.insertString(offs, str, a);
    }
  }
}
