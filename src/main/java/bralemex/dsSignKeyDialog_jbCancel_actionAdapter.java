/*
 * Button listener that forwards each action event to jbCancel_actionPerformed on the
 * dsSignKeyDialog passed to its constructor.
 */
package bralemex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class dsSignKeyDialog_jbCancel_actionAdapter implements ActionListener
{
    dsSignKeyDialog adaptee;
    dsSignKeyDialog_jbCancel_actionAdapter(dsSignKeyDialog adaptee)
    {
        this.adaptee = adaptee;
    }
    public void actionPerformed(ActionEvent e)
    {
        adaptee.jbCancel_actionPerformed(e);
    }
}
