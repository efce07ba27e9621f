/*
 * Builds the right-click menus for a task tree. buildPopupMenu unpacks a context table keyed by
 * small integers and adds sections for creating tasks, directly or from templates. Further
 * sections set a diagram and show progress for root tasks, allocate users and clients, rename,
 * create or attach documents, and add comments and notifications. Each menu item captures what it
 * needs when the menu is built and calls the shared TaskService when clicked. showPopupMenu offers
 * only the task-creation entries, and subclasses supply the current user, refresh, commenting and
 * renaming.
 */
package ro.ixsanix.timeflow.gui.old;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.ClientPersFizica;
import ro.ixsanix.clienti.ClientPersJuridica;
import ro.ixsanix.document.DocumentFormPanel;
import ro.ixsanix.document.DocumentGenerator;
import ro.ixsanix.timeflow.Assignment;
import ro.ixsanix.timeflow.TaskNode;
import ro.ixsanix.timeflow.TaskService;
import ro.ixsanix.timeflow.TaskTreeBuilder;
import ro.ixsanix.timeflow.gef.viewer.SelectedName;
import ro.ixsanix.timeflow.gef.viewer.ViewerDialogDemo;
import ro.ixsanix.timeflow.gef.xml.DiagramXml;
import ro.ixsanix.timeflow.gui.AbstractEntity;
import ro.ixsanix.timeflow.gui.NoteDialog;
import ro.ixsanix.timeflow.gui.TimerSettingsPanel;
import ro.ixsanix.timeflow.gui.newtodo.AttachedFilesPanel;
import ro.ixsanix.timeflow.gui.newtodo.TaskStatus;
import ro.ixsanix.timeflow.utils.BaseDialog;
import ro.ixsanix.timeflow.utils.myUtils.LabelledPopupMenu;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.documente.DocumenteLogic;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.table.SwitchToList;

/**
 * Menu-ul de actiuni pentru tree-ul de sarcini.
 */
public abstract class TaskTreeMenu extends AbstractEntity {
  /**
   * One shared service instance, used by buildPopupMenu and by every listener created in this
   * class.
   */
  private TaskService taskManager = TaskService.getInstance();

