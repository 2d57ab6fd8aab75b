/*
 * Passes Cancel button clicks to the dialog's jbCancel_actionPerformed.
 */
package bralemex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class dsLogViewerDlg_jbCancel_actionAdapter implements ActionListener {

	dsLogViewerDlg adaptee;

	dsLogViewerDlg_jbCancel_actionAdapter(dsLogViewerDlg adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.jbCancel_actionPerformed(e);
	}
}
