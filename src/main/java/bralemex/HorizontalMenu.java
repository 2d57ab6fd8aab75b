package bralemex;

import javax.swing.BoxLayout;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;

/**
 * Menu whose items are laid out in one row instead of a column.
 */
class HorizontalMenu extends JMenu
{
    HorizontalMenu(String label)
    {
        super(label);
        JPopupMenu pm = getPopupMenu();
        pm.setLayout(new BoxLayout(pm, BoxLayout.LINE_AXIS));
    }
}
