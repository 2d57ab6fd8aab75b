package bralemex;

import java.awt.BorderLayout;
import java.io.File;
import java.util.Arrays;
import java.util.LinkedList;

import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Directory tree over all file system roots. Unlike dsDirTree, a directory's subdirectories are
 * read only when the tree first asks for them, so large trees open at once. The owner puts this
 * panel into its own scroll pane and listens to tree.
 */
public class JDirectoryChooser extends JPanel {

  public JTree tree = null;

  private DefaultMutableTreeNode mRoot = null;

  public JDirectoryChooser() {
    // The roots hang under a hidden node, so on Unix "/" is the single top entry.
    mRoot = new DefaultMutableTreeNode();
    File[] roots = File.listRoots();
    if (roots != null) {
      for (int i = 0; i < roots.length; i++) {
        mRoot.add(new DirNode(new dsDirTreeLeaf(roots[i].getPath(), roots[i])));
      }
    }

    DefaultTreeCellRenderer treerenderer = new DefaultTreeCellRenderer();
    // Every node is a directory, so leaves use the closed-folder icon rather than a file icon.
    treerenderer.setLeafIcon(treerenderer.getClosedIcon());
    tree = new JTree(new DefaultTreeModel(mRoot));
    tree.setRootVisible(false);
    tree.setShowsRootHandles(true);
    tree.setCellRenderer(treerenderer);
    tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

    setLayout(new BorderLayout());
    add(tree, BorderLayout.CENTER);
  }

  /**
   * Opens the tree down to dir and selects it. When a part of the path cannot be found, the
   * deepest directory found is selected; a null dir changes nothing.
   */
  public void setSelectedDirectory(File dir) {
    if (dir == null) return;
    LinkedList<File> chain = new LinkedList<File>();
    // Normalising drops "." and ".." parts, which no listed directory has.
    for (File f = dir.getAbsoluteFile().toPath().normalize().toFile(); f != null; f = f.getParentFile()) {
      chain.addFirst(f);
    }

    DefaultMutableTreeNode node = mRoot;
    for (File f : chain) {
      DefaultMutableTreeNode next = null;
      for (int i = 0; i < node.getChildCount(); i++) {
        DefaultMutableTreeNode child = (DefaultMutableTreeNode) node.getChildAt(i);
        if (((dsDirTreeLeaf) child.getUserObject()).getFile().equals(f)) {
          next = child;
          break;
        }
      }
      if (next == null) break;
      node = next;
    }
    if (node == mRoot) return;

    TreePath path = new TreePath(node.getPath());
    tree.expandPath(path.getParentPath());
    tree.setSelectionPath(path);
    tree.scrollPathToVisible(path);
  }

  /**
   * The selected directory, or null when nothing is selected.
   */
  public File getSelectedDirectory() {
    TreePath path = tree.getSelectionPath();
    if (path == null) return null;
    Object node = ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
    if (!(node instanceof dsDirTreeLeaf)) return null;
    return ((dsDirTreeLeaf) node).getFile();
  }

  /**
   * Node of one directory; its subdirectories are listed, sorted by name, on the first request
   * for its children.
   */
  class DirNode extends DefaultMutableTreeNode {
    private boolean mLoaded = false;

    DirNode(dsDirTreeLeaf leaf) {
      super(leaf);
    }

    public boolean isLeaf() {
      return mLoaded && super.getChildCount() == 0;
    }

    public int getChildCount() {
      if (!mLoaded) {
        // Set first, because add() asks for the child count again.
        mLoaded = true;
        File[] files = ((dsDirTreeLeaf) getUserObject()).getFile().listFiles();
        // A directory whose listing fails (listFiles returns null) appears without children.
        if (files != null) {
          Arrays.sort(files);
          for (int i = 0; i < files.length; i++) {
            if (files[i].isDirectory()) {
              add(new DirNode(new dsDirTreeLeaf(files[i])));
            }
          }
        }
      }
      return super.getChildCount();
    }
  }
}
