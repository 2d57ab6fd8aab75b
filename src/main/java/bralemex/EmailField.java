/*
 * Text field whose model is an EmailAddrDocument, so typed or pasted text is filtered like an
 * email address.
 */
package bralemex;

import javax.swing.JTextField;
import javax.swing.text.Document;

class EmailField extends JTextField {

  protected Document createDefaultModel() {
    return new EmailAddrDocument();
  }
}
