/*
 * Forwards each jButton1 action event to XServices.jButton1_actionPerformed, which sends the
 * STARTDAEMONS request unless the status already shows run.
 */
package bralemex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class XServices_jButton1_actionAdapter
    implements ActionListener {

  XServices adaptee;

  XServices_jButton1_actionAdapter(XServices adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jButton1_actionPerformed(e);
  }
}
