/*
 * Turns a flat list of TaskNode objects into DefaultMutableTreeNode children by matching each
 * node's parentId to its parent's taskId. setTasks must be called first: it copies the list and
 * sorts it by order, so every later lookup returns siblings in that order.
 */
package ro.ixsanix.timeflow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Builds Swing tree nodes from a flat list of task nodes (each with its parent id and order).
 */
public class TaskTreeBuilder {
	private List tasks = new ArrayList();

	public void setTasks(List tasks) {
		this.tasks = new ArrayList(tasks);
		Collections.sort(this.tasks, new Comparator() {
			public int compare(Object o1, Object o2) {
				// Collections.sort is stable, so siblings with the same order keep the order they
				// came in.
				return ((TaskNode) o1).getOrder() - ((TaskNode) o2).getOrder();
			}
		});
	}

	private Vector getChildren(int parentTaskId) {
		Vector children = new Vector();
		// Each call scans the whole list, so building a tree of n tasks takes about n squared
		// comparisons.
		for (int i = 0; i < this.tasks.size(); i++) {
			TaskNode task = (TaskNode) this.tasks.get(i);
			if (task.getParentId() == parentTaskId) {
				children.add(task);
			}
		}
		return children;
	}

	/** Adds under treeNode a node for each task under parentTaskId, and so on down. */
	public void buildTree(DefaultMutableTreeNode treeNode, int parentTaskId) {
		Vector children = getChildren(parentTaskId);
		for (int i = 0; i < children.size(); i++) {
			TaskNode task = (TaskNode) children.elementAt(i);
			DefaultMutableTreeNode son = new DefaultMutableTreeNode(task);
			treeNode.add(son);
			// The recursion stops at tasks that have no children; the parent links must form no
			// cycle.
			buildTree(son, task.getTaskId());
		}
	}

	/** Every task under taskId, at any depth. */
	public Vector getDescendants(int taskId) {
		Vector result = new Vector();
		Vector children = getChildren(taskId);
		for (int i = 0; i < children.size(); i++) {
			result.add(children.elementAt(i));
			// Depth-first order: each child comes directly before its own descendants.
			result.addAll(getDescendants(((TaskNode) children.elementAt(i)).getTaskId()));
		}
		return result;
	}
}
