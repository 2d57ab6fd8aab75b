package bralemex;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.HeadlessException;
import java.awt.event.MouseListener;
import java.util.EventObject;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreeNode;

/**
 * UI container that displays tree hierarchy of
 * Xtag->Xtag_collection->files
 *
 */
class dsSelContainer extends JPanel {
	/**
	 * The collection at index i of m_XTagCollections is held by root child i of the tree, because
	 * every add appends to both in the same order. The node removals by index below depend on
	 * this.
	 */
	private ResourceBundle labels = null;
	private JTree mSelTree = null;
	private DefaultMutableTreeNode mTreeRoot = null;
	private TreeSelectionListener mListener = null;
	private TreeCellEditor editor = null;
	/**
	 * Running totals of files held in collections. Each add raises them by one file and its
	 * length, each removal lowers them, and removeAll resets both to zero.
	 */
	private int m_file_num = 0;
	private long m_files_size = 0;
	private boolean edit_event = false;
	
	/**
	 * Vector of all collections
	 */
	private Vector m_XTagCollections = new Vector();
	
	/**
	 * 
	 * @return m_XTagCollections - the tree hierarchy data member.
	 */
	public Vector getXTagCollections() {return m_XTagCollections;}
	
	/**
	 * @return the total size of data downloaded in this container.
	 */
	public long getContainerSize() {return m_files_size;}
	
	/**
	 * @return the # of files downloaded int this container.
	 */
	
	public int getFileNumber() {return m_file_num;}
	
	public void addTreeMouseListener(MouseListener l) {mSelTree.addMouseListener(l);}
	
