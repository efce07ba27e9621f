/*
 * Shows a task tree under a status and user filter bar and turns mouse, keyboard and drag-and-drop
 * gestures into service calls whose results are mirrored into the tree model. The constructor
 * attaches every listener and then lays the panel out. Layout creates the status check list and
 * user box that getStatuses and getUsers read, and their values go to the service whenever nodes
 * are imported or added. A popup selects the row, fills a keyed Hashtable, lets popupFactory build
 * the base menu and has populateMenu append task items. Status edits remove nodes the filter no
 * longer admits.
 */
package ro.ixsanix.timeflow.gui.newtodo;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.border.TitledBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import ro.ixsanix.timeflow.Assignment;
import ro.ixsanix.timeflow.Constraint;
import ro.ixsanix.timeflow.Reference;
import ro.ixsanix.timeflow.Setting;
import ro.ixsanix.timeflow.TaskNode;
import ro.ixsanix.timeflow.TaskService;
import ro.ixsanix.timeflow.gui.AddDateConstraintPanel;
import ro.ixsanix.timeflow.gui.AnswerDialog;
import ro.ixsanix.timeflow.gui.UserSelectionBox;
import ro.ixsanix.timeflow.gui.old.TaskTreeMenu;
import ro.ixsanix.timeflow.utils.BaseDialog;
import ro.ixsanix.timeflow.utils.CheckList;
import ro.ixsanix.timeflow.utils.myUtils.ClipboardUtils;
import ro.ixsanix.timeflow.utils.myUtils.LabelledPopupMenu;
import ro.ixsanix.timeflow.utils.myUtils.NameTreeWriter;
import ro.ixsanix.timeflow.utils.myUtils.ToStringTreeWriter;
import ro.ixsanix.timeflow.utils.myUtils.TreeDumper;
import ro.ixsanix.users.User;
import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.TextUtils;
import ro.ixsanix.utils.documente.DocumenteLogic;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.myUtils.SwingPrintUtilities;
import ro.ixsanix.utils.users.gui.AdministrationPanel;

/**
 * Task tree panel: a filter bar above a scrolled JTree, plus a context menu, keyboard shortcuts
 * and, when the tree implements TaskCallback, drag-and-drop handlers. Call setPopupFactory before
 * the first popup, because buildPopupMenu uses popupFactory without a null check.
 */
public abstract class TreePanel extends TaskTreeNew {
 /**
  * Taken from AdministrationPanel.loggedUser when the panel is built. Its id goes to the service
  * for every change made here. Unlike getCurrentUser, it does not follow the user filter box.
  */
 private User user = AdministrationPanel.loggedUser;
 /**
  * Null until createStatusFilter runs during layout. getStatuses dereferences it without a check.
  */
 private CheckList statusFilter;
 private UserSelectionBox filterPanel;
 protected TaskTreeMenu popupFactory;

 public TreePanel() {
  // Everything happens in installLongPressPopup, including layoutComponents, so the inherited tree
  // must already exist when this runs.
  installLongPressPopup();
 }

 private void installLongPressPopup() {
  // Shared by mousePressed and the timer. The timer opens the popup at the location of the last
  // press, not at the current pointer position.
  final Point point = new Point();
  // a press held for one second opens the popup menu
  final Timer timer = new Timer(1000, new ActionListener() {

   @Override
   public void actionPerformed(ActionEvent e) {
    showPopupAt(point);
   }
  });
  // Without this, a held press would reopen the popup every second.
  timer.setRepeats(false);
  final TreePanel panel = this;

  // Any movement or drag cancels a pending long press, so dragging a node never opens the menu.
  tree.addMouseMotionListener(new MouseMotionListener() {

   @Override
   public void mouseMoved(MouseEvent e) {
    stopTimer();
   }

   @Override
   public void mouseDragged(MouseEvent e) {
    stopTimer();
   }

   private void stopTimer() {
    if (timer.isRunning()) {
     timer.stop();
    }
   }
  });
  tree.addMouseListener(new MouseAdapter() {
   public void mouseClicked(MouseEvent e) {

    JTree tree = (JTree) e.getComponent();
    int selRow = tree.getRowForLocation(e.getX(), e.getY());
    TreePath selPath = tree.getPathForRow(selRow);
    if (selRow != -1) {
     final DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) selPath.getLastPathComponent();
     final Object selectedElement = selectedNode.getUserObject();
     if (e.getButton() == MouseEvent.BUTTON1) {
      // A left click switches the tree to single selection, and the mode stays so afterwards.
      // getPathForRow returns null for row -1, so the path is used only inside the check.
      tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
      markTaskRead(selectedElement);
     }
    }

   }

   // The popup trigger is tested on both press and release because Swing platforms differ on which
   // of the two events carries it. The timer is stopped and restarted, so only the latest left
   // press counts.
   public void mousePressed(MouseEvent e) {
    handlePopup(e);
    point.setLocation(e.getPoint());
    timer.stop();
    if (e.getButton() == MouseEvent.BUTTON1) {
     timer.start();
    }
   }

   public void mouseReleased(MouseEvent e) {
    handlePopup(e);
    // Releasing before 1000 ms stops the timer, so a short click opens nothing from the long-press
    // path.
    timer.stop();
   }

   private void handlePopup(MouseEvent e) {
    if (e.isPopupTrigger()) {
     showPopupAt(e.getPoint());
    }
   }
  });

