/*
 * Builds the old task workspace around one or more TreeViewPanel trees: doStuff puts the first
 * tree beside the subclass's content panel, and createTreePanel may add more. All trees are kept
 * in views, and view points at the one last selected or clicked, which getTree, getSelectedNode
 * and the rename, subtask and refresh actions use. Every change goes through the shared
 * TaskService; refreshTree then rebuilds all trees with getUsers and getPopupOptions and notifies
 * the refresh listeners. createTreePanel must run before any method that reads view, since view is
 * null until then.
 */
package ro.ixsanix.timeflow.gui.todo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import ro.ixsanix.timeflow.TaskNode;
import ro.ixsanix.timeflow.TaskService;
import ro.ixsanix.timeflow.gui.DragDropTree;
import ro.ixsanix.timeflow.gui.TreeViewPanel;
import ro.ixsanix.timeflow.gui.newtodo.TaskCallback;
import ro.ixsanix.timeflow.gui.newtodo.TaskStatus;
import ro.ixsanix.timeflow.gui.newtodo.TreeActionListener;
import ro.ixsanix.timeflow.gui.newtodo.TreeInfoPanel;
import ro.ixsanix.users.User;
import ro.ixsanix.utils.ReflectedJPanel;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.users.gui.AdministrationPanel;

/**
 * Base of the old task workspace and of the loss files: a task tree (TreeViewPanel) on the left
 * and the subclass's content panel on the right. The tree holds the tasks of getUsers() in every
 * status; its popup menu comes from createPopupMenu and each selection goes to
 * onSelectionChanged. createTreePanel builds one more tree for a subclass's own tab; the actions
 * below work on the tree last used.
 */
public abstract class AbstractTodoPanel extends ReflectedJPanel {
	/** Colour of the planned tasks (status 6) in the tree. */
	public static Color attentionColor = TaskStatus.planned.getColor();

	/**
	 * The TaskService singleton that every action writes through.
	 */
	protected TaskService taskLogic = TaskService.getInstance();
	/**
	 * Taken once at construction, so this panel does not see a later change of
	 * AdministrationPanel.loggedUser.
	 */
	private final User user = AdministrationPanel.loggedUser;
	private final Vector<TreeViewPanel> views = new Vector<TreeViewPanel>();
	/**
	 * The tree the actions work on; it is set by the first createTreePanel call and moved by use.
	 */
	private TreeViewPanel view;
	private final Vector<ActionListener> refreshListeners = new Vector<ActionListener>();
	/**
	 * Stays null until createSidePanel runs, and selectionUpdated does nothing until then.
	 */
	private TreeInfoPanel sidePanel;

	public abstract boolean useDragDropTree();

	public abstract JPopupMenu createPopupMenu(Hashtable data);

	public abstract JPanel createContentPanel();

	public abstract void onSelectionChanged(Object selectedObject);

