/*
 * Implements the full task to-do panel, with tabs for properties, agenda and tree. The properties
 * tab shows a sum panel, a date panel, a side panel and a details area holding a read-only history
 * text and attached files. A tree selection is pushed to each of these sub-panels. Alt+letter
 * shortcuts on the tree open the task menu, edit, rename, attach files, edit comments, set a
 * status, or add a subtask. The task menu is created in doStuff and routes its callbacks back into
 * this panel, so createPopupMenu and Alt+A need doStuff to have run first.
 */
package ro.ixsanix.timeflow.gui.todo;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Hashtable;

import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import ro.ixsanix.timeflow.TaskNode;
import ro.ixsanix.timeflow.gui.newtodo.AgendaPanel;
import ro.ixsanix.timeflow.gui.newtodo.AttachedFilesPanel;
import ro.ixsanix.timeflow.gui.newtodo.DatePropertiesPanel;
import ro.ixsanix.timeflow.gui.newtodo.SumPanel;
import ro.ixsanix.timeflow.gui.old.TaskTreeMenu;
import ro.ixsanix.users.User;

public class AbstractTodoPanelImpl extends AbstractTodoPanel {
    /**
     * Shows the selected task's history text and is read-only; showDetails fills it.
     */
    private JTextArea textArea;

    private AttachedFilesPanel attachedFiles;
    /**
     * Null until doStuff; it backs both the popup menu and the Alt+A shortcut.
     */
    private TaskTreeMenu taskMenu;
    private DatePropertiesPanel dateProperties;
    private SumPanel sumPanel;

    @Override
    public final boolean useDragDropTree() {
        return true;
    }

    @Override
    public final JPopupMenu createPopupMenu(Hashtable taskIdsMap) {
        // Delegates to taskMenu, so calling this before doStuff would hit a null field.
        return taskMenu.buildPopupMenu(taskIdsMap);
    }

    @Override
    public final JPanel createContentPanel() {
        JPanel datePanelFiles = new JPanel(new GridBagLayout());
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.weightx = 1d;
        gridBagConstraints.weighty = 1d;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.CENTER;
        
        JTabbedPane tabPane = new JTabbedPane();
        tabPane.addTab("Proprietati", createPropertiesPanel());

        AgendaPanel agendaPanel = new AgendaPanel() {
        };
        // Each refresh of the base panel notifies AgendaPanel through its static
        // notifyDataChanged, keeping the agenda tab in step with task changes.
        addRefreshListener(new ActionListener() {
            public final void actionPerformed(ActionEvent e) {
                AgendaPanel.notifyDataChanged();
            }
        });
        tabPane.addTab("Agenda", agendaPanel);
        tabPane.addTab("Tree", createTreePanel());

        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        datePanelFiles.add(tabPane, gridBagConstraints);
        return datePanelFiles;
    }

    /**
     * Lays out a grid. The sum panel sits at column 0 spanning rows 0 and 1. The date panel is at
     * (1,0) and the side panel at (1,1). The details panel sits in row 2 across both columns. Only
     * the details row has vertical weight, so it absorbs extra height.
     */
    public final JPanel createPropertiesPanel() {
        JPanel main = new JPanel(new GridBagLayout());
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.weightx = 1d;
        gridBagConstraints.weighty = 0d;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.CENTER;
        gridBagConstraints.insets = new Insets(0, 0, 0, 0);
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        sumPanel = new SumPanel();
        main.add(sumPanel, gridBagConstraints);

        gridBagConstraints.gridx += 1;
        // Column 1 gets no horizontal weight, so the date and side panels keep their preferred
        // width while the sum panel stretches.
        gridBagConstraints.weightx = 0;
        gridBagConstraints.gridheight = 1;
        dateProperties = new DatePropertiesPanel();
        dateProperties.setBorder(new TitledBorder("Data"));
        main.add(dateProperties, gridBagConstraints);
        gridBagConstraints.gridy += 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        main.add(createSidePanel(), gridBagConstraints);
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.gridheight = 1;
        gridBagConstraints.gridy += 1;
        gridBagConstraints.weightx = 1d;
        gridBagConstraints.weighty = 1d;
        main.add(createDetailsPanel(), gridBagConstraints);
        return main;
    }

    public final JPanel createDetailsPanel() {
        JPanel details = new JPanel(new GridBagLayout());
        details.setBorder(new TitledBorder("Detalii"));
        textArea = new JTextArea();
        textArea.setEditable(false);
        attachedFiles = new AttachedFilesPanel();
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.CENTER;
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.weightx = 1d;
        gridBagConstraints.weighty = 1d;
        gridBagConstraints.gridheight = 1;
        gridBagConstraints.gridwidth = 1;
        JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT,
                new JScrollPane(textArea, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED), attachedFiles);
       
