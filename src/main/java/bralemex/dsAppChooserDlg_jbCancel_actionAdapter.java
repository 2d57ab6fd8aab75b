/*
 * Forwards each Cancel click to jbCancel_actionPerformed, which clears the OK flag and hides the
 * dialog without saving.
 */
package bralemex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class dsAppChooserDlg_jbCancel_actionAdapter implements ActionListener {
  dsAppChooserDlg adaptee;
  dsAppChooserDlg_jbCancel_actionAdapter(dsAppChooserDlg adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jbCancel_actionPerformed(e);
  }
}
