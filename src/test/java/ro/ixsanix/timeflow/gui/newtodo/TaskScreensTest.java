/*
 * Drives the task workspace through its Swing components as a user would, on one program instance
 * that all tests of the class share. start adds a notification that is already due, then builds
 * the Workspace on that same database, and stop closes it. Each test reaches a screen through a
 * tree's popup menu, a tab or a dialog, then checks the result in the components or through
 * TaskService. A dialog is answered by a handler that onDialog registers before the action that
 * opens it, so the registration has to come first. All tests share one database, so each one works
 * on tasks it creates under names of its own.
 */
package ro.ixsanix.timeflow.gui.newtodo;

import static org.junit.jupiter.api.Assertions.*;
import static ro.ixsanix.timeflow.gef.Swing.click;
import static ro.ixsanix.timeflow.gef.Swing.edt;
import static ro.ixsanix.timeflow.gef.Swing.onDialog;
import static ro.ixsanix.timeflow.gui.newtodo.Workspace.*;
import static ro.ixsanix.utils.gui.Components.all;

import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ro.ixsanix.timeflow.Job;
import ro.ixsanix.timeflow.TaskNode;
import ro.ixsanix.timeflow.TaskService;
import ro.ixsanix.timeflow.gui.NotificationsPanel;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.EventListener;
import ro.ixsanix.utils.db.TestDatabase;
import ro.ixsanix.utils.documente.DocumentView;
import ro.ixsanix.utils.documente.DocumenteLogic;
import ro.ixsanix.utils.users.gui.AdministrationPanel;

/**
 * The task workspace the program opens after login: the task's
 * popup menu, the properties tab, the agenda, the notifications (one due at the start),
 * a document from a template.
 */
class TaskScreensTest {
	/**
	 * JUnit fills this static directory once for the class; it holds the database and every file
	 * the tests write and read back.
	 */
	@TempDir
	static Path dir;
	/**
	 * Built once in start and closed in stop, so every test sees the state the earlier tests left.
	 */
	static Workspace w;
	static TaskService ts = TaskService.getInstance();
	/**
	 * Id of the user that the Workspace constructor logged in; tasks made through task() belong to
	 * this user.
	 */
	static int u;

	@BeforeAll
	static void start() throws Exception {
		// a notification already due when the program starts: on a task of admin's, after 0 ms
		java.sql.Connection db = TestDatabase.open(dir);
		// The subscription has to exist before the Workspace is built, so the program finds it due
		// when it starts.
		int admin = UsersLogic.getInstance().getUserByLogin("admin").getId();
		// Takes the first notification type and subscribes admin to a new root task (parent -1)
		// named Termen, which the notifications test expects to find listed.
		ts.addNotificationSubscription(((Job) ts.getNotificationTypes().get(0)).getId(), ts.addTaskByName("Termen", -1, admin), admin, 0L);
		// Starts the program on the same connection, so the test and the program read and write
		// one database.
		w = new Workspace(db);
		// Read only after the constructor has completed the login.
		u = AdministrationPanel.loggedUser.getId();
	}

	@AfterAll
	static void stop() throws Exception {
		w.close();
	}

	/**
	 * Adds a root task (parent -1) or a child task for the logged-in user, and returns once both
	 * trees have been refreshed.
	 */
	static int task(String name, int parent) throws Exception {
		return Workspace.task(name, parent, u);
	}

	/**
	 * Runs on the event dispatch thread; node returns null for an unknown name, so the name must
	 * already be in the tree.
	 */
	static void select(TreePanel t, String name) throws Exception {
		edt(() -> t.getTree().setSelectionPath(new TreePath(node(t, name).getPath())));
	}

	/**
	 * Writes the text to a file in the temporary directory and returns its path, for a file
	 * chooser to pick.
	 */
	static Path file(String name, String text) throws Exception {
		return Files.writeString(dir.resolve(name), text);
	}

