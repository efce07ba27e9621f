/*
 * Builds a small tree of TaskNode user objects, shows it in a JTree and waits three seconds. It
 * then prints the text that TreeDumper produces for the tree, starting from the root path and
 * writing through a ToStringTreeWriter.
 */
package ro.ixsanix.timeflow.test.test;

import javax.swing.JFrame;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import ro.ixsanix.timeflow.TaskNode;
import ro.ixsanix.timeflow.utils.myUtils.ToStringTreeWriter;
import ro.ixsanix.timeflow.utils.myUtils.TreeDumper;

public class MultiLineTree {

  public static void main(String[] args) throws InterruptedException {
    String[] strs = new String[]{"task", "task2", "task 3", "task 4", "task 5", "task 6", "task7"};
    DefaultMutableTreeNode[] strs1 = new DefaultMutableTreeNode[strs.length];
    for (int i = 0; i < strs.length; i++) {
      String str = strs[i];
      // TreeDumper reads each node's user object as a TaskNode, as the task trees hold them.
      TaskNode task = new TaskNode();
      task.setName(str);
      strs1[i] = new DefaultMutableTreeNode(task);
    }

    // The resulting shape is task, then task2 under it, then task 3, task 4 and task7 under task2,
    // with task 6 under task 4. The node "task 5" at index 4 is never attached, so it does not
    // appear.
    strs1[0].add(strs1[1]);
    strs1[1].add(strs1[2]);
    strs1[1].add(strs1[3]);
    strs1[3].add(strs1[5]);
    strs1[1].add(strs1[6]);

    JTree tree = new JTree(strs1[0]);
    // A row height of zero or less makes each row take its height from its renderer, so rows may
    // differ in height.
    tree.setRowHeight(-1);


    JFrame frame = new JFrame("Multi Line");
    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    frame.add(tree);
    frame.setSize(400, 400);
    frame.setVisible(true);

    // The pause lets the window appear before the dump is printed.
    Thread.sleep(3 * 1000);

    DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode) tree.getModel().getRoot();
    // getPath lists nodes from the root down; for the root itself the path holds just that one
    // node.
    TreePath path = new TreePath(rootNode.getPath());

      System.out.println(TreeDumper.dump(tree, path, new ToStringTreeWriter()));
  }
}
