package ro.ixsanix.timeflow.gui.newtodo;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.border.TitledBorder;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import ro.ixsanix.timeflow.Setting;
import ro.ixsanix.timeflow.TaskNode;
import ro.ixsanix.timeflow.TaskService;
import ro.ixsanix.timeflow.TaskTreeBuilder2;
import ro.ixsanix.users.User;
import ro.ixsanix.utils.EventListener;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.ObjectEventListener;
import ro.ixsanix.utils.gui.Validators;

public abstract class TaskTreeNew extends EventPanel {
	
	// components
	protected JTree tree;	
	protected TaskService service;
		
	// root node of tree
	private DefaultMutableTreeNode rootNode;
	
	private TreeWillExpandListener expandListener;

	// search components
	private JCheckBox searchCheckBox;
	private JTextField searchField;
	private JRadioButton everyRadio, someRadio;
	private JCheckBox colorsCheckBox;
	
	// selects which stored expansion flag of a task this tree uses
	protected boolean expandMode;
	
	private TodoFilter filter;
	
	public TaskTreeNew() {
		filter = new TodoFilter();
		service = TaskService.getInstance();
		initTree();	
		
		TaskChangeListener listener = new TaskChangeListener() {
			public final void taskChanged(TreePanelEvent e) {
				refreshTasks(getUsers(), getStatuses());
			}
		};
		addListener2(2, listener);
		
		EventListener listener2 = new EventListener() {
			public final String getName() {
				return null;
			}
			public final void dataChanged() {
				refreshNodes();
			}
		};		
		service.addListener(listener2, 1000);
		TodoEventBus.getInstance().addListener(new EventListener() {
			public final String getName() {
				return null;
			}

			public final void dataChanged() {
				refreshFilter();
			}
		}, 1);
		
		TodoEventBus.getInstance().addObjectListener(new ObjectEventListener() {
			public final String getName() {
				return null;
			}			
			public final void dataChanged(Object source) {
				selectObject(source);
				tree.requestFocusInWindow();
			}
		}, 1);		
		
		service.addListener(new EventListener() {
			public final String getName() {
				return null;
			}			
			public final void dataChanged() {
				refreshFilter();
			}
		}, 1003);		
	}
	
	public final void setExpandMode(boolean expand) {
		expandMode = expand;
	}
	
	@Override
	public void doStuff() {
	}	
	
	protected boolean usesCustomTree() {
		return true;
	}	
	
	protected final JTree createTree(TreeNode root) {
		if (usesCustomTree()) {
			return new TodoTree(root);
		} else {
			JTree t = new JTree(root) {
				@Override
				public final void paint(Graphics g) {
					Graphics2D g2 = (Graphics2D) g;
					g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
					super.paint(g2);
				}
			};
			return t;
		}
	}	
	
	private class RootNodeData {
		// id of the task displayed underneath the root node
		// -1 stands for all
		private int level;
		
		// label that stands for the root node
		private String label;
		
		private RootNodeData() {
			level = -1;
			label = " + ";
		}
		
		public int getLevel() {
			return level;
		}
		
		public void setLevel(int level) {
			this.level = level;
		}
		
		@Override
		public String toString() {
			return label;
		}
	}
	
	private void initTree() {
		if (rootNode == null) {
			RootNodeData data = new RootNodeData();
			rootNode = new DefaultMutableTreeNode(data);
		}
		tree = createTree(rootNode);		
		tree.addKeyListener(createKeyListener());
		if (tree instanceof TaskCallback) {
			tree.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
		} else {
			tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		}
		tree.setRootVisible(true);
		tree.setShowsRootHandles(false);
		tree.setToggleClickCount(2);
		
		KeyStroke ctrlA = KeyStroke.getKeyStroke("ctrl A");
		tree.getInputMap().put(ctrlA, "none");
		
		// listens for expand and collapse requests
		// when expanding or collapsing a node, its expanded flag is updated
		expandListener = new TreeWillExpandListener() {
			public void treeWillCollapse(TreeExpansionEvent e) throws ExpandVetoException {
				TreePath path = e.getPath();
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
				Object obj = node.getUserObject();
				if (obj instanceof TaskNode) {
					TaskNode data = (TaskNode) obj;
					service.setTaskExpanded(expandMode, false, data.getTaskId(), data.getLinkUserId());
					data.setExpanded(false, expandMode);
				}
			}
			public void treeWillExpand(TreeExpansionEvent e) throws ExpandVetoException {
				TreePath path = e.getPath();
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
				Object obj = node.getUserObject();
				if (obj instanceof TaskNode) {
					TaskNode data = (TaskNode) obj;
					service.setTaskExpanded(expandMode, true, data.getTaskId(), data.getLinkUserId());
					data.setExpanded(true, expandMode);
				}
			}
		};
		
		tree.addTreeWillExpandListener(expandListener);
	
	}
	
