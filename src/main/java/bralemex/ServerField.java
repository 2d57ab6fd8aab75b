/*
 * Text field backed by ServAddrDocument, so typed or pasted text is filtered to server-address
 * characters.
 */
package bralemex;

import javax.swing.JTextField;
import javax.swing.text.Document;

class ServerField extends JTextField 
{
  protected Document createDefaultModel() 
  {
    return new ServAddrDocument();
  }
}
