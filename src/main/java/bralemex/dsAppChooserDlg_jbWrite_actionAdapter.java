/*
 * Forwards each click to jbWrite_actionPerformed, which saves the rows to the current file if one
 * is set.
 */
package bralemex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class dsAppChooserDlg_jbWrite_actionAdapter implements ActionListener {
  dsAppChooserDlg adaptee;
  dsAppChooserDlg_jbWrite_actionAdapter(dsAppChooserDlg adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jbWrite_actionPerformed(e);
  }
}
