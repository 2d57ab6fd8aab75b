/*
 * Forwards a button's action event to jbOk_actionPerformed on the dsUserInfoTree it holds.
 */
package bralemex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class dsUserInfoTree_jbOk_actionAdapter implements ActionListener 
{
  dsUserInfoTree adaptee;

  dsUserInfoTree_jbOk_actionAdapter(dsUserInfoTree adaptee) 
  {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) 
  {
    adaptee.jbOk_actionPerformed(e);
  }
}
