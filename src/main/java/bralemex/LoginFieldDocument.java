/*
 * Filters text inserted into this Swing text model so that only ASCII letters, digits and
 * underscore reach the base document. Each rejected character triggers a system beep, and the kept
 * characters are inserted together at the requested offset.
 */
package bralemex;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/** Implementation of document model for login field, limiting input characters to [a..z],[A..Z],[0..9],_ */
public class LoginFieldDocument extends PlainDocument {
	
	 public void insertString(int offset, String string, AttributeSet attributeSet) throws BadLocationException {
         char[] characters = string.toCharArray();
         char[] acceptableCharacters = new char[characters.length];
         int i,j;
         // i counts kept characters and j scans the input; for example, inserting "ab-c" keeps
         // "abc" with i=3 and beeps once for '-'.
         for (i = 0, j = 0; j < acceptableCharacters.length; j++) {
                 if (characters[j] >= 'A' && characters[j] <= 'Z'
                         || characters[j] >= 'a' && characters[j] <= 'z'
                         || characters[j] >= '0' && characters[j] <= '9' || characters[j] == '_') {
                         acceptableCharacters[i++] = characters[j];
                 } else {
                         java.awt.Toolkit.getDefaultToolkit().beep();
                 }
         }
         // Only the first i slots are filled, so a string with every character rejected inserts an
         // empty string.
         super.insertString(offset, new String(acceptableCharacters, 0, i),
                 attributeSet);
 }

}
