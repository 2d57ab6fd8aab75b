/*
 * Handles the add, edit, remove and check buttons of the POP panel, choosing a branch by comparing
 * the action command with the panel's command constants. Add and edit run a modal XPop_ImapDlg,
 * and add, edit and remove then call Update followed by UserUpdated on the panel, while check
 * hands the selected record to dsServersChecker.
 */
package bralemex;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

/**
 * Description:   Listens events on POPPanel  <br>
 */
class dsPOPPanelActionListener implements ActionListener {

  private dsPOPPanel    mPOPPanel  = null;

  public dsPOPPanelActionListener(dsPOPPanel popPanel) {
    super();
    mPOPPanel = popPanel;
  }

  public void actionPerformed(ActionEvent e) {
    // Labels follow the application's current locale and are loaded again on each event.
    ResourceBundle lbls = ResourceBundle.getBundle("bralemex.prop.dsActionListeners", BridgeApp_2.getCurrentLocale());
    String  event = e.getActionCommand();
    dbMailRecord mr;
    if ( event.equals(mPOPPanel.ADD_COMMAND)) {
      XPop_ImapDlg dlg = new  XPop_ImapDlg( (Frame)null, lbls.getString("newMail"), true);
      dlg.setVisible(true);
      // Cancelling returns before anything is appended or marked as changed.
      if (!dlg.isOk()) return;
      mr = dlg.getFields();
      mPOPPanel.getMailTable().append(mr);
      mPOPPanel.Update();
      mPOPPanel.UserUpdated();
    }
    if ( event.equals(mPOPPanel.EDIT_COMMAND) ) {
      Object o = mPOPPanel.getSelectedObj();
      // Edit, remove and check do nothing when no row is selected.
      if (o == null) return;
      mr =(dbMailRecord) o;
      XPop_ImapDlg dlg = new  XPop_ImapDlg( (Frame)null, lbls.getString("editMail"), true);
      dlg.setFields(mr);
      dlg.setVisible(true);
      // After OK the record is not appended again; the panel is only refreshed and marked as
      // changed.
      if (!dlg.isOk()) return;
      mPOPPanel.Update();
      mPOPPanel.UserUpdated();
    }
    if ( event.equals(mPOPPanel.REMOVE_COMMAND) )
    {
      Object o = mPOPPanel.getSelectedObj();
      if (o == null) return;
      mr =(dbMailRecord) o;
      mPOPPanel.getMailTable().deleteEllement(mr);
      mPOPPanel.Update();
      mPOPPanel.UserUpdated();
    }
    if ( event.equals(mPOPPanel.CHECK_COMMAND)){
      Object selected = mPOPPanel.getSelectedObj();
      if (selected == null) return;
      mr = (dbMailRecord)selected;
      dsServersChecker.CheckPOP_IMAP(mr);
    }
  }
}
