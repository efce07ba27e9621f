/*
 * Works the task-constraint dialogs and report on a database opened inside the test. After
 * creating a project with two subtasks, it adds two date constraints and one relative constraint,
 * each dialog answered by a handler registered just before the call that opens it. It checks the
 * stored rows with direct SQL through LookupListsTest.one, saves the relative constraint unchanged
 * from its edit dialog, and deletes the report's first row from the row's popup menu.
 */
package ro.ixsanix.timeflow.gui;

import static org.junit.jupiter.api.Assertions.*;
import static ro.ixsanix.timeflow.gef.Swing.edt;
import static ro.ixsanix.timeflow.gui.LookupListsTest.one;
import static ro.ixsanix.utils.gui.Components.all;
import static ro.ixsanix.utils.gui.Components.button;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.nio.file.Path;
import java.sql.Connection;

import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ro.ixsanix.timeflow.TaskService;
import ro.ixsanix.timeflow.gef.Swing;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.AbstractAppInit;
import ro.ixsanix.utils.db.TestDatabase;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.users.gui.AdministrationPanel;

/**
 * On embedded Derby behind the expiry check, under Xvfb: a date and a relative constraint
 * added in their dialogs, the constraints report with delete from its popup.
 */
class ConstraintsTest {
	@TempDir
	static Path dir;

	@Test
	void constraintsAddedReportedAndDeleted() throws Exception {
		Connection db = TestDatabase.open(dir);
		// a refused constraint's message is printed, not shown in a modal dialog
		AbstractAppInit.daemon = true;
		// User 1 is set as the logged user and the frame as the current frame before any dialog
		// opens.
		AdministrationPanel.loggedUser = UsersLogic.getInstance().getUserById(1);
		JFrame f = GuiUtils.currentFrame = new JFrame("constrangeri");
		edt(() -> f.setVisible(true));
		TaskService ts = TaskService.getInstance();
		// The project has parent -1; the two tasks below are its children.
		int p = ts.addTaskCommit(-1, "Proiect", 1);
		int a = ts.addTaskCommit(p, "Analiza", 1);
		int b = ts.addTaskCommit(p, "Livrare", 1);

		Swing.onDialog(d -> button(d, "Adauga").doClick());
		edt(() -> AddDateConstraintPanel.showAddDialog(a, true));
		Swing.onDialog(d -> button(d, "Adauga").doClick());
		edt(() -> AddDateConstraintPanel.showAddDialog(a, false));
		Swing.onDialog(d -> {
			// The third text field gets 2, stored as a delta of 172800000, which is 2 ×
			// 86,400,000, two days in milliseconds.
			all(d, JTextField.class).get(2).setText("2");
			button(d, "Adauga").doClick();
		});
		edt(() -> AddRelativeConstraintPanel.showAddDialog(b, a, 6));
		// Three rows: two date constraints and one relative constraint.
		assertEquals("3", one(db, "select count(*) from constrangeri"));
		assertEquals("172800000", one(db, "select delta from constrangeri where type = 6"));
		// the edit dialog shows the stored offset, so saving it untouched keeps it
		int relative = Integer.parseInt(one(db, "select id from constrangeri where type = 6"));
		Swing.onDialog(d -> button(d, "Salveaza").doClick());
		// Saving the edit dialog unchanged must leave the delta as it was.
		edt(() -> AddRelativeConstraintPanel.showEditDialog(relative));
		assertEquals("172800000", one(db, "select delta from constrangeri where type = 6"));

		ConstraintsRaport r = new ConstraintsRaport();
		edt(() -> {
			r.doStuff();
			f.add(r);
			f.setSize(900, 600);
			f.validate();
			button(r, "Raport").doClick();
		});
		JTable t = all(r, JTable.class).get(0);
		assertEquals(3, t.getRowCount());
		// The relative constraint is the third row, with its offset shown in milliseconds.
		assertEquals("finish-start cu task 'Analiza', \u0394T=172800000", t.getValueAt(2, 1));
		edt(() -> {
			Rectangle cell = t.getCellRect(0, 0, true);
			// A right-button press flagged as a popup trigger on the first row opens its menu.
			t.dispatchEvent(new MouseEvent(t, MouseEvent.MOUSE_PRESSED, 0, MouseEvent.BUTTON3_DOWN_MASK, cell.x + 1, cell.y + 1, 1, true, MouseEvent.BUTTON3));
		});
		// A separate edt() call, so the popup opened by the press is showing before its items are
		// searched.
		edt(() -> {
			for (java.awt.Window w : java.awt.Window.getWindows()) {
				for (JMenuItem i : all(w, JMenuItem.class)) if ("delete".equals(i.getText()) && i.isShowing()) i.doClick();
			}
		});
		// The delete removed the first row from both the table and the database.
		assertEquals(2, t.getRowCount());
		assertEquals("2", one(db, "select count(*) from constrangeri"));

		edt(() -> f.dispose());
	}
}
