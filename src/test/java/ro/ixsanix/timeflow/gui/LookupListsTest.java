/*
 * Drives the four tabs of ModificariPanel against a temporary database: tariffs, damage types,
 * documents per damage type and expense categories. Each tab is filled either through its own form
 * or through a modal dialog answered by a Swing.onDialog handler registered before the click. The
 * result is checked both in the table and in SQL. The static helpers one and row are also used by
 * the other GUI tests.
 */
package ro.ixsanix.timeflow.gui;

import static org.junit.jupiter.api.Assertions.*;
import static ro.ixsanix.timeflow.gef.Swing.edt;
import static ro.ixsanix.utils.gui.Components.all;
import static ro.ixsanix.utils.gui.Components.button;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.timeflow.gef.Swing;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.db.TestDatabase;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.users.gui.AdministrationPanel;

/**
 * On embedded Derby behind the expiry check, under Xvfb: the lookup lists screen
 * (ModificariPanel) with its tariffs, damage types, documents per damage type and expense
 * categories, each added, edited and reloaded.
 */
class LookupListsTest {
	@TempDir
	static Path dir;

	/**
	 * Reads column 1 of the first row as a string. The result of next() is not checked, so an
	 * empty result makes getString throw. The commit follows the read so that the connection does
	 * not keep the transaction open.
	 */
	static String one(Connection db, String sql) throws Exception {
		ResultSet rs = db.createStatement().executeQuery(sql);
		rs.next();
		String s = rs.getString(1);
		db.commit();
		return s;
	}

	/**
	 * A single MOUSE_CLICKED event with click count 2, 1 px inside the row's first cell. There is
	 * no press or release, so only mouseClicked listeners that check the click count see it.
	 */
	static void doubleClick(JTable t, int row) {
		Rectangle r = t.getCellRect(row, 0, true);
		t.dispatchEvent(new MouseEvent(t, MouseEvent.MOUSE_CLICKED, 0, 0, r.x + 1, r.y + 1, 2, false, MouseEvent.BUTTON1));
	}

