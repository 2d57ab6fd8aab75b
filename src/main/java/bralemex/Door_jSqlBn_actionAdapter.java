/*
 * Forwards each action event from the Door's database viewer button to jSqlBn_actionPerformed on
 * the Door given at construction.
 */
package bralemex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class Door_jSqlBn_actionAdapter implements ActionListener {
    Door adaptee;

    Door_jSqlBn_actionAdapter(Door adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent evtArgs) {
        adaptee.jSqlBn_actionPerformed(evtArgs);
    }
}
