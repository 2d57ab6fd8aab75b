/*
 * Operations a server-list UI needs: add a server, delete or rename the selected one, and reach
 * the server vector, resource bundle and changes tracker.
 */
package bralemex;

import java.util.ResourceBundle;
import java.util.Vector;

interface ServerController
{
	public void addServer();
	public void deleteSelectedServer();
	public dsDcmServerClass getSelectedDcmServer();
	public ResourceBundle getResourceBundle();
	public Vector getDcmServers();
	public ChangesTracker getChangesTracker();
        public void changeDCMName(String newName);
}