	/**
	 * Returns a dialog handler that picks f in the dialog's first file chooser and approves it.
	 * When multi-selection is on, the selected-files list is set as well, because setSelectedFile
	 * alone does not fill that list.
	 */
	static java.util.function.Consumer<javax.swing.JDialog> choose(Path f) {
		return d -> {
			JFileChooser fc = all(d, JFileChooser.class).get(0);
			fc.setSelectedFile(f.toFile());
			if (fc.isMultiSelectionEnabled()) fc.setSelectedFiles(new File[] { f.toFile() });
			fc.approveSelection();
		};
	}

	/**
	 * Adds a child through the tree menu, makes a template from it and copies it, assigns and
	 * unassigns a user, and attaches a file.
	 */
	@Test
	void taskMenu() throws Exception {
		TreePanel t = w.left;
		// Dosar is the root task that all later steps of this test hang children under.
		int root = task("Dosar", -1);
		// add a task: name and comment in the dialog
		onDialog(d -> {
			// The dialog's first text field takes the name and its first text area takes the
			// comment.
			all(d, JTextField.class).get(0).setText("Copil");
			all(d, JTextArea.class).get(0).setText("de facut");
			click(d, "Adauga");
		});
		// This choice opens a dialog, so it runs on the test thread and the handler registered
		// above answers it; choices that open no dialog run inside edt.
		Workspace.choose(rightClick(t, "Dosar"), "Adauga sarcina", "admin");
		assertNotNull(node(t, "Copil"));
		int copil = ((TaskNode) node(t, "Copil").getUserObject()).getTaskId();
		// The comment typed in the dialog appears in the new task's history text.
		assertTrue(ts.getHistoryText(copil, -1).toString().contains("de facut"));
		// from a template: Copil made a template, then copied under Dosar
		edt(() -> Workspace.choose(rightClick(t, "Copil"), "Template"));
		edt(() -> Workspace.choose(rightClick(t, "Dosar"), "din template", "admin", "Copil"));
		// Refreshes the trees so the copy made from the template shows; Dosar then holds Copil and
		// its copy, so it has 2 children.
		edt(() -> TodoEventBus.getInstance().notifyListeners(1));
		assertEquals(2, node(t, "Dosar").getChildCount());
		// assign a user (elena works under admin), then take the task back from her
		java.sql.PreparedStatement ps = w.db.prepareStatement("update users set id_superior = ? where login = ?");
		ps.setInt(1, u);
		ps.setString(2, "elena");
		ps.executeUpdate();
		w.db.commit();
		// Assigns, unassigns, then assigns again, so both menu items run and the task ends up
		// assigned.
		edt(() -> Workspace.choose(rightClick(t, "Copil"), "Alocare la sarcina", "elena"));
		edt(() -> Workspace.choose(rightClick(t, "Copil"), "Dealocare de la sarcina", "elena"));
		edt(() -> Workspace.choose(rightClick(t, "Copil"), "Alocare la sarcina", "elena"));
		// attach a file
		onDialog(choose(file("oferta.txt", "pret 100")));
		Workspace.choose(rightClick(t, "Copil"), "Ataseaza document");
		// The attachment's title is the name of the file the chooser returned.
		assertEquals("oferta.txt", ((DocumentView) ts.getAttachments(copil).get(0)).getTitle());
	}

