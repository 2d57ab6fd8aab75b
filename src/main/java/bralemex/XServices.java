/*
 * A fixed-size Swing window whose five buttons send text commands through
 * BraleMexClient.sendRequest: STARTDAEMONS, DBRESTART, STOPDAEMONS and STOP$<timeout>. A reply
 * equal to "Bad Command" is reported in a dialog. Both constructors run setLocale before jbInit,
 * because jbInit reads the localized label fields. The text of jLabel1 is the window's only state:
 * the start handler reads it back to skip a repeated start. Pressing Enter in the password field
 * checks the "admin" user through BraleMexClient.Bank(), and on success enables the buttons that
 * jbInit left disabled.
 */
package bralemex;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.border.TitledBorder;

/**
 * Admin window that sends start, restart, stop and shutdown requests through BraleMexClient. Every
 * button stays disabled until the admin password is entered.
 */
public class XServices
    extends JFrame {

  /** The main panel of the window. */
  JPanel jPanel1 = new JPanel();
  /**
   * Holds jButton1 to jButton3, the start, restart and stop requests.
   */
  JPanel jPanel2 = new JPanel();
  /**
   * Holds the two shutdown buttons, jButton4 and jButton5.
   */
  JPanel jPanel3 = new JPanel();
  /**
   * Holds the status label jLabel1.
   */
  JPanel jPanel4 = new JPanel();
  /**
   * Holds the key label and the password field.
   */
  JPanel jPanel5 = new JPanel();

  JButton jButton1 = new JButton();
  JButton jButton2 = new JButton();
  JButton jButton3 = new JButton();
  /**
   * Calls shutdown with timeout 0.
   */
  JButton jButton4 = new JButton();
  /**
   * Calls shutdown with timeout 60000.
   */
  JButton jButton5 = new JButton();

  /**
   * Its text is the run/stop state read by getStatus.
   */
  JLabel jLabel1 = new JLabel();
  JLabel jLabel3 = new JLabel();

  /**
   * The password entry; pressing Enter here runs the admin check.
   */
  JPasswordField jTextField1 = new JPasswordField();

  FlowLayout flowLayout1 = new FlowLayout();
  TitledBorder titledBorder1;
  TitledBorder titledBorder2;

  TitledBorder titledBorder3;
  TitledBorder titledBorder4, titledBorder5;

  // Localized labels

  private String mStatusRun;
  private String mStatusStop;
  private String mLabelTitleBorder1;
  private String mLabelTitleBorder2;
  private String mLabelTitleBorder3;
  private String mLabelTitleBorder4;
  private String mLabelTitleBorder5;
  private String mLabelButton1;
  private String mLabelButton2;
  private String mLabelButton3;
  private String mLabelButton4;
  private String mLabelButton5;

  private String mLabelLabel3;
  /**
   * StopMsg1 is the shutdown confirmation text; StopMsg2 is shown when the STOP request gets "Bad
   * Command".
   */
  private String mLabelStopMsg1;
  private String mLabelStopMsg2;
  /**
   * Title of the shutdown confirmation dialog.
   */
  private String mLabelTitle1;

  public XServices() {
       // Must come before jbInit, which reads these fields; otherwise every button, border and
       // label would get null text.
       setLocale();
       try {
        jbInit();
      }
      catch (Exception e) {
        // The exception is only printed, so construction still returns a possibly half-built
        // window.
        e.printStackTrace();
      }
  }

  public XServices(String title) {

    // Sets the frame title; the no-argument constructor leaves it untitled.
    super(title);
    setLocale();
    try {
        jbInit();
    }
    catch (Exception e) {
        e.printStackTrace();
    }

  }

  /** Initialize the window. */
  private void jbInit() throws Exception {

    setResizable(false);

    // The path is relative to the process working directory, so the icon appears only when the
    // program starts from the folder that contains lib/res.
    setIconImage(Toolkit.getDefaultToolkit().getImage("." + "/lib/res/bralemex_client.gif"));

    // The border titles come from setLocale, so these lines depend on it having run first.
    titledBorder1 = new TitledBorder(BorderFactory.createTitledBorder(mLabelTitleBorder1));
    titledBorder2 = new TitledBorder(BorderFactory.createTitledBorder(mLabelTitleBorder2));
    titledBorder3 = new TitledBorder(BorderFactory.createTitledBorder(mLabelTitleBorder3));

    titledBorder4 = new TitledBorder(BorderFactory.createTitledBorder(mLabelTitleBorder4));

    titledBorder5 = new TitledBorder(BorderFactory.createTitledBorder(mLabelTitleBorder5));

    jButton1.setAlignmentY((float) 0.5);

    jButton1.setPreferredSize(new Dimension(110, 27));
    jButton1.setText(mLabelButton1);
    jButton1.setIcon(new ImageIcon("." + "/lib/res/redflag.gif"));

    // Buttons 1 and 2 use named adapter classes, and buttons 3 to 5 use anonymous listeners; all
    // of them route to the matching jButtonN_actionPerformed method.
    jButton1.addActionListener(new XServices_jButton1_actionAdapter(this));

    jButton2.setPreferredSize(new Dimension(110, 27));
    jButton2.setText(mLabelButton2);
    jButton2.setIcon(new ImageIcon("." + "/lib/res/greenflag.gif"));

    jButton2.addActionListener(new XServices_jButton2_actionAdapter(this));

    jButton3.setPreferredSize(new Dimension(110, 27));
    jButton3.setText(mLabelButton3);
    jButton3.setIcon(new ImageIcon("." + "/lib/res/stop.gif"));

    jButton3.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            jButton3_actionPerformed(e);
        }
    });

    jButton4.setPreferredSize(new Dimension(100, 27));
    jButton4.setText(mLabelButton4);
    jButton4.setIcon(new ImageIcon("." + "/lib/res/clockn.gif"));

    jButton4.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            jButton4_actionPerformed(e);
        }
    });

    jButton5.setPreferredSize(new Dimension(150, 27));
    jButton5.setText(mLabelButton5);
    jButton5.setIcon(new ImageIcon("." + "/lib/res/clock.gif"));

    jButton5.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            jButton5_actionPerformed(e);
        }
    });

    jLabel3.setText(mLabelLabel3);
    jLabel3.setIcon(new ImageIcon("." + "/lib/res/key.gif"));

    jTextField1.setMinimumSize(new Dimension(30, 24));
    jTextField1.setPreferredSize(new Dimension(150, 24));

    jTextField1.addActionListener(new XServices_jTextField1_actionAdapter(this));

    jPanel2.setLayout(flowLayout1);
    jPanel5.setBorder(titledBorder3);
    jPanel5.setPreferredSize(new Dimension(360, 63));
    jPanel3.setFont(new Font("MS Sans Serif", 0, 13));
    jPanel3.setBorder(titledBorder1);
    jPanel3.setDebugGraphicsOptions(0);
    jPanel3.setPreferredSize(new Dimension(360, 66));
    jPanel2.setBorder(titledBorder4);
    jPanel2.setPreferredSize(new Dimension(360, 100));
    // jPanel1 keeps JPanel's default FlowLayout, so each child panel, 360 wide, fits only one to a
    // row in a 400-wide window, and the groups stack vertically.
    jPanel1.setBorder(null);
    jPanel1.setMinimumSize(new Dimension(243, 260));
    jPanel1.setPreferredSize(new Dimension(400, 260));
    jPanel1.setRequestFocusEnabled(true);

    // The window starts showing the run status, so the first start click sends nothing until a
    // stop changes the label.
    jLabel1.setText(mStatusRun);
    jLabel1.setIcon(new ImageIcon("." + "/lib/res/computer.png"));

    jPanel4.setBorder(titledBorder5);
    jPanel4.setPreferredSize(new Dimension(360, 57));

    // The add order sets the top-to-bottom order: status, service buttons, shutdown buttons,
    // password.
    this.getContentPane().add(jPanel1, BorderLayout.CENTER);
    jPanel1.add(jPanel4, null);
    jPanel1.add(jPanel2, null);
    jPanel2.add(jButton1, null);
    jPanel2.add(jButton2, null);
    jPanel2.add(jButton3, null);

    jPanel1.add(jPanel3, null);
    jPanel3.add(jButton4, null);
    jPanel3.add(jButton5, null);

    jPanel1.add(jPanel5, null);
    jPanel5.add(jLabel3, null);
    jPanel5.add(jTextField1, null);

    jPanel4.add(jLabel1, null);

    // Every button starts disabled and is enabled only by a successful admin check.
    setActive(false);

    addWindowListener(new WindowAdapter() {
        @Override
        public void windowClosing(WindowEvent e) {
            // Disposes this frame without calling System.exit, unlike a confirmed shutdown.
            XServices.this.dispose();
        }
    });

  }

  private void setStatus(String status) {
        jLabel1.setText(status);
  }

  private String getStatus() {
        return jLabel1.getText();
  }

  /**
   * Toggles all five buttons together; the password field stays enabled either way.
   */
  private void setActive(boolean active) {

      jButton1.setEnabled(active);
      jButton2.setEnabled(active);
      jButton3.setEnabled(active);
      jButton4.setEnabled(active);
      jButton5.setEnabled(active);

  }

  public static void main(String[] args) {
       XServices xs = new XServices();
       // This size replaces jPanel1's preferred 400x260. setName sets the component name, not the
       // window title.
       xs.setSize(400,320);
       xs.setName("Services");
       xs.setVisible(true);
  }

  /**
   * Asks for confirmation, then sends "STOP$" plus the timeout; for example, timeout 60000 sends
   * "STOP$60000".
   */
  private void shutdown ( int timeout ) {

        // Equals JOptionPane.YES_OPTION, so only Yes proceeds; choosing No or closing the dialog
        // does nothing further.
        final int yesConfirmKey = 0;
        setStatus(mStatusStop);

        if ( JOptionPane.showConfirmDialog
              (
                this,
                mLabelStopMsg1,
                mLabelTitle1,
                JOptionPane.YES_NO_OPTION
              )
                    == yesConfirmKey ) {

            // Only an exact "Bad Command" reply counts as failure; any other reply is treated as
            // success.
            if ( BraleMexClient.sendRequest( "STOP" + "$" + timeout  ).compareTo
                ("Bad Command") == 0 )
                    JOptionPane.showMessageDialog(null, mLabelStopMsg2);
            else {
                    // The lock is deleted before the JVM exits with status 1, because nothing runs
                    // after System.exit.
                    BraleMexClient.deleteLock();
                    System.exit(1);
            }

        }
  }

  void jButton1_actionPerformed(ActionEvent e) {

        // Skips the request when the label already shows the run status.
        if ( mStatusRun.compareTo ( getStatus() ) != 0 ) {

            // Set before sending, so the label reads run whatever the reply is.
            setStatus(mStatusRun);
            if ( BraleMexClient.sendRequest("STARTDAEMONS").compareTo
                    ("Bad Command") == 0 ) {

                JOptionPane.showMessageDialog(null, "Bad Start");
            }
        }
  }

  void jButton2_actionPerformed(ActionEvent e) {

            if ( BraleMexClient.sendRequest("DBRESTART").compareTo
                    ("Bad Command") == 0 ) {

                JOptionPane.showMessageDialog(null, "Bad Restart");
            }
            // Runs after the request whatever the reply, so the status shows run even after "Bad
            // Restart".
            setStatus(mStatusRun);
  }

  void jTextField1_actionPerformed(ActionEvent e) {

    // The user name is fixed as "admin"; the typed characters are turned into a String for the
    // check.
    if ( BraleMexClient.Bank().getUserContainer().isPassValid
        ( "admin", new String( jTextField1.getPassword() ) ) == true ) {
          // Nothing in this class disables the buttons again once they are enabled.
          setActive(true);
          jTextField1.setText("");
    } else {
          // A wrong password only prints to standard output; the button state is left unchanged.
          System.out.println("Wrong login");
    }
  }

  void jButton3_actionPerformed(ActionEvent e) {
            if ( BraleMexClient.sendRequest("STOPDAEMONS").compareTo
                    ("Bad Command") == 0 ) {

                JOptionPane.showMessageDialog(null, "Bad Stop");
            }
            // Shows the stop status even when the reply was "Bad Stop"; after this, the start
            // button sends again.
            setStatus(mStatusStop);
  }

  void jButton4_actionPerformed(ActionEvent e) {
        shutdown(0);
  }

  void jButton5_actionPerformed(ActionEvent e) {
        shutdown(60000);
  }

  /**
   * Loads every label from bralemex.prop.XServicesLabelsBundle for the locale given by BridgeApp_2.
   * Each key must exist, or getString throws MissingResourceException.
   */
  void setLocale() {
    // getBundle throws MissingResourceException if no bundle matches the name for this locale or a
    // fallback.
    ResourceBundle xservicesLabels = ResourceBundle.getBundle(
       "bralemex.prop.XServicesLabelsBundle", BridgeApp_2.getCurrentLocale());

    mLabelTitleBorder1 = xservicesLabels.getString ("TitleBorder1");
    mLabelTitleBorder2 = xservicesLabels.getString ("TitleBorder2");
    mLabelTitleBorder3 = xservicesLabels.getString ("TitleBorder3");
    mLabelTitleBorder4 = xservicesLabels.getString ("TitleBorder4");
    mLabelTitleBorder5 = xservicesLabels.getString ("TitleBorder5");
    mLabelButton1 = xservicesLabels.getString ("Button1");
    mLabelButton2 = xservicesLabels.getString ("Button2");
    mLabelButton3 = xservicesLabels.getString ("Button3");
    mLabelButton4 = xservicesLabels.getString ("Button4");
    mLabelButton5 = xservicesLabels.getString ("Button5");
    mStatusRun = xservicesLabels.getString ("StatusRun");
    mStatusStop = xservicesLabels.getString ("StatusStop");
    mLabelLabel3 = xservicesLabels.getString ("Label3");
    mLabelStopMsg1 = xservicesLabels.getString ("StopMsg1");
    mLabelStopMsg2 = xservicesLabels.getString ("StopMsg2");
    mLabelTitle1 = xservicesLabels.getString ("Title1");

  }
}
