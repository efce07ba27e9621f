/*
 * Shows tasks as a Swing tree whose nodes carry TaskNode user objects, rebuilt by refresh from
 * TaskService for given channel and person lists. Sticky tasks come first, followed by either the
 * whole top level or one focused task chosen by the index held in the root's label. After each
 * rebuild, restoreExpansion reopens nodes from their locked flags, and sumator tasks get a note
 * with totals summed from the leaf tasks below them. Totals are also recomputed on every
 * TaskService data change. Subclasses supply the JTree through createTree, which the constructor
 * calls, and the remaining methods find, select, expand and collapse nodes by path.
 */
package ro.ixsanix.timeflow.gui;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.KeyStroke;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import ro.ixsanix.timeflow.Setting;
import ro.ixsanix.timeflow.TaskNode;
import ro.ixsanix.timeflow.TaskService;
import ro.ixsanix.timeflow.TaskTreeBuilder;
import ro.ixsanix.users.User;
import ro.ixsanix.utils.EventListener;
import ro.ixsanix.utils.users.gui.AdministrationPanel;

/**
 * Builds a task tree whose expansion state is stored on each TaskNode (through setTaskExpanded and the
 * locked flag). This lets refresh rebuild the nodes and reopen them as the user left them.
 */
public abstract class TreeViewPanel {

    /**
     * Shared singleton instance, used both to build the tree and to store expansion state.
     */
    private TaskService dataManager = TaskService.getInstance();
    /**
     * Its user object is always a RootLabel, whose index selects the focused task for refresh.
     */
    private DefaultMutableTreeNode root;
    private javax.swing.JTree tree;
    /**
     * Kept in a field so restoreExpansion can detach and reattach this same listener instance.
     */
    private TreeWillExpandListener expandListener;

    public TreeViewPanel() {
        // The tree must exist before the data listener is registered, because recalculateTotals
        // fires node changes on the tree's model.
        initTree();

        // Totals shown in sumator nodes are recomputed on every data change.
        dataManager.addListener(
                new EventListener() {

                    @Override
                    public void dataChanged() {
                        recalculateTotals();
                    }

                    @Override
                    public String getName() {
                        return null;
                    }
                }, 1000);
    }

    public javax.swing.JTree getTree() {
        return tree;
    }

    public void refresh(Vector channelList, Vector personList) {
        System.out.println("refresh");
        // Clearing first makes every refresh replace the nodes instead of appending to them.
        root.removeAllChildren();
        // If either list is empty, the root is left with no children and only the root label is
        // shown.
        if ((personList.size() > 0) && (channelList.size() > 0)) {
            TaskTreeBuilder treeBuilder = dataManager.buildTaskSet(personList, channelList);
            Vector topLevelItems = dataManager.getStickyTasks(channelList, personList);
            for (Object item : topLevelItems) {
                TaskNode node = (TaskNode) item;
                DefaultMutableTreeNode treeNode = new DefaultMutableTreeNode();
                treeNode.setUserObject(node);
                root.add(treeNode);
                treeBuilder.buildTree(treeNode, node.getTaskId());
            }

            int relation = getIndex();
            // An index of -1 means no focused task, so the whole top level is built directly under
            // the root.
            if (relation == -1) {
                treeBuilder.buildTree(root, relation);
            } else {
                TaskNode nodeRelation;
                if ((nodeRelation = dataManager.getTaskByIdAndStatus(relation, channelList, personList)) == null) {
                    // A focused task no longer found for these lists is dropped, so the refresh
                    // and later ones fall back to the full top level.
                    setIndex(-1);
                    relation = getIndex();
                    treeBuilder.buildTree(root, relation);
                } else {
                    DefaultMutableTreeNode treeNode = new DefaultMutableTreeNode();
                    treeNode.setUserObject(nodeRelation);
                    root.add(treeNode);
                    treeBuilder.buildTree(treeNode, relation);
                }
            }
        }

        ((DefaultTreeModel) tree.getModel()).reload();
        // Reloading the model drops the tree's expansion state, so the stored state is reapplied
        // from the root down.
        restoreExpansion(new TreePath(root));
        tree.requestFocusInWindow();
        // The nodes are new after a rebuild, so sumator notes must be computed again for them.
        recalculateTotals();
    }

