/*
 * Shows a user's address book in the shared servers-table panel. On its first call, setObject
 * builds a dsAddrBookTable, places it in the inherited scroll pane and sets the title. Later calls
 * only hand the table the new address book and SMTP table.
 */
package bralemex;

import java.awt.HeadlessException;

import javax.swing.JTable;

class dsADDRPanel extends dsServersTablePanel {

    public dsADDRPanel(UserController user) {
        super( user );
    }

    public dsADDRPanel(IUpdateUser user) {
        super( user );
    } 

    public void setObject(Object o) throws HeadlessException {
        mUser = (dbUser)o;
        dbMailTable addrBook = mUser.getAddressBook();
        if (!mInitialized){
            try{
                mainTable = new dsAddrBookTable(addrBook, mUser.getSmtpTable());
                Init();
                mainPane.getViewport().add((JTable) mainTable);
                lTitle.setText(lbls.getString("addr_book"));
                disableCheckButton();
            } catch(Exception e){ e.printStackTrace(); }
            // The flag is set even if setup threw, so a failed first build is not attempted again.
            mInitialized = true;
        } else {
            ((dsAddrBookTable) mainTable).setData(addrBook, mUser.getSmtpTable());
            lTitle.setText(lbls.getString("addr_book"));
        }
    }

    public boolean check(){
        return true; 
    }
    
    public void saveState(){};
}
