/*
 * Passes the window-closing event to dsMainForm's this_windowClosed handler.
 */
package bralemex;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class dsMainForm_windowAdapter extends WindowAdapter {

	dsMainForm adaptee;

	dsMainForm_windowAdapter(dsMainForm adaptee) {
		this.adaptee = adaptee;
	}

	public void windowClosing(WindowEvent e) {
		adaptee.this_windowClosed(e);
	}

}
