/*
 * Passes each action event it receives to jbRestartServices_actionPerformed on the
 * dsUserInfoTree_1 instance held from construction.
 */
package bralemex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class dsUserInfoTree1_jbRestart_actionAdapter implements ActionListener {
	dsUserInfoTree_1 adaptee;

	dsUserInfoTree1_jbRestart_actionAdapter(dsUserInfoTree_1 adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.jbRestartServices_actionPerformed(e);
	}
}
