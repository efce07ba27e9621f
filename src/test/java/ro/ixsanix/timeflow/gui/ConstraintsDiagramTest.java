/*
 * Builds two projects with dated subtasks and scheduling links directly through TaskService on a
 * fresh database, then starts the program and logs in. It works the constraint diagram: it picks a
 * project in the combo, reads the bars, drags one with synthetic mouse events and saves. After
 * each save the dates are read back from TaskService. Event-thread work goes through edt, and the
 * bar asserts run on the test thread after edt returns.
 */
package ro.ixsanix.timeflow.gui;

import static org.junit.jupiter.api.Assertions.*;
import static ro.ixsanix.timeflow.gef.Swing.edt;
import static ro.ixsanix.utils.gui.Components.all;
import static ro.ixsanix.utils.gui.Components.button;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.net.ServerSocket;
import java.nio.file.Path;
import java.util.Date;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JPasswordField;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ro.ixsanix.timeflow.TaskService;
import ro.ixsanix.timeflow.TimeFlowInit;
import ro.ixsanix.timeflow.gef2.GenericDiagram;
import ro.ixsanix.timeflow.gef2.TimeSpanRect;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.db.TestDatabase;
import ro.ixsanix.utils.gui.Main;
import ro.ixsanix.utils.gui.xcombo.XComboBox;
import ro.ixsanix.utils.users.gui.AdministrationPanel;

/**
 * The constraint diagram, opened by the program (Main.start with TimeFlowInit behind the
 * expiry check, admin logged in): a task picked in its combo, a bar per subtask at its dates, a bar
 * dragged with the mouse moves the task linked to it, "Salveaza" writes the dates.
 */
class ConstraintsDiagramTest {
	@TempDir
	static Path dir;

	/**
	 * One hour in milliseconds, and every date is t plus whole hours.
	 */
	static final long HOUR = 3600000L;