  /**
   * Construieste meniul popup pentru nodul selectat.
   * @param attribs Hashtable - atributele nodului si ale contextului
   * @return JPopupMenu
   */
  public final JPopupMenu buildPopupMenu(Hashtable attribs) {
    ((Integer) attribs.get(0)).intValue();
    attribs.get(1);
    // The context table is keyed by Integer: 2 is the clicked tree node, 3 the parent component
    // for attachments and comments, 4 the acting user, 5 the owner frame, 8 and 9 the task and
    // user filters used when creating tasks, and 10 the tree.
    DefaultMutableTreeNode node = (DefaultMutableTreeNode) attribs.get(2);
    Object ob = node.getUserObject();
    final Component frame = (Component) attribs.get(3);
    final User user = (User) attribs.get(4);
    final JFrame frame1 = (JFrame) attribs.get(5);
    Vector tasks = (Vector) attribs.get(8);
    Vector users = (Vector) attribs.get(9);
    final JTree tree = (JTree) attribs.get(10);
    // Assigned inside the root-task conditions below; a root task is one whose parent id is -1.
    TaskNode task;

    // Declared final so that item listeners can hide it after acting.
    final JPopupMenu popupMenu = new JPopupMenu();

    {
      JMenu menu = new JMenu("Adauga sarcina");
      // Adds one creation item for the acting user and one for each subordinate.
      addTaskMenuItems(menu, ob, node, tree, user, frame1, tasks, users);
      popupMenu.add(menu);
    }

    {
      JMenu menu = new JMenu("Adauga sarcina din template");
      // One submenu per user and per subordinate, each listing that user's template tasks.
      addTaskMenus(menu, user, ob);
      popupMenu.add(menu);
    }

    // Seteaza diagrama (doar pentru sarcinile radacina)
    if (ob instanceof TaskNode &&
        (task = (TaskNode)ob).getParentId() == -1) {
      JMenu menu = new JMenu("Seteaza diagrama");
      Vector templates = taskManager.getAllDiagrams();
      for (int i = 0; i < templates.size(); i++) {
        addDiagramItem(menu, (Assignment)templates.elementAt(i),
                       task.getTaskId());
      }
      // The submenu is added only when at least one diagram exists, so an empty list leaves no
      // diagram entry.
      if (templates.size() > 0) {
        popupMenu.add(menu);
      }
    }

    // Vezi progresul
    if (ob instanceof TaskNode &&
        (task = (TaskNode)ob).getParentId() == -1) {
      final int taskId = task.getTaskId();
      final Assignment assignment;
      // The progress item appears only for root tasks that already have a diagram assigned.
      if ((assignment = taskManager.getDiagramOfTask(task.getTaskId())) != null) {
        JMenuItem menu = new JMenuItem("Afiseaza progres");
        menu.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            int level;
            // A negative level means nothing is shown, but the popup is still hidden below.
            if ((level = taskManager.getDiagramNode(taskId)) >= 0) {
              int diagramId = assignment.getTargetId();
              // The diagram is saved into the temp directory under the assignment's label, then
              // read back from that same path as XML.
              final String fnam = FileUtils.getTempDir()+
                      File.separator+assignment.getLabel();
              File f = new File(fnam);
              DocumenteLogic.getInstance().saveDocument(f, diagramId);
              ViewerDialogDemo diagram = new ViewerDialogDemo();
              diagram.setXmlDocument(DiagramXml.importDiagram(fnam));
              // The level number, turned into a string, names the diagram element to select.
              diagram.setSelection(new SelectedName(level+""));
            }
            popupMenu.setVisible(false);
          }
        });
        popupMenu.add(menu);
      }
    }

    // Alocare la sarcina
    if (ob instanceof TaskNode) {
      TaskNode taskNode = (TaskNode)ob;
      JMenu menu = new JMenu("Alocare la sarcina");
      // Candidates are users not yet linked to this task, as seen by the acting user; clicking one
      // inserts a link through addUnassignItem. The trailing separator is added even when the list
      // is empty.
      Vector candidates = taskManager.getUsersNotAssigned(user, taskNode.getTaskId());
      for (int i = 0; i < candidates.size(); i++) {
        addUnassignItem(menu, (User) candidates.elementAt(i), taskNode);
      }
      menu.addSeparator();
      popupMenu.add(menu);
    }

    // Alocare client
    if (ob instanceof TaskNode) {
      TaskNode taskNode = (TaskNode)ob;
      JMenu menu = new JMenu("Alocare client");
      // Clients come sorted from the client service and are split by type in addClientItems.
      addClientItems(menu, ClientLogic.getInstance().getAllClientsSorted(), taskNode);
      popupMenu.add(menu);
    }

    // Dealocare de la sarcina
    if (ob instanceof TaskNode) {
      TaskNode taskNode = (TaskNode)ob;
      JMenu menu = new JMenu("Dealocare de la sarcina");
      // Users already linked to the task; each item removes that link and the same user's links on
      // the task's descendants.
      Vector assigned = taskManager.getUsersAssigned(user, taskNode.getTaskId());
      for (int i = 0; i < assigned.size(); i++) {
        addAssignItem(menu, (User) assigned.elementAt(i), taskNode);
      }
      menu.addSeparator();
      popupMenu.add(menu);
    }

    if (ob instanceof TaskNode) {
      // Renaming is handed to the subclass by task id.
      final int taskId = ((TaskNode)ob).getTaskId();
      JMenu menu = new JMenu("Modifica sarcina");
      JMenuItem itemDenumire = new JMenuItem("Denumirea");
      menu.add(itemDenumire);
      itemDenumire.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          editTaskName(taskId);
        }
      });
      popupMenu.add(menu);
    }

    if (ob instanceof TaskNode) {
      final TaskNode taskNode = (TaskNode)ob;
      JMenu menu = new JMenu("Creeaza document");
      // One item per document template name; an empty array gives an empty submenu.
      String[] all = DocumentGenerator.getInstance().getTemplateNames();
      for (int i1 = 0; i1 < all.length; i1++) {
        final String templateName = all[i1];
        JMenuItem item = new JMenuItem(templateName);
        menu.add(item);

        item.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            final DocumentFormPanel panel =
              new DocumentFormPanel(templateName, frame1);
            final JDialog dialog = DialogUtils.getJDialog(new JScrollPane(panel),
              frame1, "Creare document " + templateName, 3.5);
            panel.setCancelAction(new SwitchToList() {
              public void doAction() {
                dialog.dispose();
              }
            });
            panel.setOkAction(new SwitchToList() {
              public void doAction() {
                // Builds the document from the form values and the template path, recording the
                // acting user's name and the task id, then closes the dialog.
                DocumentGenerator.getInstance().generateDocument(
                  panel.getValues(), panel.getTemplatePath(),
                  templateName, user.getName(), taskNode.getTaskId());
                dialog.dispose();
              }
            });
            dialog.setVisible(true);
            popupMenu.setVisible(false);
          }
        });
      }
      popupMenu.add(menu);
    }

    if (ob instanceof TaskNode) {
      final TaskNode taskNode = (TaskNode) ob;
      JMenuItem item = new JMenuItem("Ataseaza document");
      item.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          // Uses the component from key 3, not the JFrame from key 5, as the parent.
          AttachedFilesPanel.attachFilesTo(taskNode, frame);
        }
      });
      popupMenu.add(item);
    }

    if (ob instanceof TaskNode) {
      final int taskId = ((TaskNode)ob).getTaskId();
      JMenuItem menuItem = new JMenuItem("Adauga comentariu");
      menuItem.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          addComment(taskId, frame);
        }
      });
      popupMenu.add(menuItem);
    }

    if (ob instanceof TaskNode) {
      final TaskNode task2 = (TaskNode)ob;
      final int taskId = task2.getTaskId();
      // Task id and user id are captured when the menu is built, so later changes to the node are
      // not seen.
      final int userId = task2.getLinkUserId();
      JMenuItem item = new JMenuItem("Adauga notificare");
      item.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          TimerSettingsPanel panel = new TimerSettingsPanel();
          // Loads any stored schedule for this task and its linked user before the dialog opens.
          panel.loadSchedule(taskId, userId);
          BaseDialog.createDialogWithTitle(panel, "Notificari").setVisible(true);
        }
      });
      popupMenu.add(item);
    }

    return popupMenu;
  }

  /**
   * Adauga in meniu o inregistrare pentru dealocarea unui utilizator.
   * @param menu JMenu
   * @param user User
   * @param task TaskNode
   */
  private void addAssignItem(JMenu menu, final User user, final TaskNode task) {
    JMenuItem item = new JMenuItem(user.getLogin());
    item.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			// Removes the direct link first, then the same user's links on the descendants found
			// below.
			taskManager.deleteLink(task.getTaskId(), user.getId());
			// aici scoatem si restu' de task-uri
			Vector s = new Vector();
			s.add(Integer.valueOf(TaskStatus.newStatus.getCode()));
			s.add(Integer.valueOf(TaskStatus.cancelled.getCode()));
			s.add(Integer.valueOf(TaskStatus.finished.getCode()));
			s.add(Integer.valueOf(TaskStatus.planned.getCode()));
			Vector owners = new Vector();
			owners.add(getCurrentUser());
			// The task set covers all four statuses but only tasks owned by the subclass's current
			// user. Descendants outside that set keep their links.
			TaskTreeBuilder builder = taskManager.buildTaskSet(s, owners);
			Vector children = builder.getDescendants(task.getTaskId());
			for (int i = 0; i < children.size(); i++) {
				TaskNode child = (TaskNode)children.elementAt(i);
				taskManager.deleteLink(child.getTaskId(), user.getId());
			}
		}
	});
    menu.add(item);
  }

  /**
   * Adauga in meniu o inregistrare pentru alocarea unui utilizator.
   * @param menu JMenu
   * @param user User
   * @param task TaskNode
   */
  private void addUnassignItem(JMenu menu, final User user, final TaskNode task) {
    JMenuItem item = new JMenuItem(user.getLogin());
    item.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			// Links the user to the task and passes the task's own parent id along with it.
			taskManager.insertTaskRelation(task.getTaskId(),
				task.getParentId(), user.getId());
		}
	});
    menu.add(item);
  }

  /**
   * Adauga in meniu o inregistrare pentru setarea diagramei.
   * @param menu JMenu
   * @param template Assignment
   * @param taskId int - task curent
   */
  private void addDiagramItem(JMenu menu, final Assignment template, final int taskId) {
    JMenuItem item = new JMenuItem(template.getLabel());
    item.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			// Records the diagram's source id on the task and queues its start. The calling thread
			// then pauses for one second, and an interrupt only ends the pause early.
			taskManager.setDiagramAndQueueStart(taskId, template.getSourceId());
			try {
				Thread.sleep(1000);
			}
			catch (InterruptedException ex) {
			}
		}
	});
    menu.add(item);
  }

  private void addCreateTaskItem(JMenu menu, final Object ob, final DefaultMutableTreeNode node,
      final JTree tree, final User user, final JFrame frame, Vector tasks, Vector users) {
    // Final copies of the vectors, so that the anonymous listener can capture them.
    final Vector ftasks = tasks, fusers=users;

    // The item is labelled with the login of the user who will own the new task.
    JMenuItem item = new JMenuItem(user.getLogin());
    item.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        createTask(frame, ob, node, user, tree, ftasks, fusers);
      }
    });
    menu.add(item);
  }

  /**
   * Creeaza o sarcina noua si o adauga in tree.
   * @param frame Component
   * @param object Object
   * @param node2 DefaultMutableTreeNode
   * @param user User
   * @param tree JTree
   * @param tasks Vector
   * @param users Vector
   */
  public final void createTask(Component frame, Object object, DefaultMutableTreeNode node2,
						 User user, JTree tree, Vector tasks, Vector users) {
		TaskService tsManager = TaskService.getInstance();

		// The frame must be a JFrame, because it is cast here to parent the modal dialog.
		NoteDialog dialog = new NoteDialog(
			(JFrame) frame, true, "Adaugare sarcina New");

		// Continues only when the dialog reports it is not closable; its name and comments then
		// become the new task's name and first comment.
		if (!dialog.isClosable()) {
			String tenant = dialog.getEntityName();
			String note = dialog.getComments();

			// A name rejected by the validator creates nothing.
			if (Validators.correctString(tenant)) {
				// Stays -1 when the clicked node holds no TaskNode, so the new task gets no parent
				// task.
				int navigTaskId = -1;
				if (object instanceof TaskNode) {
					TaskNode navigTask = (TaskNode) object;
					navigTaskId = navigTask.getTaskId();
				}
				int taskId;
				// An id of -1 means the task was not added, so no comment, tree node or refresh
				// follows.
				if ((taskId = tsManager.addTaskByName(tenant, navigTaskId, user.getId())) != -1) {
					tsManager.addCommentToTask(taskId, user.getId(), note);
					DefaultTreeModel model = (DefaultTreeModel)tree.getModel();
					TaskNode task;
					// The node is inserted only if the new task passes the task and user filters.
					// Otherwise the tree gets no new node but is still refreshed.
					if ((task = tsManager.getTaskByIdAndStatus(taskId, tasks, users)) != null)  {
						task.setParentId(navigTaskId);
						DefaultMutableTreeNode childNode = new DefaultMutableTreeNode(task);
						// Appended as the last child of the clicked node, which is then expanded
						// to show it.
						model.insertNodeInto(childNode, node2, node2.getChildCount());
						tree.expandPath(new TreePath(node2.getPath()));
					}
					// Refreshes with the user objects on the path from the root to the clicked
					// node.
					refreshData(node2.getUserObjectPath());
				}
			}
		}
  }

  /**
   * Adauga in meniu cate o inregistrare de creare sarcina pentru utilizator
   * si pentru subordonatii sai.
   * @param menu JMenu
   * @param ob Object
   * @param node2 DefaultMutableTreeNode
   * @param tree JTree
   * @param user User
   * @param frame JFrame
   * @param tasks Vector
   * @param users Vector
   */
	public final void addTaskMenuItems(JMenu menu, Object ob,
															 DefaultMutableTreeNode node2, JTree tree,
															 User user, JFrame frame, Vector tasks, Vector users) {
		// The acting user's item comes first, then a separator, the subordinates' items and a
		// closing separator.
		addCreateTaskItem(menu, ob, node2, tree, user, frame, tasks, users);
		menu.addSeparator();

		UsersLogic logic = UsersLogic.getInstance();
		Vector inferiori = logic.getInferiorUsers(user);
		for (int i = 0; i < inferiori.size(); i++) {
			addCreateTaskItem(menu, ob, node2, tree, (User) inferiori.elementAt(i), frame,
                        tasks, users);
		}
		menu.addSeparator();
	}

	/**
	 * Builds menus for the user and all of the user's subordinates
	 * @param menu JMenu
	 * @param user User current
	 * @param ob Object
	 */
	public final void addTaskMenus(JMenu menu, User user, Object ob) {
		// Unlike addTaskMenuItems, no separator follows the subordinates' submenus.
		addUserTaskMenu(menu, user, ob);
		menu.addSeparator();
		UsersLogic logic = UsersLogic.getInstance();
		Vector inferiori = logic.getInferiorUsers(user);
		for (int i = 0; i < inferiori.size(); i++) {
			addUserTaskMenu(menu, (User)inferiori.elementAt(i), ob);
		}
	}

  private void addUserTaskMenu(JMenu menu, final User user, Object ob) {
		JMenu newMenu = new JMenu(user.getLogin());
		// Se pregateste navig task_id
		final int navigTaskId = ob instanceof TaskNode ? ((TaskNode) ob).getTaskId() : -1;

		Vector userList = new Vector();
		userList.add(user);
		// Templates are fetched for this one user only; a user with none still gets an empty
		// submenu.
		Vector tasks = taskManager.getTemplateTasks(userList);
		for (int i = 0; i < tasks.size(); i++) {
			final TaskNode task = (TaskNode) tasks.elementAt(i);
			JMenuItem item = new JMenuItem(task.toString());
			item.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Creates a task from the template under the clicked task (or with parent -1)
					// and names it after the template.
					taskManager.createTask(task.getTaskId(), navigTaskId, user, task.getName());
				}
			});
			newMenu.add(item);
		}
		menu.add(newMenu);
  }

  /**
   * Se construieste un meniu cu submeniuri pentru fiecare tip de client.
   * The link is done to the father task.
   * @param menu JMenu
   * @param clients Vector
   * @param fatherNode TaskNode
   */
  private void addClientItems(JMenu menu, Vector clients, final TaskNode fatherNode) {
    JMenu newMenu = new JMenu("persoana fizica");
    JMenu newMenu2 = new JMenu("persoana juridica");
    menu.add(newMenu);
    menu.add(newMenu2);
    for (int i = 0; i < clients.size(); i++)   {
      final Client client = (Client)clients.elementAt(i);
      JMenuItem item = null;
      if (client instanceof ClientPersFizica)   {
        item = new JMenuItem(client.toString());
        newMenu.add(item);
      }
      else if (client instanceof ClientPersJuridica)   {
        item = new JMenuItem(client.toString());
        newMenu2.add(item);
      }
      else {
        return;
      }

      item.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          taskManager.setClientOfTask(fatherNode.getTaskId(), client.getId());
        }
      });
    }
  }

	/**
   * Afiseaza meniul popup.
   * @param point Point
   * @param user User
   * @param node2 DefaultMutableTreeNode
   * @param frameParent JFrame
   * @param treeModel JTree
   * @param tasks Vector
   * @param users Vector
   */
  public final void showPopupMenu(Point point, User user, DefaultMutableTreeNode node2,
      JFrame frameParent, JTree treeModel, Vector tasks, Vector users) {
    JPopupMenu popupMenu = new LabelledPopupMenu("Adauga sarcina");
    // A scratch menu collects the creation items, which are then moved into the labelled popup.
    // Adding a Swing component to another container removes it from the first one.
    JMenu menu = new JMenu();
    addTaskMenuItems(menu, node2.getUserObject(), node2, treeModel, user, frameParent, tasks, users);
    Component[] items = menu.getMenuComponents();
    for (int i = 0; i < items.length; i++)   {
      popupMenu.add(items[i]);
    }
    // Showing the popup on the tree makes point a coordinate relative to the tree.
    popupMenu.setInvoker(treeModel);
    popupMenu.show(treeModel, point.x, point.y);
  }

  /**
   * Called after a task is created, with the user objects from the root down to the parent node.
   */
  public abstract void refreshData(Object[] rows);
  public abstract void addComment(int task_id, Component frame);
  public abstract void editTaskName(int task_id);
  /**
   * Owner whose tasks are searched for descendants when a user is unlinked from a task.
   */
  public abstract User getCurrentUser();
}