	@Test
	void tariffsDamageTypesDocumentsAndExpenseCategories() throws Exception {
		Connection db = TestDatabase.open(dir);
		// The juridical person whose name appears first in the tariff row.
		ClientLogic.getInstance().addPersJuridica("Asigurari SA", "RO1", "", "", "", "", "");
		AdministrationPanel.loggedUser = UsersLogic.getInstance().getUserById(1);
		JFrame f = GuiUtils.currentFrame = new JFrame("liste");
		ModificariPanel p = new ModificariPanel();
		edt(() -> {
			p.doStuff();
			f.add(p);
			f.setSize(1000, 600);
			f.setVisible(true);
		});
		JTabbedPane tabs = all(p, JTabbedPane.class).get(0);
		// The four titles are joined with spaces so that a single assertion checks them all in
		// order.
		assertEquals("Tarife Tip Daune Documente Tip cheltuiala",
				tabs.getTitleAt(0) + " " + tabs.getTitleAt(1) + " " + tabs.getTitleAt(2) + " " + tabs.getTitleAt(3));

		// tariffs: added from the form, a row's double-click loads it, Modifica stores the change
		JPanel tarife = (JPanel) tabs.getComponentAt(0);
		JTable tt = all(tarife, JTable.class).get(0);
		edt(() -> {
			// Combo 1 takes the user. The three text fields are the two tariffs and the rate.
			all(tarife, JComboBox.class).get(1).setSelectedItem(UsersLogic.getInstance().getUserByLogin("elena"));
			all(tarife, JTextField.class).get(0).setText("10");
			all(tarife, JTextField.class).get(1).setText("20");
			all(tarife, JTextField.class).get(2).setText("1.5");
			button(tarife, "Adauga").doClick();
		});
		// Every number is shown with two decimals, so "1.5" becomes 1.50.
		assertEquals("Asigurari SA elena 10.00 20.00 1.50", row(tt, 0));
		edt(() -> {
			// A double-click loads the row into the form and switches it to modify mode:
			// "Modifica" is visible and field 1 shows 20.00.
			doubleClick(tt, 0);
			assertTrue(button(tarife, "Modifica").isVisible());
			assertEquals("20.00", all(tarife, JTextField.class).get(1).getText());
		});
		// an invalid rate: after the dialog the form stays in modify mode and keeps the text
		Swing.onDialog(d -> {
		});
		edt(() -> {
			all(tarife, JTextField.class).get(1).setText("abc");
			button(tarife, "Modifica").doClick();
		});
		assertTrue(button(tarife, "Modifica").isVisible());
		assertEquals("abc", all(tarife, JTextField.class).get(1).getText());
		edt(() -> {
			all(tarife, JTextField.class).get(1).setText("25");
			button(tarife, "Modifica").doClick();
		});
		assertEquals("Asigurari SA elena 10.00 25.00 1.50", row(tt, 0));
		// The column read through getString gives "25.0", while the table formats the same value
		// as 25.00.
		assertEquals("25.0", one(db, "select tarif2 from tarife"));
		// After a successful modify, the form is back in add mode.
		assertTrue(button(tarife, "Adauga").isVisible());

		// damage types: name and colour in the dialog; edited through the selected row; Reincarca
		JPanel daune = (JPanel) tabs.getComponentAt(1);
		JTable dt = all(daune, JTable.class).get(0);
		Swing.onDialog(d -> {
			all(d, JTextField.class).get(0).setText("Incendiu");
			button(d, "OK").doClick();
		});
		edt(() -> button(daune, "Adauga").doClick());
		assertEquals("Incendiu", dt.getValueAt(0, 0));
		Swing.onDialog(d -> {
			all(d, JTextField.class).get(0).setText("Incendiu casa");
			button(d, "OK").doClick();
		});
		edt(() -> {
			// Editeaza acts on the selected row, so row 0 is selected first.
			dt.setRowSelectionInterval(0, 0);
			button(daune, "Editeaza").doClick();
		});
		// Reincarca reloads from the database, so the table then shows what was stored.
		edt(() -> button(daune, "Reincarca").doClick());
		assertEquals("Incendiu casa", dt.getValueAt(0, 0));
		assertEquals("Incendiu casa", one(db, "select name from tip_daune"));

		// documents required by a damage type
		JPanel docs = (JPanel) tabs.getComponentAt(2);
		JTable dd = all(docs, JTable.class).get(0);
		Swing.onDialog(d -> {
			all(d, JTextField.class).get(0).setText("Proces verbal");
			// The description is the last text component in the dialog; all returns a Vector,
			// hence lastElement.
			all(d, JTextComponent.class).lastElement().setText("de la pompieri");
			button(d, "OK").doClick();
		});
		edt(() -> button(docs, "Adauga").doClick());
		// The row reads: damage type, document name, description.
		assertEquals("Incendiu casa Proces verbal de la pompieri", row(dd, 0));
		Swing.onDialog(d -> {
			all(d, JTextField.class).get(0).setText("PV pompieri");
			button(d, "OK").doClick();
		});
		// In this tab, a double-click opens the edit dialog instead of loading a form. The
		// description is kept unchanged.
		edt(() -> doubleClick(dd, 0));
		assertEquals("Incendiu casa PV pompieri de la pompieri", row(dd, 0));

		// expense categories: a name asked for, then renamed
		JPanel chelt = (JPanel) tabs.getComponentAt(3);
		JTable ct = all(chelt, JTable.class).get(0);
		Swing.onDialog(d -> {
			all(d, JTextField.class).get(0).setText("Transport");
			button(d, "OK").doClick();
		});
		edt(() -> button(chelt, "Adauga").doClick());
		Swing.onDialog(d -> {
			all(d, JTextField.class).get(0).setText("Transport auto");
			button(d, "OK").doClick();
		});
		edt(() -> {
			ct.setRowSelectionInterval(0, 0);
			button(chelt, "Editeaza").doClick();
		});
		// toString is needed because the cell holds an object, not a String.
		assertEquals("Transport auto", ct.getValueAt(0, 0).toString());
		assertEquals("Transport auto", one(db, "select name from categories_scopuri"));
		edt(() -> f.dispose());
	}

	/**
	 * Joins every column of row r with single spaces. A null cell becomes "null" through string
	 * concatenation.
	 */
	static String row(JTable t, int r) {
		String s = "";
		for (int c = 0; c < t.getColumnCount(); c++) s += (c > 0 ? " " : "") + t.getValueAt(r, c);
		return s;
	}
}
