package ro.ixsanix.timeflow.gui.newtodo;

import static org.junit.jupiter.api.Assertions.*;
import static ro.ixsanix.timeflow.gef.Swing.edt;
import static ro.ixsanix.timeflow.gef.Swing.onDialog;
import static ro.ixsanix.timeflow.gui.newtodo.Workspace.*;
import static ro.ixsanix.utils.gui.Components.all;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.InputEvent;
import java.io.ByteArrayInputStream;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

import javax.swing.AbstractButton;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;
import org.tigris.gef.base.Editor;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.timeflow.TaskNode;
import ro.ixsanix.timeflow.TaskService;
import ro.ixsanix.timeflow.gef.viewer.DiagramFrame;
import ro.ixsanix.utils.EventListener;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.users.gui.AdministrationPanel;

/**
 * The task workspace's parts the other workspace tests leave: a task that follows a diagram
 * (set diagram, the answer dialog at a decision, the progress viewer), the client, copy, print,
 * sumators and entry points of the tree's menu, and a task dragged from the tree onto the agenda.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class TaskMenuTest {
	@TempDir
	static Path dir;
	static Workspace w;
	static TaskService ts = TaskService.getInstance();
	static int u;

	/**
	 * Four figures. Decision 1 has ports da (0) and nu (1); the edges are 0→1, 1→2 through port 0,
	 * and 1→3 through port 1. Figure boxes are x, y, width, height, which the progress check hits
	 * by coordinate.
	 */
	static final String DIAGRAM = "<diagram>\n"
			+ "<figure id=\"0\" name=\"Process\" text=\"Primire\" detalii=\"\" x=\"20\" y=\"20\" width=\"100\" height=\"40\"></figure>\n"
			+ "<figure id=\"1\" name=\"Decision\" text=\"Aprobat?\" detalii=\"\" x=\"20\" y=\"120\" width=\"100\" height=\"60\">\n"
			+ " <port id=\"0\" name=\"da\"/>\n <port id=\"1\" name=\"nu\"/>\n</figure>\n"
			+ "<figure id=\"2\" name=\"Process\" text=\"Semneaza\" detalii=\"\" x=\"20\" y=\"240\" width=\"100\" height=\"40\"></figure>\n"
			+ "<figure id=\"3\" name=\"Process\" text=\"Refuz\" detalii=\"\" x=\"220\" y=\"240\" width=\"100\" height=\"40\"></figure>\n"
			+ "<edge from=\"0\" to=\"1\"/>\n<edge from=\"1\" to=\"2\" port=\"0\"/>\n<edge from=\"1\" to=\"3\" port=\"1\"/>\n</diagram>\n";

	@BeforeAll
	static void start() throws Exception {
		w = new Workspace(dir);
		// Read after the Workspace is built, which has left a logged user.
		u = AdministrationPanel.loggedUser.getId();
		// the state machine and its task runner use the database beside the screens: a connection
		// each, as the program's database manager would hand them
		for (int i = 0; i < 2; i++) {
			// The same Derby database in dir/db. Autocommit is off for each pooled connection.
			Connection c = DriverManager.getConnection("jdbc:derby:" + dir.resolve("db"));
			c.setAutoCommit(false);
			ConnectionPool.getInstance().addConnection(c);
		}
		// the program folder (its temp/) and the printer's spool in the test's folder
		System.setProperty("user.dir", dir.toString());
		System.setProperty("printer.spool", dir.resolve("spool").toString());
	}

	@AfterAll
	static void stop() throws Exception {
		w.close();
	}

	static int task(String name, int parent) throws Exception {
		return Workspace.task(name, parent, u);
	}

	/**
	 * Looks up the node by its label in the left tree and returns the id of its TaskNode.
	 */
	static int id(String name) {
		return ((TaskNode) node(w.left, name).getUserObject()).getTaskId();
	}

	/** Waits until the diagram's runner has made the subtask of the figure (in progress). */
	static void step(int root, int figure) throws Exception {
		// Polls every 100 ms with no timeout, so a figure never reached keeps the test waiting.
		while (ts.getStatusByParentAndNode(root, figure) != 1) {
			Thread.sleep(100);
		}
		// Fired on the EDT so that the trees reload and show the new subtask.
		edt(() -> TodoEventBus.getInstance().notifyListeners(1));
	}

	/** First, while the program folder has no temp/ yet (as at a fresh start). */
	@Test
	@Order(1)
	void diagramAnswerAndProgress() throws Exception {
		TreePanel t = w.left;
		byte[] xml = DIAGRAM.getBytes("UTF-8");
		// Stored as a document named cereri.xml, the name that "Seteaza diagrama" then lists.
		ts.addDocumentWithFiles("cereri.xml", "", "cereri.xml", new ByteArrayInputStream(xml), xml.length, new Vector());
		int root = task("Cerere", -1);
		edt(() -> choose(rightClick(t, "Cerere"), "Seteaza diagrama", "cereri.xml"));
		step(root, 0);
		// Once Primire is set to status 3, the runner moves on to figure 1, the decision.
		ts.setTaskStatus(id("Primire"), 3);
		step(root, 1);
		// finishing the decision asks for the answer: "nu" leads to "Refuz"
		Vector<String> answers = new Vector<String>();
		onDialog(d -> {
			for (AbstractButton b : all(d, AbstractButton.class)) {
				// Tags and &nbsp; are stripped so that the list holds only the answers. The raw
				// HTML text is matched against ">nu<".
				answers.add(b.getText().replaceAll("<[^>]*>|&nbsp;", ""));
				if (b.getText().contains(">nu<")) b.doClick();
			}
		});
		choose(rightClick(t, "Aprobat?"), "Status", TaskStatus.finished.toString());
		// The answers are the decision's ports, in their order.
		assertEquals("[da, nu]", answers.toString());
		// "nu" leads to figure 3, so Refuz is created and Semneaza is not.
		step(root, 3);
		assertNotNull(node(t, "Refuz"));
		assertNull(node(t, "Semneaza"));
		// the progress viewer outlines the current step
		edt(() -> choose(rightClick(t, "Cerere"), "Afiseaza progres"));
		edt(() -> {
			for (Frame f : Frame.getFrames()) {
				if (f instanceof DiagramFrame && f.isShowing()) {
					Editor e = ((DiagramFrame) f).getGraph().getEditor();
					// (230, 250) falls inside Refuz's box, x 220–320 and y 240–280, and is
					// outlined in red. (30, 30) falls inside Primire, x 20–120 and y 20–60, which
					// is not red.
					assertEquals(Color.red, e.hit(230, 250).getLineColor());
					assertNotEquals(Color.red, e.hit(30, 30).getLineColor());
					f.dispose();
				}
			}
		});
	}

	@Test
	void clientCopyPrintSumatorsAndEntryPoints() throws Exception {
		TreePanel t = w.left;
		int p = task("Proiect", -1);
		task("Alfa", p);
		task("Beta", p);
		// a client for the task
		int client = ClientLogic.getInstance().addPersJuridica("Asigurari SA", "RO1", "", "", "", "", "");
		// The menu path is the client kind, then the client's name.
		edt(() -> choose(rightClick(t, "Proiect"), "Alocare client", "persoana juridica", "Asigurari SA"));
		assertEquals(client, ts.getClientOfTask(p));

		// copy and print the subtree
		edt(() -> t.getTree().expandPath(new TreePath(node(t, "Proiect").getPath())));
		edt(() -> choose(rightClick(t, "Proiect"), "copy as plain text"));
		// In plain text, the node with children gets "+--" and leaves get "|--", four spaces
		// deeper than their parent.
		assertEquals("+--Proiect\n    |--Alfa\n    |--Beta\n", clipboard());
		edt(() -> choose(rightClick(t, "Alfa"), "copy as html"));
		assertEquals("|--Alfa\n", clipboard());
		edt(() -> choose(rightClick(t, "Proiect"), "Printare", "print"));
		// This is the only test in the class that prints, so exactly one spool file exists.
		assertEquals(1, dir.resolve("spool/default").toFile().list().length);

		// sumators: a new one on Alfa, the same on Beta, their values, the sum on Proiect
		onDialog(answer("Ore"));
		choose(rightClick(t, "Alfa"), "Adauga Sumator", "Nou");
		edt(() -> choose(rightClick(t, "Beta"), "Adauga Sumator", "Ore"));
		value("Alfa", "2.5");
		value("Beta", "4");
		edt(() -> choose(rightClick(t, "Proiect"), "Calculeaza Sumator", "Ore"));
		// The sum of the two values: 2.5 + 4 = 6.5. After Beta's sumator is removed, only Alfa's
		// 2.5 remains.
		assertEquals("Proiect [6.5 Ore]", node(t, "Proiect").getUserObject().toString());
		edt(() -> choose(rightClick(t, "Beta"), "Sterge Sumator", "Ore"));
		assertEquals("Proiect [2.5 Ore]", node(t, "Proiect").getUserObject().toString());

		// an entry point ticked, then unticked
		edt(() -> choose(rightClick(t, "Beta"), "Entry point", "Web"));
		assertEquals("[Web]", ts.getEntryPointsOfTask(id("Beta"), u).toString());
		edt(() -> choose(rightClick(t, "Beta"), "Entry point", "Web"));
		assertEquals(0, ts.getEntryPointsOfTask(id("Beta"), u).size());
	}

	static String clipboard() throws Exception {
		return (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
	}

	/** Types the sumator's value in the properties tab of the task. */
	static void value(String name, String v) throws Exception {
		edt(() -> {
			for (TreePanel t : new TreePanel[] { w.left, w.right }) t.getTree().setSelectionPath(new TreePath(node(t, name).getPath()));
			JTable sums = all(all(w.panel, SumPanel.class).get(0), JTable.class).get(0);
			sums.setValueAt(v, 0, 1);
		});
	}

	@Test
	void dragFromTreeOntoAgenda() throws Exception {
		TreePanel t = w.left;
		task("Intalnire", -1);
		// Takes the agenda whose tabbed pane does not hold the left tree, so the drag crosses from
		// one pane to the other.
		AgendaPanel agenda = all(w.panel, AgendaPanel.class).stream()
				.filter(a -> !all(pane(a), TreePanel.class).contains(t)).findFirst().get();
		JTable table = all(agenda, JTable.class).get(0);
		Point[] ends = new Point[2];
		edt(() -> {
			// Both are brought into view before their screen coordinates are read.
			show(t);
			show(agenda);
			JTree tree = t.getTree();
			TreePath path = new TreePath(node(t, "Intalnire").getPath());
			tree.scrollPathToVisible(path);
			Rectangle r = tree.getPathBounds(path);
			// 10 px into the node's bounds at mid-height, then converted to screen coordinates for
			// Robot.
			ends[0] = new Point(r.x + 10, r.y + r.height / 2);
			SwingUtilities.convertPointToScreen(ends[0], tree);
			// the 09:00 row (the agenda starts at 8, 30 minutes a row), first column
			r = table.getCellRect(2, 1, true);
			ends[1] = new Point(r.x + r.width / 2, r.y + r.height / 2);
			SwingUtilities.convertPointToScreen(ends[1], table);
		});
		// Released by the bus listener once the drop has changed the data.
		CountDownLatch placed = new CountDownLatch(1);
		TodoEventBus.getInstance().addListener(new EventListener() {
			public void dataChanged() {
				placed.countDown();
			}

			public String getName() {
				return null;
			}
		}, 0);
		// the drop asks for the duration
		onDialog(answer("60"));
		Robot robot = new Robot();
		robot.setAutoDelay(20);
		robot.mouseMove(ends[0].x, ends[0].y);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		// Twenty equal integer steps from start to end, so that the movement is seen as a drag,
		// not a jump.
		for (int i = 1; i <= 20; i++) {
			robot.mouseMove(ends[0].x + (ends[1].x - ends[0].x) * i / 20, ends[0].y + (ends[1].y - ends[0].y) * i / 20);
		}
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		// No timeout: the test waits until the bus fires.
		placed.await();
		// An empty EDT task lets the events already queued finish before the table is read.
		edt(() -> { });
		// 60 minutes at 30 minutes per row fill rows 2 and 3; row 4 stays empty.
		assertEquals("Intalnire", ((TaskNode) table.getValueAt(2, 1)).getName());
		assertEquals("Intalnire", ((TaskNode) table.getValueAt(3, 1)).getName());
		assertNull(table.getValueAt(4, 1));
	}

	static JTabbedPane pane(java.awt.Component c) {
		// The nearest enclosing JTabbedPane, or null when there is none.
		return (JTabbedPane) SwingUtilities.getAncestorOfClass(JTabbedPane.class, c);
	}
}
