/*
 * Starts the program through Main.start on a test database, logs in as admin through the login
 * form, and exposes the frame, the task panel and its two tree panels. The static helpers find
 * tree nodes by task name, open popups with synthetic right-clicks, walk menus by item text and
 * click the last item, answer input dialogs and bring a component's tab to the front. Tests build
 * one instance per class and call close at the end.
 */
package ro.ixsanix.timeflow.gui.newtodo;

import static ro.ixsanix.utils.gui.Components.all;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.net.ServerSocket;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPasswordField;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import ro.ixsanix.timeflow.TaskNode;
import ro.ixsanix.timeflow.TaskService;
import ro.ixsanix.timeflow.TimeFlowInit;
import ro.ixsanix.timeflow.gef.Swing;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.db.TestDatabase;
import ro.ixsanix.utils.gui.Main;

/**
 * Test support: the timeflow program from Main.start (behind the expiry check) with admin logged
 * in, its task workspace, and the tree's nodes and popup menus as the user reaches them.
 */
public class Workspace {
	/**
	 * The main window returned by Main.start; close disposes it.
	 */
	public final JFrame frame;
	/**
	 * The task panel found in the frame after the login.
	 */
	public final AbstractTodoPanelNew panel;
	/**
	 * The first and second tree panels of the task panel, in component order.
	 */
	public final TreePanel left, right;
	/**
	 * The connection the program was started on; tests also use it for direct queries and updates.
	 */
	public final java.sql.Connection db;

	public Workspace(Path dir) throws Exception {
		// Opens a new database in dir before starting the program.
		this(TestDatabase.open(dir));
	}

	/** The program started on a database the test opened (TestDatabase.open) and filled. */
	public Workspace(java.sql.Connection db) throws Exception {
		this.db = db;
		// Binding port 0 gets a free port from the system; the socket is closed before the program
		// binds that port as its web port.
		int port;
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		String[] args = { "-webPort", "" + port };
		// Starts the program with a TimeFlowInit built on the same arguments; the function passed
		// returns UsersLogic's admin panel.
		frame = Main.start(args, "www.vendor.example", "", new TimeFlowInit(args),
				f -> UsersLogic.getInstance().getAdminPanel(null), null);
		// Fills and submits the login form on the event dispatch thread and waits for it to
		// finish, so the task panel exists when it is looked up below. The first text field,
		// password field and button are taken as user, password and login.
		SwingUtilities.invokeAndWait(() -> {
			all(frame.getContentPane(), JTextField.class).elementAt(0).setText("admin");
			all(frame.getContentPane(), JPasswordField.class).elementAt(0).setText("admin");
			all(frame.getContentPane(), AbstractButton.class).elementAt(0).doClick();
		});
		// get(0) throws if the login did not bring up a task panel.
		panel = all(frame.getContentPane(), AbstractTodoPanelNew.class).get(0);
		left = all(panel, TreePanel.class).get(0);
		right = all(panel, TreePanel.class).get(1);
	}

	public void close() throws Exception {
		// Stops the task service's server before disposing of the frame.
		TaskService.getInstance().getServer().stop();
		frame.dispose();
	}

	/** A task of the user, under parent (-1: a root), once both trees show it. */
	public static int task(String name, int parent, int user) throws Exception {
		// The refresh runs on the event dispatch thread and finishes before the id is returned, so
		// both trees already hold the task.
		int id = TaskService.getInstance().addTaskByName(name, parent, user);
		Swing.edt(() -> TodoEventBus.getInstance().notifyListeners(1));
		return id;
	}

	/** The node of the tree whose task has this name, or null. */
	public static DefaultMutableTreeNode node(TreePanel t, String name) {
		return node(t.getTree(), name);
	}

	public static DefaultMutableTreeNode node(JTree tree, String name) {
		// Walks the whole model depth-first, so collapsed nodes count too. Children come before
		// their parents, so the first task with that name in this order is returned, and nodes
		// without a TaskNode, such as the root, are skipped.
		Enumeration e = ((DefaultMutableTreeNode) tree.getModel().getRoot()).depthFirstEnumeration();
		while (e.hasMoreElements()) {
			DefaultMutableTreeNode n = (DefaultMutableTreeNode) e.nextElement();
			if (n.getUserObject() instanceof TaskNode && name.equals(((TaskNode) n.getUserObject()).getName())) return n;
		}
		return null;
	}

	/** Right-clicks the row of the task in the tree: the tree's popup menu shows. */
	public static JPopupMenu rightClick(TreePanel t, String name) {
		// The tree's tab is brought to the front first, because popup() only finds a menu that is
		// showing.
		show(t);
		return rightClick(t.getTree(), name);
	}

	public static JPopupMenu rightClick(JTree tree, String name) {
		TreePath path = new TreePath(node(tree, name).getPath());
		// Expands the ancestors, since getPathBounds returns null for a path that is not viewable.
		tree.makeVisible(path);
		Rectangle r = tree.getPathBounds(path);
		// A right-button press five pixels into the row, with the popup-trigger flag set, so the
		// tree's mouse handling opens its menu.
		tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
				InputEvent.BUTTON3_DOWN_MASK, r.x + 5, r.y + 5, 1, true, MouseEvent.BUTTON3));
		return popup();
	}

	/** The popup menu showing now. */
	public static JPopupMenu popup() {
		// Searches every window for a popup that is showing; returns null when none is.
		for (Window w : Window.getWindows()) {
			for (JPopupMenu m : all(w, JPopupMenu.class)) if (m.isShowing()) return m;
		}
		return null;
	}

	/** Clicks the item reached through the menus whose texts contain these, in turn. */
	public static void choose(MenuElement menu, String... path) {
		// For each step, takes the first item of the current menu whose text contains the step. A
		// JMenu is searched through its menu components and anything else as a popup; for example,
		// Status then a status name reaches that item through the Status submenu. The top menu is
		// hidden before the last item is clicked.
		MenuElement m = menu;
		for (String text : path) {
			MenuElement next = null;
			for (Component c : m instanceof JMenu ? ((JMenu) m).getMenuComponents() : ((JPopupMenu) m).getComponents()) {
				if (next == null && c instanceof JMenuItem && ((JMenuItem) c).getText().contains(text)) next = (MenuElement) c;
			}
			// A missing step fails the test and names the text that was not found.
			if (next == null) throw new AssertionError("no menu item " + text);
			m = next;
		}
		((Component) menu).setVisible(false);
		((JMenuItem) m).doClick();
	}

	/** Types the text in an input dialog and presses OK. */
	public static Consumer<JDialog> answer(String text) {
		// Fills the dialog's first text field with the text, then clicks OK.
		return d -> {
			all(d, JTextField.class).get(0).setText(text);
			Swing.click(d, "OK");
		};
	}

	/** Brings the tab holding c to the front, as the user clicks it. */
	public static void show(Component c) {
		// Climbs from c to the direct child of the nearest enclosing JTabbedPane and selects that
		// tab; c must lie inside a tabbed pane.
		Component k = c;
		while (!(k.getParent() instanceof JTabbedPane)) k = k.getParent();
		((JTabbedPane) k.getParent()).setSelectedComponent(k);
	}
}
