/*
 * Forwards each OK button action event to the dsSignKeyDialog it was built with, by calling that
 * dialog's jbOk_actionPerformed.
 */
package bralemex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class dsSignKeyDialog_jbOk_actionAdapter implements ActionListener
{
    dsSignKeyDialog adaptee;

    dsSignKeyDialog_jbOk_actionAdapter(dsSignKeyDialog adaptee)
    {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e)
    {
        adaptee.jbOk_actionPerformed(e);
    }
}
