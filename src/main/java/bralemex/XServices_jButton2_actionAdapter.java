/*
 * Forwards each jButton2 action event to XServices.jButton2_actionPerformed, which sends DBRESTART
 * and then sets the status to run.
 */
package bralemex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class XServices_jButton2_actionAdapter
    implements ActionListener {

  XServices adaptee;

  XServices_jButton2_actionAdapter(XServices adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jButton2_actionPerformed(e);
  }
}
