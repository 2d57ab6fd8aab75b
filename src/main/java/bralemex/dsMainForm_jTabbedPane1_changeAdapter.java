/*
 * Passes tab selection changes on to dsMainForm's jTabbedPane1_stateChanged handler.
 */
package bralemex;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class dsMainForm_jTabbedPane1_changeAdapter implements ChangeListener {

	dsMainForm adaptee;

	dsMainForm_jTabbedPane1_changeAdapter(dsMainForm adaptee) {
		this.adaptee = adaptee;
	}

	public void stateChanged(ChangeEvent e) {
		adaptee.jTabbedPane1_stateChanged(e);
	}
}
