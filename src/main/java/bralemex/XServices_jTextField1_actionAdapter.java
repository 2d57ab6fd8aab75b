/*
 * Forwards Enter presses in the password field to XServices.jTextField1_actionPerformed, which
 * checks the admin password and enables the buttons.
 */
package bralemex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class XServices_jTextField1_actionAdapter
    implements ActionListener {

  XServices adaptee;

  XServices_jTextField1_actionAdapter(XServices adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jTextField1_actionPerformed(e);
  }
}