    public abstract javax.swing.JTree createTree(javax.swing.tree.TreeNode treeNode);

    private void initTree() {
        if (root == null) {
            root = new DefaultMutableTreeNode(new RootLabel());
        }
        tree = createTree((javax.swing.tree.TreeNode) root);
        tree.addComponentListener(
                new ComponentAdapter() {

                    @Override
                    public void componentShown(ComponentEvent event) {
                        System.out.println("tree shown");
                        tree.requestFocusInWindow();
                    }
                });
        if (tree instanceof DragDropTree) {
            // Drag-and-drop trees get discontiguous selection; other trees get single
            // selection.
            tree.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
        } else {
            tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        }
        tree.setRootVisible(true);
        tree.setShowsRootHandles(false);
        // Expanding or collapsing by mouse needs a double-click, and each such toggle reaches the
        // will-expand listener below.
        tree.setToggleClickCount(2);
        KeyStroke ctrlA = KeyStroke.getKeyStroke("ctrl A");
        // Binding the keystroke to "none" keeps ctrl A from triggering the tree's select-all
        // action.
        tree.getInputMap().put(ctrlA, "none");
        TaskTreeCellRenderer renderer = new TaskTreeCellRenderer();
        tree.setCellRenderer(renderer);
        // When the user expands or collapses a node, the state is persisted through setTaskExpanded and
        // mirrored in the node's locked flag. applyExpansion reads that flag later.
        expandListener = new TreeWillExpandListener() {
            @Override
            public void treeWillCollapse(TreeExpansionEvent event) throws ExpandVetoException {
                DefaultMutableTreeNode resource;
                Object node = (resource = (DefaultMutableTreeNode) event.getPath().getLastPathComponent()).getUserObject();
                // Only TaskNode user objects are persisted; toggling the root, which holds a
                // RootLabel, stores nothing.
                if (node instanceof TaskNode) {
                    TaskNode tn = (TaskNode) node;
                    // The second argument is false here and true in treeWillExpand; that is the
                    // only difference between the two calls.
                    dataManager.setTaskExpanded(true, false, tn.getTaskId(), tn.getLinkUserId());
                    tn.setLocked(false);
                }
            }

            @Override
            public void treeWillExpand(TreeExpansionEvent event) throws ExpandVetoException {
                DefaultMutableTreeNode obj;
                Object node = (obj = (DefaultMutableTreeNode) event.getPath().getLastPathComponent()).getUserObject();
                if (node instanceof TaskNode) {
                    TaskNode tn = (TaskNode) node;
                    dataManager.setTaskExpanded(true, true, tn.getTaskId(), tn.getLinkUserId());
                    tn.setLocked(true);
                }
            }
        };
        tree.addTreeWillExpandListener(expandListener);
    }

    private void restoreExpansion(TreePath path) {
        try {
            // Without detaching, every expandPath or collapsePath made while restoring would call
            // setTaskExpanded and rewrite the stored state; finally reattaches the listener even
            // if restoring throws.
            tree.removeTreeWillExpandListener(expandListener);
            applyExpansion(path);
        } finally {
            tree.addTreeWillExpandListener(expandListener);
        }

    }

