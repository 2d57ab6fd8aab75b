/*
 * Handles the add, edit and remove commands of the address-book panel by comparing the event's
 * action command with the panel's command constants. Add and edit open a modal record dialog that
 * is given the user's SMTP table and GPG keys. After each confirmed change, Update refreshes the
 * panel and UserUpdated marks the user as changed.
 */
package bralemex;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;
import java.util.ResourceBundle;

class dsADDRPanelActionListener implements ActionListener
{
    private dsADDRPanel mADDRPanel;
    
    public dsADDRPanelActionListener(dsADDRPanel ap)
    {
        mADDRPanel = ap;    
    }

    public void actionPerformed(ActionEvent e){
        Locale currentLocale = BridgeApp_2.getCurrentLocale();
        // The bundle is fetched on every event with the current locale, so a locale switch shows
        // in the next dialog title.
        ResourceBundle lbls = ResourceBundle.getBundle("bralemex.prop.dsActionListeners", currentLocale);
        String cmd = e.getActionCommand();
        if(cmd.equals(dsADDRPanel.ADD_COMMAND)){
            XAddrBookRecDlg dlg = new XAddrBookRecDlg((Frame) null, lbls.getString("newMail"), true);
            dlg.setSmtpTable(mADDRPanel.getUser().getSmtpTable());
            int DN = BraleMexClient.Bank().getBox().getMethodDN();
            dlg.setMethodDN(DN);
            dlg.setPrivKeys(mADDRPanel.getUser().getGpgKeys());
            dlg.setVisible(true);
            // Only a confirmed dialog appends the record; cancelling leaves the address book
            // untouched.
            if (dlg.isOk()){
                dbMailRecord rec = dlg.getFields();
                mADDRPanel.getUser().getAddressBook().append(rec);
                mADDRPanel.Update();
                mADDRPanel.UserUpdated();
            }
        }

        if(cmd.equals(dsADDRPanel.EDIT_COMMAND)){
            Object obj = mADDRPanel.getSelectedObj();
            // With no selected row, edit and remove do nothing.
            if (obj==null) return;
            dbMailRecord AddrEl = (dbMailRecord) obj;
            XAddrBookRecDlg dlg = new XAddrBookRecDlg((Frame) null, lbls.getString("editMail"), true);
            dlg.setSmtpTable(mADDRPanel.getUser().getSmtpTable());
            dlg.setFields(AddrEl);
            dlg.setPrivKeys(mADDRPanel.getUser().getGpgKeys());
            dlg.setVisible(true);

            // Nothing is appended here; on OK only the panel view and the user-changed notice are
            // refreshed.
            if (dlg.isOk()){
                mADDRPanel.Update();
                mADDRPanel.UserUpdated();
            }
        }

        if(cmd.equals(dsADDRPanel.REMOVE_COMMAND)){
            Object obj = mADDRPanel.getSelectedObj();
            if (obj==null) return;
            dbMailRecord AddrEl = (dbMailRecord) obj;
            // Removal happens at once, without a confirmation dialog, and is followed by the same
            // refresh as add and edit.
            mADDRPanel.getUser().getAddressBook().deleteEllement(AddrEl);
            mADDRPanel.Update();
            mADDRPanel.UserUpdated();
        }
    }
}
