/*
 * Dialog that gathers key-generation settings (type, length, expiry amount and unit, name,
 * comment, mail and a passphrase typed twice) and, when its generate button is pressed, passes
 * them to GpgWrapper.generateKey. All labels come from a resource bundle for the application's
 * current locale, and every component is placed at fixed pixel bounds. The passphrase is checked
 * in generateKey before the wrapper is called. A failure shows an error and leaves the dialog
 * open, while success, cancel or a title-bar close hide and dispose it. The passphrase fields are
 * cleared after each generate attempt.
 */
package bralemex;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.NumberFormat;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Key generation dialog.
 */
public class GenDialog extends JDialog {
  private JLabel jlKeyType;
  private JComboBox jcbKeyType;
  private JLabel jlKeyLegth;
  private JFormattedTextField jftfKeyLength;
  private JLabel jlKeyExpTime;
  private JFormattedTextField jftfExpTime;
  private JComboBox jcbExpTime;
  private JLabel jlName;
  private JTextField jtfName;
  private JLabel jlComment;
  private JTextField jtfComment;
  private JLabel jlMail;
  private JTextField jtfMail;
  private JLabel jlPass;
  private JPasswordField jpfPass;
  private JLabel jlConfPass;
  private JPasswordField jpfConfirmPass;
  private JButton jbGen;
  private JButton jbCancel;
  private JLabel jlHint1;
  private JLabel jlHint2;

  private NumberFormat keyLengthFormat;
  private NumberFormat expTimeFormat;  
  
  class genDialogException extends Exception {
    public genDialogException(String msg) {
      super(msg);
    }
  }
  
  /**
   * Creates new <A>GenDialog</A>.
   *
   * @param owner  - <A>Dialog</A> parent for current <A>GenDialog</A>
   * @param modal - flag of modality
   */  
  public GenDialog(JDialog owner, boolean modal) {
    // The owner may be null, as main shows, which gives an unowned dialog.
    super(owner,modal);
    initGUI();
  }
  