	public void doStuff() {
		setLayout(new BorderLayout());
		// The tree is made first, so view is already set when the subclass builds its content
		// panel.
		JPanel tree = createTreePanel();
		JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, tree, createContentPanel());
		split.setDividerLocation(300);
		add(split);
	}

	public final User getUser() {
		return user;
	}

	/** The users whose tasks the tree shows: the logged user. */
	public Vector getUsers() {
		return TreeViewPanel.getCurrentUserList();
	}

	/** The codes of the statuses the tree shows: all of them. */
	public final Vector getPopupOptions() {
		// One code per TaskStatus, in the order of TaskStatus.values.
		Vector codes = new Vector();
		for (TaskStatus s : TaskStatus.values) {
			codes.add(s.getCode());
		}
		return codes;
	}

	public final void addRefreshListener(ActionListener listener) {
		refreshListeners.add(listener);
	}

	/** Rebuilds the trees from the database, then tells the refresh listeners. */
	public final void refreshTree() {
		for (TreeViewPanel v : views) {
			// getUsers and getPopupOptions are called again for every tree, so a subclass's
			// override is read afresh on each refresh.
			v.refresh(getUsers(), getPopupOptions());
		}
		for (ActionListener l : refreshListeners) {
			// Listeners get an ActionEvent from this panel with the command "refresh", after all
			// trees are rebuilt.
			l.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "refresh"));
		}
	}

	/** Rebuilds the trees and selects the node at this user-object path (null selects nothing). */
	public final void refreshTasks(Object[] path) {
		refreshTree();
		if (path != null) {
			// The path holds user objects rather than tree nodes, so findNodeByPath matches it
			// again in the current view after the rebuild.
			view.selectNode(view.findNodeByPath(path));
		}
	}

	/** The content panel saved this item: the trees are rebuilt and its node selected. */
	public final void itemSaved(Object item) {
		refreshTree();
		view.selectNode(view.findNode(item));
	}

	/** A "Reincarca" button that rebuilds the trees. */
	public final JPanel createHeaderPanel() {
		JPanel header = new JPanel();
		JButton reload = new JButton("Reincarca");
		reload.addActionListener(e -> refreshTree());
		header.add(reload);
		return header;
	}

	/** The counts of inner nodes and leaves under the selected node (see selectionUpdated). */
	public final JPanel createSidePanel() {
		sidePanel = new TreeInfoPanel();
		sidePanel.setBorder(new TitledBorder("Info"));
		return sidePanel;
	}

	/** A new task tree, configured by configureTree, in a scroll pane. */
	public final JPanel createTreePanel() {
		// Each call adds a tree to views; only the first becomes view, and later ones take over
		// when used.
		TreeViewPanel v = new TodoTreeView();
		views.add(v);
		if (view == null) {
			view = v;
		}
		configureTree(v.getTree());
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(new JScrollPane(v.getTree()));
		return panel;
	}

	/**
	 * A selection goes to onSelectionChanged, the popup trigger shows createPopupMenu for the row
	 * under the mouse, and a drag-and-drop tree's menu moves or copies the dragged tasks.
	 */
	protected void configureTree(final JTree tree) {
		tree.addTreeSelectionListener(e -> {
			// use runs first so that getSelectedNode reads this tree and not the one used before.
			use(tree);
			if (getSelectedNode() != null) {
				onSelectionChanged(getSelectedObject());
			}
		});
		tree.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				use(tree);
				// Both press and release are checked because the popup trigger comes on press on
				// some platforms and on release on others.
				popup(e);
			}

			public void mouseReleased(MouseEvent e) {
				popup(e);
			}

			// the same keys as the new workspace's TreePanel gives the TaskTreeMenu
			private void popup(MouseEvent e) {
				int row = tree.getRowForLocation(e.getX(), e.getY());
				// A row of -1 means the mouse is not over a row, and no menu opens.
				if (e.isPopupTrigger() && row != -1) {
					TreePath path = tree.getPathForRow(row);
					// The row under the mouse is selected first so that the selection matches the
					// menu's row.
					tree.setSelectionPath(path);
					DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
					Hashtable data = new Hashtable();
					// Keys 0 to 10 except 6 hold the row, path, node, this panel, user, current
					// frame, user object, users, status codes and tree.
					data.put(0, row);
					data.put(1, path);
					data.put(2, node);
					data.put(3, AbstractTodoPanel.this);
					data.put(4, user);
					data.put(5, GuiUtils.currentFrame);
					data.put(7, node.getUserObject());
					data.put(8, getUsers());
					data.put(9, getPopupOptions());
					data.put(10, tree);
					createPopupMenu(data).show(tree, e.getX(), e.getY());
				}
			}
		});
		// Drag-and-drop commands are wired only for a tree that implements TaskCallback.
		if (tree instanceof TaskCallback) {
			((TaskCallback) tree).onSelect(new TreeActionListener() {
				public void createSymlink(Vector nodes, DefaultMutableTreeNode target) {
					for (TaskNode t : tasks(nodes)) {
						// Each task that cannot be linked shows its own error dialog; the trees
						// are rebuilt once, after all of them.
						if (!taskLogic.addTaskLink(t.getTaskId(), idOf(target), user.getId())) {
							DialogUtils.errorDialog(SwingUtilities.getRoot(tree), "Nu se poate crea simlink!", "Eroare");
						}
					}
					refreshTree();
				}

				public void createHardlink(Vector nodes, DefaultMutableTreeNode target) {
					for (TaskNode t : tasks(nodes)) {
						// Creates a task from each dragged one under the target, with every status
						// code and the task's own name; the result is not checked.
						taskLogic.createTaskWithTags(t.getTaskId(), idOf(target), user, getPopupOptions(), t.getName());
					}
					refreshTree();
				}

				public void moveInto(Vector nodes, DefaultMutableTreeNode target) {
					for (TaskNode t : tasks(nodes)) {
						// The old parent id is passed along with the new one; a target that is not
						// a task gives -1 from idOf.
						if (!taskLogic.setTaskParent(t.getTaskId(), t.getParentId(), idOf(target), user.getId())) {
							DialogUtils.errorDialog(SwingUtilities.getRoot(tree), "Nu se poate muta task!", "Eroare");
						}
					}
					refreshTree();
				}

				// moveTaskAfter stores each one right after the target, so the last goes first to keep
				// their order
				public void moveAfter(Vector nodes, DefaultMutableTreeNode target) {
					Vector<TaskNode> tasks = tasks(nodes);
					// For example, A, B and C dropped after T are placed as C, then B, then A,
					// each right after T: T C, then T B C, then T A B C.
					Collections.reverse(tasks);
					// A drop on a node that is not a task does nothing and rebuilds nothing.
					if (target.getUserObject() instanceof TaskNode) {
						for (TaskNode t : tasks) {
							taskLogic.moveTaskAfter(t, (TaskNode) target.getUserObject(), user.getId());
						}
						refreshTree();
					}
				}

				// moveTaskBefore stores each one right before the target
				public void moveBefore(Vector nodes, DefaultMutableTreeNode target) {
					if (target.getUserObject() instanceof TaskNode) {
						// Kept in order, each one is placed right before T: A T, then A B T, then
						// A B C T.
						for (TaskNode t : tasks(nodes)) {
							taskLogic.moveTaskBefore(t, (TaskNode) target.getUserObject(), user.getId());
						}
						refreshTree();
					}
				}
			});
		}
	}

	private void use(JTree tree) {
		for (TreeViewPanel v : views) {
			// Trees are matched by identity; a tree not in views leaves view as it is.
			if (v.getTree() == tree) {
				view = v;
			}
		}
	}

	private static Vector<TaskNode> tasks(Vector nodes) {
		Vector<TaskNode> tasks = new Vector<TaskNode>();
		for (Object n : nodes) {
			// Nodes whose user object is not a TaskNode are skipped.
			if (((DefaultMutableTreeNode) n).getUserObject() instanceof TaskNode) {
				tasks.add((TaskNode) ((DefaultMutableTreeNode) n).getUserObject());
			}
		}
		return tasks;
	}

	private static int idOf(DefaultMutableTreeNode node) {
		Object o = node == null ? null : node.getUserObject();
		// Returns -1 for a null node or a node whose user object is not a TaskNode.
		return o instanceof TaskNode ? ((TaskNode) o).getTaskId() : -1;
	}

	public final JTree getTree() {
		// Throws NullPointerException until createTreePanel has set view.
		return view.getTree();
	}

	public final DefaultMutableTreeNode getSelectedNode() {
		TreePath path = getTree().getSelectionPath();
		return path == null ? null : (DefaultMutableTreeNode) path.getLastPathComponent();
	}

	public final Object getSelectedObject() {
		DefaultMutableTreeNode node = getSelectedNode();
		return node == null ? null : node.getUserObject();
	}

	/** The selected task's id, or -1. */
	public final int getSelectedTaskId() {
		return idOf(getSelectedNode());
	}

	/** The side panel counts the inner nodes and the leaves under the selected node. */
	public final void selectionUpdated() {
		DefaultMutableTreeNode node = getSelectedNode();
		if (sidePanel != null && node != null) {
			int[] counts = new int[2];
			// The enumeration includes the selected node itself: a node with two leaf children
			// gives 1 and 2, and a selected leaf gives 0 and 1.
			for (Enumeration e = node.depthFirstEnumeration(); e.hasMoreElements();) {
				counts[((TreeNode) e.nextElement()).isLeaf() ? 1 : 0]++;
			}
			sidePanel.setValues("" + counts[0], "" + counts[1]);
		}
	}

	public final void editItem(Object item) {
		// Only TaskNode items are renamed; anything else is ignored.
		if (item instanceof TaskNode) {
			renameTask(((TaskNode) item).getTaskId());
		}
	}

	/** Asks for the task's new name; the trees are rebuilt with it. */
	public final void renameTask(int taskId) {
		// -1, the value for no task, is ignored.
		if (taskId != -1) {
			String name = DialogUtils.inputDialog(SwingUtilities.getRoot(this), taskLogic.getTaskName(taskId), "Denumirea");
			// Nothing changes when the answer fails Validators.correctString.
			if (Validators.correctString(name)) {
				taskLogic.setTaskName(taskId, name);
				// The selection is read before the rebuild so the same node can be selected again
				// afterwards.
				DefaultMutableTreeNode node = getSelectedNode();
				refreshTasks(node == null ? null : node.getUserObjectPath());
			}
		}
	}

	/** Asks for a comment and adds it to the task's history; false if none was given. */
	public final boolean addTaskComment(int taskId, Component parent) {
		String text = DialogUtils.inputDialog(parent, "", "Comentariu");
		if (Validators.correctString(text)) {
			taskLogic.addCommentToTask(taskId, user.getId(), text);
			return true;
		}
		return false;
	}

	public final void editComments(Object item, Component parent) {
		// Other items are ignored, and the result of addTaskComment is dropped.
		if (item instanceof TaskNode) {
			addTaskComment(((TaskNode) item).getTaskId(), parent);
		}
	}

	/** Asks for a name and adds a task of the user under the given one (Alt+S at this point). */
	public final void addSubtask(Point point, Object parent) {
		String name = DialogUtils.inputDialog(SwingUtilities.getRoot(this), "", "Denumirea");
		if (Validators.correctString(name)) {
			DefaultMutableTreeNode node = getSelectedNode();
			// A parent that is not a task is passed as -1; afterwards the previously selected node
			// is selected again, not the new task.
			taskLogic.addTaskCommit(parent instanceof TaskNode ? ((TaskNode) parent).getTaskId() : -1, name, user.getId());
			refreshTasks(node == null ? null : node.getUserObjectPath());
		}
	}

	/**
	 * TreeViewPanel's constructor calls createTree; the outer panel is already set then, as an
	 * inner class's enclosing instance is set before the superclass constructor runs.
	 */
	final class TodoTreeView extends TreeViewPanel {
		/**
		 * Uses a drag-and-drop tree when the owner asks for one. Otherwise it uses a plain JTree that
		 * turns on text antialiasing before each paint.
		 */
		@Override
		public final JTree createTree(TreeNode root) {
			// Called each time a tree is made, so the choice is fixed per tree.
			if (useDragDropTree()) {
				return new DragDropTree(root);
			} else {
				return new JTree(root) {
					@Override
					public final void paint(Graphics g) {
						Graphics2D g2 = (Graphics2D) g;
						g2.setRenderingHint(
								RenderingHints.KEY_TEXT_ANTIALIASING,
								RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
						super.paint(g2);
					}
				};
			}
		}
	}
}
