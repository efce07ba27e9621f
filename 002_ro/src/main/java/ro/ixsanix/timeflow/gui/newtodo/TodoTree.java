/*
 * Extends JTree with multi-selection drag and drop of task nodes that ends in a popup menu instead
 * of an immediate move. When a drag starts, the selected nodes, minus those nested inside other
 * selected nodes, are wrapped as TreeTransferItem beans. The beans are stored in the static
 * dragBeans table and in a NodeTransferable tagged with sessionId. On drop, importData takes the
 * beans back from dragBeans, picks the row nearest the drop point as the target and shows a menu
 * whose copy and move items forward to the single TreeActionListener set by onSelect. When the
 * target and the first dragged task share a parent, the menu also lists that task's constraints
 * for editing, deleting or adding.
 */
package ro.ixsanix.timeflow.gui.newtodo;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.server.UID;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import ro.ixsanix.timeflow.Constraint;
import ro.ixsanix.timeflow.TaskNode;
import ro.ixsanix.timeflow.TaskService;
import ro.ixsanix.timeflow.gui.AddRelativeConstraintPanel;
import ro.ixsanix.timeflow.test.test.SilentMouseTreeUI;
import ro.ixsanix.timeflow.utils.myUtils.mydnd.DragDropSupport;

/**
 * JTree of tasks, extends JTree with methods for handling
 * drag and drop of task objects on the tree.
 */
public class TodoTree extends JTree implements TaskCallback {
	/**
	 * Identifies this tree instance inside each NodeTransferable it creates.
	 */
	public final UID sessionId = new UID();
	private TreeActionListener listener;

	private static Hashtable dragBeans = new Hashtable();

	public TodoTree(TreeNode rootNode) {
		super(rootNode);
		initTree();
	}

	private void initTree() {
		setUI(new SilentMouseTreeUI());
		getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
		new DragDropSupport(this) {
			@Override
			public final Transferable getTransferable(Point point) {
				System.out.println("dragObject");
				TreePath originalPath = getPathForLocation(point.x, point.y);
				// Dragging a row outside the selection replaces the selection with that row;
				// dragging a selected row keeps the whole multi-selection.
				if (!getSelectionModel().isPathSelected(originalPath)) {
					setSelectionPath(originalPath);
				}
				Vector selectedNodes = new Vector();
				TreePath[] paths = getSelectionPaths();
				// With no selection there is no drag, and null is returned instead of a
				// Transferable.
				if (paths == null) {
					return null;
				}
				for (int i = 0; i < paths.length; i++) {
					DefaultMutableTreeNode node = (DefaultMutableTreeNode) paths[i].getLastPathComponent();
					selectedNodes.add(node);
				}
				// Removing nested nodes keeps a subtree from being carried twice when both a
				// parent and its child are selected.
				Vector nonDescendants = removeDescendants(selectedNodes);
				Vector beans = new Vector();
				for (Iterator iterator = nonDescendants.iterator(); iterator.hasNext();) {
					DefaultMutableTreeNode defaultMutableTreeNode = (DefaultMutableTreeNode) iterator.next();
					TreeTransferItem treeTransferIte = new TreeTransferItem();
					treeTransferIte.setNode(defaultMutableTreeNode);
					// Each dragged node is expected to hold a TaskNode user object; any other type
					// fails this cast.
					treeTransferIte.setItem((TaskNode) defaultMutableTreeNode.getUserObject());
					beans.add(treeTransferIte);
				}
				for (Iterator iterator = nonDescendants.iterator(); iterator.hasNext();) {
					DefaultMutableTreeNode defaultMutableTreeNode = (DefaultMutableTreeNode) iterator.next();
					System.out.println("DND: node hash drag: " + defaultMutableTreeNode.hashCode());
				}
				dragBeans.clear();
				dragBeans.put("beans", beans);
				Transferable tr2 = new NodeTransferable(TodoTree.class, beans, sessionId);
				System.out.println("transfer drag = " + tr2);
				return tr2;
			}

			@Override
			public final void importData(Transferable arg0, Point point) {
				// The dropped list comes from dragBeans, not from the Transferable argument, so
				// this relies on an earlier getTransferable call having stored it.
				Vector nodes = (Vector) dragBeans.get("beans");
				Vector objects = new Vector();
				for (Iterator iterator = nodes.iterator(); iterator.hasNext();) {
					TreeTransferItem defaultMutableTreeNode = (TreeTransferItem) iterator.next();
					objects.add(defaultMutableTreeNode.getNode());
					System.out.println("DND: node hash drop1 : " + defaultMutableTreeNode.getNode().hashCode());
				}
				TreePath originalPath = getClosestPathForLocation(point.x, point.y);
				// The row nearest the drop point becomes the target and is added to the selection,
				// even when the point lies below the last row.
				addSelectionPath(originalPath);
				DefaultMutableTreeNode parent = (DefaultMutableTreeNode) originalPath.getLastPathComponent();
				final JPopupMenu popupMenu = buildPopupMenu(objects, parent);
				if (popupMenu != null) {
					popupMenu.show(TodoTree.this, point.x, point.y);
				}
			}
		};
	}