	@Test
	void barsDraggedMoveTheLinkedTaskAndAreSaved() throws Exception {
		TestDatabase.open(dir);
		TaskService ts = TaskService.getInstance();
		// addTaskCommit returns the new task's id. A parent of -1 makes a project, and the other
		// tasks hang under it.
		int p = ts.addTaskCommit(-1, "Proiect", 1);
		int a = ts.addTaskCommit(p, "Analiza", 1);
		int b = ts.addTaskCommit(p, "Livrare", 1);
		// Rounded down to a whole hour, so 5000 ms past an hour boundary drops those 5000 ms and
		// toTime can land on t exactly.
		long t = System.currentTimeMillis() / HOUR * HOUR;
		ts.setStartConstraint(new Date(t), a);
		// Analiza spans 24 h from t, and Livrare starts 2 h after it ends, at t + 26 h, and lasts
		// 22 h.
		ts.setEndConstraint(new Date(t + 24 * HOUR), a);
		// Livrare: finish-start after Analiza
		ts.scheduleTask(b, a, 6, new Date(), 0, "", false, null);
		ts.setStartConstraint(new Date(t + 26 * HOUR), b);
		ts.setEndConstraint(new Date(t + 48 * HOUR), b);
		// a second project, a diamond of start-start links: Schita -> Desen -> Tipar, Schita -> Text -> Tipar
		int p2 = ts.addTaskCommit(-1, "Lansare", 1);
		int a2 = ts.addTaskCommit(p2, "Schita", 1), b2 = ts.addTaskCommit(p2, "Desen", 1);
		int c2 = ts.addTaskCommit(p2, "Text", 1), d2 = ts.addTaskCommit(p2, "Tipar", 1);
		ts.setStartConstraint(new Date(t), a2);
		ts.setEndConstraint(new Date(t + 24 * HOUR), a2);
		int[][] links = { { b2, a2 }, { c2, a2 }, { d2, b2 }, { d2, c2 } };
		// Each pair is a task and its predecessor: Desen and Text follow Schita, and Tipar follows
		// both.
		for (int[] l : links) ts.scheduleTask(l[0], l[1], 3, new Date(), 0, "", false, null);
		for (int x : new int[] { b2, c2, d2 }) {
			// Desen and Text start at t + 26 h and Tipar at t + 50 h, and each lasts 22 h.
			long s = x == d2 ? t + 50 * HOUR : t + 26 * HOUR;
			ts.setStartConstraint(new Date(s), x);
			ts.setEndConstraint(new Date(s + 22 * HOUR), x);
		}

		int port;
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		String[] args = { "-webPort", "" + port };
		// The same start as in the init test, with the panel provider written as a lambda.
		JFrame frame = Main.start(args, "www.vendor.example", "", new TimeFlowInit(args), f -> UsersLogic.getInstance().getAdminPanel(null), null);
		edt(() -> {
			all(frame.getContentPane(), JTextField.class).elementAt(0).setText("admin");
			all(frame.getContentPane(), JPasswordField.class).elementAt(0).setText("admin");
			all(frame.getContentPane(), AbstractButton.class).elementAt(0).doClick();
		});
		// The diagram panel is taken from the content pane right after the login click.
		ConstraintsDiagram cd = all(frame.getContentPane(), ConstraintsDiagram.class).get(0);
		GenericDiagram gd = all(cd, GenericDiagram.class).get(0);
		Component pane = gd.getEditor().getJComponent();
		edt(() -> {
			JTabbedPane tabs = all(frame.getContentPane(), JTabbedPane.class).get(0);
			// Selects the tab titled Diagrama constrangeri.
			tabs.setSelectedComponent(tabs.getComponentAt(tabs.indexOfTab("Diagrama constrangeri")));
			// the task is typed in the combo and taken with Enter
			XComboBox combo = all(cd, XComboBox.class).get(0);
			JTextField text = (JTextField) combo.getEditor().getEditorComponent();
			text.setText("Proiect");
			text.dispatchEvent(new KeyEvent(text, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n'));
			// Raport draws the bars for the picked task.
			button(cd, "Raport").doClick();
		});
		// a bar per subtask at its dates
		List<TimeSpanRect> bars = bars(gd);
		assertEquals(2, bars.size());
		// The bar order is not fixed, so the list is reversed if needed to put Analiza first.
		if (bars.get(0).getConstraintId() != a) java.util.Collections.reverse(bars);
		// toTime turns an x position back into milliseconds, so the first bar starts at t and the
		// second at t + 26 h.
		assertEquals(t, cd.toTime(bars.get(0).getX()));
		assertEquals(t + 26 * HOUR, cd.toTime(bars.get(1).getX()));

		// Analiza dragged 40 px (10 h at 4x) to the right and saved: Livrare, linked to it, moved as much
		edt(() -> drag(pane, bars.get(0)));
		edt(() -> button(cd, "Salveaza").doClick());
		// Analiza moves 10 h, from t to t + 10 h and ending at t + 34 h instead of t + 24 h.
		// Livrare follows it, moving from t + 26 h to t + 36 h and ending at t + 58 h.
		assertEquals(new Date(t + 10 * HOUR), ts.getStartConstraint(a));
		assertEquals(new Date(t + 34 * HOUR), ts.getEndConstraint(a));
		assertEquals(new Date(t + 36 * HOUR), ts.getStartConstraint(b));
		assertEquals(new Date(t + 58 * HOUR), ts.getEndConstraint(b));

		// a task made from a template under the project (event 201): the task list is refilled and
		// the picked task drawn again, with a bar for the new subtask
		edt(() -> ts.createTask(b, p, AdministrationPanel.loggedUser, "Livrare 2"));
		// The listener redraws with three bars without another Raport click.
		assertEquals(3, bars(gd).size());

		// the diamond: Schita dragged 10 h moves Tipar, reached by two links, 10 h once
		edt(() -> {
			XComboBox combo = all(cd, XComboBox.class).get(0);
			JTextField text = (JTextField) combo.getEditor().getEditorComponent();
			text.setText("Lansare");
			text.dispatchEvent(new KeyEvent(text, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n'));
			button(cd, "Raport").doClick();
		});
		// Found by constraint id, because the bar order is not fixed.
		TimeSpanRect schita = bars(gd).stream().filter(r -> r.getConstraintId() == a2).findFirst().get();
		edt(() -> drag(pane, schita));
		edt(() -> button(cd, "Salveaza").doClick());
		assertEquals(new Date(t + 10 * HOUR), ts.getStartConstraint(a2));
		// Text moves from t + 26 h to t + 36 h. Tipar moves from t + 50 h to t + 60 h, only 10 h
		// in all, although both Desen and Text lead to it.
		assertEquals(new Date(t + 36 * HOUR), ts.getStartConstraint(c2));
		assertEquals(new Date(t + 60 * HOUR), ts.getStartConstraint(d2));
		// Stops the web server started at login, so its port and threads are released.
		ts.getServer().stop();
		edt(() -> frame.dispose());
	}

	/** Drags the bar 40 px (10 h at 4x) to the right with the mouse. */
	static void drag(Component pane, TimeSpanRect bar) {
		Rectangle r = bar.getBounds();
		// The press goes to the bar's centre so it lands on the bar itself.
		int x = r.x + r.width / 2, y = r.y + r.height / 2;
		pane.dispatchEvent(new MouseEvent(pane, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
		// The drag moves 40 px right and 7 px down, and only the horizontal move is checked,
		// through the dates.
		pane.dispatchEvent(new MouseEvent(pane, MouseEvent.MOUSE_DRAGGED, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK, x + 40, y + 7, 0, false, MouseEvent.BUTTON1));
		// The release carries no button mask and ends the drag at the same point.
		pane.dispatchEvent(new MouseEvent(pane, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, x + 40, y + 7, 1, false, MouseEvent.BUTTON1));
	}

	static List<TimeSpanRect> bars(GenericDiagram gd) {
		List<TimeSpanRect> v = new java.util.ArrayList<>();
		// Collects every bar among the editor's layer contents in layer order.
		for (Object o : gd.getEditor().getLayerManager().getContents()) if (o instanceof TimeSpanRect) v.add((TimeSpanRect) o);
		return v;
	}
}
