package ro.ixsanix.timeflow.gui.newtodo;

import static org.junit.jupiter.api.Assertions.*;
import static ro.ixsanix.timeflow.gef.Swing.click;
import static ro.ixsanix.timeflow.gef.Swing.edt;
import static ro.ixsanix.timeflow.gef.Swing.onDialog;
import static ro.ixsanix.timeflow.gui.newtodo.Workspace.*;
import static ro.ixsanix.utils.gui.Components.all;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ro.ixsanix.timeflow.TaskNode;
import ro.ixsanix.timeflow.TaskService;
import ro.ixsanix.timeflow.utils.CheckList;
import ro.ixsanix.utils.users.gui.AdministrationPanel;

/**
 * The new task workspace as the program opens it after login (two trees;
 * status filter; search; show as root; the tree's menu; drag and drop; the Alt keys).
 */
class TaskWorkspaceTest {
	@TempDir
	static Path dir;
	static Workspace w;
	static TaskService ts = TaskService.getInstance();

	@BeforeAll
	static void start() throws Exception {
		w = new Workspace(dir);
	}

	@AfterAll
	static void stop() throws Exception {
		w.close();
	}

	@Test
	void treesFilterSearchMenuDropAndKeys() throws Exception {
		int u = AdministrationPanel.loggedUser.getId();
		int p = ts.addTaskByName("Proiect", -1, u);
		ts.addTaskByName("Alfa", p, u);
		ts.addTaskByName("Beta", p, u);
		ts.addTaskByName("Delta", -1, u);
		edt(() -> TodoEventBus.getInstance().notifyListeners(1));
		assertNotNull(node(w.left, "Alfa"));
		assertNotNull(node(w.right, "Beta"));
		TreePanel t = w.left;

		// status from the menu: a finished task leaves the tree (only "in progress" is ticked) ...
		edt(() -> choose(rightClick(t, "Beta"), "Status", TaskStatus.finished.toString()));
		assertNull(node(t, "Beta"));
		// a top-level task too (its parent is the tree's root, which holds no task)
		edt(() -> choose(rightClick(t, "Delta"), "Status", TaskStatus.finished.toString()));
		assertNull(node(t, "Delta"));
		// ... and comes back once "Finalizat" is ticked in the status filter
		edt(() -> {
			CheckList statuses = all(t, CheckList.class).get(0);
			JTextField box = all(statuses, JTextField.class).get(0);
			box.dispatchEvent(new MouseEvent(box, MouseEvent.MOUSE_PRESSED, 0, 0, 1, 1, 1, false));
			for (JCheckBox b : all(popup(), JCheckBox.class)) if (b.getText().equals("Finalizat")) b.doClick();
		});
		assertNotNull(node(t, "Beta"));

		// search: OR of the terms, then AND
		JTextField search = all(t, JTextField.class).get(0);
		edt(() -> {
			search.setText("alf gam");
			click(t, "cauta");
		});
		assertNotNull(node(t, "Alfa"));
		assertNull(node(t, "Beta"));
		edt(() -> click(t, "fiecare"));
		assertNull(node(t, "Alfa"));
		edt(() -> click(t, "cauta"));
		assertNotNull(node(t, "Beta"));
		// a regular expression: "alfa?" finds Alfa, its match shorter than the term, colours on
		edt(() -> {
			search.setText("alfa?");
			click(t, "cauta");
		});
		assertNotNull(node(t, "Alfa"));
		assertNull(node(t, "Beta"));
		edt(() -> click(t, "cauta"));
		assertNotNull(node(t, "Beta"));
		// a term that is no regular expression, "(", is searched as text beside "alf" (OR again)
		edt(() -> {
			click(t, "oarecare");
			search.setText("alf (");
			click(t, "cauta");
		});
		assertNotNull(node(t, "Alfa"));
		assertNull(node(t, "Beta"));
		edt(() -> click(t, "cauta"));

		// show as root, and back
		edt(() -> choose(rightClick(t, "Alfa"), "Arata ca radacina"));
		assertNull(node(t, "Proiect"));
		assertNotNull(node(t, "Alfa"));
		edt(() -> choose(rightClick(t, "Alfa"), "Inapoi la toate"));
		assertNotNull(node(t, "Proiect"));

		// rename from the menu, comment with Alt+C
		onDialog(answer("Alfa2"));
		choose(rightClick(t, "Alfa"), "Modifica sarcina", "Denumirea");
		assertNotNull(node(t, "Alfa2"));
		int alfa = ((TaskNode) node(t, "Alfa2").getUserObject()).getTaskId();
		edt(() -> t.getTree().setSelectionPath(new javax.swing.tree.TreePath(node(t, "Alfa2").getPath())));
		onDialog(answer("nota buna"));
		JTree tree = t.getTree();
		tree.dispatchEvent(new KeyEvent(tree, KeyEvent.KEY_TYPED, 0, KeyEvent.ALT_DOWN_MASK, KeyEvent.VK_UNDEFINED, 'c'));
		assertTrue(ts.getHistoryText(alfa, -1).toString().contains("nota buna"));

		// paste: each line of the clipboard becomes a task under Alfa2
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection("Unu\nDoi\n"), null);
		edt(() -> choose(rightClick(t, "Alfa2"), "paste", "o linie"));
		assertEquals(2, node(t, "Alfa2").getChildCount());
		// drop Unu "muta" / "dupa" Doi: the order is stored, a reload keeps it
		edt(() -> choose(((TodoTree) t.getTree()).buildPopupMenu(new Vector(List.of(node(t, "Unu"))), node(t, "Doi")), "muta", "dupa"));
		edt(() -> TodoEventBus.getInstance().notifyListeners(1));
		assertEquals("Doi", node(t, "Alfa2").getChildAt(0).toString());
		// and back "inainte"
		edt(() -> choose(((TodoTree) t.getTree()).buildPopupMenu(new Vector(List.of(node(t, "Unu"))), node(t, "Doi")), "muta", "inainte"));
		edt(() -> TodoEventBus.getInstance().notifyListeners(1));
		assertEquals("Unu", node(t, "Alfa2").getChildAt(0).toString());

