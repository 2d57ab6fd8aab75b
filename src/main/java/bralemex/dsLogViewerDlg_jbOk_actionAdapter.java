/*
 * Passes OK button clicks on to the log viewer dialog's jbOk_actionPerformed.
 */
package bralemex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class dsLogViewerDlg_jbOk_actionAdapter implements ActionListener {

	dsLogViewerDlg adaptee;

	dsLogViewerDlg_jbOk_actionAdapter(dsLogViewerDlg adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.jbOk_actionPerformed(e);
	}
}
