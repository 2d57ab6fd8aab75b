/*
 * Forwards each click to jbNew_actionPerformed on the given dialog, which appends one blank row to
 * the table.
 */
package bralemex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class dsAppChooserDlg_jbNew_actionAdapter implements ActionListener {
  dsAppChooserDlg adaptee;
  dsAppChooserDlg_jbNew_actionAdapter(dsAppChooserDlg adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jbNew_actionPerformed(e);
  }
}
