/*
 * Passes Refresh button clicks to the log viewer dialog's jbRefresh_actionPerformed.
 */
package bralemex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class dsLogViewerDlg_jbRefresh_actionAdapter implements ActionListener {

	dsLogViewerDlg adaptee;

	dsLogViewerDlg_jbRefresh_actionAdapter(dsLogViewerDlg adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.jbRefresh_actionPerformed(e);
	}
}
