/*
 * Passes each action event it receives to jbHelp_actionPerformed on the dsUserInfoTree_1 instance
 * held from construction.
 */
package bralemex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class dsUserInfoTree1_jbHelp_actionAdapter implements ActionListener {
	dsUserInfoTree_1 adaptee;

	dsUserInfoTree1_jbHelp_actionAdapter(dsUserInfoTree_1 adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.jbHelp_actionPerformed(e);
	}
}
