/*
 * Operations an owner of the user list provides: adding users, removing or reading the selected
 * one, and shared resources.
 */
package bralemex;

import java.util.ResourceBundle;

interface UserController {

   void addUser(dbUser u);
   void deleteSelectedUser();
   ResourceBundle getResourceBundle();
   UserContainer getUserContainer();
   dbUser getSelectedUser();
  ChangesTracker getChangesTracker();

}