		// export the subtree to XML
		Path xml = dir.resolve("export.xml");
		onDialog(d -> {
			JFileChooser fc = all(d, JFileChooser.class).get(0);
			fc.setSelectedFile(xml.toFile());
			fc.approveSelection();
		});
		choose(rightClick(t, "Alfa2"), "export");
		String text = Files.readString(xml);
		assertTrue(text.contains("nume=\"Alfa2\"") && text.contains("nume=\"Doi\""), text);

		// drop Beta onto Unu: "muta" / "aici" moves it there
		edt(() -> {
			Vector nodes = new Vector();
			nodes.add(node(t, "Beta"));
			choose(((TodoTree) t.getTree()).buildPopupMenu(nodes, node(t, "Unu")), "muta", "aici");
		});
		assertEquals("Unu", parent(t, "Beta"));
		edt(() -> TodoEventBus.getInstance().notifyListeners(1));
		assertEquals("Unu", parent(t, "Beta"));

		// and "muta" / "aici" onto the root: Beta becomes a top-level task
		Object root = t.getTree().getModel().getRoot();
		edt(() -> {
			Vector nodes = new Vector();
			nodes.add(node(t, "Beta"));
			choose(((TodoTree) t.getTree()).buildPopupMenu(nodes, (DefaultMutableTreeNode) root), "muta", "aici");
		});
		assertSame(root, node(t, "Beta").getParent());
		edt(() -> TodoEventBus.getInstance().notifyListeners(1));
		assertSame(root, node(t, "Beta").getParent());
	}

	static String parent(TreePanel t, String name) {
		return ((TaskNode) ((DefaultMutableTreeNode) node(t, name).getParent()).getUserObject()).getName();
	}
}
