/*
 * Abstract base panel for user-editing views: subclasses load an object, check it and save it, and
 * call UserChanged to flag the controller's users as changed.
 */
package bralemex;

import javax.swing.JPanel;

abstract class dsUserGUI extends JPanel implements dsGUIInterface
{

    public void UserChanged()
    {
        mController.getChangesTracker().UsersChanged = true;
    }

    protected UserController mController = null;

    public abstract void setObject( Object Obj );

    public abstract void saveState();

    public abstract boolean check();

    protected dsUserGUI( UserController Controller )
    {
        mController = Controller;
    }
}