	private void refreshTasks(Vector users, Vector status) {
		System.out.println("refreshTaskList: users.size = " + users.size()
				+ ", status.size = " + status.size());

		rootNode.removeAllChildren();

		// populate the tree only if users and statuses are selected
		if (status.size() > 0 && users.size() > 0) {
			TaskTreeBuilder2 builder = new TaskTreeBuilder2(getCurrentUser().getId(), getStatuses());
			
			Vector<TaskNode> tasks = service.getStickyTasks(users, status);
			for (TaskNode task : tasks) {
				DefaultMutableTreeNode node = new DefaultMutableTreeNode();
				node.setUserObject(task);
				rootNode.add(node);
				
				builder.buildTree(node, task.getTaskId());
			}
			
			TaskNode task;
			int level = getDisplayLevel();
			if (level == -1) {
				builder.buildTree(rootNode, level);
			} else if ((task = service.getTaskByIdAndStatus(level, users, status)) == null) {
				setDisplayLevel(-1);
				builder.buildTree(rootNode, getDisplayLevel());
			} else {
				DefaultMutableTreeNode node = new DefaultMutableTreeNode();
				node.setUserObject(task);
				rootNode.add(node);
				builder.buildTree(node, level);
			}			
		}

		applySearch();

		// refresh the model
		DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
		model.reload();

		// restore the expansion state of the entire tree
		expandWithoutListener(new TreePath(rootNode));
		
		tree.requestFocusInWindow();
		refreshNodes();

	}

	protected final void expandWithoutListener(TreePath path) {
		try {
			tree.removeTreeWillExpandListener(expandListener);
			applyExpansionState(path);
		} finally {
			tree.addTreeWillExpandListener(expandListener);
		}
	}

	protected final void applyExpansionState(TreePath path) {
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
		if (!node.isLeaf()) {
			int childCount = node.getChildCount();

			for (int i = 0; i < childCount; i++) {
				applyExpansionState(path.pathByAddingChild(node.getChildAt(i)));
			}

			Object obj = node.getUserObject();
			if (obj instanceof TaskNode) {
				TaskNode data = (TaskNode) obj;
				if (!data.isExpanded(expandMode)) {
					tree.collapsePath(path);
				} else {
					tree.expandPath(path);
				}
			} else {
				tree.expandPath(path);
			}
		}
	}

	// ---- RootNode operations ----
	
	// Sets the task that is displayed underneath the root node
	// -1 stands for all
	public final void setDisplayLevel(int level) {
		RootNodeData data = (RootNodeData) rootNode.getUserObject();
		data.setLevel(level);
	}

	private int getDisplayLevel() {
		RootNodeData data = (RootNodeData) rootNode.getUserObject();
		return data.getLevel();
	}	

	// ---- Exposed operations ----