  // The drag-and-drop callbacks are registered only when the tree implements TaskCallback.
  // Otherwise drops have no handlers here.
  if (tree instanceof TaskCallback) {
   TaskCallback tt = (TaskCallback) tree;
   tt.onSelect(new TreeActionListener() {

    // Links each dragged task under the target with addTaskLink, then imports its subtree into the
    // model. taskId2 stays -1 when the target holds no TaskNode. importTree reports failure by
    // returning text: a valid string is shown as an error, otherwise the target task is marked not
    // original.
    @Override
    public void createSymlink(Vector nodes, DefaultMutableTreeNode targetNode) {
     DefaultTreeModel model = (DefaultTreeModel) tree.getModel();

     int taskId2 = -1;
     if (targetNode.getUserObject() instanceof TaskNode) {
      taskId2 = ((TaskNode) targetNode.getUserObject()).getTaskId();
     }

     for (DefaultMutableTreeNode node : (Vector<DefaultMutableTreeNode>) nodes) {
      TaskNode ow = (TaskNode) node.getUserObject();
      TaskNode targetModel = targetNode.getUserObject() instanceof TaskNode ? (TaskNode) targetNode.getUserObject() : null;

      // When addTaskLink fails, only an error dialog is shown, importTree is skipped for that node
      // and the loop continues with the next node.
      if (service.addTaskLink(ow.getTaskId(), taskId2, getUser().getId())) {
       String message = service.importTree(node, targetNode, model, getUsers(), getStatuses(), true);
       if (Validators.correctString(message)) {
        DialogUtils.errorDialog(panel, message, LangRoAll.nuPotContinua);
       } else if (targetModel != null) {
        targetModel.setOriginal(false);
       }
      } else {
       DialogUtils.errorDialog(SwingUtilities.getRoot(tree), "Nu se poate crea simlink!", "Eroare");
      }
     }
     // Both refreshes run once, after all nodes are handled, and then the target's expansion state
     // is reapplied.
     model.nodeChanged(targetNode);
     model.nodeStructureChanged(targetNode);
     TreePath ty = new TreePath(targetNode.getPath());
     applyExpansionState(ty);
    }

    @Override
    public void createHardlink(Vector nodes, DefaultMutableTreeNode targetNode) {
     int taskId2 = -1;
     if (targetNode.getUserObject() instanceof TaskNode) {
      taskId2 = ((TaskNode) targetNode.getUserObject()).getTaskId();
     }
     for (DefaultMutableTreeNode node : (Vector<DefaultMutableTreeNode>) nodes) {
      TaskNode ow = (TaskNode) node.getUserObject();
      String taskName = ow.getName();
      service.createTaskWithTags(ow.getTaskId(), taskId2, getUser(), getStatuses(), taskName);

      DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
      String message = service.importTree(node, targetNode, model, getUsers(), getStatuses(), false);
      if (Validators.correctString(message)) {
       DialogUtils.errorDialog(panel, message, LangRoAll.nuPotContinua);
      }
     }
     TreePath ty = new TreePath(targetNode.getPath());
     applyExpansionState(ty);
    }

    // The tree node leaves its old parent only when both setTaskParent and the import
    // succeed; on either failure an error is shown and the node stays. Tasks not original are
    // imported with the last flag set.
    @Override
    public void moveInto(Vector nodes, DefaultMutableTreeNode targetNode) {
     DefaultTreeModel model = (DefaultTreeModel) tree.getModel();

     TaskNode targetModel = targetNode.getUserObject() instanceof TaskNode ? (TaskNode) targetNode.getUserObject() : null;

     int taskId2 = -1;
     if (targetModel != null) {
      taskId2 = targetModel.getTaskId();
     }

     for (DefaultMutableTreeNode node : (Vector<DefaultMutableTreeNode>) nodes) {
      TaskNode ow = (TaskNode) node.getUserObject();
      if (service.setTaskParent(ow.getTaskId(), ow.getParentId(), taskId2, getUser().getId())) {

       // Captured before the import and removal, because removeNodeFromParent detaches the node
       // and its parent would no longer be reachable for the repaint.
       DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) node.getParent();

       String message = service.importTree(node, targetNode, model, getUsers(), getStatuses(), !ow.isOriginal());

       if (!Validators.correctString(message)) {
        model.removeNodeFromParent(node);
        model.nodeChanged(parentNode);
        model.nodeChanged(targetNode);
       } else {
        DialogUtils.errorDialog(panel, message, LangRoAll.nuPotContinua);
       }
       System.out.println("DND: node hash drop : " + node.hashCode());
      } else {
       DialogUtils.errorDialog(SwingUtilities.getRoot(tree), "Nu se poate muta task!", "Eroare");
      }
     }
     TreePath ty = new TreePath(targetNode.getPath());
     applyExpansionState(ty);
    }

    @Override
    public void moveAfter(Vector nodes, DefaultMutableTreeNode targetNode) {
     // Each node goes in at the target index plus one, so the order is reversed first to keep it.
     // For A, B dropped after T, the reversed order is B, A; inserting B gives T, B and then A
     // gives T, A, B. The caller's vector is reversed even when the target holds no TaskNode.
     Collections.reverse(nodes);
     if (!(targetNode.getUserObject() instanceof TaskNode)) return;
     TaskNode targetModel = (TaskNode) targetNode.getUserObject();
     final DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
     for (DefaultMutableTreeNode node : (Vector<DefaultMutableTreeNode>) nodes) {
      TaskNode ow = (TaskNode) node.getUserObject();
      service.moveTaskAfter(ow, targetModel, getUser().getId());
      DefaultMutableTreeNode parent = (DefaultMutableTreeNode) targetNode.getParent();
      model.removeNodeFromParent(node);
      // The index is read after removal. If the moved node was an earlier sibling, removing it
      // shifts the target down by one, and an index read earlier would place the node one slot too
      // far.
      int childIndex = parent.getIndex(targetNode);
      model.insertNodeInto(node, parent, childIndex + 1);
      model.nodeStructureChanged(parent);
      expandWithoutListener(new TreePath(node.getPath()));
     }
    }

    @Override
    public void moveBefore(Vector nodes, DefaultMutableTreeNode targetNode) {
     if (!(targetNode.getUserObject() instanceof TaskNode)) return;
     final TaskNode targetModel = (TaskNode) targetNode.getUserObject();
     DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
     for (DefaultMutableTreeNode node : (Vector<DefaultMutableTreeNode>) nodes) {
      TaskNode ow = (TaskNode) node.getUserObject();
      service.moveTaskBefore(ow, targetModel, getUser().getId());
      DefaultMutableTreeNode parent = (DefaultMutableTreeNode) targetNode.getParent();
      model.removeNodeFromParent(node);
      int childIndex = parent.getIndex(targetNode);
      model.insertNodeInto(node, parent, childIndex);
      model.nodeStructureChanged(parent);
      expandWithoutListener(new TreePath(node.getPath()));
     }
    }
   });
  }
  tree.addTreeSelectionListener(new TreeSelectionListener() {

   @Override
   public void valueChanged(TreeSelectionEvent e) {
    // Every selection change, including the ones made in code by selectPath and refreshTree, calls
    // fire with code 1.
    fire(1);
   }
  });

  addKeyShortcuts(tree);
  // Runs last, after all listeners are attached to the tree.
  layoutComponents();
 }

 public final void setPopupFactory(TaskTreeMenu treeTaskMenu) {
  this.popupFactory = treeTaskMenu;
 }

 private void layoutComponents() {
  setLayout(new GridBagLayout());
  GridBagConstraints gc = new GridBagConstraints();
  // The top bar row has weighty 0 and keeps its preferred height. The scroll pane row below gets
  // weighty 1 and takes all the extra vertical space.
  gc.weightx = 1.0;
  gc.weighty = .0;
  gc.fill = GridBagConstraints.BOTH;
  gc.anchor = GridBagConstraints.CENTER;
  gc.insets = new Insets(0, 0, 0, 0);
  gc.gridx = 0;
  gc.gridy = 0;
  // createTopBar creates statusFilter and filterPanel, which getStatuses and getUsers need.
  add(createTopBar(), gc);
  gc.gridy++;
  gc.weighty = 1.0;
  add(new JScrollPane(tree), gc);
 }

 @Override
 public final boolean usesCustomTree() {
  return true;
 }

 private void showPopupAt(Point point) {
  // Does nothing when the point is not on a row. Selecting the row replaces any multi-selection,
  // so status items built from this popup act on the clicked node only.
  JTree tree = TreePanel.this.tree;
  int selRow = tree.getRowForLocation(point.x, point.y);
  TreePath selPath = tree.getPathForRow(selRow);
  if (selRow != -1) {
   final DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) selPath.getLastPathComponent();
   final Object selectedElement = selectedNode.getUserObject();

   // Make this row selected.
   tree.setSelectionPath(selPath);
   markTaskRead(selectedElement);

   // numeric keys shared with the popup factory and populateMenu
   Hashtable data = new Hashtable();
   data.put(3, this);
   data.put(2, selectedNode);
   data.put(1, selPath);
   data.put(0, selRow);
   data.put(4, user);
   data.put(5, GuiUtils.currentFrame);
   data.put(6, TreePanel.this);
   data.put(7, selectedElement);
   data.put(10, this.getTree());
   data.put(8, getUsers());
   data.put(9, getStatuses());
   // The factory's items come first, and populateMenu appends after them into the same menu.
   JPopupMenu menu = buildPopupMenu(data);
   populateMenu(data, menu);
   menu.setInvoker(tree);
   menu.show(tree, point.x, point.y);
  }
 }

 protected void addKeyShortcuts(JTree tree) {
  tree.addKeyListener(new KeyAdapter() {

   @Override
   public void keyTyped(KeyEvent e) {
    // With Ctrl held, keyTyped delivers letter keys as control characters: Ctrl-C arrives as 3,
    // Ctrl-F as 6, Ctrl-H as 8 and Ctrl-A as 1. Ctrl-F is consumed without any action. With Shift
    // added, '-' and '+' act on the whole subtree under the selection instead of a single node.
    char keyChar = e.getKeyChar();
    if (e.isControlDown()) {
     if (e.isShiftDown()) {
      if (keyChar == '-') {
       collapseAll(getSelectionPath());
       return;
      } else if (keyChar == '+') {
       expandAll(getSelectionPath());
       return;
      }
     } else {// non-shift
      if (keyChar == 3) {// c-c
       copyAsHtml();
       return;
      }
      if (keyChar == '-') {
       collapseNode(getSelectionPath());
       return;
      } else if (keyChar == '+') {
       expandNode(getSelectionPath());
       return;
      } else if (keyChar == 6) {// c-f
       return;
      } else if (keyChar == 8) {// c-h
       showHelp();
       return;
      } else if (keyChar == 1) {// c-a
       // Ctrl-A passes the selected node's user-object path to deselectByPath. It does nothing
       // when there is no selection.
       DefaultMutableTreeNode node = getSelectedNode();
       if (node != null) {
        Object[] selection = node.getUserObjectPath();
        deselectByPath(selection);
       }
      }
     }
    }
   }
  });
 }

 protected final void populateMenu(Hashtable data, JPopupMenu menu) {
  // Only keys 1, 2 and 7 of data are used. The print, copy and collapse sections are added for any
  // node, and the collapse menu only for inner nodes. Every other section needs the clicked object
  // to be a TaskNode.
  final TreePath path = (TreePath) data.get(1);
  final DefaultMutableTreeNode node = (DefaultMutableTreeNode) data.get(2);
  Object content = data.get(7);
  if (content instanceof TaskNode) {
   JMenu statusMenu = createStatusMenu(content);
   if (statusMenu != null) {
    menu.add(statusMenu);
   }
  }

  addSumatorMenu(menu, content, node);
  removeSumatorMenu(menu, content, node);
  calculateSumatorMenu(menu, content, node);
  addEntryPointMenu(menu, content);
  JMenu printMenu = new JMenu("Printare");
  JMenuItem printItem = new JMenuItem("print");
  printItem.addActionListener(new ActionListener() {

   @Override
   public void actionPerformed(final ActionEvent e) {
    // The print item calls deselectSubtree, whose body sends the path to
    // SwingPrintUtilities.print.
    deselectSubtree(path);
   }
  });
  printMenu.add(printItem);
  JMenuItem priewItem = new JMenuItem("priview");
  priewItem.addActionListener(new ActionListener() {

   @Override
   public void actionPerformed(ActionEvent e) {
    printPreview(path);
   }
  });
  printMenu.add(priewItem);
  menu.add(printMenu);

  menu.addSeparator();
  JMenuItem copyAsHtmlItem = new JMenuItem("copy as html");
  copyAsHtmlItem.addActionListener(new ActionListener() {
   public void actionPerformed(ActionEvent e) {
    copyAsHtml();
   }
  });
  menu.add(copyAsHtmlItem);

  JMenuItem copyAsTextItem = new JMenuItem("copy as plain text");
  copyAsTextItem.addActionListener(new ActionListener() {
   public void actionPerformed(ActionEvent e) {
    copyAsPlainText();
   }
  });
  menu.add(copyAsTextItem);
  if (content instanceof TaskNode) {
   final TaskNode task = (TaskNode) content;
   // The paste submenu appears only when the clipboard held valid text while the menu was built.
   // Each action reads the clipboard again when it is clicked.
   String clipboardText = ClipboardUtils.getClipboardText();
   if (Validators.correctString(clipboardText)) {
    JMenu pasteMenu = new JMenu("paste");
    JMenuItem menuItem1 = new JMenuItem("o linie -> un task");
    menuItem1.addActionListener(new ActionListener() {
     public void actionPerformed(ActionEvent e) {
      // Each clipboard line is committed as a child task of the clicked task. The returned id is
      // passed to addTreeNodeSafe, which adds the node under the clicked node with the current
      // users and statuses. The clicked node is then reselected by its user-object path.
      Vector<String> clipboardLines = ClipboardUtils.getClipboardLines();
      Iterator<String> iterator = clipboardLines.iterator();
      DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
      while (iterator.hasNext()) {
       String line = iterator.next();
       int addTaskCommit = service.addTaskCommit(task.getTaskId(), line, getUser().getId());
       service.addTreeNodeSafe(addTaskCommit, task.getTaskId(), node, model, getUsers(), getStatuses(), false);
      }
      Object[] select = node.getUserObjectPath();
      selectPath(select);
     }
    });
    JMenuItem menuItem2 = new JMenuItem("toate liniile -> un task");
    menuItem2.addActionListener(new ActionListener() {
     public void actionPerformed(ActionEvent e) {
      // All the clipboard text becomes one comment on a single new child task, named through a
      // dialog. Cancelling, or entering a name that fails correctString, creates nothing.
      String clipboardText2 = ClipboardUtils.getClipboardText();
      if (Validators.correctString(clipboardText2)) {
       String inputDialog = DialogUtils.inputDialog(SwingUtilities.getRoot(TreePanel.this), "", "Denumirea");
       if (Validators.correctString(inputDialog)) {
        int taskId = service.addTaskCommit(task.getTaskId(), inputDialog, getUser().getId());
        service.addCommentToTask(taskId, getUser().getId(), clipboardText2);
        DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
        service.addTreeNodeSafe(taskId, task.getTaskId(), node, model, getUsers(), getStatuses(), false);
        Object[] select = node.getUserObjectPath();
        selectPath(select);
       }
      }
     }
    });
    pasteMenu.add(menuItem1);
    pasteMenu.add(menuItem2);
    menu.add(pasteMenu);
   }
  }
  menu.addSeparator();
  if (content instanceof TaskNode) {
   final TaskNode task = (TaskNode) content;
   JMenuItem importMenu = new JMenuItem("import");
   importMenu.addActionListener(new ActionListener() {
    @Override
    public void actionPerformed(ActionEvent e) {
     JFileChooser fc = new JFileChooser();
     fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
     fc.setFileFilter(new FileFilter() {

      @Override
      public boolean accept(File f) {
       // Directories stay visible so the user can navigate into them. The suffix test is
       // case-sensitive, so a name ending in ".XML" is hidden.
       return f.isDirectory() || f.getName().endsWith(".xml");
      }

      @Override
      public String getDescription() {
       return "xml file";
      }
     });

     int returnVal = fc.showOpenDialog(TreePanel.this);
     if (returnVal == JFileChooser.APPROVE_OPTION) {
      File file = fc.getSelectedFile();
      boolean result = service.importTasksFromXml(file.getAbsolutePath(), task.getTaskId(), getUser().getId());
      // On success, the clicked node is reselected and the whole model is then reloaded. A false
      // result leaves the tree as it was, without any message.
      if (result) {
       Object[] select = node.getUserObjectPath();
       selectPath(select);
       DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
       model.reload();
      }
     }
    }
   });
   menu.add(importMenu);
  }
  if (content instanceof TaskNode) {
   JMenuItem exportMenu = new JMenuItem("export");
   exportMenu.addActionListener(new ActionListener() {

    @Override
    public void actionPerformed(ActionEvent e) {
     JFileChooser fc = new JFileChooser();
     // The export starts from the current selection, which showPopupAt has set to the clicked row.
     // The chooser proposes "export.xml". A write failure is only logged.
     fc.setSelectedFile(new File("export.xml"));
     int returnVal = fc.showSaveDialog(SwingUtilities.getRoot(TreePanel.this));
     if (returnVal == JFileChooser.APPROVE_OPTION) {
      File file = fc.getSelectedFile();
      try {
       FileUtils.writeTextToFile(file.getAbsolutePath(), exportXml());
      } catch (IOException exception) {
       Logger.logException(this, exception);
      }
     }
    }
   });
   menu.add(exportMenu);
  }
  if ((content instanceof TaskNode)) {
   final TaskNode task = (TaskNode) content;
   // Offered only when isTaskDuplicated is true for this task id and user id. The click removes the
   // node from the tree model only when deleteTaskLinkById(task.getLinkId()) holds; otherwise nothing
   // happens.
   boolean hasChildren = service.isTaskDuplicated(task.getTaskId(), task.getLinkUserId());
   if (hasChildren) {
    JMenuItem menuItem = new JMenuItem("<html><font color=red>Sterge copie</font></html>");
    menuItem.addActionListener(new ActionListener() {
     @Override
     public void actionPerformed(ActionEvent e) {
      boolean isClosed = service.deleteTaskLinkById(task.getLinkId());
      if (isClosed) {
       DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
       model.removeNodeFromParent(node);
      }
     }
    });
    menu.add(menuItem);
   }
  }
  if (content instanceof TaskNode) {
   final TaskNode task = (TaskNode) content;
   // Constraints whose hasFirstGroupType is false are skipped. Type one is listed as "data start",
   // any other type as "data stop", and the two flags record which kinds exist so that "adauga"
   // offers only the missing ones. For a task with one start constraint, the menu shows a "data
   // start" submenu, a separator and "adauga" holding only "data stop". With both kinds present,
   // "adauga" is added empty.
   JMenu dataMenu = new JMenu("constrangeri");
   Vector assignemnts = service.getConstraintsOfTask(task.getTaskId());
   boolean startConst = false;// data start
   boolean endConst = false;// data stop
   for (Iterator assignIterator = assignemnts.iterator(); assignIterator.hasNext();) {
    final Constraint constraint = (Constraint) assignIterator.next();
    if (!constraint.hasFirstGroupType()) continue;
    JMenu item;
    if (constraint.isTypeOne()) {
     item = new JMenu("data start");
     startConst = true;
    } else {
     item = new JMenu("data stop");
     endConst = true;
    }
    JMenuItem menuItem2 = new JMenuItem("modifica");
    menuItem2.addActionListener(new ActionListener() {
     public void actionPerformed(ActionEvent e) {
      AddDateConstraintPanel.showEditDialog(constraint.getId());
     }
    });
    item.add(menuItem2);
    JMenuItem menuItem3 = new JMenuItem("strege");
    menuItem3.addActionListener(new ActionListener() {
     public void actionPerformed(ActionEvent e) {
      // The constraint is deleted through the service only, and the tree is not repainted here.
      service.deleteConstraint(constraint.getId());
     }
    });
    item.add(menuItem3);
    dataMenu.add(item);
   }
   if (startConst || endConst) {
    dataMenu.addSeparator();
   }
   JMenu addMenu = new JMenu("adauga");
   if (!startConst) {
    JMenuItem menuItem6 = new JMenuItem("data start");
    menuItem6.addActionListener(new ActionListener() {
     @Override
     public void actionPerformed(ActionEvent e) {
      AddDateConstraintPanel.showAddDialog(task.getTaskId(), true);
     }
    });
    addMenu.add(menuItem6);
   }
   if (!endConst) {
    JMenuItem menuItem4 = new JMenuItem("data stop");
    menuItem4.addActionListener(new ActionListener() {
     @Override
     public void actionPerformed(ActionEvent e) {
      AddDateConstraintPanel.showAddDialog(task.getTaskId(), false);
     }
    });
    addMenu.add(menuItem4);
   }
   dataMenu.add(addMenu);
   menu.add(dataMenu);
  }
  if (content instanceof TaskNode) {
   final TaskNode task = (TaskNode) content;
   final int taskId = task.getTaskId();
   JMenu dateMenu = new JMenu("seteaza data");
   JMenuItem setStartItem = new JMenuItem("start");
   setStartItem.addActionListener(new ActionListener() {

    @Override
    public void actionPerformed(ActionEvent e) {
     // The picker opens on the existing start constraint, or on the current date when there is
     // none. A null result from the picker leaves the constraint unchanged. The stop item below
     // works the same way with the end constraint.
     Date startConstraint = TaskService.getInstance().getStartConstraint(taskId);
     Date pickDate = BaseDialog.pickDate(GuiUtils.currentFrame, startConstraint == null ? new Date() : startConstraint);
     if (pickDate != null) {
      service.setStartConstraint(pickDate, task.getTaskId());
     }
    }
   });
   JMenuItem setEndItem = new JMenuItem("stop");
   setEndItem.addActionListener(new ActionListener() {

    @Override
    public void actionPerformed(ActionEvent e) {
     Date endConstraint = service.getEndConstraint(taskId);
     Date pickDate = BaseDialog.pickDate(GuiUtils.currentFrame, endConstraint == null ? new Date() : endConstraint);
     if (pickDate != null) {
      service.setEndConstraint(pickDate, task.getTaskId());
     }
    }
   });
   dateMenu.add(setStartItem);
   dateMenu.add(setEndItem);
   menu.add(dateMenu);
  }

  if (!node.isLeaf()) {
   // getDepth is the height of the subtree below the node, so it sets how many levels are offered.
   // A node with children and grandchildren has depth 2 and gets items "0" and "1".
   JMenu collapseMenu = collapseBelowLevel(path, node.getDepth());
   menu.add(collapseMenu);
  }
  if (content instanceof TaskNode) {
   final TaskNode task = (TaskNode) content;
   final int taskId = task.getTaskId();
   // The box starts from the task's sticky flag. A click stores the new state with setPinned and
   // then broadcasts a refresh.
   JCheckBoxMenuItem pinned = new JCheckBoxMenuItem("Sticky", task.isSticky());
   pinned.addActionListener(new ActionListener() {

    @Override
    public void actionPerformed(ActionEvent e) {
     JCheckBoxMenuItem item = (JCheckBoxMenuItem) e.getSource();
     service.setPinned(taskId, item.isSelected());
     triggerRefresh();
    }
   });
   menu.add(pinned);
  }
  if (content instanceof TaskNode) {
   final TaskNode task = (TaskNode) content;
   final int taskId = task.getTaskId();
   JCheckBoxMenuItem templateItem = new JCheckBoxMenuItem("Template", task.isTemplate());
   templateItem.addActionListener(new ActionListener() {

    @Override
    public void actionPerformed(ActionEvent e) {
     JCheckBoxMenuItem item = (JCheckBoxMenuItem) e.getSource();
     service.setTaskTemplate(taskId, item.isSelected());
     // updateStatus runs with the task's current status. It repaints the node, or removes it when
     // the status filter does not admit that status.
     updateStatus(node, task.getStatus(), task);
    }
   });
   menu.add(templateItem);
  }
  addRootMenu(menu, node);
 }

 private void copyAsHtml() {
  // Both copy actions dump the subtree at the current selection through TreeDumper. HTML output
  // uses ToStringTreeWriter, and plain text, below, uses NameTreeWriter.
  String dump = TreeDumper.dump(tree, getSelectionPath(), new ToStringTreeWriter());
  ClipboardUtils.copyToClipboard(dump);
 }

 private void copyAsPlainText() {
  String dump = TreeDumper.dump(tree, getSelectionPath(), new NameTreeWriter());
  ClipboardUtils.copyToClipboard(dump);
 }

 protected final void deselectSubtree(final TreePath path) {
  // Printing and preview both use a scale of 1.2 on each axis.
  SwingPrintUtilities.print(tree, path, 1.2f, 1.2f);
 }

 protected final void printPreview(final TreePath path) {
  SwingPrintUtilities.printPreview(tree, path, 1.2f, 1.2f);
 }

 public final JMenu createStatusMenu(Object content) {
  // Returns null when the content is not a TaskNode or nothing is selected, and both callers check
  // for null. A JMenuItem's action command defaults to its text, so applyStatus gets the HTML
  // label and matches it with toHtml(). Changing a label without changing the comparison breaks
  // the match.
  JMenu statusMenu = null;
  if (content instanceof TaskNode) {
   final DefaultMutableTreeNode[] selectedNodes = this.getSelectedNodes();
   if (selectedNodes.length > 0) {
    statusMenu = new JMenu("Status");
    JMenuItem finished = new JMenuItem(TaskStatus.finished.toHtml());
    JMenuItem cancelled = new JMenuItem(TaskStatus.cancelled.toHtml());
    JMenuItem inprogress = new JMenuItem(TaskStatus.inProgress.toHtml());
    ActionListener listener = new ActionListener() {

     @Override
     public void actionPerformed(ActionEvent e) {
      e.getSource();
      applyStatus(e.getActionCommand());
     }
    };
    finished.addActionListener(listener);
    cancelled.addActionListener(listener);
    inprogress.addActionListener(listener);
    statusMenu.add(finished);
    statusMenu.add(cancelled);
    statusMenu.add(inprogress);
   }
  }
  return statusMenu;
 }

 public final void applyStatus(String status) {
  // Each selected node holding a TaskNode gets code 3 for finished, 4 for cancelled or 1 for in
  // progress. The code is stored through setTaskStatus and then mirrored into the tree by
  // updateStatus. A string that matches no label changes nothing.
  final DefaultMutableTreeNode[] selectedNodes = this.getSelectedNodes();
  for (int i = 0; i < selectedNodes.length; i++) {
   DefaultMutableTreeNode selectedNode = selectedNodes[i];
   Object obj = selectedNode.getUserObject();
   if (obj instanceof TaskNode) {
    TaskNode task = (TaskNode) obj;
    int taskId = task.getTaskId();
    if (TaskStatus.finished.toHtml().equals(status)) {
     Assignment assignment = null;
     // Before finishing, if the parent has a non-negative diagram node and a status assignment, that
     // document is saved to the temp directory under the assignment's label and read back with
     // importPorts.
     int diagramNode = service.getDiagramNode(task.getParentId());
     if (diagramNode >= 0) {
      assignment = service.getDiagramOfTask(task.getParentId());
      if (assignment != null) {
       int docId = assignment.getTargetId();
       String path = FileUtils.getTempDir() + File.separator + assignment.getLabel();
       File configFile = new File(path);
       DocumenteLogic.getInstance().saveDocument(configFile, docId);
       Vector linii = service.importPorts(path, diagramNode);
       // With more than one line the user must choose. Cancelling returns from the whole method,
       // so this node and any later selected nodes keep their status and the selection is not
       // restored. The chosen line goes to addCommentToTask and its index to setDiagramPort.
       if (linii.size() > 1) {
        AnswerDialog dialog = new AnswerDialog(GuiUtils.currentFrame, 4, linii);
        int selectedIndex = dialog.getSelectedIndex();
        if (selectedIndex == -1) return;
        else {
         String selectedText = dialog.getSelectedText();
         service.addCommentToTask(taskId, user.getId(), selectedText);
         service.setDiagramPort(taskId, selectedIndex);
        }
       }
      }
     }
     service.setTaskStatus(taskId, 3);
     this.updateStatus(selectedNode, 3, task);
    } else if (TaskStatus.cancelled.toHtml().equals(status)) {
     service.setTaskStatus(taskId, 4);
     this.updateStatus(selectedNode, 4, task);
    } else if (TaskStatus.inProgress.toHtml().equals(status)) {
     service.setTaskStatus(taskId, 1);
     this.updateStatus(selectedNode, 1, task);
    }
   }
  }
  // The selection is restored only when exactly one node was selected. If the filter still admits
  // the new code, the same path is reselected; otherwise the last element is dropped and the
  // parent is selected. For example, finishing B on path [root, A, B] while code 3 is filtered out
  // selects [root, A].
  if (selectedNodes.length > 0) {
   Object[] selectedPath = selectedNodes[0].getUserObjectPath();
   if (selectedNodes.length == 1) {
    Vector statuses = getStatuses();
    int newStatus = -1;
    if (TaskStatus.finished.toHtml().equals(status)) {
     newStatus = 3;
    } else if (TaskStatus.cancelled.toHtml().equals(status)) {
     newStatus = 4;
    } else if (TaskStatus.inProgress.toHtml().equals(status)) {
     newStatus = 1;
    }
    if (statuses.contains(newStatus)) {
     this.selectPath(selectedPath);
    } else {
     Object[] newPath = new Object[selectedPath.length - 1];
     System.arraycopy(selectedPath, 0, newPath, 0, newPath.length);
     this.selectPath(newPath);
    }
   }
  }
 }

 private void updateStatus(DefaultMutableTreeNode selectedNode, int status, TaskNode task) {
  // getStatuses always includes the planned code. statusType == status unboxes the Integer, so
  // values are compared and not references.
  DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
  Vector statuses = getStatuses();
  Iterator ss = statuses.iterator();
  boolean isContained = false;
  while (ss.hasNext()) {
   Integer statusType = (Integer) ss.next();
   if (statusType == status) {
    isContained = true;
    break;
   }
  }
  if (!isContained) {
   // Before removal, the parent is selected when it holds a task, so the selection does not vanish
   // with the node. A parent without a TaskNode is not selected, but the node is still removed.
   DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) selectedNode.getParent();
   if (parentNode.getUserObject() instanceof TaskNode) {
    TaskNode selectedElement = (TaskNode) parentNode.getUserObject();
    this.selectObject(selectedElement);
   }
   model.removeNodeFromParent(selectedNode);
  } else {
   task.setStatus(status);
   model.nodeChanged(selectedNode);
  }
 }

 public final void showStatusMenu(Point p, Object selectedElement) {
  // The items are moved, not copied, into a labelled popup, because adding a component to a second
  // container takes it out of the first. The loop walks a snapshot array, so the moves do not
  // disturb it. Nothing is shown when createStatusMenu returns null.
  JPopupMenu mainMenu = new LabelledPopupMenu("Schimba status");
  JMenu selected = createStatusMenu(selectedElement);
  if (selected == null) return;
  Component[] components = selected.getMenuComponents();
  for (int i = 0; i < components.length; i++) {
   mainMenu.add(components[i]);
  }
  mainMenu.setInvoker(tree);
  mainMenu.show(tree, p.x, p.y);
 }

 /**
  * Offered for leaves only. "Nou" inserts a sumator named as typed and calls setSumatorValue with 0.
  * The other items come from getAvailableSumators, one per Setting, keyed by its typeId.
  */
 private void addSumatorMenu(JPopupMenu menu, Object content, DefaultMutableTreeNode selectedNode) {
  if (content instanceof TaskNode) {
   final TaskNode task = (TaskNode) content;
   if (!selectedNode.isLeaf()) return;
   JMenu sumatorMenu = new JMenu("<html><font color=green>Adauga Sumator</font></html>");
   JMenuItem addNewItem = new JMenuItem("<html><font color=green>Nou</font></html>");
   addNewItem.addActionListener(new ActionListener() {
    @Override
    public void actionPerformed(ActionEvent e) {
     String inputDialog = DialogUtils.inputDialog(TreePanel.this, "", "Nume");
     if (Validators.correctString(inputDialog)) {
      int idSumator = service.insertSumator(inputDialog);
      service.setSumatorValue(idSumator, task.getTaskId(), 0.0F);
     }
    }
   });
   sumatorMenu.add(addNewItem);
   Vector sumators = service.getAvailableSumators(task.getTaskId());
   for (Iterator it = sumators.iterator(); it.hasNext();) {
    Setting sumator = (Setting) it.next();
    final int typeId = sumator.getTypeId();
    JMenuItem typeItem = new JMenuItem(sumator.getLabel());
    typeItem.addActionListener(new ActionListener() {

     @Override
     public void actionPerformed(ActionEvent e) {
      service.setSumatorValue(typeId, task.getTaskId(), 0.0F);
     }
    });
    sumatorMenu.add(typeItem);
   }
   menu.add(sumatorMenu);
  }
 }

 /**
  * Offered for leaves only, and not at all when getSumatorsOfTask returns no entries.
  */
 private void removeSumatorMenu(JPopupMenu menu, Object content, DefaultMutableTreeNode selectedNode) {
  if (content instanceof TaskNode) {
   final TaskNode task = (TaskNode) content;
   if (!selectedNode.isLeaf()) return;
   JMenu sumatorMenu = new JMenu("<html><font color=red>Sterge Sumator</font></html>");
   Vector taskNotes = service.getSumatorsOfTask(task.getTaskId());
   if (taskNotes.size() == 0) return;
   for (Iterator it = taskNotes.iterator(); it.hasNext();) {
    Setting note = (Setting) it.next();
    final int typeId = note.getTypeId();
    JMenuItem typeItem = new JMenuItem(note.getLabel());
    typeItem.addActionListener(new ActionListener() {

     @Override
     public void actionPerformed(ActionEvent e) {
      service.removeSumator(typeId, task.getTaskId());
     }
    });
    sumatorMenu.add(typeItem);
   }
   menu.add(sumatorMenu);
  }
 }

 /**
  * Nothing is added when getAllSumators is empty, or for a leaf whose task has no type ids; inner
  * nodes always get the menu. An item starts ticked when taskTypeIds contains that Setting by
  * equals. After any toggle the sumator flag is read again from hasSumator and the nodes are
  * repainted.
  */
 private void calculateSumatorMenu(JPopupMenu menu, Object content, final DefaultMutableTreeNode node) {
  if (content instanceof TaskNode) {
   final TaskNode task = (TaskNode) content;
   final int taskId = task.getTaskId();
   JMenu sumatorMenu = new JMenu("<html><font color=blue>Calculeaza Sumator</font></html>");
   Vector allTasks = service.getAllSumators();
   if (allTasks.size() == 0) return;
   final Vector taskTypeIds = service.getSumatorCalculators(taskId);
   // The method returns here only when the task has no calculators and the node is also a leaf.
   if (taskTypeIds.size() == 0) if (node.isLeaf()) return;
   for (Iterator it = allTasks.iterator(); it.hasNext();) {
    Setting task2 = (Setting) it.next();
    final int typeId = task2.getTypeId();
    JCheckBoxMenuItem typeItem = new JCheckBoxMenuItem(task2.getLabel());
    typeItem.addItemListener(new ItemListener() {

     @Override
     public void itemStateChanged(ItemEvent event) {
      if (event.getStateChange() == ItemEvent.SELECTED) {
       service.addSumatorCalculator(taskId, typeId);
       System.out.println("selected");
      } else if (event.getStateChange() == ItemEvent.DESELECTED) {
       service.removeSumatorCalculator(taskId, typeId);
       System.out.println("deselected");
      }
      boolean sumator = service.hasSumator(taskId);
      task.setSumator(sumator);
      refreshNodes();
      refreshNode(node);
      System.out.println("isSumator " + task + " : " + sumator);
     }
    });
    // The listener is attached before this tick, so setSelected(true) fires it while the menu is
    // being built. For each ticked entry, addSumatorCalculator and the node refresh run every time
    // this menu is built.
    if (taskTypeIds.contains(task2)) {
     typeItem.setSelected(true);
    }
    sumatorMenu.add(typeItem);
   }
   menu.add(sumatorMenu);
  }
 }

 /**
  * One check box per entry point, ticked when getEntryPointsOfTask contains that Reference by equals.
  * The tick is set before the listener is attached, so building the menu calls neither addEntryPointToTask
  * nor removeEntryPointFromTask. Entries are keyed by task id and user id.
  */
 private void addEntryPointMenu(JPopupMenu menu, Object content) {
  if (content instanceof TaskNode) {
   final TaskNode task = (TaskNode) content;
   final int taskId = task.getTaskId();
   final int userId = task.getLinkUserId();
   JMenu entryPointMenu = new JMenu("<html><font color=green>Entry point</font></html>");
   Vector allTasks = service.getEntryPoints();
   int size = allTasks.size();
   final Vector taskEntryIds = service.getEntryPointsOfTask(taskId, userId);
   System.out.println("tasks entries = " + taskEntryIds.size());
   for (int i = 0; i < taskEntryIds.size(); i++) {
    System.out.println("task entry = " + taskEntryIds.get(i));
   }
   for (Iterator it = allTasks.iterator(); it.hasNext();) {
    final Reference entry = (Reference) it.next();
    System.out.println("entry = " + entry);
    final int entryId = entry.getId();
    JCheckBoxMenuItem typeItem = new JCheckBoxMenuItem(entry.getName());
    if (taskEntryIds.contains(entry)) {
     typeItem.setSelected(true);
    }
    typeItem.addItemListener(new ItemListener() {

     @Override
     public void itemStateChanged(ItemEvent event) {
      if (event.getStateChange() == ItemEvent.SELECTED) {
       service.addEntryPointToTask(taskId, userId, entryId);
       System.out.println("entry added");
      } else if (event.getStateChange() == ItemEvent.DESELECTED) {
       service.removeEntryPointFromTask(taskId, userId, entryId);
       System.out.println("entry removed");
      }
     }
    });
    entryPointMenu.add(typeItem);
   }
   menu.add(entryPointMenu);
  }
 }

 private boolean addRootMenu(JPopupMenu menu, DefaultMutableTreeNode selectedNode) {
  // Returns true when the two display-level items were added, and false for a null node or a
  // non-task node. populateMenu ignores the result.
  boolean ok = false;
  if (selectedNode == null) return ok;
  Object content = selectedNode.getUserObject();
  if (content instanceof TaskNode) {
   final TaskNode task = (TaskNode) content;
   final int taskId = task.getTaskId();
   JMenuItem rootItem = new JMenuItem("<html><font color=green>Arata ca radacina</font></html>");
   rootItem.addActionListener(new ActionListener() {

    @Override
    public void actionPerformed(ActionEvent e) {
     // The first item passes the task id to setDisplayLevel and the second passes -1. Both then
     // broadcast a refresh through triggerRefresh.
     setDisplayLevel(taskId);
     triggerRefresh();
    }
   });
   JMenuItem exitRootItem = new JMenuItem("<html><font color=blue>Inapoi la toate taskurile</font></html>");
   exitRootItem.addActionListener(new ActionListener() {

    @Override
    public void actionPerformed(ActionEvent e) {
     setDisplayLevel(-1);
     triggerRefresh();
    }
   });
   menu.add(rootItem);
   menu.add(exitRootItem);
   ok = true;
  }
  return ok;
 }

 private JMenu collapseBelowLevel(final TreePath path, int depth) {
  JMenu collapseMenu = new JMenu("Colapseaza");
  JMenuItem collapseAll = new JMenuItem("toate subnivele");
  collapseAll.addActionListener(new ActionListener() {

   @Override
   public void actionPerformed(ActionEvent e) {
    collapseAll(path);
   }
  });
  collapseMenu.add(collapseAll);
  JMenu collapseToLevelMenu = new JMenu("de la nivelul");
  ActionListener actionListener2 = new ActionListener() {

   @Override
   public void actionPerformed(ActionEvent e) {
    // Each level item's text is parsed back into the level, so the labels must stay plain
    // integers.
    JMenuItem mi = (JMenuItem) e.getSource();
    String text = mi.getText();
    collapseToLevel(path, Integer.parseInt(text));
   }
  };
  addLevelItems(collapseToLevelMenu, actionListener2, depth);
  collapseMenu.add(collapseToLevelMenu);
  return collapseMenu;
 }

 private static void addLevelItems(JMenu menuToAddTo, ActionListener actionListener, int limit) {
  // Adds items "0" up to limit - 1. A limit of 0 leaves the submenu empty.
  for (int i = 0; i < limit; i++) {
   JMenuItem mi = new JMenuItem(Integer.toString(i));
   mi.addActionListener(actionListener);
   menuToAddTo.add(mi);
  }
 }

 protected final JPanel createTopBar() {
  JPanel panel = new JPanel(new GridBagLayout());
  GridBagConstraints gc = new GridBagConstraints();
  gc.weightx = 1.0;
  gc.weighty = 1.0;
  gc.fill = GridBagConstraints.BOTH;
  gc.anchor = GridBagConstraints.CENTER;
  gc.insets = new Insets(1, 1, 1, 1);
  gc.gridx = 0;
  gc.gridy = 0;
  // The search panel and the filter panel share the width equally, side by side.
  panel.add(createSearchPanel(), gc);
  gc.gridx++;
  panel.add(createFilterPanel(), gc);
  return panel;
 }

 protected final JPanel createFilterPanel() {
  JPanel statusPanel = new JPanel(new GridBagLayout());
  statusPanel.setBorder(new TitledBorder("Filtreaza"));
  GridBagConstraints gc2 = new GridBagConstraints();
  gc2.weightx = 1.0;
  gc2.weighty = 1.0;
  gc2.fill = GridBagConstraints.HORIZONTAL;
  gc2.anchor = GridBagConstraints.CENTER;
  gc2.insets = new Insets(2, 2, 2, 2);
  gc2.gridx = 0;
  gc2.gridy = 0;
  JPanel statusfilter = createStatusFilter();
  statusPanel.add(statusfilter, gc2);
  gc2.gridy++;
  // Assigned here. getUsers and getCurrentUser dereference it, so they need this method to have
  // run. A change in this box only refreshes the filter, while a status change also reselects the
  // root.
  filterPanel = new UserSelectionBox();
  filterPanel.setListener(new AgendaPanel.UserSelectionListener() {

   @Override
   public void onRefresh() {
    refreshFilter();
   }
  });
  statusPanel.add(filterPanel, gc2);
  return statusPanel;
 }

 public final JPanel createStatusFilter() {
  final Object[] statuses = new Object[]{TaskStatus.inProgress, TaskStatus.finished, TaskStatus.cancelled};
  statusFilter = new CheckList(statuses, 4) {
   public String toString() {
    return "status";
   }
  };
  // Only in progress starts ticked. Planned is not in the list, but getStatuses always adds it, so
  // planned tasks can never be filtered out.
  statusFilter.setItemSelected(TaskStatus.inProgress, true);
  statusFilter.setColorProvider(new ColorProvider() {

   @Override
   public Color getColor(Object object) {
    TaskStatus status = (TaskStatus) object;
    return status.getColor();
   }

   @Override
   public Color getDefaultColor() {
    return null;
   }
  });
  statusFilter.addItemListener2(new ItemListener() {

   @Override
   public void itemStateChanged(ItemEvent arg0) {
    // The filter is refreshed first, then the root is selected again and marked read.
    refreshFilter();
    refreshTree();
   }
  });
  return statusFilter;
 }

 /**
  * Returns null when nothing is selected, otherwise inner nodes and leaves counted from the
  * selected node down, including the node itself. A node with two leaf children gives {1, 2}, and
  * a selected leaf gives {0, 1}.
  */
 public final int[] countSelectedNodes() {
  int[] subtasks = null;
  DefaultMutableTreeNode selectedNode = getSelectedNode();
  if (selectedNode != null) {
   subtasks = new int[2];
   countNodes(new TreePath(selectedNode.getPath()), subtasks);
  }
  return subtasks;
 }

 // subtasks[0] counts inner nodes, subtasks[1] counts leaves
 private void countNodes(TreePath treePath, int[] subtasks) {
  DefaultMutableTreeNode node = (DefaultMutableTreeNode) treePath.getLastPathComponent();
  if (!node.isLeaf()) {
   subtasks[0] += 1;
   int childCount = node.getChildCount();
   for (int i = 0; i < childCount; i++) {
    TreeNode child = node.getChildAt(i);
    TreePath childPath = treePath.pathByAddingChild(child);
    countNodes(childPath, subtasks);
   }
  } else {
   subtasks[1] += 1;
  }
 }

 public final User getUser() {
  return user;
 }

 @Override
 public final User getCurrentUser() {
  // Both this and getUsers delegate to the user selection box.
  return filterPanel.updateText();
 }

 @Override
 public final Vector getUsers() {
  return filterPanel.toggleDialog();
 }

 @Override
 public final Vector getStatuses() {
  // Returns Integer codes for the ticked statuses, plus the planned code every time. These are the
  // values that applyStatus and updateStatus test with contains.
  Vector statuses = new Vector();
  Vector selectedStatuses = statusFilter.getSelectedItems();
  selectedStatuses.add(TaskStatus.planned);
  Iterator it = selectedStatuses.iterator();
  while (it.hasNext()) {
   TaskStatus status = (TaskStatus) it.next();
   statuses.add(Integer.valueOf(status.getCode()));
  }
  return statuses;
 }

 public final void refreshNode(TreeNode node) {
  DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
  // Repaints only this node. Structure changes need nodeStructureChanged or insert and remove
  // calls on the model.
  model.nodeChanged(node);
 }

 /**
  * Selects the root and marks its task read; a root that holds no TaskNode makes the marking a
  * no-op.
  */
 public final void refreshTree() {
  JTree tree = getTree();
  DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode) tree.getModel().getRoot();
  selectNode(rootNode);
  markTaskRead(rootNode.getUserObject());
 }

 public final JTree getTree() {
  return tree;
 }

 public final Object getSelectedObject() {
  DefaultMutableTreeNode selectedNode = getSelectedNode();
  if (selectedNode != null) return selectedNode.getUserObject();
  return null;
 }

 public final Object selectPath(Object[] selectedPath) {

  if (selectedPath != null) {
   DefaultMutableTreeNode node = findNodeByPathFromRoot(selectedPath);
   if (node != null) {
    selectNode(node);
    return node.getUserObject();
   }
  }
  return null;
 }

 public final DefaultMutableTreeNode[] getSelectedNodes() {
  // Nodes come back in the order of the selection paths. createStatusMenu and applyStatus act on
  // all of them.
  TreePath[] selectedPaths = this.tree.getSelectionPaths();
  DefaultMutableTreeNode[] selectedNodes = new DefaultMutableTreeNode[selectedPaths.length];
  for (int i = 0; i < selectedPaths.length; i++) {
   TreePath path = selectedPaths[i];
   DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
   selectedNodes[i] = node;
  }
  return selectedNodes;
 }

 public final TreePath getSelectionPath() {
  return tree.getSelectionPath();
 }

 public final boolean addComment(final int taskId, Component source) {
  // Returns true only when a valid text was entered and stored as a comment under the logged user.
  // A cancelled or invalid input returns false and stores nothing.
  String inputDialog = DialogUtils.inputDialog(source, "", "Comentariu");
  if (Validators.correctString(inputDialog)) {
   service.addCommentToTask(taskId, user.getId(), inputDialog);
   return true;
  }
  return false;
 }

 public final boolean addCommentToNode(Object content, Component source) {
  if (content instanceof TaskNode) {
   TaskNode task = (TaskNode) content;
   int taskId = task.getTaskId();
   return addComment(taskId, source);
  }
  return false;
 }

 public final void renameTask(final int taskId) {
  renameTaskInDialog(taskId, SwingUtilities.getRoot(this));
 }

 public final void renameNode(Object userObject) {
  if (userObject instanceof TaskNode) {
   TaskNode selectedTask = (TaskNode) userObject;
   int taskId = selectedTask.getTaskId();
   renameTask(taskId);
  }
 }

 public final void renameTaskInDialog(final int taskId, Component source) {
  // The dialog opens prefilled with the stored name. The finally block runs even if setTaskName
  // throws, so the tree still shows the new name and the exception then propagates. Every node in
  // the tree whose task id matches is renamed, but only the selected node is repainted before it
  // is reselected.
  String oldName = service.getTaskName(taskId);
  final String newName = DialogUtils.inputDialog(source, oldName, "Denumirea");
  if (Validators.correctString(newName)) {
   try {
    service.setTaskName(taskId, newName);
   } finally {
    DefaultMutableTreeNode selectedNode = this.getSelectedNode();
    Object[] selectedPath = selectedNode.getUserObjectPath();
    this.visitNodes(new TreeNodeVisitor() {
     public void visit(Object node) {
      if (node instanceof TaskNode) {
       TaskNode task = (TaskNode) node;
       if (task.getTaskId() == taskId) {
        task.setName(newName);
       }
      }
     }
    });
    this.refreshNode(selectedNode);
    this.selectPath(selectedPath);
   }
  }
 }

 /**
  * Exports the subtree at the current selection, indented one tab per depth level.
  */
 private String exportXml() {
  StringBuffer sb = new StringBuffer();
  appendTaskXml(getSelectionPath(), sb, 0);
  return sb.toString();
 }

 private void appendTaskXml(TreePath tsp, StringBuffer sb, int borderWidth) {
  DefaultMutableTreeNode node = (DefaultMutableTreeNode) tsp.getLastPathComponent();
  // The cast requires every node in the exported subtree to hold a TaskNode. Only the name is
  // escaped for XML; the two ids are written as they are.
  TaskNode task = (TaskNode) node.getUserObject();
  String border = "";
  for (int i = 0; i < borderWidth; i++)
   border += "\t";
  sb.append("\n");
  sb.append(border);
  sb.append("<task id=\"" + task.getTaskId() + "\" idParent=\"" + task.getParentId() + "\"");
  sb.append(" nume=\"");
  sb.append(TextUtils.escapeForXML(task.getName()));
  sb.append("\">");
  if (!node.isLeaf()) {
   int childCount = node.getChildCount();
   for (int i = 0; i < childCount; i++) {
    TreeNode child = node.getChildAt(i);
    TreePath path = tsp.pathByAddingChild(child);
    appendTaskXml(path, sb, borderWidth + 1);
   }
  }
  sb.append("\n");
  sb.append(border);
  sb.append("</task>\n");
 }

 private void showHelp() {
  DialogUtils.htmlOKDialog(this, " \"ctrl -\"  colapseaza nod" + "\n" + " \"ctrl +\"  expandeaza nod" + "\n" + " \"ctrl shift -\"  colapseaza toate sub nod" + "\n" + " \"ctrl shift +\"  expandeaza toate sub nod" + "\n" + " \"ctrl-c\" copy to clipboard" + "\n" + " " + "\n" + " \"alt-e\"  modifica nume" + "\n" + " \"alt-p\"  printeaza" + "\n" + " \"alt-d\"  ataseaza document" + "\n" + " \"alt-c\"  adauga comentariu" + "\n" + " \"alt-f\"  status finalizat" + "\n" + " \"alt-s\"  status", "Help");
 }

 public final JPopupMenu buildPopupMenu(Hashtable data) {
  return popupFactory.buildPopupMenu(data);
 }

 /**
  * Objects that are not a TaskNode are ignored; for a task, the unread flag is cleared through the
  * service.
  */
 public final void markTaskRead(Object obAct) {
  if (obAct instanceof TaskNode) {
   TaskNode task = (TaskNode) obAct;
   service.setTaskUnread(task.getTaskId(), false);
  }
 }

 protected final void triggerRefresh() {
  System.out.println("triggered refresh in treepanel !");
  TodoEventBus.getInstance().notifyListeners(1);
  getTree().requestFocusInWindow();
 }

}
