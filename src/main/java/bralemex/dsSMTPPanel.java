/*
 * Server panel for a user's SMTP records. setObject takes the user out of a userGUIObject and, on
 * its first call, builds a dsSMTPTable, runs Init and places the table in the scroll pane. Later
 * calls only swap in the new user's table.
 */
package bralemex;

import java.awt.HeadlessException;

/**
 * Description:  SMTP servers panel <br>
 */

class dsSMTPPanel extends dsServersTablePanel {

    public dsSMTPPanel(UserController uc) {
        super(uc);

    }

    public void setObject(Object ob) throws HeadlessException {
        mUser = (dbUser) ((userGUIObject) ob).getObject();
        dbSmtpTable table1 = mUser.getSmtpTable();
        if (!mInitialized) {
            try {
                mainTable = new dsSMTPTable(table1);
                Init();
                mainPane.getViewport().add((dsSMTPTable) mainTable);
                lTitle.setText(lbls.getString("smtp"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            mInitialized = true;
        } else {
            ((dsSMTPTable) mainTable).setData(table1);
            lTitle.setText(lbls.getString("smtp"));
        }
    }

    public void saveState() {
    }

    /**
     * saveState is empty and check always passes.
     */
    public boolean check() {
        return true;

    }
}
