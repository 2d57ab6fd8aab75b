/*
 * Keeps a single-cell panel showing the GUI of whichever dsTreeObject is selected in the tree set
 * by setActiveTree. On each selection change it calls saveState on the previously selected object,
 * then replaces the panel's contents with the new object's getGUI result. Selections are ignored
 * until a tree is set.
 */
package bralemex;

import java.awt.GridLayout;

import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;

public class dsMainTreeSelListener extends JPanel implements TreeSelectionListener {

	private dsTreeObject mLastSelection = null;
	private JTree  mTree = null;
	
	
	public dsMainTreeSelListener(){
		super();
		this.setLayout(new GridLayout(1,1));
	}
	
	
	public void setActiveTree(JTree tree){
		mTree=tree;
	}
	
	
	public void valueChanged(TreeSelectionEvent e) {
	
		if (mTree != null){
	 		
			DefaultMutableTreeNode currentNode = null;
			
			currentNode = (DefaultMutableTreeNode)mTree.getLastSelectedPathComponent();
						
			// A cleared selection returns early and keeps the previous object current, so its
			// state is not saved at this point.
			if (currentNode == null) return;
			
			if (mLastSelection != null)
				mLastSelection.saveState();
			
			mLastSelection = (dsTreeObject)currentNode.getUserObject();
			
			this.removeAll();
			this.add(mLastSelection.getGUI());
			this.updateUI();
	 	
		}
						
	}	
	
}
