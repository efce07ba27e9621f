/*
 * Drives the old task workspace through Swing: one Workspace is built for the whole class in a
 * temporary folder, and the first AbstractTodoPanelImpl in its frame is reused by every check.
 * Changes to components run on the event thread through edt. Each dialog handler is registered
 * with onDialog before the menu action or key that opens the dialog, so it is in place when the
 * dialog appears. Results are read from tree nodes found by name, from TaskService and from the
 * property fields. Drops go through DragDropTree's own steps by reflection rather than a real
 * mouse drag.
 */
package ro.ixsanix.timeflow.gui.todo;

import static org.junit.jupiter.api.Assertions.*;
import static ro.ixsanix.timeflow.gef.Swing.click;
import static ro.ixsanix.timeflow.gef.Swing.edt;
import static ro.ixsanix.timeflow.gef.Swing.onDialog;
import static ro.ixsanix.timeflow.gui.newtodo.Workspace.answer;
import static ro.ixsanix.timeflow.gui.newtodo.Workspace.choose;
import static ro.ixsanix.timeflow.gui.newtodo.Workspace.node;
import static ro.ixsanix.timeflow.gui.newtodo.Workspace.rightClick;
import static ro.ixsanix.timeflow.gui.newtodo.Workspace.show;
import static ro.ixsanix.utils.gui.Components.all;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.lang.reflect.Method;
import java.nio.file.Path;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ro.ixsanix.timeflow.TaskNode;
import ro.ixsanix.timeflow.TaskService;
import ro.ixsanix.timeflow.gui.DragDropTree;
import ro.ixsanix.timeflow.gui.newtodo.TreeInfoPanel;
import ro.ixsanix.timeflow.gui.newtodo.Workspace;
import ro.ixsanix.timeflow.gui.risk.LossAddEditPanel;
import ro.ixsanix.timeflow.gui.risk.RiskTodoPanel;
import ro.ixsanix.utils.users.gui.AdministrationPanel;

/**
 * The old task workspace as the program opens it after login: the user's tasks
 * in the tree, its popup menu (TaskTreeMenu), the "Proprietati" tab, rename and comment, a move by
 * drag and drop, Alt+F; and the loss files' tree (RiskTodoPanel).
 */
class OldWorkspaceTest {
	/**
	 * Static, so one workspace and its data serve both tests; tasks added by one test stay in the
	 * service for the other.
	 */
	@TempDir
	static Path dir;
	static Workspace w;
	/**
	 * Looked up once in start; the tree, the tabs and the tree helpers all go through this panel.
	 */
	static AbstractTodoPanelImpl panel;
	static TaskService ts = TaskService.getInstance();

	@BeforeAll
	static void start() throws Exception {
		w = new Workspace(dir);
		// The panel can only be found after Workspace has built the frame, so this lookup must
		// follow the constructor.
		panel = all(w.frame.getContentPane(), AbstractTodoPanelImpl.class).get(0);
	}

	@AfterAll
	static void stop() throws Exception {
		w.close();
	}

	/**
	 * Checks a move or an addition by the name of the parent's task; it expects the parent's user
	 * object to be a TaskNode, so use it only on nodes below a task.
	 */
	static TaskNode parent(JTree tree, String name) {
		return (TaskNode) ((DefaultMutableTreeNode) node(tree, name).getParent()).getUserObject();
	}

	/** Drops the nodes on the target through the tree's own drop step (moveHere, moveAfter). */
	static void drop(JTree tree, String step, Vector nodes, String target) throws Exception {
		// getDeclaredMethod finds only a method declared in DragDropTree itself with exactly the
		// parameters (Vector, DefaultMutableTreeNode); setAccessible lets the test call it
		// whatever its access.
		Method m = DragDropTree.class.getDeclaredMethod(step, Vector.class, DefaultMutableTreeNode.class);
		m.setAccessible(true);
		edt(() -> {
			try {
				// The target is looked up by name at call time, so it still resolves after earlier
				// moves; reflective failures are rethrown as an unchecked AssertionError, which
				// the lambda is allowed to throw.
				m.invoke(tree, nodes, node(tree, target));
			} catch (ReflectiveOperationException e) {
				throw new AssertionError(e);
			}
		});
	}