	// drops selected nodes that are descendants of other selected nodes
	private static Vector removeDescendants(Vector selectedNodes) {
		// Iterates over the original list while removing from a copy, so the loop never changes
		// the collection it walks. Example: selecting A, its child B and C returns A and C in
		// their original order.
		Vector nonDescNodes = new Vector(selectedNodes);
		for (Iterator iterator = selectedNodes.iterator(); iterator.hasNext();) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) iterator.next();
			for (Iterator iterator1 = nonDescNodes.iterator(); iterator1.hasNext();) {
				DefaultMutableTreeNode tn = (DefaultMutableTreeNode) iterator1.next();
				// isNodeDescendant counts a node as its own descendant, so the node itself is
				// skipped.
				if (tn == node) {
					continue;
				}
				if (node.isNodeDescendant(tn)) {
					iterator1.remove();
				}
			}
		}
		return nonDescNodes;
	}


	/**
	 * Builds the drop menu for the dragged nodes and the target; each item only forwards to the
	 * matching on* method, which does nothing until a listener is set.
	 */
	protected final JPopupMenu buildPopupMenu(final Vector nodes, final DefaultMutableTreeNode target) {
		JPopupMenu popupMenu = new JPopupMenu();
		JMenuItem simlink = new JMenuItem("simlink");

		simlink.addActionListener(new ActionListener() {
			public final void actionPerformed(ActionEvent event) {
				onSymlink(nodes, target);
			}
		});

		JMenuItem hardlink = new JMenuItem("hardlink");
		hardlink.addActionListener(new ActionListener() {
			public final void actionPerformed(ActionEvent event) {
				onHardlink(nodes, target);
			}
		});
		JMenuItem moveInto = new JMenuItem("aici");
		moveInto.addActionListener(new ActionListener() {
			public final void actionPerformed(ActionEvent event) {
				onMoveInto(nodes, target);
			}
		});
		JMenuItem moveAfter = new JMenuItem("dupa");
		moveAfter.addActionListener(new ActionListener() {
			public final void actionPerformed(ActionEvent event) {
				onMoveAfter(nodes, target);
			}
		});
		JMenuItem moveBefore = new JMenuItem("inainte");
		moveBefore.addActionListener(new ActionListener() {
			public final void actionPerformed(ActionEvent event) {
				onMoveBefore(nodes, target);
			}
		});
		JMenu moveMenu = new JMenu("muta");
		moveMenu.add(moveBefore);
		moveMenu.add(moveInto);
		moveMenu.add(moveAfter);

		JMenu copyMenu = new JMenu("copieaza ca");
		copyMenu.add(simlink);
		copyMenu.add(hardlink);

		popupMenu.add(copyMenu);
		popupMenu.add(moveMenu);

		// dependencies

		DefaultMutableTreeNode firstItem = nodes.size() > 0 ? (DefaultMutableTreeNode) nodes.get(0) : null;
		// Constraints use only the first dragged node as their source, and they need both it and
		// the target to hold TaskNode objects.
		if (nodes.size() > 0 && firstItem.getUserObject() instanceof TaskNode
			&& target.getUserObject() instanceof TaskNode) {

			final TaskNode sourceNode = (TaskNode) firstItem.getUserObject();
			final TaskNode destNode = (TaskNode) target.getUserObject();
			final int sourceId = sourceNode.getTaskId();
			final int destId = destNode.getTaskId();
			// The constraint submenu appears only when getParentId gives the same value for source
			// and target.
			boolean sameParent = TaskService.getInstance().getParentId(sourceId, sourceNode.getLinkUserId()) ==
				TaskService.getInstance().getParentId(destId, destNode.getLinkUserId());
			if (sameParent) {
				final JMenu dependencies = new JMenu("constrangeri");
				Vector assignments = TaskService.getInstance().getConstraintsOfTask(sourceId);
				Hashtable depHash = new Hashtable();
				for (Iterator iterator = assignments.iterator(); iterator.hasNext();) {
					final Constraint assign = (Constraint) iterator.next();
					// Only constraints with a second-group type get an edit and delete submenu,
					// labelled by codeToRelation.
					if (assign.hasSecondGroupType()) {
						JMenu depMenu = new JMenu(AddRelativeConstraintPanel.codeToRelation(assign.getType()));
						JMenuItem modMenuItem = new JMenuItem("modifica");
						modMenuItem.addActionListener(new ActionListener() {
							public void actionPerformed(ActionEvent e) {
								AddRelativeConstraintPanel.showEditDialog(assign.getId());
							}
						});
						JMenuItem delMenuItem = new JMenuItem("sterge");
						delMenuItem.addActionListener(new ActionListener() {
							public void actionPerformed(ActionEvent e) {
								TaskService.getInstance().deleteConstraint(assign.getId());
							}
						});
						depMenu.add(modMenuItem);
						depMenu.add(delMenuItem);
						dependencies.add(depMenu);
						// Keyed by type, so two constraints of the same type both get menus but
						// only the last one is kept here; that type is then left out of the add
						// submenu.
						depHash.put(assign.getType(), assign);
					}
				}
				// The separator is added unless no constraint was collected or exactly four
				// distinct types were.
				if (depHash.size() != 0 && depHash.size() != 4) {
					dependencies.addSeparator();
				}
				JMenu addDep = new JMenu("adauga");
				Vector secondGroupTypes = Constraint.secondGroupTypes();
				for (Iterator iterator = secondGroupTypes.iterator(); iterator.hasNext();) {
					final Integer type = (Integer) iterator.next();
					final Constraint constraint = (Constraint) depHash.get(type);
					// Only second-group types without an existing constraint are offered for
					// adding, from the source task to the target task.
					if (constraint == null) {
						JMenuItem addDepElem = new JMenuItem(AddRelativeConstraintPanel.codeToRelation(type.intValue()));
						addDepElem.addActionListener(new ActionListener() {
							public void actionPerformed(ActionEvent e) {
								AddRelativeConstraintPanel.showAddDialog(sourceId, destId, type.intValue());
							}
						});
						addDep.add(addDepElem);
					}
				}
				dependencies.add(addDep);
				popupMenu.add(dependencies);
			}
		}

		return popupMenu;
	}

	protected final void onSymlink(Vector nodes, DefaultMutableTreeNode target) {
		if (listener != null) {
			listener.createSymlink(nodes, target);
		}
	}

	protected final void onHardlink(Vector nodes, DefaultMutableTreeNode target) {
		if (listener != null) {
			listener.createHardlink(nodes, target);
		}
	}

	protected final void onMoveInto(Vector nodes, DefaultMutableTreeNode target) {
		if (listener != null) {
			listener.moveInto(nodes, target);
		}
	}

	protected final void onMoveAfter(Vector nodes, DefaultMutableTreeNode target) {
		if (listener != null) {
			listener.moveAfter(nodes, target);
		}
	}

	protected final void onMoveBefore(Vector nodes, DefaultMutableTreeNode target) {
		if (listener != null) {
			listener.moveBefore(nodes, target);
		}
	}

	public final void onSelect(TreeActionListener listener) {
		// Only one listener is kept; a later call replaces the earlier one.
		this.listener = listener;
	}

	@Override
	public void paint(Graphics graphics) {
		Graphics2D g2 = (Graphics2D) graphics;
		// Text antialiasing is switched on before the default painting draws the rows.
		g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
			RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		super.paint(graphics);
	}

}