	/**
	 * 
	 * @param labels - the resource bundle holding the Xtag root folder name.
	 * @param listener - a listener to move between nodes in the tree.
	 */
	public dsSelContainer(ResourceBundle labels, TreeSelectionListener listener) {
		// Both are stored before InitGUI, which reads the "xtag" label and registers this
		// listener.
		this.labels = labels;		
		mListener = listener;	
		try {
			InitGUI();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Lets only collection nodes be renamed, and writes the edited text back into the collection's
	 * XTag.
	 */
	class LeafCellEditor extends DefaultTreeCellEditor {
		private Object m_editedObject = null;
		/**
		 * Builds a DefaultTreeCellEditor that edits only leaf node strings.
		 * 
		 */
		public LeafCellEditor(JTree tree, DefaultTreeCellRenderer renderer) {
			super(tree, renderer);
		}
		
		public LeafCellEditor(JTree tree, DefaultTreeCellRenderer renderer, TreeCellEditor editor) {
			super(tree, renderer, editor);
		}
			
		public boolean isCellEditable(EventObject anEvent) { 
			boolean isEditable = super.isCellEditable(anEvent);
			if(isEditable) {
				// ok, if its a leaf allow editing
				Object last = tree.getLastSelectedPathComponent();
				if(last == null)
					return isEditable;
				
				if((last instanceof TreeNode) == false)
					return isEditable;
				
				// The root is itself a leaf while it has no children, so with a single row shown
				// editing is refused outright.
				isEditable = ((TreeNode)last).isLeaf();
				// make sure root is not selected for edit:
				if(mSelTree.getRowCount() < 2)
					isEditable = false;
			
			}
			
			return isEditable;
		}
		
		public Component getTreeCellEditorComponent(JTree tree, Object value, boolean isSelected, boolean expanded, boolean leaf, int row) {	
			Component c = super.getTreeCellEditorComponent(tree, 
        												   value, 
        												   isSelected, 
        												   expanded, 
        												   leaf, 
        												   row);
			// Kept so getCellEditorValue can write the new text into this node's collection. Every
			// node in this tree is a DefaultMutableTreeNode.
			m_editedObject = ((DefaultMutableTreeNode)value).getUserObject();
			return c;
		}
		
		/**
		 * Returns the collection rather than the typed string, so when JTree stores the edited
		 * value back into the node, the user object stays an XTagCollection whose tag text was
		 * changed.
		 */
		public Object getCellEditorValue() {
			Object dobj = super.getCellEditorValue();
			((XTagCollection)m_editedObject).getXTag().setText((String)dobj);
			return m_editedObject;
		}

	}

	/**
	 * Init the main gui, this creates a tree with the labels returned from the 
	 * bundle for the selected languages.
	 * 
	 */
	private void InitGUI() throws java.awt.HeadlessException {
		mTreeRoot = new DefaultMutableTreeNode(labels.getString("xtag"));
		mSelTree = new JTree(mTreeRoot);
		mSelTree.addTreeSelectionListener(mListener);	
		DefaultTreeCellRenderer renderer = (DefaultTreeCellRenderer)mSelTree.getCellRenderer();
		editor = new LeafCellEditor(mSelTree, renderer);
		mSelTree.setCellEditor(editor);
		mSelTree.setEditable(true);
		
		
		JScrollPane scroll = new JScrollPane();
		scroll.getViewport().add(mSelTree);
		setLayout(new BorderLayout());
		add(scroll, BorderLayout.CENTER);
	}
	
	/**
	 * Gives collec a name no listed collection has by adding or bumping a "_num" suffix and
	 * rechecking with num + 1. For example, with "T" and "T_1" present, "T" becomes "T_1", then
	 * "T_2". It must run before collec is added to the list, or it would match itself.
	 */
	private void checkName(XTagCollection collec, int num) {
		XTagCollection xtc;
		for(Iterator i = m_XTagCollections.iterator(); i.hasNext(); ) {
			xtc = (XTagCollection)i.next();
			if(xtc.getXTag().toString().equals(collec.getXTag().toString())) {
				// change name:
				String new_str = collec.getXTag().toString();
				// A name already ending in "_(num-1)" has that number bumped instead of getting a
				// second suffix.
				if(new_str.endsWith("_" + Integer.toString(num - 1))) {
					new_str = new_str.replaceFirst(new String("_" + Integer.toString(num - 1)), 
												   new String("_" +  Integer.toString(num)));
				} else {
					new_str += "_" + Integer.toString(num);}
				collec.getXTag().setText(new_str);
				checkName(collec, num +1);
			}
		}
	}
	
	
	
	/**
	 * Adds a new collection. 
	 */
	public void NewXTag()
	{
		XTagCollection collection = new XTagCollection(new XTag());
		checkName(collection, 1);
		m_XTagCollections.add(collection);
		addTreeNode(collection);
		mSelTree.updateUI();
		// expand and select last added
		int lastIndex = mSelTree.getRowCount() - 1;
		// The new node is appended as the last child, so it is the last row while the root stays
		// expanded. Editing starts there so the user can rename it at once.
		mSelTree.expandRow(lastIndex);
		mSelTree.setSelectionRow(lastIndex);		
		mSelTree.startEditingAtPath(mSelTree.getSelectionPath());
	}
	
	public void ChangeXTag() { mSelTree.startEditingAtPath(mSelTree.getSelectionPath());}
	
	public void RemoveXTag() {
		// Null when nothing or the root is selected, which makes this a no-op.
		XTagCollection collection = getSelectedObject();
		if(collection != null) {
			removeCollection(collection);
			}
	}
	
	
	/** 
	 * Add a set of file fields to a collection
	 * 
	 */
	public void addFileFieldsToXTag(Vector data, String xtag_name) {
		// Files go to every collection whose tag text equals xtag_name. When none matches, a new
		// collection with a default XTag is created, and the files' field 4 takes that default
		// text, not xtag_name.
		boolean collecExists = false;
		XTagCollection tmp_col = null;
		for(Iterator i = m_XTagCollections.iterator(); i.hasNext(); ) {

			tmp_col = (XTagCollection)i.next();
			
			if(tmp_col.getXTag().toString().equals(xtag_name)) {
				collecExists  = true;
				addVecToSelCollection(data, tmp_col);
				}
		}
		if(collecExists == false) {
			tmp_col = new XTagCollection(new XTag());
			m_XTagCollections.add(tmp_col);
			addTreeNode(tmp_col);
		
			// add files to this collection
			addVecToSelCollection(data, tmp_col);
		}
	}
	
	
	/**
	 * add a vector of file fields to a specified collection.
	 * This is a general method used by other functions in this class.
	 * @param data
	 * @param where
	 */
	
	private void addVecToSelCollection(Vector data, XTagCollection where) {
		CFileFieds file = null;
		for(Iterator k = data.iterator(); k.hasNext(); ) {
			file = (CFileFieds)k.next();
			// Field 4 holds the file's tag name, kept equal to the collection that holds the file.
			file.Fields().set(4, where.getXTag().toString());
			where.addField(file);
			// disable file in UI:
			file.setDisabled(true);
			m_file_num++;
			m_files_size += file.GetFileObject().length();
		}
		
	}
	
	
	/**
	  * Adds a vector of file fields to the tree.
	  * 
	  * @param data the Vector of CFileFields.
	  */
	public void addFileFields(Vector data)
	{
		CFileFieds file;
		String xtag_name;
		for(int i =0; i < data.size(); i++) {
			 file = (CFileFieds)data.get(i);
			// Disabled files already sit in a collection and are skipped. Disabling them below
			// makes a repeated call a no-op for them.
			if(file.isDisabled() == false) {
				xtag_name = file.GetXTagField();
				// An empty tag name gets the "newXTag" label from the bundle, which is also
				// written back to field 4.
				if(xtag_name.equals("")) {
					xtag_name = new XTag(labels.getString("newXTag")).toString();
					file.Fields().set(4, xtag_name);
					}
				boolean tag_exists = false;
				for(int j = 0; j < m_XTagCollections.size(); j++) {
					
					XTagCollection tmp_col = (XTagCollection)m_XTagCollections.get(j);
					// A file matching several collections of the same name is added to each and
					// counted once per collection.
					if(tmp_col.toString().equals(xtag_name)) {						
						tmp_col.addField(file);
						tag_exists = true;
						m_file_num++;
						m_files_size += file.GetFileObject().length();
						}
					
				}
				if(tag_exists == false) {
					// create a new entry
					XTagCollection tmp_col = new XTagCollection(new XTag(xtag_name));
					tmp_col.addField(file);
					m_XTagCollections.add(tmp_col);
					addTreeNode(tmp_col);
					m_file_num++;
					m_files_size += file.GetFileObject().length();
				
				}
				// disable file in UI:
				file.setDisabled(true);

				}
		} // for i
		// One refresh after the whole batch rather than one per file.
		mSelTree.updateUI();
	}
	
	public void removeCollection(XTagCollection collection) {
		
		for(Iterator j = collection.getFileFields().iterator(); j.hasNext(); ) {
			CFileFieds file = (CFileFieds)j.next();
			file.setDisabled(false);
			collection.removeField(file);
			m_file_num--;
			m_files_size -= file.GetFileObject().length();
		}
		// i follows the list position, which equals the root child index.
		int i = 0;
		for(Iterator k = m_XTagCollections.iterator(); k.hasNext(); i++) {
			XTagCollection tmp_col = (XTagCollection)k.next();
			if(tmp_col == collection) {
				mTreeRoot.remove(i);
				break;
			}
		}
		m_XTagCollections.remove(collection);
		mSelTree.updateUI();
	}
	
	/**
	 * remove all collections
	 */
	public void removeAll() {
		CFileFieds file;
		Vector<DefaultMutableTreeNode> to_remove = new Vector<DefaultMutableTreeNode>();
		DefaultMutableTreeNode node;
		int i = 0;
		for(Iterator j = m_XTagCollections.iterator(); j.hasNext(); ) {
			XTagCollection collec = (XTagCollection)j.next();
			for(Iterator k = collec.getFileFields().iterator(); k.hasNext(); ) {
				file = (CFileFieds)k.next();
				file.setDisabled(false);
				collec.removeField(file);
				}
			// Nodes are gathered first and removed after the loop, so removals do not shift the
			// child indices still being read.
			to_remove.add((DefaultMutableTreeNode)mTreeRoot.getChildAt(i));
			i++;
		}
		// now, remove all emptied nodes:
		for(Iterator t = to_remove.iterator(); t.hasNext(); ) {
			node = (DefaultMutableTreeNode)t.next();
			// remove from Collections vector:
			m_XTagCollections.remove((XTagCollection)node.getUserObject());
			// remove node from tree
			mTreeRoot.remove(node);
		}
		// Reset outright rather than decremented, since every file was released above.
		m_file_num = 0;
		m_files_size = 0;
		mSelTree.updateUI();
	}
		
	public void removeFields(Vector fields) {
		CFileFieds file;
		Vector<DefaultMutableTreeNode> nodes = new Vector<DefaultMutableTreeNode>();
		int k = 0;
		// edit starts false, so a collection is dropped only when a file was removed from it and
		// it ends up empty.
		boolean edit = false;
		for(Iterator i = m_XTagCollections.iterator(); i.hasNext();)  {
			XTagCollection col = (XTagCollection)i.next();
			for(Iterator j = col.getFileFields().iterator(); j.hasNext(); ) {
				file = (CFileFieds)j.next();
					for(Iterator m = fields.iterator(); m.hasNext(); ) {
						CFileFieds file2 = (CFileFieds)m.next();
						if(file2.equals(file)) {
							col.removeField(file2);
							file2.setDisabled(false);
							m_file_num--;
							m_files_size -= file2.GetFileObject().length();
							edit = true;
							}
						} // for files
				} // for file fields
			if(col.getFileFields().size() == 0 && edit == true) {
				// we removed this node:
				nodes.add((DefaultMutableTreeNode)mTreeRoot.getChildAt(k));
				}
			edit = false;
			k++;
		}
		// Removal waits until here so that index k keeps matching root children during the scan.
		for(Iterator r = nodes.iterator(); r.hasNext(); ) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode)r.next();
			// remove from Collections vector:
			m_XTagCollections.remove((XTagCollection)node.getUserObject());
			// remove node from tree
			mTreeRoot.remove(node);
		}
		mSelTree.updateUI();
	}
	