    /**
     * Works bottom-up: children are handled before their parent. Expanding a child path also
     * expands its ancestors, so deciding the parent last lets an unlocked parent end up collapsed.
     * Leaves are skipped, and non-task nodes such as the root are always expanded.
     */
    private void applyExpansion(TreePath path) {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
        if (!node.isLeaf()) {
            for (int i = 0, n = node.getChildCount(); i < n; i++) {
                applyExpansion(path.pathByAddingChild(node.getChildAt(i)));
            }

            Object nodeObj = node.getUserObject();
            if (nodeObj instanceof TaskNode) {
                TaskNode t = (TaskNode) nodeObj;

                if (!t.isLocked()) {
                    tree.collapsePath(path);
                    return;
                }

                tree.expandPath(path);
            } else {
                tree.expandPath(path);
                return;
            }
        }

    }

    /**
     * Returns a one-element Vector holding the logged-in user from AdministrationPanel.
     */
    public static Vector getCurrentUserList() {
        Vector result;
        (result = new Vector()).add(getLoggedUser());
        return result;
    }

    private static User getLoggedUser() {
        return AdministrationPanel.loggedUser;
    }

    /**
     * The new index takes effect only at the next refresh, which reads it through getIndex.
     */
    public void setIndex(int value) {
        Object rootLabel;
        ((RootLabel) (rootLabel = root.getUserObject())).setIndex(value);
    }

    private int getIndex() {
        Object rootLabel;
        return ((RootLabel) (rootLabel = root.getUserObject())).getIndex();
    }

    /**
     * Collapses bottom-up so that every non-leaf descendant is collapsed, not only the top node;
     * the root is never collapsed.
     */
    public void collapseSubtree(TreePath path) {
        DefaultMutableTreeNode node;
        if (!(node = (DefaultMutableTreeNode) path.getLastPathComponent()).isLeaf()) {
            for (int i = 0, n = node.getChildCount(); i < n; i++) {
                collapseSubtree(path.pathByAddingChild(node.getChildAt(i)));
            }
            if (!tree.isCollapsed(path) && !node.isRoot()) {
                try {
                    tree.collapsePath(path);
                    return;
                } catch (Throwable e) {
                    throw e;
                }
            }
        }
    }

    /**
     * Collapses every node at or below an absolute depth. Example: a path ending at level 1 with
     * levels 2 collapses nodes at level 3 and deeper and leaves levels 1 and 2 as they are.
     */
    public void collapseRelative(TreePath path, int levels) {
        DefaultMutableTreeNode node;
        collapseToLevel(path, (node = (DefaultMutableTreeNode) path.getLastPathComponent()).getLevel() + levels);
    }

    public void collapse(TreePath path) {
        if (path != null) {
            tree.collapsePath(path);
        }
    }

    private void collapseToLevel(TreePath path, int level) {
        DefaultMutableTreeNode node;
        if (!(node = (DefaultMutableTreeNode) path.getLastPathComponent()).isLeaf()) {
            for (int i = 0, n = node.getChildCount(); i < n; i++) {
                collapseToLevel(path.pathByAddingChild(node.getChildAt(i)), level);
            }
            // Nodes shallower than the target level are visited for their children but keep their
            // own expansion.
            if (node.getLevel() >= level) {
                if (!tree.isCollapsed(path) && !node.isRoot()) {
                    try {
                        tree.collapsePath(path);
                        return;
                    } catch (Throwable e) {
                        throw e;
                    }
                }
            }
        }
    }

    /**
     * Mirrors collapseSubtree: every non-leaf descendant is expanded, and the root is skipped.
     */
    public void expandSubtree(TreePath path) {
        DefaultMutableTreeNode node;
        if (!(node = (DefaultMutableTreeNode) path.getLastPathComponent()).isLeaf()) {
            for (int i = 0, n = node.getChildCount(); i < n; i++) {
                expandSubtree(path.pathByAddingChild(node.getChildAt(i)));
            }
            if (!tree.isExpanded(path) && !node.isRoot()) {
                try {
                    tree.expandPath(path);
                    return;
                } catch (Throwable e) {
                    throw e;
                }
            }
        }
    }

