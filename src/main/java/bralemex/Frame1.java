/*
 * Main application window with an empty border-layout content pane, an icon loaded from a relative
 * path and a title built from the bank's version; a close request is answered with a localized
 * message and the window stays shown.
 */
package bralemex;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * The main frame of an application
 */
public class Frame1 extends JFrame {
  JPanel contentPane;
  BorderLayout borderLayout1 = new BorderLayout();
  public Frame1() {
    // Window events are enabled here so that processWindowEvent receives WINDOW_CLOSING even when
    // no window listener is registered.
    enableEvents(AWTEvent.WINDOW_EVENT_MASK);
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }
  private void jbInit() throws Exception  {
    setIconImage(Toolkit.getDefaultToolkit().getImage("./lib/res/bralemex_client.gif"));
    contentPane = (JPanel)this.getContentPane();
    contentPane.setLayout(borderLayout1);
    // The version is appended directly after the name with no separator.
    this.setTitle("BraleMex"+BraleMexClient.Bank().getVersion());
  }
  //Overridden so closing the window only shows a message and keeps it visible
  protected void processWindowEvent(WindowEvent e) {
    // The superclass runs the frame's close operation first, so with the default hide-on-close the
    // frame is hidden before it is shown again below.
    super.processWindowEvent(e);
    if (e.getID() == WindowEvent.WINDOW_CLOSING) {
      ResourceBundle bundle = ResourceBundle.getBundle("bralemex.prop.DoorLabelsBundle",
                                           BridgeApp_2.getCurrentLocale());
      JOptionPane.showMessageDialog(this,bundle.getString("TryToClose"));
      this.setVisible(true);
    }
  }
}
