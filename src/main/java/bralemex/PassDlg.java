/*
 * Swing dialog that collects a login and password inside a JOptionPane, with labels and OK/Cancel
 * texts taken from a locale bundle. With no user name it is a login form with an editable user
 * field. With a name it locks that field and adds a confirm-password field, accepting only
 * matching entries. A property listener on the option pane turns each button press or window close
 * into a result, which getUserInfo returns after the dialog is hidden.
 */
package bralemex;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

/** класс реализует форму ввода логина и пароля пользователя*/
public class PassDlg extends JDialog
{
	
	/// конструктор класса    
    public PassDlg()
    {
    	// This constructor builds no fields or option pane, unlike the three-argument one.
    	try
		{
    		jbInit();
		}
    	catch(Exception e)
		{
			e.printStackTrace();
		}
    }
    
    /// поле хранения информации о пользователе        
    private UserInfo user = null;
    
    /// ссылка на панель опций    
   	private JOptionPane optionPane;

   	/// метка для поля ввода логина
   	private JLabel jLabel1;

   	/// метка для поля подтверждения ввода пароля
   	private JLabel jLabel3;

   	/// метка для поля ввода пароля
    private JLabel jLabel2;
    
    /// поле подтверждения пароля    
    private JPasswordField jpfConfirmPass;
    
    /// поле ввода пароля    
    private JPasswordField jpfPass;
    
    /// поле ввода логина    
    private JTextField jtfUser;
    
    /// получение логина/пароля пользователя    
    public UserInfo getUserInfo()
    {
        // Null until OK is accepted, and set back to null on Cancel or window close.
        return user;
    }
    
    /** конструктор класса
     * @param owner ссылка на объект типа Frame, -- главное окно приложения
     * @param modal признак модальности
     * @param userName логин пользователя
*/
    public PassDlg( java.awt.Frame owner, boolean modal, String userName )
    {
        super(owner, modal);

        java.util.ResourceBundle messages = //выбор текста из набора
            java.util.ResourceBundle.getBundle("bralemex.prop.PassDlgLabelsBundle",
                                                BridgeApp_2.getCurrentLocale());

        setResizable(false);
        jpfPass = new JPasswordField("", 17);
        // The password fields get the same 200x27 minimum, preferred and maximum sizes, which
        // keeps the option pane from stretching them.
        java.awt.Dimension dimention = new java.awt.Dimension(200, 27);
        java.awt.Dimension minDimention = new java.awt.Dimension(200, 27);
        java.awt.Dimension prefDimention = new java.awt.Dimension(200, 27);
        jpfPass.setMaximumSize(dimention);
        jpfPass.setMinimumSize(minDimention);
        jpfPass.setPreferredSize(prefDimention);
        jpfConfirmPass = new JPasswordField("", 17);
        jpfConfirmPass.setMaximumSize(dimention);
        jpfConfirmPass.setMinimumSize(minDimention);
        jpfConfirmPass.setPreferredSize(prefDimention);
        String userStr =  messages.getString("User");
        jLabel1 = new JLabel(userStr);
        jLabel1.setIcon(new ImageIcon(
            "./lib/res/users.gif"));
        String passStr =  messages.getString("Pass");
        jLabel2 = new JLabel(passStr);
        jLabel2.setIcon(new ImageIcon(
            "./lib/res/key.gif"));
        String confPassStr =  messages.getString("ConfPass");
        jLabel3 = new JLabel(confPassStr);
        jLabel3.setIcon(new ImageIcon(
            "./lib/res/key.gif"));
        // A null or empty name selects login mode and hides the confirm field and its label. The
        // listener later uses jLabel3's visibility to tell the two modes apart.
        if(userName == null || userName.length() == 0)
        {
            setTitle(messages.getString("AuthTitle"));
            jtfUser = new JTextField("", 14);
            jtfUser.setMaximumSize(dimention);
            jtfUser.setMinimumSize(minDimention);
            jtfUser.setPreferredSize(prefDimention);
            jpfConfirmPass.setVisible(false);
            jLabel3.setVisible(false);
        }
        else
        {
            // Change-password mode: the given name is shown but cannot be edited, and its size
            // limits are not applied.
            setTitle(messages.getString("ChPassTitle"));
            jtfUser = new JTextField(userName, 14);
            jtfUser.setEnabled(false);
        }

        // JOptionPane stacks the elements of a message array vertically in this order.
        Object array[] = {jLabel1, jtfUser, jLabel2, jpfPass, jLabel3, jpfConfirmPass};


        String OKString = messages.getString("OKString");
        String CancelString = messages.getString("CancelString");


        Object[] options = {OKString, CancelString};
        // With a custom options array the two strings become the buttons, and pressing one sets
        // the pane's value to that string, which the listener compares against OKString.
        optionPane = new JOptionPane(array,
                                    JOptionPane.QUESTION_MESSAGE, JOptionPane.DEFAULT_OPTION,
                                    null, options, options[0]);

        setContentPane(optionPane);

        // The frame's close button is routed through the option pane as CLOSED_OPTION, so the
        // listener treats it like Cancel.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new java.awt.event.WindowAdapter()
        {
            public void windowClosing(java.awt.event.WindowEvent we)
            {
                /*
                 * Instead of directly closing the window;
                 */
                optionPane.setValue(new Integer(
                    JOptionPane.CLOSED_OPTION));
            }
        });