    public void expand(TreePath path) {
        if (path != null) {
            tree.expandPath(path);
        }
    }

    /**
     * Depth-first search that checks a node before its children and returns the first node whose
     * user object equals the given object, or null. The search object cannot be null, because
     * equals is called on it.
     */
    public DefaultMutableTreeNode findNode(DefaultMutableTreeNode root, Object treeTableNode) {
        if (treeTableNode.equals(root.getUserObject())) {
            return root;
        }

        if (!root.isLeaf()) {
            Enumeration children = root.children();
            while (children.hasMoreElements()) {
                DefaultMutableTreeNode node;
                if ((node = findNode((DefaultMutableTreeNode) children.nextElement(), treeTableNode)) != null) {
                    return node;
                }
            }
        }

        return null;
    }

    public DefaultMutableTreeNode findNode(Object o) {
        return findNode((DefaultMutableTreeNode) tree.getModel().getRoot(), o);
    }

    /**
     * Matches a node whose chain of user objects from the root equals the given array element by
     * element. Example: a 3-element array can only match a node at level 2, whose
     * getUserObjectPath also has 3 entries. All nodes are visited until the first match.
     */
    public DefaultMutableTreeNode findNodeByPath(DefaultMutableTreeNode root, Object[] path) {
        Object[] nodePath;
        if (root.getLevel() + 1 == path.length) {
            if ((nodePath = root.getUserObjectPath()).length == path.length) {
                int i;
                // Stops at the first differing element; i reaching the length means every element
                // matched.
                for (i = 0; (i < nodePath.length) && (nodePath[i].equals(path[i])); i++) {
                    ;
                }
                if (i >= nodePath.length) {
                    return root;
                }
            }
        }

        if (!root.isLeaf()) {
            Enumeration children = root.children();
            while (children.hasMoreElements()) {
                DefaultMutableTreeNode node;
                if ((node = findNodeByPath((DefaultMutableTreeNode) children.nextElement(), path)) != null) {
                    return node;
                }
            }
        }

        return null;
    }

    public DefaultMutableTreeNode findNodeByPath(Object[] path) {
        return findNodeByPath((DefaultMutableTreeNode) tree.getModel().getRoot(), path);
    }

    public void selectNode(DefaultMutableTreeNode node) {
        if (node != null) {
            selectPath(new TreePath(node.getPath()));
        }
    }

    public void selectPath(TreePath path) {
        if (path != null) {
            tree.scrollPathToVisible(path);
            tree.setSelectionPath(path);
        }
    }

    public void addSelectedPath(TreePath path) {
        if (path != null) {
            tree.scrollPathToVisible(path);
            tree.addSelectionPath(path);
        }
    }

    /**
     * Leaves the expanded, visible descendants of the path selected but not the node itself, and
     * drops any earlier selection elsewhere.
     */
    public void deselectSubtree(TreePath path) {
        tree.clearSelection();
        selectSubtree(path);
        tree.removeSelectionPath(path);
    }

    public void deselectNode(Object[] path) {
        DefaultMutableTreeNode node;
        if ((node = findNodeByPath(path)) != null) {
            deselectSubtree(new TreePath(node.getPath()));
        }
    }

    /**
     * Descends only into expanded nodes, so children hidden under a collapsed node are not
     * selected; each node is added to the selection after its children.
     */
    private void selectSubtree(TreePath path) {
        DefaultMutableTreeNode node;
        if (!(node = (DefaultMutableTreeNode) path.getLastPathComponent()).isLeaf()) {
            if (tree.isExpanded(path)) {
                for (int i = 0, n = node.getChildCount(); i < n; i++) {
                    selectSubtree(path.pathByAddingChild(node.getChildAt(i)));
                }
            }
        }
        addSelectedPath(path);
    }

    public void recalculateTotals() {
        updateNodeTotals(root);
    }