	/**
	 * Collapses all the nodes in the subtree below the specified path.
	 */
	public final void collapseAll(TreePath path) {
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) path
				.getLastPathComponent();
		if (!node.isLeaf()) {
			int childCount = node.getChildCount();

			for (int i = 0; i < childCount; i++) {
				collapseAll(path.pathByAddingChild(node.getChildAt(i)));
			}

			if (!tree.isCollapsed(path)) {
				if (!node.isRoot()) {
					tree.collapsePath(path);
				}
			}
		}
	}

	/**
	 * Collapses the nodes in the subtree below the specified path
	 * that lie the specified number of levels below it or deeper.
	 */
	public final void collapseToLevel(TreePath path, int level) {
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) path
				.getLastPathComponent();
		int myLevel = node.getLevel();
		collapseBelowLevel(path, myLevel + level);
	}
	
	/**
	 * Collapses the specified node, if it is expanded.
	 * If it is not expanded, nothing will happen.
	 */
	public final void collapseNode(TreePath path) {
		if (path != null) {
			tree.collapsePath(path);
		}
	}
	
	/**
	 * Checks the nodes from the specified path and below
	 * and collapses any nodes at the specified level
	 * or lower.
	 */
	private void collapseBelowLevel(TreePath path, int level) {
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
		if (!node.isLeaf()) {
			int childCount = node.getChildCount();
			for (int i = 0; i < childCount; i++) {
				collapseBelowLevel(path.pathByAddingChild(node.getChildAt(i)), level);
			}
			if (node.getLevel() >= level) {
				if (!tree.isCollapsed(path)) {
					if (!node.isRoot()) {
						tree.collapsePath(path);
					}
				}				
			}
		}		
	}

	/**
	 * Expands all nodes in the subtree below the specified path
	 */
	public final void expandAll(TreePath path) {
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) path
				.getLastPathComponent();
		if (!node.isLeaf()) {
			int childCount = node.getChildCount();

			for (int i = 0; i < childCount; i++) {
				expandAll(path.pathByAddingChild(node.getChildAt(i)));
			}

			if (!tree.isExpanded(path)) {
				if (!node.isRoot()) {
					tree.expandPath(path);
				}
			}
		}
	}
	
	/**
	 * Expands a node specified by the path parameter.
	 * If the node is already expanded, it will remain expanded.
	 */
	public final void expandNode(TreePath path) {
		if (path != null) {
			tree.expandPath(path);
		}
	}
	
	// ---- Node search operations ----
	
	/**
	 * Finds a node representing the specified object.
	 * @return DefaultMutableTreeNode representing the object or null if not
	 *         found
	 */
	public final DefaultMutableTreeNode findNode(DefaultMutableTreeNode subtree,
			Object obj) {
		Object val = subtree.getUserObject();
		if (obj.equals(val)) {
			return subtree;
		} else {
			if (!subtree.isLeaf()) {
				Enumeration children = subtree.children();
				while (children.hasMoreElements()) {
					DefaultMutableTreeNode child = findNode(
							(DefaultMutableTreeNode) children.nextElement(), obj);
					if (child != null) return child;
				}
			} 
		}
		return null;
	}

	/**
	 * Finds a node that represents the specified object and is a descendant of the root node.
	 * @param obj object being searched
	 * @return null if not found
	 */
	public final DefaultMutableTreeNode findNodeFor(Object obj) {
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
		return findNode(root, obj);
	}

	/**
	 * Finds a node representing in the specified subtree
	 * that has the specified path.
	 */
	public final DefaultMutableTreeNode findNodeByPath(
			DefaultMutableTreeNode subtree, Object[] path) {
		// check if it is equal
		if (subtree.getLevel() + 1 == path.length) {
			Object[] nodePath = subtree.getUserObjectPath();
			if (nodePath.length == path.length) {
				int i = 0;
				for (i = 0; i < nodePath.length; i++) {
					if (!nodePath[i].equals(path[i])) {
						break;
					}
				}
				if (i >= nodePath.length) {
					return subtree;
				}
			}
		}

		if (!subtree.isLeaf()) {
			Enumeration children = subtree.children();
			while (children.hasMoreElements()) {
				DefaultMutableTreeNode child = findNodeByPath((DefaultMutableTreeNode) children.nextElement(), path);
				if (child != null) {
					return child;
				}
			}
		}
		return null;
	}
	
	/**
	 * Finds a node with the specified path, with a default starting node 
	 * (the root node).
	 * @param path Path consists of Objects representing nodes in the path,
	 *        starting with the root node.
	 */
	public final DefaultMutableTreeNode findNodeByPathFromRoot(Object[] path) {
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
		return findNodeByPath(root, path);
	}
	
	// ---- Selection operations ----

	/**
	 * Sets the selection shown in the tree to a path representing a particular node.
	 * If the node is null, nothing happens.
	 * Scrolls to the node, if necessary.
	 */
	public final void selectNode(DefaultMutableTreeNode node) {
		if (node != null) {
		   TreePath path = new TreePath(node.getPath());
		   selectPath(path);
		}
	}
	
	/**
	 * Requests the focus, selects the specified path
	 * and scrolls to show it.
	 */
	public final void selectPath(TreePath path) {
		tree.requestFocus();
		if (path != null) {
			tree.setSelectionPath(path);
			tree.scrollPathToVisible(path);
		}
	}
	
	/**
	 * Selects the root node.
	 */
	public final void selectRoot() {
		selectNode(rootNode);
	}
	
	/**
	 * Expands the tree to show a specified path
	 * if possible and also adds this path to
	 * paths that are currently selected.
	 * Also scrolls accordingly.
	 */
	public final void addSelection(TreePath path) {
		if (path != null) {
			scrollToPath(path);
			tree.addSelectionPath(path);
		}
	}
	
	/**
	 * Scrolls to the specified path.
	 * Leaves any selections it had unchanged.
	 */
	public final void scrollToPath(TreePath path) {
		tree.scrollPathToVisible(path);
	}
	
	/**
	 * Scrolls to the specified node.
	 */
	public final void scrollToNode(DefaultMutableTreeNode node) {
		scrollToPath(new TreePath(node.getPath()));
	}
	
	/**
	 * Clears the selection, selects the specified path together with
	 * the nodes of its expanded subtrees, then removes the path itself
	 * from the selection.
	 */
	public final void deselectPath(TreePath path) {
		tree.clearSelection();
		deselectSubtree(path);
		tree.removeSelectionPath(path);
	}
	
	/**
	 * Finds the node with the specified path and deselects it
	 * as deselectPath does.
	 */
	public final void deselectByPath(Object[] path) {
		DefaultMutableTreeNode node = findNodeByPathFromRoot(path);
		if (node != null) {
			TreePath tp = new TreePath(node.getPath());
			deselectPath(tp);
		}
	}
	
	/**
	 * Adds the specified path and the nodes of its expanded
	 * subtrees to the selection.
	 */
	private void deselectSubtree(TreePath path) {
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
		if (!node.isLeaf()) {
			boolean expanded = tree.isExpanded(path);
			if (expanded) {
				int childCount = node.getChildCount();

				for (int i = 0; i < childCount; i++) {
					deselectSubtree(path.pathByAddingChild(node.getChildAt(i)));
				}
			}
		}
		addSelection(path);
	}
	
	/**
	 * Traverses the nodes starting from the root node and performs an action.
	 * Only children of expanded nodes are visited.
	 */
	public final void visitNodes(TreeNodeVisitor v) {
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
		if (root != null) {
			TreePath path = new TreePath(root.getPath());
			visitNodesFrom(path, v);
		}
	}
	
	/**
	 * Traverses the node subtree of the specified path and performs an action.
	 */
	private void visitNodesFrom(TreePath path, TreeNodeVisitor v) {
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
		v.visit(node.getUserObject());
		if (!node.isLeaf()) {
			if (tree.isExpanded(path)) {
				int count = node.getChildCount();
				for (int i = 0; i < count; i++) {
					visitNodesFrom(path.pathByAddingChild(node.getChildAt(i)), v);
				}				
			}
		}
	}
	
	/**
	 * Attempts to locate the specified object from the root node
	 * and selects it.
	 */
	public final Object selectObject(Object source) {
		if (source != null) {
			DefaultMutableTreeNode target = findNodeFor(source);
			if (target != null) {
				selectNode(target);
				return target.getUserObject();
			}
		}
		return null;
	}
	
	// ---- Get operations ----
	
	public final DefaultMutableTreeNode getSelectedNode() {						
		TreePath path = tree.getSelectionPath();
		if (path == null) return null;
		
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
		return node;
	}
	
	// ---- update node values ----

	// updates cumulative values
	public final void refreshNodes() {
		DefaultMutableTreeNode node = rootNode;
		updateNodeValues(node);
	}

	private void updateNodeValues(DefaultMutableTreeNode node) {
		// update own node
		Object obj = node.getUserObject();
		if ((obj instanceof TaskNode)) {
			TaskNode task = (TaskNode) obj;
			if (task.isSumator()) {
				Hashtable values = new Hashtable();
				Vector settings = service.getSumatorCalculators(task.getTaskId());
				for (Iterator iter = settings.iterator(); iter.hasNext();) {
					Setting setting = (Setting) iter.next();
					values.put(setting.getTypeId(), 0F);
				}
				accumulateValues(node, values);
				String note = formatValues(values);
				task.setNote(note);
				fireNodeChanged(node);
			}				
		}

		// accept all children
		if (!node.isLeaf()) {
			Enumeration children = node.children();
			while (children.hasMoreElements()) {
				updateNodeValues((DefaultMutableTreeNode) children.nextElement());
			}
		}
	}

	private void accumulateValues(DefaultMutableTreeNode node, Hashtable values) {
		if (!node.isLeaf()) {
			Enumeration children = node.children();
			while (children.hasMoreElements()) {
				accumulateValues(
						(DefaultMutableTreeNode) children.nextElement(), values);
			}
		} else {
			Object obj = node.getUserObject();
			if ((obj instanceof TaskNode)) {
				TaskNode task = (TaskNode) obj;
				Vector notes = service.getSumatorsOfTask(task.getTaskId());
				for (Iterator i = notes.iterator(); i.hasNext();) {
					Setting n = (Setting) i.next();
					Integer type = n.getTypeId();
					Float old = (Float) values.get(type);
					if (old != null) {
						old = old + n.getWeight();
						values.put(type, old);
					}
				}
			}
		}
	}

	private String formatValues(Hashtable values) {
		StringBuilder builder = new StringBuilder();
		Enumeration keys = values.keys();
		while (keys.hasMoreElements()) {
			Integer key = (Integer) keys.nextElement();
			Float value = (Float) values.get(key);
			String type = service.getSumatorName(key.intValue());
			builder.append("[");
			builder.append(value);
			builder.append(" ");
			builder.append(type);
			builder.append("]");
			if (keys.hasMoreElements()) {
				builder.append("  ");
			}
		}
		return builder.toString();
	}

	private void fireNodeChanged(DefaultMutableTreeNode node) {
		DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
		model.nodeChanged(node);
	}
	
	// ---- search ----
	
	protected final JPanel createSearchPanel() {
		JPanel searchPanel = new JPanel(new GridBagLayout());
		searchPanel.setBorder(new TitledBorder("Cautare"));

		searchField = new JTextField(5);
		searchField.addActionListener(new ActionListener() {
			public final void actionPerformed(ActionEvent e) {
				if (!searchCheckBox.isSelected()) {
					searchCheckBox.doClick();
				} else {
					refreshFilter();
				}				
				searchField.requestFocusInWindow();
			}
		});
		searchField.addKeyListener(createKeyListener());
		searchField.addFocusListener(new FocusListener() {
			public final void focusGained(FocusEvent e) {
				searchField.selectAll();
			}
			public final void focusLost(FocusEvent e) {
				searchField.select(0, 0);
			}
		});
		
		searchCheckBox = new JCheckBox("cauta");
		searchCheckBox.addActionListener(new ActionListener() {
			public final void actionPerformed(ActionEvent e) {
				refreshFilter();
			}
		});
		
		ActionListener radioListener = new ActionListener() {
			public final void actionPerformed(ActionEvent e) {
				JRadioButton button = (JRadioButton) e.getSource();
				if (button.isSelected()) {
					if (e.getActionCommand().equals("fiecare")) {
						filter.useAndMode();
					} else {
						filter.useOrMode();
					}			
				}
				refreshFilter();
			}			
		};
		
		everyRadio = new JRadioButton("fiecare");
		everyRadio.addActionListener(radioListener);
		someRadio = new JRadioButton("oarecare");
		someRadio.setSelected(true);
		someRadio.addActionListener(radioListener);
		ButtonGroup buttonGroup = new ButtonGroup();
		buttonGroup.add(everyRadio);
		buttonGroup.add(someRadio);
		
		colorsCheckBox = new JCheckBox("culori", true);
		colorsCheckBox.addActionListener(new ActionListener() {
			public final void actionPerformed(ActionEvent e) {
				JCheckBox box = (JCheckBox) e.getSource();
				filter.setHighlight(box.isSelected());
				refreshFilter();
			}
		});
		
		GridBagConstraints c = new GridBagConstraints();
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.CENTER;
		c.insets = new Insets(0, 0, 0, 0);

		// first row
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 2;
		searchPanel.add(searchField, c);
		c.gridx += 2;
		c.weightx = 0.0;
		c.gridwidth = 1;
		searchPanel.add(searchCheckBox, c);
		
		// second row
		c.gridx = 0;
		c.gridy++;
		c.weightx = 1.0;
		c.fill = GridBagConstraints.NONE;
		searchPanel.add(everyRadio, c);
		c.gridx++;
		searchPanel.add(someRadio, c);
		c.gridx++;
		c.weightx = 0.0;
		searchPanel.add(colorsCheckBox, c);
		
		return searchPanel;
	}
	
	protected final void applySearch() {		
		try {
			if (searchCheckBox == null) {
				return;
			}
			if (!searchCheckBox.isSelected()) {
				return;
			}
			String query = searchField.getText();
			if (!Validators.correctString(query)) return;
			
			filter.setExpression(query);
			filter.setHighlight(colorsCheckBox.isSelected());
			
			ArrayList<DefaultMutableTreeNode> toRemove = new ArrayList<DefaultMutableTreeNode>();
			filterNodes(rootNode, toRemove);					
			
			// skip nodes already detached together with a removed ancestor
			for (DefaultMutableTreeNode node : toRemove) {
				if (rootNode.isNodeDescendant(node)) {
					node.removeFromParent();
				}				
			}			
				
		} catch (Exception e) {
			Logger.logException(this, e);
		}
	}	
	
	private boolean filterNodes(DefaultMutableTreeNode node, ArrayList toRemove) {
		boolean accept = false;
		
		if (!node.isLeaf()) {
			Enumeration children = node.children();
			while (children.hasMoreElements()) {
				DefaultMutableTreeNode child = (DefaultMutableTreeNode) children.nextElement();
				boolean childAccept = filterNodes(child, toRemove);
				if (childAccept) {
					accept = true;
				}
			}
		}
		
		Object obj = node.getUserObject();		
		if (accept) {
			if (obj instanceof TaskNode) {
				TaskNode data = (TaskNode) obj;
				service.setTaskExpanded(expandMode, true, data.getTaskId(), data.getLinkUserId());
				data.setExpanded(true, expandMode);
			}
			return true;
		} else {
			if (filter.accepts(obj)) {
				return true;
			} else {
				if (!accept) {
					toRemove.add(node);
				}
				return accept;
			}
		}
	}
	
	// ---- key actions ----

	// creates a KeyListener: ctrl+F focuses the search field, Esc focuses the tree
	private KeyListener createKeyListener() {
		KeyAdapter l = new KeyAdapter() {

			@Override
			public final void keyTyped(KeyEvent e) {
				char key = e.getKeyChar();
				if (e.isControlDown()) {
					if (e.isShiftDown()) {
						return;
					}		
					if (key == '\u0006') {
						searchField.requestFocusInWindow();
						return;
					}
				} else {
					if (key == KeyEvent.VK_ESCAPE) {
						tree.requestFocusInWindow();
						return;
					}
				}
			}
		};
		return l;
	}		

	protected final void refreshFilter() {
		// refresh results
		fire(2);
	}
	
	public abstract Vector getUsers();
	
	public abstract Vector getStatuses();
	
	public abstract User getCurrentUser();
	
}