        details.add(splitPane, gridBagConstraints);
        // Places the split divider 300 pixels from the top, giving the history text that height
        // above the attached-files list.
        splitPane.setDividerLocation(300);
        return details;
    }

    @Override
    public final void onSelectionChanged(Object selectedObject) {
        // Every detail panel is updated before selectionUpdated, so listeners see consistent
        // content.
        dateProperties.setSelection(selectedObject);
        attachedFiles.setSelectedItem(selectedObject);
        refreshDetails(selectedObject);
        DefaultMutableTreeNode mutableTreeNode = getSelectedNode();
        // Assumes a node is selected, because isLeaf is called without a null check. Only leaf
        // nodes get sums; for inner nodes the sum panel is cleared with null.
        if (mutableTreeNode.isLeaf()) {
            sumPanel.setSelectedObject(selectedObject);
        } else {
            sumPanel.setSelectedObject(null);
        }
        selectionUpdated();
    }

    @Override
    public void doStuff() {
        super.doStuff();
        refreshTree();
        // Built after the tree refresh; its callbacks forward refresh, comment, rename and
        // current-user requests to this panel.
        taskMenu = new TaskTreeMenu() {
            @Override
            public final void refreshData(Object objectList[]) {
                AbstractTodoPanelImpl.this.refreshTasks(objectList);
            }

            @Override
            public final void addComment(int taskId, Component treeView) {
                // The details are reloaded only when addTaskComment reports that a comment was
                // added.
                if (AbstractTodoPanelImpl.this.addTaskComment(taskId, treeView)) {
                    AbstractTodoPanelImpl.this.showDetails(taskId);
                }
            }

            @Override
            public final void editTaskName(int taskId) {
                AbstractTodoPanelImpl.this.renameTask(taskId);
            }

            @Override
            public final User getCurrentUser() {
                return AbstractTodoPanelImpl.this.getUser();
            }
        };
    }

    @Override
    protected final void configureTree(JTree tree) {
        super.configureTree(tree);
        // Alt+key shortcuts acting on the selected tree node
        KeyListener keyListener = new KeyAdapter() {
            @Override
            public final void keyTyped(KeyEvent e) {
                // keyTyped is used so getKeyChar holds the typed character. The case-insensitive
                // compare also accepts Alt+Shift combinations.
                if (e.isAltDown()) {
                    String s = e.getKeyChar() + "";
                    if (s.equalsIgnoreCase("a")) {
                        DefaultMutableTreeNode mutableTreeNode = getSelectedNode();
                        if (mutableTreeNode != null) {
                            JTree tree = getTree();
                            Rectangle r = tree.getPathBounds(new TreePath(mutableTreeNode.getPath()));
                            Point p = r.getLocation();
                            // Anchors the menu 30 pixels right of the node's row and three
                            // quarters down it. For bounds y=40 and height=20 that gives y=55.
                            p.setLocation(p.x + 30, p.y + (r.height * 3) / 4);
                            taskMenu.showPopupMenu(p, getUser(), mutableTreeNode,
                                    null, getTree(), getUsers(), getPopupOptions());
                        }
                    } else if (s.equalsIgnoreCase("e")) {
                        Object selObject = getSelectedObject();
                        editItem(selObject);
                    } else if (s.equalsIgnoreCase("p")) {
                        renameTask(getSelectedTaskId());
                    } else if (s.equalsIgnoreCase("d")) { // attach files
                        Object selObject = getSelectedObject();
                        AttachedFilesPanel.attachFilesTo(selObject, SwingUtilities.getRoot(AbstractTodoPanelImpl.this));
                        // The file list is reloaded after the attach dialog so new files appear at
                        // once.
                        attachedFiles.refreshData();
                    } else if (s.equalsIgnoreCase("c")) {
                        Object selectedObject = getSelectedObject();
                        editComments(selectedObject, SwingUtilities.getRoot(AbstractTodoPanelImpl.this));
                        refreshDetails(selectedObject);
                    } else if (s.equalsIgnoreCase("f")) {
                        Object sel = getSelectedObject();
                        // Only TaskNode selections get status 3; the tree is then refreshed to
                        // show the change.
                        if (sel instanceof TaskNode) {
                            TaskNode node = (TaskNode) sel;
                            taskLogic.setTaskStatus(node.getTaskId(), 3);
                            refreshTree();
                        }
                    } else if (s.equalsIgnoreCase("s")) {
                        DefaultMutableTreeNode mutableTreeNode = getSelectedNode();
                        if (mutableTreeNode != null) {
                            JTree tree = getTree();
                            Rectangle r = tree.getPathBounds(new TreePath(mutableTreeNode.getPath()));
                            Point p = r.getLocation();
                            p.setLocation(p.x + 30, p.y + (r.height * 3) / 4);
                            // Uses the same offset point as Alt+A so the subtask prompt opens
                            // beside the selected node.
                            addSubtask(p, getSelectedObject());
                        }
                    }
                }
            }
        };
        tree.addKeyListener(keyListener);
    }

    public final void showDetails(int taskId) {
        // A task id of -1 leaves the text empty and skips the history lookup.
        String string = "";
        if (taskId != -1) {
            string = taskLogic.getHistoryText(taskId, -1).toString();
        } 
        textArea.setText(string);
        // Moves the caret to the end so the scroll pane shows the latest history entries.
        textArea.setCaretPosition(textArea.getDocument().getLength());
    }

    public final void refreshDetails(Object selectedObject) {
        // Any selection that is not a TaskNode, including null, clears the details through id -1.
        if (selectedObject instanceof TaskNode) {
            // set the textarea
            TaskNode node = (TaskNode) selectedObject;
            showDetails(node.getTaskId());
        } else {
            showDetails(-1);
        }
    }

}