	public XTagCollection getSelectedObject() {
		DefaultMutableTreeNode sel = (DefaultMutableTreeNode)mSelTree.getLastSelectedPathComponent();
		if(sel == null)
			return null;
		if(sel.isRoot())
			return null;
		return (XTagCollection)sel.getUserObject();
	}
	
	/**
	 * If the root is selected and has children, selection moves to the first collection. The
	 * root's getNextNode() is its first child at level 1, which is row 1 when the root row is
	 * shown.
	 */
	public void verifySelection()
	{
		DefaultMutableTreeNode sel = (DefaultMutableTreeNode)mSelTree.getLastSelectedPathComponent();
		if(sel == null)
			return;
		if(sel.isRoot() && sel.getChildCount() > 0) {
			// set selection to first node
			mSelTree.setSelectionRow(sel.getNextNode().getLevel());
		}
	}
	
	/**
	 * Files of all collections in list order, in a new Vector each call.
	 */
	public Vector getAllFileFields()
	{
		Vector stat = new Vector();
		for(int i =0; i < m_XTagCollections.size(); i++)
			stat.addAll(((XTagCollection)m_XTagCollections.get(i)).getFileFields());
		return stat;
	}
	
	public Vector getAllFiles()
	{
		Vector stat = new Vector();
		for(int i = 0; i < m_XTagCollections.size(); i++)
			stat.addAll(((XTagCollection)m_XTagCollections.get(i)).getFiles());
		return stat;
	}
	
	
	
	/**
	 * Always appends, matching the append to m_XTagCollections that callers make alongside it.
	 */
	private void addTreeNode(XTagCollection collection)
	{
		DefaultMutableTreeNode node = new DefaultMutableTreeNode(collection);
		mTreeRoot.add(node);
	}
}
