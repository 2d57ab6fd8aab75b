/*
 * Swaps the admin content panel to match the selected tree node. Each node's dsTreeLeaf caches its
 * panel. On the first selection, the listener builds the panel chosen by comparing the leaf text
 * with localized labels and stores it with setContainer; later selections reuse the stored
 * container. Building the MIME or INI editor also sets the matching flag in the shared
 * ChangesTracker. The settings panel and the two file editors are kept in public fields.
 */
package bralemex;

import java.awt.Container;
import java.util.ResourceBundle;

import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;

class dsAdminTreeSelListener implements TreeSelectionListener 
{
    private JPanel mGui;
    private JTree mTree;
    private ResourceBundle lbls;
    private DBReloadInterface mGUIreloader;
    
    public dsAdminSettingsPan InfoPanel = null;
    public dsFileEditSettingsPan mimeEdit = null;
    public dsFileEditSettingsPan iniEdit = null;
    
    private XDERouter mXRouter = null;
    

    public dsAdminTreeSelListener(JTree tree, JPanel container, DBReloadInterface lGUIreloader) {
    	mGUIreloader = lGUIreloader;
    	
    	mGui = container;
	lbls = mGUIreloader.getResourceBundle();
	mTree = tree;
    }

    //React to the tree selection
    public void valueChanged(TreeSelectionEvent tse) {
        Container mlCont;
    	
	DefaultMutableTreeNode node = (DefaultMutableTreeNode) mTree.getLastSelectedPathComponent();
	// A cleared selection yields a null node, and the displayed panel stays as it is.
	if (node == null) return;
	dsTreeLeaf userObj = (dsTreeLeaf) node.getUserObject();
	// Matching uses the leaf's toString text, so a leaf that matches no label gets an empty
	// Container.
	if (!userObj.isInitiated())
	{
	    if (userObj.toString().equals(lbls.getString("settings"))){
		InfoPanel = new dsAdminSettingsPan(mGUIreloader.getChangesTracker());
		mlCont = InfoPanel;
	    }
	    else if (userObj.toString().equals(lbls.getString("mime"))){
		mimeEdit = new dsFileEditSettingsPan(lbls.getString("mime"), "mime.types");
		mlCont = mimeEdit;
		mGUIreloader.getChangesTracker().MIMEChanged = true;
	    }
	    else if (userObj.toString().equals(lbls.getString("pgp"))){
		// The key dialog is created non-modal in panel mode, and only its content pane is
		// embedded.
		dsGPGKeyDialog pgp_panel = new dsGPGKeyDialog(null, false);				
		pgp_panel.setPanelMode();
		mlCont = pgp_panel.getContentPane();
	    }
	    else if (userObj.toString().equals(lbls.getString("iniFile"))){
	 	iniEdit = new dsFileEditSettingsPan(lbls.getString("iniFile"), "BraleMex.ini");
		mlCont = iniEdit;
		mGUIreloader.getChangesTracker().INIChanged = true;
	    }
	    else if (userObj.toString().equals(lbls.getString("backup"))){
		mlCont = new dsBackupPan(new BackupBtnListener(mGUIreloader));
	    }
	    else if (userObj.toString().equals(lbls.getString("rout"))){
		mXRouter = new XDERouter(mGUIreloader);
		mlCont = mXRouter.getContentPane();
	    }
	    else {
		if (userObj.toString().equals(lbls.getString("rout")))
		    mXRouter.updateDB();
		mlCont = new Container();
	    }
	    
	    // The container is emptied first so that exactly one panel is shown; updateUI then redraws
	    // it.
	    mGui.removeAll();
	    mGui.add(mlCont);
	    mGui.updateUI();
	    userObj.setContainer(mlCont);
	}
	else {
	    mlCont = userObj.getContainer();
	    mGui.removeAll();
	    mGui.add(mlCont);
	    mGui.updateUI();
	}
    }
}