  /**
   * Initializes all GUI elements of the <A>GenDialog</A>.
   *
   */  
  private void initGUI() {
    Container cp = getContentPane();
    // With no layout manager, each setBounds call below fixes a component's position and size in
    // pixels.
    cp.setLayout(null);
    
    // ResourceBundle.getString throws MissingResourceException for any key that the bundle lacks,
    // so every key used below must exist for each locale.
    ResourceBundle bundle = ResourceBundle.getBundle("bralemex.prop.GenDialLabelsBundle",
                                             BridgeApp_2.getCurrentLocale());
    
    setTitle(bundle.getString("Title"));
    setResizable(false);
    
    jlKeyType = new JLabel(bundle.getString("KeyType"));
    jlKeyType.setBounds(new Rectangle(7,12,65,16));    
    cp.add(jlKeyType);
    
    // generateKey passes on only the selected index, not the text, so the order of these three
    // entries decides which index each label sends.
    String[] keyTypes =
        {bundle.getString("ktDSAElG"),
         bundle.getString("ktDSA"),
         bundle.getString("ktRSA")
         };
    jcbKeyType = new JComboBox(keyTypes);
    jcbKeyType.setBounds(new Rectangle(73,11,125,20));
    jcbKeyType.setToolTipText(bundle.getString("KeyTypeTT"));
    cp.add(jcbKeyType);
    
    jlKeyLegth = new JLabel(bundle.getString("KeyLength"));
    jlKeyLegth.setBounds(new Rectangle(257,12,70,16));        
    cp.add(jlKeyLegth);

    jftfKeyLength = new JFormattedTextField(keyLengthFormat);
    // The default length is 1024; generateKey reads it back as a Number and passes its int value.
    jftfKeyLength.setValue(new Integer(1024));
    jftfKeyLength.setBounds(new Rectangle(330,11,45,20));
    jftfKeyLength.setToolTipText(bundle.getString("KeyLengthTT"));
    cp.add(jftfKeyLength);
    
    jlKeyExpTime = new JLabel(bundle.getString("KeyExpTime")+" ");
    jlKeyExpTime.setBounds(new Rectangle(433,12,90,16));
    cp.add(jlKeyExpTime);
    
    jftfExpTime = new JFormattedTextField(expTimeFormat);
    // The expiry amount starts at 0 and is sent together with the unit chosen in jcbExpTime.
    jftfExpTime.setValue(new Integer(0));
    jftfExpTime.setBounds(new Rectangle(523,11,30,20));
    jftfExpTime.setToolTipText(bundle.getString("KeyLengthTT"));
    cp.add(jftfExpTime);
    
    // As with the key type, only the index of the chosen unit is passed on, so Days is 0 and Years
    // is 3.
    String[] timeFrame =
        {bundle.getString("TimeFrameDays"),
         bundle.getString("TimeFrameWeeks"),
         bundle.getString("TimeFrameMonth"),
         bundle.getString("TimeFrameYears"),
         };
    jcbExpTime = new JComboBox(timeFrame);
    jcbExpTime.setBounds(new Rectangle(558,11,75,20));
    jcbExpTime.setToolTipText(bundle.getString("TimeFrameTT"));
    cp.add(jcbExpTime);
    
    jlHint1 = new JLabel(bundle.getString("Hint1"));
    jlHint1.setBounds(new Rectangle(7,50,250,16));
    cp.add(jlHint1);
    
    jlHint2 = new JLabel(bundle.getString("Hint2"));
    jlHint2.setBounds(new Rectangle(7,62,500,16));
    cp.add(jlHint2);

    jlName = new JLabel(bundle.getString("Name"));
    jlName.setBounds(new Rectangle(7,85,40,16));    
    cp.add(jlName);
    
    jtfName = new JTextField("");
    jtfName.setBounds(new Rectangle(12,100,200,20));
    jtfName.setToolTipText(bundle.getString("NameTT"));
    cp.add(jtfName);
    
    jlComment = new JLabel(bundle.getString("Comment"));
    jlComment.setBounds(new Rectangle(218,85,72,16));    
    cp.add(jlComment);
    
    jtfComment = new JTextField("");
    jtfComment.setBounds(new Rectangle(223,100,200,20));
    jtfComment.setToolTipText(bundle.getString("CommentTT"));
    cp.add(jtfComment);    

    jlMail = new JLabel(bundle.getString("Mail"));
    jlMail.setBounds(new Rectangle(427,85,120,16));
    cp.add(jlMail);
    
    jtfMail = new JTextField();
    jtfMail.setText("");
    jtfMail.setBounds(new Rectangle(433, 100, 200, 20));
    jtfMail.setToolTipText(bundle.getString("MailTT"));
    cp.add(jtfMail);    
    
    jlPass = new JLabel(bundle.getString("Pass"));
    jlPass.setBounds(new Rectangle(76,138,88,16));        
    cp.add(jlPass);
    
    jpfPass = new JPasswordField("");
    jpfPass.setBounds(new Rectangle(82,156,200,20));
    jpfPass.setToolTipText(bundle.getString("PassTT"));
    cp.add(jpfPass);
    
    jlConfPass = new JLabel(bundle.getString("ConfPass"));
    jlConfPass.setBounds(new Rectangle(353,138,160,16));        
    cp.add(jlConfPass);

    jpfConfirmPass = new JPasswordField("");
    jpfConfirmPass.setBounds(new Rectangle(363,156,200,20));
    jpfConfirmPass.setToolTipText(bundle.getString("ConfPassTT"));
    cp.add(jpfConfirmPass);    
    
    jbGen = new JButton(bundle.getString("Gen"));   
    jbGen.setBounds(new Rectangle(209,185,93,27));
    jbGen.setPreferredSize(new Dimension(90,27));
    // The dialog closes only when generateKey reports success, so after a failed check the user
    // can correct the fields and try again.
    jbGen.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        if (generateKey()) {
          setVisible(false);
          dispose();
        }
      }
    });
    cp.add(jbGen);
    
    jbCancel = new JButton(bundle.getString("Cancel"));
    jbCancel.setBounds(new Rectangle(317,185,93,27));
    jbCancel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        setVisible(false);
        dispose();
      }
    });
    cp.add(jbCancel);

    // A title-bar close behaves like Cancel: the dialog is hidden and disposed and no key is
    // generated.
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        closeDialog(e);
      }
    });  
      
    // setSize replaces whatever size pack chose, so the fixed 650 by 250 area must contain the
    // lowest bounds, which are the buttons ending at y 212.
    pack();
    setSize(650,250);
  }
  
  /**
   * Returns true when the wrapper call completes and false when the passphrase check fails or a
   * wrapperException is caught. In both cases it clears the passphrase fields first.
   */
  private boolean generateKey() {
    boolean returnVal = true;
    ResourceBundle bundle = ResourceBundle.getBundle("bralemex.prop.GenDialLabelsBundle",
                                             BridgeApp_2.getCurrentLocale());
    try {
      String firstPass = new String(jpfPass.getPassword());
      String secondPass = new String(jpfConfirmPass.getPassword());
      
      // An empty passphrase skips the comparison with the confirmation field and asks the user
      // instead. Yes goes on with the empty passphrase, and No raises the blank-passphrase error.
      if (firstPass==null || firstPass.length()==0)
      { 
        if (JOptionPane.showConfirmDialog(this,bundle.getString("PassBlankQuest"),
                bundle.getString("PassBlankTitle"),JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
            throw new wrapperException(bundle.getString("PassBlankMessage"));
      } else
          if (!firstPass.equals(secondPass)) {
            jpfPass.setText("");
            jpfConfirmPass.setText("");
            throw new wrapperException(bundle.getString("PassNotSameMessage"));
          }
      // getValue returns the last committed value, so text that never parsed leaves the previous
      // number in place, at first 1024 or 0.
      GpgWrapper.generateKey(jcbKeyType.getSelectedIndex(),
                             ((Number)jftfKeyLength.getValue()).intValue(),
                             jtfName.getText(),
                             jtfComment.getText(),
                             jtfMail.getText(),
                             ((Number)jftfExpTime.getValue()).intValue(),
                             jcbExpTime.getSelectedIndex(),
                             firstPass);
    } catch (wrapperException e) {
      // The message comes from the exception and the dialog title is the localized error string.
      // Setting returnVal to false keeps the dialog open.
      JOptionPane.showMessageDialog(this,e.getMessage(),
                                    bundle.getString("ErrorString"),JOptionPane.ERROR_MESSAGE);
      returnVal = false;
    }
    
    // This runs on both the success and the caught-failure paths, so the fields never keep a
    // passphrase after an attempt.
    jpfPass.setText("");
    jpfConfirmPass.setText("");
   
    return returnVal;
  }
  
  private void closeDialog(WindowEvent e) {
    setVisible(false);
    dispose();
  }
  
  /**
   * Standalone launcher: the dialog is modal, so setVisible blocks until the dialog is hidden, and
   * then the JVM exits.
   */
  public static void main(String[] args) {
    GenDialog gd = new GenDialog(null,true);
    
    gd.setVisible(true);
    
    System.exit(0);
  }
}
