/*
 * Forwards each Apply click to jbApply_actionPerformed, which saves the rows and refreshes the
 * service without closing.
 */
package bralemex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class dsAppChooserDlg_jbApply_actionAdapter implements ActionListener {
  dsAppChooserDlg adaptee;
  dsAppChooserDlg_jbApply_actionAdapter(dsAppChooserDlg adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jbApply_actionPerformed(e);
  }
}
