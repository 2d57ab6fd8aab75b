/*
 * Forwards each action event from the Door's database indicator button to jDbBn_actionPerformed on
 * the Door given at construction.
 */
package bralemex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class Door_jDbBn_actionAdapter implements ActionListener {
  Door adaptee;

  Door_jDbBn_actionAdapter(Door adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jDbBn_actionPerformed(e);
  }
}
