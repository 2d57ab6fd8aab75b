/*
 * Handles the add, copy and remove buttons of a user list by turning each action command into
 * calls on a UserController. Add and copy both open a dsUserLoginDlg, read its result once
 * setVisible returns, and pass the new dbUser to addUser only when the dialog reports OK. Remove
 * goes straight to deleteSelectedUser. The controller given to the constructor must also be a
 * Frame, because it is cast to one to own the dialogs.
 */
package bralemex;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class  UserBtnListener implements ActionListener{
                                          private UserController mController = null;
                                          /**
                                           * Action commands are matched with equals against
                                           * getActionCommand, so any other command, including
                                           * null, is ignored.
                                           */
                                          private String ADD_COMMAND = "add";
                                          private String REMOVE_COMMAND = "remove";
                                          private String COPY_COMMAND = "copy";


   public UserBtnListener(UserController c){
             mController = c;
   }
   
   public void actionPerformed(ActionEvent e){
                         String s = e.getActionCommand();
                         if(ADD_COMMAND.equals(s)){
                                                  dsUserLoginDlg userNameDlg = new dsUserLoginDlg((Frame)mController,
                                                                                      mController.getResourceBundle(),
                                                                                      true);
                                                  userNameDlg.setVisible(true);
                                                  // Cancelling the dialog leaves the controller
                                                  // untouched.
                                                  if(userNameDlg.isOK()){
                                                                        dbUser u = new dbUser();
                                                                        u.setLogin(userNameDlg.getLogin());
                                                                        // Automatic users get ID 1000 and start with one
                                                                        // dbMailRecord in their address book; every other
                                                                        // user gets ID 100.
                                                                        if(userNameDlg.isAUTO()){
                                                                                                 u.setID(1000);
                                                                                                 dbMailRecord Mr = new dbMailRecord("", "", "", 10);
                                                                                                 u.getAddressBook().append(Mr);
                                                                        }
                                                                        else {
                                                                              u.setID(100);
                                                                        }
                                                                        mController.addUser(u);
                                                  }

                         }
                         else if(COPY_COMMAND.equals(s)){
                                                        // With nothing selected the copy button does
                                                        // nothing.
                                                        dbUser u = mController.getSelectedUser();
                                                        if(u != null){
                                                                      // The dialog works on a copy made by the dbUser copy
                                                                      // constructor, so the selected user itself is never
                                                                      // handed to the dialog.
                                                                      dbUser u_copy = new dbUser(u);
                                                                      dsUserLoginDlg userNameDlg = new dsUserLoginDlg((Frame)mController,
                                                                                                               mController.getResourceBundle(),
                                                                                                               true);
                                                                      userNameDlg.setCopyMode(u_copy);
                                                                      userNameDlg.setVisible(true);
                                                                      if(userNameDlg.isOK()){
                                                                                             // Only the login is read back from the dialog; the
                                                                                             // rest of the copy keeps what it took from the
                                                                                             // selected user, and a cancel simply drops the copy.
                                                                                             u_copy.setLogin(userNameDlg.getLogin());
                                                                                             mController.addUser(u_copy);
                                                                      }
                                                        }
                         }
                         else if(REMOVE_COMMAND.equals(s)) mController.deleteSelectedUser();    
   }

}
