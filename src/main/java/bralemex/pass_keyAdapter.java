package bralemex;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Any key typed in a password field marks the admin password as changed.
 */
class pass_keyAdapter extends KeyAdapter
{
    private dsAdminSettingsPan adaptee;

    pass_keyAdapter( dsAdminSettingsPan adaptee )
    {
        this.adaptee = adaptee;
    }

    public void keyTyped( KeyEvent e )
    {
        adaptee.passEdit();
    }
}
