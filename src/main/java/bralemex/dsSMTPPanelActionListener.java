/*
 * Handles the add, edit, remove and check buttons of the SMTP panel by comparing the action
 * command with the panel's constants. Changes go straight into the user's dbSmtpTable, after which
 * the panel is refreshed and the controller's ChangesTracker gets UsersChanged set to true. Check
 * passes the selected record to dsServersChecker.
 */
package bralemex;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * Description:   Listens events on dsSMTPPanel  <br>
 */
class dsSMTPPanelActionListener implements ActionListener {

  private dsSMTPPanel    mSmtpPanel  = null;

  public dsSMTPPanelActionListener(dsSMTPPanel smtpPanel) {
    super();
    mSmtpPanel = smtpPanel;
  }

  public void actionPerformed(ActionEvent e) {
    String  event = e.getActionCommand();

    dbSmtpRecord mr;

    if ( event.equals(mSmtpPanel.ADD_COMMAND)) {
      dsSmtpRecordDlg dlg = new  dsSmtpRecordDlg( (Frame)null, true);
      dlg.setVisible(true);
      // Cancelling leaves the table and the changed flag untouched.
      if (!dlg.isOk()) return;
      mr = dlg.getFields();
      mSmtpPanel.getUser().getSmtpTable().append(mr);
      mSmtpPanel.Update();
      mSmtpPanel.getUserController().getChangesTracker().UsersChanged = true;
    }
    if ( event.equals(mSmtpPanel.EDIT_COMMAND) ) {
      Object o = mSmtpPanel.getSelectedObj();
      if (o == null) return;
      mr =(dbSmtpRecord) o;
      dbUser us = mSmtpPanel.getUser();
      // The record's index, looked up by its IP, is passed together with the user's login to find
      // what is linked to this server.
      int index = us.getSmtpTable().getIndex(mr.getIP());
      Vector v = mSmtpPanel.getUserController().getUserContainer().getLinkedSmtpServers(us.getLogin(), index);
      // A non-empty result only shows an error message naming the first entry; the edit dialog
      // still opens afterwards.
      if (v.size() > 0) {
        ResourceBundle l = ResourceBundle.getBundle("bralemex.prop.dsActionListeners", BridgeApp_2.getCurrentLocale());
        JOptionPane.showMessageDialog(null, l.getString("serverIsUsed") + " " + (String) v.get(0) + l.getString("ifPress"), l.getString("Error"), JOptionPane.ERROR_MESSAGE);
      }
      dsSmtpRecordDlg dlg = new  dsSmtpRecordDlg( (Frame)null, true);
      dlg.setFields(mr);
      dlg.setVisible(true);
      if (!dlg.isOk()) return;
      mSmtpPanel.Update();
      mSmtpPanel.getUserController().getChangesTracker().UsersChanged = true;
    }
    if ( event.equals(mSmtpPanel.REMOVE_COMMAND) )
    {
      Object o = mSmtpPanel.getSelectedObj();
      if (o == null) return;
      mr =(dbSmtpRecord) o;
      mSmtpPanel.getUser().getSmtpTable().deleteEllement(mr);
      mSmtpPanel.Update();
      mSmtpPanel.getUserController().getChangesTracker().UsersChanged = true;
    }
    if ( event.equals(mSmtpPanel.CHECK_COMMAND)){
      Object selected = mSmtpPanel.getSelectedObj();
      if (selected == null) return;
      mr = (dbSmtpRecord)selected;

      dsServersChecker.CheckSMTP(mr);
    }
  }
}
