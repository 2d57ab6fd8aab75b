package bralemex;

import java.awt.BorderLayout;
import java.io.File;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;

/**
 * Component used for the directory tree display
 */
public class dsDirTree extends JPanel {

  JTree mDirTree = null;
  String sRoot = null;

  /**
   * The whole subtree below DirName is walked at construction.
   */
  public dsDirTree(String DirName) {

    sRoot = DirName;
    DefaultMutableTreeNode top =
        createTree(new File(sRoot));
    DefaultTreeModel treemodel = new DefaultTreeModel(top);
    DefaultTreeCellRenderer treerenderer = new DefaultTreeCellRenderer();
    // Every node is a directory, so leaves use the closed-folder icon rather than a file icon.
    treerenderer.setLeafIcon(treerenderer.getClosedIcon());
    mDirTree = new JTree(treemodel);

    mDirTree.setCellRenderer(treerenderer);

    JScrollPane sp = new JScrollPane();
    sp.getViewport().add(mDirTree);

    setLayout(new BorderLayout());
    add(sp, BorderLayout.CENTER);

    dsAlignments.CreateBorder(this, 10);

  }

  /**
   * Returns null when dir is not a directory. Only subdirectories become children. A directory
   * whose listing fails (listFiles returns null) appears without children.
   */
  public DefaultMutableTreeNode createTree(File dir) {
    DefaultMutableTreeNode curr = null;
    if (dir.isDirectory()) {

      curr = new DefaultMutableTreeNode(new dsDirTreeLeaf(dir));

      // Add subdirectories as child nodes
      File[] files = dir.listFiles();

      if (files != null) {
        for (int i = 0; i < files.length; i++) {
          if (files[i].isDirectory()) {
            curr.add(createTree(files[i]));
          }
        }
      }

    }
    return curr;
  }

  public static void main(String[] args) {
    dsDirTree dsd = new dsDirTree("/home/");
    dsd.setVisible(true);
  }
}
