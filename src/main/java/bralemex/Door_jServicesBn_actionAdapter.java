/*
 * Forwards each action event from the Door's services indicator button to
 * jServicesBn_actionPerformed on the Door given at construction.
 */
package bralemex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class Door_jServicesBn_actionAdapter implements ActionListener {
  Door adaptee;

  Door_jServicesBn_actionAdapter(Door adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jServicesBn_actionPerformed(e);
  }
}
