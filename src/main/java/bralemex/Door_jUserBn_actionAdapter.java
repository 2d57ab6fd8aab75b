/*
 * Forwards each action event from the Door's user indicator button to jUserBn_actionPerformed on
 * the Door given at construction.
 */
package bralemex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class Door_jUserBn_actionAdapter implements ActionListener {
    Door adaptee;

    Door_jUserBn_actionAdapter(Door adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent evtArgs) {
        adaptee.jUserBn_actionPerformed(evtArgs);
    }
}
