/*
 * A JTree that is both the drag source and the drop target for its own nodes. A drag gesture
 * collects the selected nodes, and drop records the node nearest the drop point. After a
 * successful drop, dragDropEnd shows a popup menu whose items pass the nodes and the target to the
 * TreeActionListener set through onSelect. While dragging, hovering on one node for two seconds
 * expands it, and holding the pointer near the top or bottom edge scrolls the view. The order
 * matters: dragGestureRecognized fills draggedNodes and clears dropTargetNode, drop sets
 * dropTargetNode, and dragDropEnd reads both.
 */
package ro.ixsanix.timeflow.gui;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.Timer;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import ro.ixsanix.timeflow.TaskNode;
import ro.ixsanix.timeflow.gui.newtodo.TaskCallback;
import ro.ixsanix.timeflow.gui.newtodo.TreeActionListener;
import ro.ixsanix.timeflow.test.test.SilentMouseTreeUI;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;

public final class DragDropTree extends JTree
	implements DropTargetListener, DragSourceListener, DragGestureListener, TaskCallback {

	/**
	 * verbosity level for logging some drag-n-drop steps.
	 */
	private boolean verbose = true;

	/**
	 * my drag source.
	 */
	private DragSource dragSource;

	/**
	 * dragged nodes.
	 */
	private Vector draggedNodes;

	/**
	 * drop target node.
	 */
	private DefaultMutableTreeNode dropTargetNode;

	/**
	 * drop location.
	 */
	private Point dropLocation;

	/**
	 * Receives the popup menu choices; while it is null, every menu choice does nothing.
	 */
	private TreeActionListener actionHandler;

	private Timer expandTimer;

	/**
	 * Node last seen under the pointer by dragOver; the expand timer acts on it together with
	 * hoverPath.
	 */
	private DefaultMutableTreeNode hoverNode;

	private TreePath hoverPath;

	/**
	 * constructor.
	 *
	 * @param root
	 *            root of this tree.
	 */
	public DragDropTree(final TreeNode root) {
		super(root);
		this.setUI(new SilentMouseTreeUI());
		// Creating the DropTarget attaches it to this component, so no field is needed to keep it.
		final DropTarget dropTarget = new DropTarget(this, this);
		this.dragSource = new DragSource();
		// Move gestures on this tree call dragGestureRecognized.
		this.dragSource.createDefaultDragGestureRecognizer(this, DnDConstants.ACTION_MOVE, this);
		// One-shot timer that expands the hovered node 2000 ms after the pointer reached it; leaf
		// nodes are not expanded.
		this.expandTimer = new Timer(2000, new ActionListener() {
			@Override
            public final void actionPerformed(final ActionEvent event) {
				if (!DragDropTree.this.hoverNode.isLeaf()) {
				    DragDropTree.this.expandPath(DragDropTree.this.hoverPath);
				}
            }
		});
		this.expandTimer.setRepeats(false);
	}

	@Override
	public final void paint(final Graphics g) {
		Graphics2D g2d;
		g2d = (Graphics2D) g;
		// Turns on text antialiasing before the tree paints itself.
		g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		super.paint(g2d);
	}

	/* DropTarget Events */
	/**
	 * accept the drag with <code>DnDConstants.ACTION_MOVE</code>.
	 *
	 * @param event
	 *            DropTargetDragEvent
	 */
	public final void dragEnter(final DropTargetDragEvent event) {
		event.acceptDrag(DnDConstants.ACTION_MOVE);
		if (this.verbose) {
			System.out.println("target  dragEnter");
		}
	}

	/**
	 * only logs the event.
	 *
	 * @param event
	 *            DropTargetEvent
	 */
	public final void dragExit(final DropTargetEvent event) {
		if (this.verbose) {
			System.out.println("target  dragExit");
		}
	}

	/**
	 * remember the hovered node for delayed expansion and scroll when the
	 * pointer is near the top or bottom edge.
	 *
	 * @param event
	 *            DropTargetDragEvent
	 */
	public final void dragOver(final DropTargetDragEvent event) {
		if (this.verbose) {
			System.out.println("target  dragOver location = " + event.getLocation());
		}
		final Point point = event.getLocation();

		// Uses the nearest row, so a pointer below the last row still hovers the last node.
		final TreePath path = this.getClosestPathForLocation(point.x, point.y);
		final DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
		// The countdown restarts only when the pointer moves to a different node, so expansion
		// needs two seconds of hovering on one node.
		if (this.hoverNode != node) {
			this.expandTimer.stop();
			this.expandTimer.start();
		}

		this.hoverNode = node;
		this.hoverPath = path;
		
		final int draggedY = point.y;
		final Rectangle viewRect = this.getVisibleRect();
		// The edge zones are 50 px deep, and each dragOver event scrolls by 10 px. With a visible
		// rect at y 200 and 400 high, the bottom zone starts at 550, so a pointer at 560 moves the
		// rect to y 210.
		if (draggedY > (viewRect.getY() + viewRect.getHeight() - 50)) {
			// Scroll down
			viewRect.setLocation(viewRect.x, viewRect.y + 10);
			this.scrollRectToVisible(viewRect);
		} else if (draggedY < (viewRect.getY() + 50)) {
			// Scroll up
			viewRect.setLocation(viewRect.x, viewRect.y - 10);
			this.scrollRectToVisible(viewRect);
		}
	}

	/**
	 * accept a String transfer and remember the drop location and the drop
	 * target node.
	 *
	 * @param event
	 *            DropTargetDropEvent
	 */
	public final void drop(final DropTargetDropEvent event) {
		if (this.verbose) {
			System.out.println("target  drop");
		}
		try {
			final Transferable tr = event.getTransferable();
			// Only string transfers are accepted; any other flavor, or a failure while reading,
			// rejects the drop and records no target.
			if (tr.isDataFlavorSupported(DataFlavor.stringFlavor)) {
				event.acceptDrop(DnDConstants.ACTION_MOVE);
				tr.getTransferData(DataFlavor.stringFlavor);
				final Object source = event.getSource();
				this.dropLocation = event.getLocation();

				final TreePath path = this.getClosestPathForLocation(this.dropLocation.x, this.dropLocation.y);
				this.dropTargetNode = (DefaultMutableTreeNode) path.getLastPathComponent();

				// Reporting success is what makes dragDropEnd see getDropSuccess as true and build
				// the menu.
				event.getDropTargetContext().dropComplete(true);

				return;
			}
			event.rejectDrop();
		} catch (final IOException io) {
			event.rejectDrop();
		} catch (final UnsupportedFlavorException ufe) {
			event.rejectDrop();
		}
	}

	/**
	 * only logs the event.
	 *
	 * @param event
	 *            DropTargetDragEvent
	 */
	public final void dropActionChanged(final DropTargetDragEvent event) {
		if (this.verbose) {
			System.out.println("target  dropActionChanged");
		}
	}

	/* DragGesture Events */
	/**
	 * if drag is possible, call dragSource#startDrag() else return.
	 *
	 * @param event
	 *            DragGestureEvent
	 */
	public final void dragGestureRecognized(final DragGestureEvent event) {
		if (this.verbose) {
			System.out.println("gesture Recognized");
		}
		final Point point = event.getDragOrigin();
		// Uses the exact row under the drag origin. If that row is already part of a selection,
		// the whole selection is dragged; otherwise the selection is replaced with it.
		final TreePath path = this.getPathForLocation(point.x, point.y);
		if (!this.getSelectionModel().isPathSelected(path)) {
			this.setSelectionPath(path);
		}
		this.dropTargetNode = null;
		this.draggedNodes = new Vector();
		final TreePath[] paths = this.getSelectionPaths();
		if (paths != null) {
			for (int i = 0; i < paths.length; ++i) {
				final DefaultMutableTreeNode n = (DefaultMutableTreeNode) paths[i].getLastPathComponent();
				this.draggedNodes.add(n);
			}
		}
		if (this.draggedNodes.size() > 0) {
			// The payload is the task id of the first selected path, or "-1" when that node holds
			// no TaskNode.
			final StringSelection text = new StringSelection(this.getSelectedId() + "");
			this.dragSource.startDrag(event, DragSource.DefaultCopyDrop, text, this);
		}
	}

	/**
	 * the task id of the selected node.
	 *
	 * @return the task id, or -1 if the selected node holds no task
	 */
	private int getSelectedId() {
		int selection = -1;
		final TreePath path = this.getSelectionPath();
		if (path != null) {
			final DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
			if (node != null) {
				final Object u = node.getUserObject();
				if (u instanceof TaskNode) {
					final TaskNode t = (TaskNode) u;
					selection = t.getTaskId();
				}
			}
		}

		return selection;
	}

	public final void dragDropEnd(final DragSourceDropEvent event) {
		if (this.verbose) {
			System.out.println("source  dragDropEnd");
			System.out.println("event = " + event);
			System.out.println("source = " + event.getSource());
		}
		// Stops a pending expansion so it cannot fire after the drop.
		this.expandTimer.stop();
		if (event.getDropSuccess()) {
			// A successful drop with no recorded target means the drop was handled by another
			// component, and this method throws.
			if (this.dropTargetNode == null) {
				throw new IllegalArgumentException();
			}
			for (int i = 0; i < this.draggedNodes.size(); ++i) {
				final DefaultMutableTreeNode node = (DefaultMutableTreeNode) this.draggedNodes.get(i);
				// Dropping a node onto itself shows an error dialog and throws before any menu is
				// built.
				if (node.equals(this.dropTargetNode)) {
					DialogUtils.errorDialog(null, "The source is the same as the destination", "Error");
					throw new IllegalArgumentException("the source is the same as the destination");
				}

			}

			// select the drop target
			final TreePath path = new TreePath(this.dropTargetNode.getPath());
			final int k = this.getRowForPath(path);
			// Adds the target row to the selection without clearing the dragged nodes.
			this.addSelectionInterval(k, k);
			if (this.draggedNodes == null) {
				this.draggedNodes = new Vector();
			}

			// build a menu
			final JPopupMenu menu = this.createPopupMenu(this.draggedNodes, this.dropTargetNode);
			if (this.dropLocation != null && menu != null) {
				menu.show(this, this.dropLocation.x, this.dropLocation.y);
			}
		}
	}

	/**
	 * only logs the event.
	 *
	 * @param dsde
	 *            DragSourceDragEvent
	 */
	public final void dragEnter(final DragSourceDragEvent dsde) {
		if (this.verbose) {
			System.out.println("source  dragEnter");
		}
	}

	/**
	 * stop the expand timer.
	 *
	 * @param dse
	 *            DragSourceEvent
	 */
	public final void dragExit(final DragSourceEvent dse) {
		if (this.verbose) {
			System.out.println("source  dragExit");
		}
		// Leaving the tree cancels any pending expansion.
		this.expandTimer.stop();
	};

	/**
	 * only logs the event.
	 *
	 * @param dsde
	 *            DragSourceDragEvent
	 */
	public final void dragOver(final DragSourceDragEvent dsde) {
		if (this.verbose) {
			System.out.println("source  dragOver location = " + dsde.getLocation());
		}
	}

	/**
	 * only logs the event.
	 *
	 * @param dsde
	 *            DragSourceDragEvent
	 */
	public final void dropActionChanged(final DragSourceDragEvent dsde) {
		if (this.verbose) {
			System.out.println("source  dropActionChanged");
		}
	}

	/**
	 * create the popup menu of the source list.
	 *
	 * @param nodes
	 *            DefaultMutableTreeNodes
	 * @param targetNode
	 *            DefaultMutableTreeNode
	 * @return a menu
	 */
	private JPopupMenu createPopupMenu(final Vector nodes, final DefaultMutableTreeNode targetNode) {
		// The menu has a "copieaza ca" submenu with "simlink" and "hardlink", and a "muta" submenu
		// with "inainte", "aici" and "dupa". These call moveBefore, moveInto and moveAfter on the
		// handler. Each listener captures this drop's nodes and target.
		final JPopupMenu menu = new JPopupMenu();
		JMenuItem item;

		// Simlink menu item
		item = new JMenuItem("simlink");
		item.addActionListener(new ActionListener() {
			public final void actionPerformed(final ActionEvent e) {
				DragDropTree.this.copyAsSimlink(nodes, targetNode);
			}
		});

		final JMenuItem item2 = new JMenuItem("hardlink");
		item2.addActionListener(new ActionListener() {
			public final void actionPerformed(final ActionEvent e) {
				DragDropTree.this.copyAsHardlink(nodes, targetNode);
			}
		});

		// add move here menu item
		final JMenuItem addChildItem = new JMenuItem("aici");
		addChildItem.addActionListener(new ActionListener() {
			public final void actionPerformed(final ActionEvent e) {
				DragDropTree.this.moveHere(nodes, targetNode);
			}
		});

		// add move after menu item
		JMenuItem addSibItem = new JMenuItem("dupa");
		addSibItem.addActionListener(new ActionListener() {
			public final void actionPerformed(final ActionEvent e) {
				DragDropTree.this.moveAfter(nodes, targetNode);
			}
		});

		// add move before menu item
		JMenuItem insertItem = new JMenuItem("inainte");
		insertItem.addActionListener(new ActionListener() {
			public final void actionPerformed(final ActionEvent e) {
				DragDropTree.this.moveBefore(nodes, targetNode);
			}
		});

		final JMenu moveMenu = new JMenu("muta");
		moveMenu.add(insertItem);
		moveMenu.add(addChildItem);
		moveMenu.add(addSibItem);

		final JMenu copy = new JMenu("copieaza ca");
		copy.add(item);
		copy.add(item2);

		menu.add(copy);
		menu.add(moveMenu);
		return menu;
	}

	protected final void copyAsSimlink(final Vector nodes, final DefaultMutableTreeNode target) {
		if (this.actionHandler != null) {
			this.actionHandler.createSymlink(nodes, target);
		}
	}

	protected final void copyAsHardlink(final Vector nodes, final DefaultMutableTreeNode target) {
		if (this.actionHandler != null) {
			this.actionHandler.createHardlink(nodes, target);
		}
	}

	protected final void moveHere(final Vector nodes, final DefaultMutableTreeNode target) {
		if (this.actionHandler != null) {
			this.actionHandler.moveInto(nodes, target);
		}
	}

	protected final void moveAfter(final Vector nodes, final DefaultMutableTreeNode target) {
		if (this.actionHandler != null) {
			this.actionHandler.moveAfter(nodes, target);
		}
	}

	protected final void moveBefore(final Vector nodes, final DefaultMutableTreeNode target) {
		if (this.actionHandler != null) {
			this.actionHandler.moveBefore(nodes, target);
		}
	}

	/**
	 * Sets the handler used by all five menu actions; a later call replaces it.
	 */
	public final void onSelect(final TreeActionListener actionHandler) {
		this.actionHandler = actionHandler;
	}
}
