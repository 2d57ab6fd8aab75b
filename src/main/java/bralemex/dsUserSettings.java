/*
 * Edits one user's display name, password and key list inside a dsUserGUI panel created with a
 * controller. setObject takes the user out of a userGUIObject. The first call builds the widgets,
 * and later calls only refresh their contents. Callers are expected to call check, which compares
 * the password with its confirmation, before saveState writes the name and password back into the
 * user. The key table receives the controller's change tracker and is rebound to each new user's
 * key list in fill.
 */
package bralemex;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.HeadlessException;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;

class dsUserSettings extends dsUserGUI
{  
  private dbUser mUser;  
  private ResourceBundle lbls;    
  private JLabel jlLogin;  
  private JTextField jtfName;  
  private JPasswordField jtfPassword;  
  private JPasswordField jtfConfirm;  
  private dsKeyIDTable key_table;  
  /**
   * Ensures jbInit runs once per panel; it is set true even when jbInit throws, so a failed build
   * is not retried.
   */
  private boolean mInitialized = false;  
  private UserController mController;
  
  public dsUserSettings(UserController controller)  
  {    
    super(controller);    
    mInitialized = false;    
    mController = controller;  
  }  
  
  public void setObject(Object o) throws HeadlessException  
  {    
    // mUser is assigned before jbInit because jbInit reads the user's keys and ends by filling the
    // fields from the user.
    mUser = (dbUser) ((userGUIObject) o).getObject();    
    if(!mInitialized)    
    {      
      try       
      {        
        jbInit();      
      }      
      catch (Exception ex)        
      {         
        ex.printStackTrace();      
      }      
      mInitialized = true;    
    }    
    else    
    {      
      fill();    
    }  
  }  
  
  /**
   * Copies only the name and password into the user; the confirmation field is never stored, so
   * check should pass first.
   */
  public void saveState()
  {    
    mUser.setName(jtfName.getText());    
    mUser.setPassword(new String(jtfPassword.getPassword()));  
  }  
  
  /**
   * Compares the two password fields as strings. On a mismatch it shows an error dialog and
   * returns false, and the user object is left untouched.
   */
  public boolean check()  
  {    
    boolean is_OK = true;    
    if(!(new String(jtfPassword.getPassword()).equals(new String(jtfConfirm.getPassword()))))    
    {      
      JOptionPane.showMessageDialog(null, lbls.getString("invalid_pass"), lbls.getString("error"), 
          JOptionPane.ERROR_MESSAGE);      
      is_OK = false;    
    }       
    return is_OK;  
  }  
  
  private void jbInit() throws Exception 
  {    
    // Labels come from the bundle for the application's current locale, loaded once at first
    // build, so an existing panel keeps its original labels.
    lbls = ResourceBundle.getBundle("bralemex.prop.dsUserSettingsBundle", BridgeApp_2.getCurrentLocale());
    
    // One listener is shared by the name and password fields; the confirmation field has none.
    dsUserGUI_keyAdapter listener = new dsUserGUI_keyAdapter(this);    
    jlLogin = new JLabel();
    // Style 1 is Font.BOLD.
    jlLogin.setFont(new Font("Dialog", 1, 14));
    
    jtfName = new JTextField();    
    jtfName.addKeyListener(listener);
    
    jtfPassword = new JPasswordField();
    jtfPassword.addKeyListener(listener);
    
    jtfConfirm = new JPasswordField();
    
    JPanel password_panel = new JPanel();
    JPanel disc_panel = new JPanel();
    JPanel panel = new JPanel();
    
    JLabel jLabel1 = new JLabel();
    JLabel jLabel2 = new JLabel();
    JLabel jLabel3 = new JLabel();
    JLabel jLabel4 = new JLabel();
    JLabel jLabel5 = new JLabel();
    jLabel1.setText(lbls.getString("name"));
    jLabel2.setText(lbls.getString("passwd"));
    jLabel3.setText(lbls.getString("confirm"));
    jLabel4.setText(lbls.getString("passwd"));
    jLabel5.setText(lbls.getString("confirm"));
    
    CompoundBorder databaseBorder = BorderFactory.createCompoundBorder
    (BorderFactory.createTitledBorder(lbls.getString("login_info")), 
        BorderFactory.createEmptyBorder(4, 4, 4, 4));
    
    CompoundBorder discBorder = BorderFactory.createCompoundBorder
    (BorderFactory.createTitledBorder(lbls.getString("sec_key_pwd")), 
        BorderFactory.createEmptyBorder(4, 4, 4, 4));
    
    password_panel.setBorder(databaseBorder);
    // Zero rows lets the grid add rows as needed. Three label/field pairs make three rows of two
    // columns, with 20 pixel horizontal and 2 pixel vertical gaps.
    password_panel.setLayout(new GridLayout(0, 2, 20, 2));    
    password_panel.add(jLabel1);    
    password_panel.add(jtfName);
    password_panel.add(jLabel2);
    password_panel.add(jtfPassword);
    password_panel.add(jLabel3);
    password_panel.add(jtfConfirm);
    // The 60 pixel maximum height stops the vertical box from stretching this panel; the glue
    // added last absorbs the spare height.
    password_panel.setMaximumSize(new Dimension(10000, 60));
    
    key_table = new dsKeyIDTable(mUser.getGpgKeys(), mController.getChangesTracker());
    
    disc_panel.setBorder(discBorder);
    disc_panel.setLayout(new BorderLayout());
    dsAlignments.CreateBorder(disc_panel, 10); 
    disc_panel.add(key_table, BorderLayout.CENTER);
    disc_panel.setMaximumSize(new Dimension(10000, 60));

    panel.setBorder(BorderFactory.createLoweredBevelBorder());
    panel.add(jlLogin);
    panel.setMaximumSize(new Dimension(10000, 60));

    Box fields_box = Box.createVerticalBox();
    fields_box.add(panel);
    fields_box.add(password_panel);
    fields_box.add(disc_panel);
    fields_box.add(Box.createGlue());
    
    this.setLayout(new BorderLayout());
    this.add(fields_box, BorderLayout.CENTER);
    // The four struts leave a 10 pixel margin around the fields.
    this.add(Box.createVerticalStrut(10), BorderLayout.NORTH);
    this.add(Box.createVerticalStrut(10), BorderLayout.SOUTH);
    this.add(Box.createHorizontalStrut(10), BorderLayout.EAST);
    this.add(Box.createHorizontalStrut(10), BorderLayout.WEST);
    fill();
  }
  
  /**
   * Loads the widgets from mUser. The password goes into both password fields, so check passes
   * until the user edits one of them.
   */
  private void fill()
  {
    jlLogin.setText(mUser.getLogin());
    jtfName.setText(mUser.getName());
    jtfPassword.setText(mUser.getPassword());
    jtfConfirm.setText(mUser.getPassword());    
    key_table.setDataVector(mUser.getGpgKeys());
  }
}
