package ro.ixsanix.timeflow.gui.newtodo;

import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Receives the dragged nodes, minus descendants of other dragged nodes, and the node under the
 * drop point.
 */
public interface TreeActionListener {
	void createSymlink(Vector vector, DefaultMutableTreeNode defaultMutableTreeNode);

	void createHardlink(Vector vector, DefaultMutableTreeNode defaultMutableTreeNode);

	void moveInto(Vector vector, DefaultMutableTreeNode defaultMutableTreeNode);

	void moveAfter(Vector vector, DefaultMutableTreeNode defaultMutableTreeNode);

	void moveBefore(Vector vector, DefaultMutableTreeNode defaultMutableTreeNode);
}
