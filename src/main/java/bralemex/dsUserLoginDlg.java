/*
 * Shows a dialog where the user picks an automatic or manual user type and types a login name. The
 * caller reads the result through isOK, getLogin and isAUTO once the dialog is hidden. The parent
 * frame also serves as the UserController. Its user container decides at construction whether
 * automatic mode may be offered, and it validates the login when OK is pressed. The radio handlers
 * keep the AUTO flag, icons and text colours in step, drawing the selected option red and the
 * other blue. setCopyMode may be called after construction to hide the type choice and prefill a
 * derived login.
 */
package bralemex;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public class dsUserLoginDlg extends JDialog
{    
  /**
   * Starts true to match jrb_automatic being preselected in jbInit; the radio handlers and
   * setCopyMode change it afterwards.
   */
  private boolean AUTO = true;    /* automatic login is the default */  
  /**
   * Set only by the OK and Cancel handlers, so it stays false if the window is closed any other
   * way before OK succeeds.
   */
  private boolean mOk = false; 
  private UserController mForm = null;    
  
  ResourceBundle lbls;
  
  BorderLayout borderLayout1 = new BorderLayout();  
  Box mBox;  
  JPanel jpUserType = new JPanel();  
  JPanel jpButtons = new JPanel();  
  JButton jbOk = new JButton();  
  JButton jbCancel = new JButton();  
  JRadioButton jrb_automatic = new JRadioButton();  
  JRadioButton jrb_manual = new JRadioButton();  
  ButtonGroup buttonGroup1 = new ButtonGroup();  
  TitledBorder titledBorder1;  
  TitledBorder titledBorder2;  
  JPanel jpLogin = new JPanel();  
  JLabel jlLogin = new JLabel();  
  JTextField tfLogin;
  
  public dsUserLoginDlg(Frame parent, ResourceBundle lbl, boolean modal)
  {
    super(parent, modal);
    // The parent must implement UserController or this cast throws ClassCastException; the
    // reference is used for both the manual-user count and login validation.
    mForm = (UserController) parent;    
    lbls = lbl;
    try 
    {
      jbInit();
    }
    catch (Exception e) 
    {
      e.printStackTrace();
    }
    // With no manual users, automatic mode is disabled and manual is forced. setSelected fires no
    // action event, so the handler is called directly to set AUTO to false and swap the icons and
    // colours.
    if(mForm.getUserContainer().getManualUserList().size() < 1)
    {
      jrb_automatic.setEnabled(false);
      jrb_manual.setSelected(true);
      jrb_manual_actionPerformed(null);
    }
  }
  /**
   * Hides the type panel, so the given user's ID decides the mode. An ID strictly between 99 and
   * 999, such as 150, gives manual (AUTO false), while 99 or 999 give automatic. The login is
   * prefilled with the source login plus "_copy", so "abc" becomes "abc_copy".
   */
  public void setCopyMode(dbUser user)
  {
    jpUserType.setVisible(false);
    int id = user.getID();
    if(id > 99 && id < 999) AUTO = false;
    else AUTO = true;
    tfLogin.setText(new String(user.getLogin() + "_copy"));
  }   
  
  private void jbInit() 
  {    
    this.setSize(new Dimension(400, 280));    
    this.setTitle(lbls.getString("LoginDlgName"));    
    this.setResizable(false);    
    mBox = Box.createVerticalBox();    
    this.getContentPane().setLayout(borderLayout1);    
    titledBorder1 = new TitledBorder(BorderFactory.createTitledBorder(lbls.getString("user_type")));    
    titledBorder2 = new TitledBorder(BorderFactory.createTitledBorder(lbls.getString("login")));    
    jpLogin.setBorder(titledBorder2);    
    // This initial selection matches AUTO's default of true; no listener fires here, so the
    // selected icon and colour are set directly below.
    jrb_automatic.setSelected(true);    
    jrb_automatic.setText(lbls.getString("auto"));    
    jrb_automatic.setForeground(new Color(0.9f, 0.1f, 0.2f));    
    jrb_automatic.setIcon(new ImageIcon("./lib/res/laptop_select.png"));    
    jrb_automatic.addActionListener(new ActionListener(){
                                      public void actionPerformed(ActionEvent e)
                                      {
                                        jrb_automatic_actionPerformed(e);
                                      }
                                    });
    jrb_manual.setText(lbls.getString("manual"));
    jrb_manual.setForeground(new Color(0.2f, 0.1f, 0.9f));
    jrb_manual.setIcon(new ImageIcon("./lib/res/user.png"));
    jrb_manual.addActionListener(new ActionListener()
                                  {                                    
                                    public void actionPerformed(ActionEvent e) 
                                    {                                      
                                      jrb_manual_actionPerformed(e);                                   
                                    }                               
                                  });                                       
    // The login field is built on LoginFieldDocument, so every edit of the login text goes through
    // that document model.
    LoginFieldDocument lfDoc = new LoginFieldDocument();
    
    tfLogin = new JTextField(lfDoc,null,0);    
    // Width may stretch freely, but height is fixed at 21 pixels; the preferred width is 150.
    tfLogin.setMaximumSize(new Dimension(60000, 21));    
    tfLogin.setMinimumSize(new Dimension(80, 21));    
    tfLogin.setPreferredSize(new Dimension(150, 21));    
    jpUserType.add(jrb_automatic);    
    jpUserType.add(jrb_manual);    
    jpUserType.setBorder(titledBorder1);
    
    // The group makes the two radio buttons mutually exclusive, so exactly one handler reflects
    // the current choice.
    buttonGroup1.add(jrb_automatic);    
    buttonGroup1.add(jrb_manual);    
    
    mBox.add(jpUserType);    
    jpLogin.add(tfLogin);    
    mBox.add(jpLogin);    
    jpButtons.setBorder(BorderFactory.createEtchedBorder());    
    jbOk.setText(lbls.getString("bOk"));    
    jbOk.setIcon(new ImageIcon("./lib/res/thumbup.gif"));    
    jbOk.addActionListener(new ActionListener()
                            {                                    
                              public void actionPerformed(ActionEvent e) 
                              {                                      
                                jbOk_actionPerformed(e);
                              }                              
                            });
    
    jbCancel.setText(lbls.getString("bClose"));    
    jbCancel.setIcon(new ImageIcon("./lib/res/thumbdown.gif"));    
    jbCancel.addActionListener(new ActionListener()
                                {
                                  public void actionPerformed(ActionEvent e) 
                                  {                                      
                                    jbCancel_actionPerformed(e);                                    
                                  }                              
                                });    
    jpButtons.add(jbOk);    
    jpButtons.add(jbCancel);    
    // The vertical box stacks the type panel above the login panel in the centre, with the OK and
    // Close buttons along the bottom.
    this.getContentPane().add(mBox, BorderLayout.CENTER);    
    this.getContentPane().add(jpButtons, BorderLayout.SOUTH);  
  }

  public static void main(String[] args) throws HeadlessException 
  {    
    ResourceBundle languageBundle = ResourceBundle.getBundle("bralemex.prop.dsMainFormBundle", new Locale("en"));
    dsUserLoginDlg test_dlg = new dsUserLoginDlg(null, languageBundle, false);    
    test_dlg.setVisible(true);  
  }  
  
  /**
   * Mirrors jrb_manual_actionPerformed: sets AUTO true, shows the selected laptop image, and
   * colours automatic red and manual blue.
   */
  void jrb_automatic_actionPerformed(ActionEvent e) 
  {    
    AUTO = true;    
    jrb_manual.setIcon(new ImageIcon("./lib/res/user.png"));    
    jrb_automatic.setIcon(new ImageIcon("./lib/res/laptop_select.png"));    
    jrb_automatic.setForeground(new Color(0.9f, 0.1f, 0.2f));    
    jrb_manual.setForeground(new Color(0.2f, 0.1f, 0.9f));  
  }  
  
  /**
   * Also called from the constructor with a null event, which this method never reads.
   */
  void jrb_manual_actionPerformed(ActionEvent e) 
  {    
    AUTO = false;    
    jrb_manual.setIcon(new ImageIcon("./lib/res/user_select.png"));    
    jrb_automatic.setIcon(new ImageIcon("./lib/res/laptop.png"));    
    jrb_manual.setForeground(new Color(0.9f, 0.1f, 0.2f));    
    jrb_automatic.setForeground(new Color(0.2f, 0.1f, 0.9f));  
  }   

  /**
   * Hides the dialog without checking the login; mOk false tells the caller to discard the input.
   */
  void jbCancel_actionPerformed(ActionEvent e) 
  {    
    mOk = false;
    this.setVisible(false);  
  }  
  
  /**
   * The login is checked by the user container. If it is rejected, a message is shown and the
   * dialog stays open with mOk unchanged, so the user can correct it. Only an accepted login sets
   * mOk and hides the dialog, which releases a caller blocked in setVisible(true) on a modal
   * dialog.
   */
  void jbOk_actionPerformed(ActionEvent e) 
  {        
    if(!mForm.getUserContainer().isLoginValid(tfLogin.getText()))
    {
      JOptionPane.showMessageDialog (null, lbls.getString("BadName"));      
    }
    else
    {
      mOk = true;
      this.setVisible(false);
    }
  }   
  
  /**
   * Meant to be read after the dialog is hidden; after a successful OK, getLogin returns field
   * text that passed isLoginValid.
   */
  boolean isOK(){ return mOk;}    
  String getLogin(){ return tfLogin.getText();}    
  boolean isAUTO(){ return AUTO;}
}
