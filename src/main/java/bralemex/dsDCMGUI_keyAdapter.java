/*
 * Forwards every key release in the panel's text fields to dsDcmServPan.KeyInputAction.
 */
package bralemex;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class dsDCMGUI_keyAdapter
   extends KeyAdapter {

 private dsDcmServPan adaptee;

 dsDCMGUI_keyAdapter(dsDcmServPan adaptee) {
	this.adaptee = adaptee;
 }

 public void keyReleased(KeyEvent e) {
   adaptee.KeyInputAction();
 }
}
