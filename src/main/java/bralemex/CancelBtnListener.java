/*
 * Button listener that passes every action event on to the main form's cancelButtonPressed.
 */
package bralemex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelBtnListener implements ActionListener
{   
   public CancelBtnListener(dsMainForm form)
   {
       mForm = form;
   }
   
   public void actionPerformed(ActionEvent event)
   {
       mForm.cancelButtonPressed();
   }
   private dsMainForm mForm;    
}
