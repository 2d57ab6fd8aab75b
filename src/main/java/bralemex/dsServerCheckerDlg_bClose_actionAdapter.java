/*
 * Button listener that forwards each action event to bClose_actionPerformed on the
 * dsServerCheckerDlg passed to its constructor.
 */
package bralemex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class dsServerCheckerDlg_bClose_actionAdapter implements ActionListener
{
    dsServerCheckerDlg adaptee;
    dsServerCheckerDlg_bClose_actionAdapter(dsServerCheckerDlg adaptee)
    {
        this.adaptee = adaptee;
    }
    public void actionPerformed(ActionEvent e)
    {
        adaptee.bClose_actionPerformed(e);
    }
}
