/*
 * Base panel for a server list editor, with a title bar, a scroll area and Add, Edit, Remove and
 * Check buttons. Subclasses fill the scroll area with a dsServersTable. Each button carries one of
 * the public command strings and reports to a single external ActionListener, which dispatches on
 * getActionCommand. A subclass is built with either a UserController or an IUpdateUser, and
 * UserUpdated notifies whichever one was given. Subclasses must set mainTable and mInitialized and
 * implement setObject, saveState and check.
 */
package bralemex;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

abstract class dsServersTablePanel extends JPanel implements dsGUIInterface
{
    public static String ADD_COMMAND  = "add";
    public static String REMOVE_COMMAND  = "remove";
    public static String EDIT_COMMAND  = "edit";
    public static String CHECK_COMMAND  = "check";

    protected JLabel lTitle;
    protected ResourceBundle lbls;

    /**
     * Init does not set this flag. Update does nothing until a subclass sets it to true.
     */
    protected boolean mInitialized = false;

    protected dsServersTable mainTable;
    protected UserController mController = null;
    protected dbUser mUser;
    protected IUpdateUser mUpdUser    = null;
    protected JScrollPane mainPane = null;

    private JButton bAdd;
    private JButton bEdit;
    private JButton bRemove;
    private JButton bCheck;

    private ActionListener mListener = null;

    protected dsServersTablePanel(UserController controller)
    {
        mInitialized = false;
        mController = controller;
    }

    /**
     * Hides the "Check" button.
     */
    protected void disableCheckButton()
    {
        // Requires Init to have run first, because bCheck is null before that.
        bCheck.setVisible(false);
    }

    protected dsServersTablePanel(IUpdateUser updUser)
    {
        mInitialized = false;
        mUpdUser = updUser;
    }

    public void setActionListener(ActionListener listener)
    {
        mListener = listener;
    }

    public UserController getUserController()
    {
        return mController;
    }

    public void UserUpdated()
    {
        // Each constructor sets only one of these two targets, so a panel built by either one
        // triggers only that target.
        if( mUpdUser != null )
            mUpdUser.userChanged();
        if( mController != null )
            mController.getChangesTracker().UsersChanged = true;
    }

    public Object getSelectedObj()
    {
        // Requires the subclass to have set mainTable.
        Object result = mainTable.getSelection();

        // A null selection shows an information message and still returns null, so callers must
        // check the result.
        if( result == null )
        JOptionPane.showMessageDialog(this,lbls.getString("noSelErr"),lbls.getString("error"),JOptionPane.INFORMATION_MESSAGE);

        return result;
    }

    public abstract void setObject(Object obj);
    public abstract void saveState();
    public abstract boolean check();

    public dbUser getUser()
    {
        return mUser;
    }

    public void Update()
    {
        if( mInitialized )
            mainTable.updateUI();
    }

    protected void Init()
    {
        lbls = ResourceBundle.getBundle("bralemex.prop.dsUserSettingsBundle",BridgeApp_2.getCurrentLocale());

        setLayout(new BorderLayout());
        Box mainBox = Box.createVerticalBox();

        lTitle = new JLabel();
        lTitle.setFont(new Font("Dialog",Font.BOLD,14));

        JPanel pTop = new JPanel();
        // A width of 10000 lets the bar stretch across the vertical box while its height stays
        // capped at 40.
        pTop.setMaximumSize(new Dimension(10000 ,40));
        pTop.setBorder(BorderFactory.createLoweredBevelBorder());
        pTop.add(lTitle);

        mainBox.add(pTop);

        mainPane = new JScrollPane();
        mainPane.setPreferredSize(new Dimension(150,200));
        mainBox.add(mainPane);

        //Buttons Add etc.
        bAdd = new JButton();
        bAdd.setText(lbls.getString("bAdd"));
        bAdd.setActionCommand(ADD_COMMAND);
        // The listener is captured at this point, so setActionListener must be called before Init.
        // A null listener leaves the button with no handler.
        bAdd.addActionListener(mListener);

        bEdit = new JButton();
        bEdit.setText(lbls.getString("bEdit"));
        bEdit.setActionCommand(EDIT_COMMAND);
        bEdit.addActionListener(mListener);

        bRemove = new JButton();
        bRemove.setText(lbls.getString("bRemove"));
        bRemove.setActionCommand(REMOVE_COMMAND);
        bRemove.addActionListener(mListener);

        bCheck = new JButton();
        bCheck.setText(lbls.getString("bCheck"));
        bCheck.setActionCommand(CHECK_COMMAND);
        bCheck.addActionListener(mListener);

        JPanel pBottom = new JPanel();

        pBottom.setMaximumSize(new Dimension(10000 ,40));
        pBottom.setBorder(BorderFactory.createEtchedBorder());

        pBottom.add(bAdd);
        pBottom.add(bEdit);
        pBottom.add(bRemove);
        pBottom.add(bCheck);

        mainBox.add(pBottom);

        add(mainBox,BorderLayout.CENTER);
        add(Box.createVerticalStrut(10),BorderLayout.NORTH);
        add(Box.createVerticalStrut(10),BorderLayout.SOUTH);
        add(Box.createHorizontalStrut(10),BorderLayout.EAST);
        add(Box.createHorizontalStrut(10),BorderLayout.WEST);
    }
}