        optionPane.addPropertyChangeListener(new PropertyChangeListener()
        {
            public void propertyChange(PropertyChangeEvent e)
            {
                String prop = e.getPropertyName();
                // The isVisible check ignores value changes made while the dialog is hidden.
                if (isVisible()
                    && (e.getSource() == optionPane)
                    && (prop.equals(JOptionPane.VALUE_PROPERTY) ||
                    prop.equals(JOptionPane.INPUT_VALUE_PROPERTY)))
                {
                    Object value = optionPane.getValue();
                    if (value == JOptionPane.UNINITIALIZED_VALUE)
                    {
                        return;
                    }
                    // Resetting the value lets a repeated press of the same button fire a new
                    // change; the reset itself re-enters this listener and stops at the
                    // UNINITIALIZED_VALUE check above.
                    optionPane.setValue(JOptionPane.UNINITIALIZED_VALUE);

                    if (value.equals(OKString))
                    {
                        String str = new String(jpfPass.getPassword());
                        // A visible jLabel3 means change-password mode, so the two entries must
                        // match.
                        if (jLabel3.isVisible())
                        {
                            String str2 = new String(jpfConfirmPass.getPassword());
                            if (str.equals(str2))
                            {
                                // The third UserInfo argument is true in change-password mode and
                                // false in login mode.
                                user = new UserInfo(jtfUser.getText(), str, true);
                                setVisible(false);
                            }
                            else
                            {
                                // A mismatch shows an error, clears both password fields and keeps
                                // the dialog open for another try.
                                java.util.ResourceBundle messages = //выбор текста из набора
                                java.util.ResourceBundle.getBundle("bralemex.prop.PassDlgLabelsBundle",
                                                                    BridgeApp_2.getCurrentLocale());

                                String errorMsg = messages.getString("ErrorMsg");
                                String errorTitle = messages.getString("ErrorTitle");
                                JOptionPane.showMessageDialog(PassDlg.this,
                                                             errorMsg,
                                                             errorTitle,
                                                             JOptionPane.ERROR_MESSAGE);
                                jpfPass.setText("");
                                jpfConfirmPass.setText("");
                            }
                        }
                        else
                        {
                            user = new UserInfo(jtfUser.getText(), str, false);
                            setVisible(false);
                        }
                    }
                    else
                    {
                        // Cancel or close leaves no result and disposes the dialog, whereas OK
                        // only hides it.
                        user = null;
                        setVisible(false);
                        dispose();
                    }
                }
            }
        });

        // pack lays out the components, then the fixed 400x240 size replaces the packed size.
        pack();
        setSize(400, 240);
    }

	
	/** функция отображения окна*/    
    public static void main(String[] args)
    {
        // Demo in change-password mode for a fixed name; the title set next replaces the bundle's
        // title.
        PassDlg dlg = new PassDlg(null, true, "User1");
        dlg.setTitle("User login");
        dlg.setVisible(true);
    }

    private void jbInit() throws Exception
    {

    }
}