	@Test
	void treePopupPropertiesRenameCommentDropAndKeys() throws Exception {
		int u = AdministrationPanel.loggedUser.getId();
		// The tasks are added for the logged-in user so they show in that user's tree; p becomes
		// the parent of Alfa and Beta.
		int p = ts.addTaskByName("Proiect", -1, u);
		ts.addTaskByName("Alfa", p, u);
		ts.addTaskByName("Beta", p, u);
		JTree tree = panel.getTree();
		edt(() -> {
			show(panel);
			// refreshTree reloads from the service, so tasks added straight through TaskService
			// appear; the child count of 2 checks this.
			panel.refreshTree();
		});
		assertEquals(2, node(tree, "Proiect").getChildCount());

		// "Adauga sarcina" from the popup: name and comment, under the clicked task
		onDialog(d -> {
			all(d, JTextField.class).get(0).setText("Gama");
			all(d, JTextArea.class).get(0).setText("de facut");
			click(d, "Adauga");
		});
		// The handler set above fills the first text field and text area and presses "Adauga"; the
		// last argument picks the item inside the "Adauga sarcina" submenu.
		choose(rightClick(tree, "Proiect"), "Adauga sarcina", "admin");
		assertEquals("Proiect", parent(tree, "Gama").getName());
		int gama = ((TaskNode) node(tree, "Gama").getUserObject()).getTaskId();

		// tab "Proprietati" follows the selection: the details and the counts
		JTextArea details = all(panel, JTextArea.class).get(0);
		// A selection change fires the listeners that fill the properties tab, so the details are
		// read only after setSelectionPath.
		edt(() -> tree.setSelectionPath(new TreePath(node(tree, "Gama").getPath())));
		assertTrue(details.getText().contains("de facut"));
		edt(() -> tree.setSelectionPath(new TreePath(node(tree, "Proiect").getPath())));
		Vector<JTextField> counts = all(all(panel, TreeInfoPanel.class).get(0), JTextField.class);
		// With "Proiect" selected, the two count fields together read "1 3"; Proiect now has three
		// children: Alfa, Beta and Gama.
		assertEquals("1 3", counts.get(0).getText() + " " + counts.get(1).getText());

		// rename and comment from the popup
		onDialog(answer("Gama 2"));
		choose(rightClick(tree, "Gama"), "Modifica sarcina", "Denumirea");
		// The check uses the task id kept from before the rename, so it proves the same task was
		// renamed and not replaced.
		assertEquals("Gama 2", ts.getTaskName(gama));
		assertEquals("Proiect", parent(tree, "Gama 2").getName());
		onDialog(answer("e gata"));
		choose(rightClick(tree, "Gama 2"), "Adauga comentariu");
		assertTrue(details.getText().contains("e gata"));

		// Beta dropped on Alfa, "muta" / "aici"
		Vector dragged = new Vector();
		dragged.add(node(tree, "Beta"));
		// moveHere makes the dragged nodes children of the target, so Beta is then found under
		// Alfa.
		drop(tree, "moveHere", dragged, "Alfa");
		assertEquals("Alfa", parent(tree, "Beta").getName());

		// Alt+F finishes the selected task
		edt(() -> {
			tree.setSelectionPath(new TreePath(node(tree, "Beta").getPath()));
			// The key goes straight to the tree as a KEY_TYPED event; AWT requires VK_UNDEFINED as
			// the key code for that event type and carries the key in the char 'f'.
			tree.dispatchEvent(new KeyEvent(tree, KeyEvent.KEY_TYPED, 0, InputEvent.ALT_DOWN_MASK, KeyEvent.VK_UNDEFINED, 'f'));
		});
		// The status is read from the node's own TaskNode, so this shows the tree's object was
		// updated and not only the service.
		assertEquals(3, ((TaskNode) node(tree, "Beta").getUserObject()).getStatus());

		// two tasks dropped after a third, "muta" / "dupa", keep their order
		int x = ts.addTaskByName("X", -1, u);
		// A fresh parent with three children, loaded into the tree by the refresh before the drop.
		for (String name : new String[] { "x1", "x2", "x3" }) ts.addTaskByName(name, x, u);
		edt(panel::refreshTree);
		Vector two = new Vector();
		two.add(node(tree, "x1"));
		two.add(node(tree, "x2"));
		// moveAfter puts the dragged nodes after the target in vector order: x1 x2 x3 becomes x3
		// x1 x2.
		drop(tree, "moveAfter", two, "x3");
		DefaultMutableTreeNode xs = node(tree, "X");
		assertEquals("x3 x1 x2", xs.getChildAt(0) + " " + xs.getChildAt(1) + " " + xs.getChildAt(2));

		// Alt+S in the tab "Tree"'s own tree adds under the task selected there
		JTree other = all(panel, JTree.class).stream().filter(t -> t != tree).findFirst().get();
		edt(() -> {
			// The main tree selects Proiect so that a new task under Alfa proves Alt+S used the
			// other tree's selection.
			tree.setSelectionPath(new TreePath(node(tree, "Proiect").getPath()));
			show(other);
			other.setSelectionPath(new TreePath(node(other, "Alfa").getPath()));
		});
		onDialog(answer("Delta"));
		other.dispatchEvent(new KeyEvent(other, KeyEvent.KEY_TYPED, 0, InputEvent.ALT_DOWN_MASK, KeyEvent.VK_UNDEFINED, 's'));
		assertEquals("Alfa", parent(other, "Delta").getName());
	}

	static boolean saveButton(LossAddEditPanel loss, String text) {
		// True when any button in the loss form has text containing the word; buttons without text
		// are skipped.
		return all(loss, JButton.class).stream().anyMatch(b -> b.getText() != null && b.getText().contains(text));
	}

	@Test
	void lossFileLoadedOnSelectionNewOtherwise() throws Exception {
		RiskTodoPanel risk = all(w.frame.getContentPane(), RiskTodoPanel.class).get(0);
		// a file with a case number in slot 2, its other slots as a new task has them
		int file = ts.addTaskByName("Dosar inundatie", -1, AdministrationPanel.loggedUser.getId());
		ts.setFreeField(file, "D-17", 2);
		JTree tree = risk.getTree();
		edt(() -> {
			show(risk);
			// "Reincarca" reloads the risk tree, so the file task added through the service
			// appears in it.
			click(risk, "Reincarca");
		});
		LossAddEditPanel loss = all(risk, LossAddEditPanel.class).get(0);
		JTextField name = all(loss, JTextField.class).get(0);
		edt(() -> tree.setSelectionPath(new TreePath(node(tree, "Dosar inundatie").getPath())));
		assertEquals("Dosar inundatie", name.getText());
		// The case number is searched among all the form's fields, not at a fixed position.
		assertTrue(all(loss, JTextField.class).stream().anyMatch(f -> "D-17".equals(f.getText())));
		assertTrue(saveButton(loss, "Salveza"));
		// the root row is no file: the form starts a new one
		edt(() -> tree.setSelectionRow(0));
		assertEquals("", name.getText());
		assertTrue(saveButton(loss, "Adauga"));
	}
}