	/**
	 * Checks the panels shown for a selected task: comments, attached files with saving a copy,
	 * and the selection counts.
	 */
	@Test
	void propertiesTab() throws Exception {
		TreePanel t = w.left;
		task("Casa", -1);
		int id = ((TaskNode) node(t, "Casa").getUserObject()).getTaskId();
		// The comment is stored through TaskService before the selection, so the comments panel
		// loads it when Casa is selected.
		ts.addCommentToTask(id, u, "prima nota");
		// Casa is selected in both trees so that either properties pane shows it; the lookups
		// below take the first panel of each kind.
		select(w.left, "Casa");
		select(w.right, "Casa");
		// each tree's properties are in the other pane, tab "Proprietati"
		ComentariiPanel comments = all(w.panel, ComentariiPanel.class).get(0);
		assertTrue(all(comments, JTextArea.class).get(0).getText().contains("prima nota"));
		AttachedFilesPanel files = all(w.panel, AttachedFilesPanel.class).get(0);
		onDialog(choose(file("plan.txt", "etaje 2")));
		// The click opens the chooser that the handler above answers; the table's first row then
		// shows the file name.
		click(files, "Ataseaza fisier");
		JTable table = all(files, JTable.class).get(0);
		assertEquals("plan.txt", table.getValueAt(0, 0));
		// Salveaza from the file's menu writes it where the user says
		Path copy = dir.resolve("copie.txt");
		onDialog(choose(copy));
		// The files panel's tab is brought to the front so its popup can show, because popup()
		// only finds a menu that is showing.
		edt(() -> show(files));
		Rectangle r = table.getCellRect(0, 0, true);
		// A right-button press two pixels inside the first cell, with the popup-trigger flag set,
		// opens that file's row menu.
		table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON3_DOWN_MASK, r.x + 2, r.y + 2, 1, true, MouseEvent.BUTTON3));
		Workspace.choose(popup(), "Salveaza");
		// The copy holds the content of the attached file.
		assertEquals("etaje 2", Files.readString(copy));
		// counts of the selection
		TreeInfoPanel info = all(w.panel, TreeInfoPanel.class).get(0);
		// Only Casa is selected, so the info panel's second text field reads 1.
		assertEquals("1", all(info, JTextField.class).get(1).getText());
	}

	/**
	 * Looked up again on each call, as the first table of the first agenda panel.
	 */
	static JTable agendaTable() {
		return all(all(w.panel, AgendaPanel.class).get(0), JTable.class).get(0);
	}

	/**
	 * Sends a right-button press with the popup-trigger flag set inside the given cell, so the
	 * agenda menu opens for that slot.
	 */
	static void rightClickCell(int row, int col) {
		JTable table = agendaTable();
		Rectangle r = table.getCellRect(row, col, true);
		table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON3_DOWN_MASK, r.x + 2, r.y + 2, 1, true, MouseEvent.BUTTON3));
	}

	/**
	 * Returns the task name for a cell that holds a TaskNode and null for anything else, such as
	 * an empty slot.
	 */
	static String cell(int row, int col) {
		Object v = agendaTable().getValueAt(row, col);
		return v instanceof TaskNode ? ((TaskNode) v).getName() : null;
	}

	/**
	 * Adds a task in one slot, lengthens it, finishes it and deletes it, checking how many rows it
	 * covers at each step.
	 */
	@Test
	void agenda() throws Exception {
		edt(() -> show(all(w.panel, AgendaPanel.class).get(0)));
		// add a task of 60 minutes in the 09:00 row (the agenda starts at 8, 30 minutes a row)
		onDialog(answer("60"), d -> {
			all(d, JTextField.class).get(0).setText("Intalnire");
			click(d, "Adauga");
		});
		// Row 2 is 09:00, since rows start at 08:00 and each covers 30 minutes.
		rightClickCell(2, 1);
		Workspace.choose(popup(), "adauga sarcina");
		// 60 minutes cover two 30-minute rows, 2 and 3, so row 4 stays empty.
		assertEquals("Intalnire", cell(2, 1));
		assertEquals("Intalnire", cell(3, 1));
		assertNull(cell(4, 1));
		// a longer duration takes one more row
		onDialog(answer("90"));
		rightClickCell(2, 1);
		Workspace.choose(popup(), "modifica", "durata");
		// 90 minutes now cover three rows, 2 to 4.
		assertEquals("Intalnire", cell(4, 1));
		// finished, then off the agenda
		rightClickCell(2, 1);
		Workspace.choose(popup(), "Status", TaskStatus.finished.toString());
		// The task stays in its cell after being finished, and its status code is now the code of
		// finished.
		assertEquals(TaskStatus.finished.getCode(), ((TaskNode) agendaTable().getValueAt(2, 1)).getStatus());
		rightClickCell(2, 1);
		Workspace.choose(popup(), "Sterge");
		// Sterge empties the slot.
		assertNull(cell(2, 1));
	}

	/**
	 * Checks the notification list: the one due at startup, a new one added from the tree menu,
	 * then removing one and removing all.
	 */
	@Test
	void notifications() throws Exception {
		NotificationsPanel list = all(w.panel, NotificationsPanel.class).get(0);
		JTable table = all(list, JTable.class).get(0);
		// the one due at the start is listed (its job may have run once for each of the two lists)
		assertEquals("Termen", table.getValueAt(0, 1));
		task("Telefon", -1);
		// Released by the first dataChanged call the listener below receives; the test waits on it
		// after adding the notification.
		CountDownLatch due = new CountDownLatch(1);
		ts.addListener(new EventListener() {
			public void dataChanged() {
				due.countDown();
			}

			public String getName() {
				return null;
			}
		}, 1008);
		// "Notificare" after 0 minutes
		onDialog(d -> {
			all(d, JTextField.class).get(0).setText("0");
			// Ticks the dialog's first check box; the test relies on its position, not on its
			// label.
			all(d, JCheckBox.class).get(0).doClick();
			click(d, "Save");
		});
		Workspace.choose(rightClick(w.left, "Telefon"), "Adauga notificare");
		// Waits with no time limit for the listener's first dataChanged call.
		due.await();
		edt(() -> show(list));
		// The count is taken now because the startup notification may be listed twice, so the
		// check after the removal is relative to it.
		int rows = table.getRowCount();
		// The notification just added is listed first, ahead of Termen.
		assertEquals("Telefon", table.getValueAt(0, 1));
		Rectangle r = table.getCellRect(0, 0, true);
		// Kept as a Runnable because the menu is opened twice on the same first row, whose
		// rectangle stays the same.
		Runnable menu = () -> table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON3_DOWN_MASK, r.x + 2, r.y + 2, 1, true, MouseEvent.BUTTON3));
		menu.run();
		Workspace.choose(popup(), "remove");
		// remove drops only the first row, which leaves Termen on top.
		assertEquals(rows - 1, table.getRowCount());
		assertEquals("Termen", table.getValueAt(0, 1));
		menu.run();
		Workspace.choose(popup(), "remove all");
		// remove all empties the table, including any duplicates.
		assertEquals(0, table.getRowCount());
	}

	/**
	 * Creates a document from a template for a task, then checks that it is attached and saves as
	 * a PDF.
	 */
	@Test
	void documentFromTemplate() throws Exception {
		task("Solicitare", -1);
		int id = ((TaskNode) node(w.left, "Solicitare").getUserObject()).getTaskId();
		// Fills the first two fields of the template dialog and sends focus-lost to every field,
		// so each one sees the user leave it before OK.
		onDialog(d -> {
			Vector<JTextField> fields = all(d, JTextField.class);
			fields.get(0).setText("Pop & Fiul");
			fields.get(1).setText("concediu");
			for (JTextField f : fields) f.dispatchEvent(new FocusEvent(f, FocusEvent.FOCUS_LOST));
			click(d, "OK");
		});
		Workspace.choose(rightClick(w.left, "Solicitare"), "Creeaza document", "Cerere");
		Vector docs = ts.getAttachments(id);
		// The generated document is the task's only attachment.
		assertEquals(1, docs.size());
		File pdf = dir.resolve("cerere.pdf").toFile();
		// Writes the stored document to a file through DocumenteLogic, using its document id.
		DocumenteLogic.getInstance().saveDocument(pdf, ((DocumentView) docs.get(0)).getIdDocument());
		// The bytes are read as ISO-8859-1 so each byte becomes one char; a PDF file starts with
		// %PDF.
		assertTrue(new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1").startsWith("%PDF"));
	}
}
