/*
 * Forwards every typed key and every action event to its panel's UserChanged, so any edit in a
 * field it listens to marks the users as changed.
 */
package bralemex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class dsUserGUI_keyAdapter extends KeyAdapter implements ActionListener
{
    private dsUserGUI adaptee;

    dsUserGUI_keyAdapter( dsUserGUI adaptee )
    {
        this.adaptee = adaptee;
    }

    public void keyTyped( KeyEvent e )
    {
        adaptee.UserChanged();
    }

    public void actionPerformed( ActionEvent e )
    {
        adaptee.UserChanged();
    }
}
