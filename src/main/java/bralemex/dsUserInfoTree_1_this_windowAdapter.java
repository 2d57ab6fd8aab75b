/*
 * Forwards the frame's windowClosing event to dsUserInfoTree_1.this_windowClosed, so closing the
 * window runs the Close-button cleanup.
 */
package bralemex;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class dsUserInfoTree_1_this_windowAdapter extends WindowAdapter 
{
  dsUserInfoTree_1 adaptee;
  dsUserInfoTree_1_this_windowAdapter(dsUserInfoTree_1 adaptee) 
  {
    this.adaptee = adaptee;
  }
  public void windowClosing(WindowEvent e) 
  {
    adaptee.this_windowClosed(e);
  }
}
