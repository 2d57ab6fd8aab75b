/*
 * Contract for components that reload or save the user database and expose its user container,
 * resource bundle and changes tracker.
 */
package bralemex;

import java.util.ResourceBundle;

/**
 * interface for saving and reloading DB.
 */

interface DBReloadInterface{

    public void reloadDB();
    public void saveDB(boolean isChanged);
    
    public UserContainer getUserContainer();
    public ResourceBundle getResourceBundle();
    public ChangesTracker getChangesTracker();

}