    /**
     * Only sumator task nodes get a note. The map starts with 0 for each type id the task has,
     * so notes of other types are not counted. Recursion continues below a sumator node, so
     * nested sumator nodes get their own totals.
     */
    private void updateNodeTotals(DefaultMutableTreeNode node) {
        Object nodeObj;
        if ((nodeObj = node.getUserObject()) instanceof TaskNode) {
            TaskNode task = (TaskNode) nodeObj;
            if (task.isSumator()) {
                // Keys are type ids, boxed as Integer, each starting at 0, so a type with no
                // matching leaf still shows 0.0.
                Hashtable totals = new Hashtable();
                for (Iterator iter = dataManager.getSumatorCalculators(task.getTaskId()).iterator(); iter.hasNext();) {
                    Setting ttr = (Setting) iter.next();
                    totals.put(ttr.getTypeId(), new Float(0));
                }

                accumulateValues(node, totals);
                task.setNote(formatTotals(totals));
                // Notifies the model so the renderer repaints the node with its new note.
                fireNodeChanged(node);
            }
        }

        if (!node.isLeaf()) {
            Enumeration e = node.children();
            while (e.hasMoreElements()) {
                DefaultMutableTreeNode child = (DefaultMutableTreeNode) e.nextElement();
                updateNodeTotals(child);
            }
        }
    }

    /**
     * Only leaves add weights; a task node that has children contributes nothing of its own.
     * Example: types 1 and 2 in totals, leaf A weighing 2.5 for type 1 and 1 for type 3, leaf B
     * weighing 1.5 for type 1, give 4.0 for type 1 and 0.0 for type 2, while type 3 is ignored.
     */
    private void accumulateValues(DefaultMutableTreeNode node, Hashtable totals) {
        if (!node.isLeaf()) {
            Enumeration e = node.children();
            while (e.hasMoreElements()) {
                DefaultMutableTreeNode child = (DefaultMutableTreeNode) e.nextElement();
                accumulateValues(child, totals);
            }
        } else {
            Float value;
            Object nodeObj;
            if ((nodeObj = node.getUserObject()) instanceof TaskNode) {
                TaskNode task = (TaskNode) nodeObj;
                for (Iterator iter = dataManager.getSumatorsOfTask(task.getTaskId()).iterator(); iter.hasNext();) {
                    Setting ttr = (Setting) iter.next();
                    int typeId = ttr.getTypeId();
                    // A null lookup means the type is not one this sumator counts, so the weight
                    // is skipped.
                    if ((value = (Float) totals.get(typeId)) != null) {
                        totals.put(typeId, value.floatValue() + ttr.getWeight());
                    }
                }
            }
        }
    }

    /**
     * Builds entries of the form "[4.0 name]" separated by two spaces, with the name from
     * getSumatorName. Entries follow Hashtable key enumeration order rather than insertion order,
     * and an empty map gives an empty string.
     */
    private String formatTotals(Hashtable totals) {
        String typeText = "";
        Integer typeId;
        Float weight;
        StringBuilder formatted = new StringBuilder();
        for (Enumeration e = totals.keys(); e.hasMoreElements();) {
            typeId = (Integer) e.nextElement();
            weight = (Float) totals.get(typeId);
            typeText = dataManager.getSumatorName(typeId);

            formatted.append("[");
            formatted.append(weight);
            formatted.append(" ");
            formatted.append(typeText);
            formatted.append("]");

            if (e.hasMoreElements()) {
                formatted.append("  ");
            }
        }
        return formatted.toString();
    }

    private void fireNodeChanged(DefaultMutableTreeNode node) {
        ((DefaultTreeModel) tree.getModel()).nodeChanged(node);
    }

    /**
     * User object of the root node: index holds the focused task id, or -1 for none, and toString
     * supplies the root's " + " text.
     */
    private static class RootLabel {

        private int index = -1;
        private String label = " + ";

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        @Override
        public String toString() {
            return label;
        }
    }
}
