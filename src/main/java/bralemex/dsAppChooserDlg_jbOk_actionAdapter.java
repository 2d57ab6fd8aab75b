/*
 * Forwards each OK click to jbOk_actionPerformed, which saves to the current file if one is set
 * and hides the dialog.
 */
package bralemex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class dsAppChooserDlg_jbOk_actionAdapter implements ActionListener {
  dsAppChooserDlg adaptee;
  dsAppChooserDlg_jbOk_actionAdapter(dsAppChooserDlg adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jbOk_actionPerformed(e);
  }
}
