/*
 * Drives a KeysTouchMain in its own frame over the test database. Codes are typed into its code
 * field and its buttons are clicked on the event thread, with login dialogs answered by handlers
 * queued beforehand. A single test follows one order on Masa 1 from the first sale to its closing.
 * It reads results from the order table model, the labels, the corrections table and RestLogic's
 * payments.
 */
package ro.ixsanix.restaurant.gui.orders;

import static org.junit.jupiter.api.Assertions.*;
import static ro.ixsanix.utils.gui.Components.all;
import static ro.ixsanix.utils.gui.Components.button;

import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Vector;
import java.util.function.Consumer;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPasswordField;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.Order;
import ro.ixsanix.timeflow.gef.Swing;
import ro.ixsanix.utils.db.TestDatabase;
import ro.ixsanix.utils.gui.GuiUtils;

/**
 * The keyboard order screen: products by bar code and code with the keypad's quantity, the
 * line menu (modify, delete) behind the admin password, the order details, the bill, the closing.
 */
class KeysTouchMainTest {
	@TempDir
	static Path dir;

	static Connection c;

	@BeforeAll
	static void open() throws Exception {
		c = TestDatabase.open(dir);
		// The working folder and the print spool both point into the temp folder, so files the
		// screen writes stay there.
		System.setProperty("user.dir", dir.toString());
		System.setProperty("printer.spool", dir.resolve("spool").toString());
		// Deleting a line then asks for a password, which the delete steps below exercise.
		VpConfig.getInstance().passwordForStergereRetur = true;
	}

	/**
	 * Fills the dialog's first user and password fields and presses OK.
	 */
	static Consumer<JDialog> login(final String user, final String password) {
		return d -> {
			all(d.getContentPane(), JTextField.class).elementAt(0).setText(user);
			all(d.getContentPane(), JPasswordField.class).elementAt(0).setText(password);
			button(d, "OK").doClick();
		};
	}

	/** Types the code, then Enter. */
	static void type(KeysTouchMain k, String code) throws Exception {
		Swing.edt(() -> {
			k.codValue.setText(code);
			// postActionEvent fires the field's action listeners, as Enter would.
			k.codValue.postActionEvent();
		});
	}

	static String rows(KeysTouchMain k) {
		StringBuffer sb = new StringBuffer();
		// Columns 0 and 1, the product name and the quantity, each line ending in ';', for example
		// Apa plata 1;.
		for (int i = 0; i < k._orderTableModel.getRowCount(); i++) sb.append(k._orderTableModel.getValueAt(i, 0)).append(' ').append(k._orderTableModel.getValueAt(i, 1)).append(';');
		return sb.toString();
	}

	/** The line's menu item, from a press on the line. */
	static void line(KeysTouchMain k, int row, String item) throws Exception {
		Swing.edt(() -> {
			Rectangle r = k._orderTable.getCellRect(row, 0, true);
			// A right-button press 5 pixels inside the row's first cell opens the line's popup
			// menu in the layered pane.
			k._orderTable.dispatchEvent(new MouseEvent(k._orderTable, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON3_DOWN_MASK, r.x + 5, r.y + 5, 1, true, MouseEvent.BUTTON3));
			for (JMenuItem m : all(SwingUtilities.getRootPane(k).getLayeredPane(), JMenuItem.class)) {
				// Only a showing item counts, since menus from earlier presses may still be in the
				// component tree.
				if (m.getText().equals(item) && m.isShowing()) {
					m.doClick();
					// Every popup is hidden so none stays over the screen for the next step.
					for (JPopupMenu p : all(SwingUtilities.getRootPane(k).getLayeredPane(), JPopupMenu.class)) p.setVisible(false);
					return;
				}
			}
			// With no such item in the menu, the test fails with the item's text.
			fail(item);
		});
	}

	static int corrections() throws Exception {
		ResultSet rs = c.createStatement().executeQuery("select count(*) from corrections");
		rs.next();
		int n = rs.getInt(1);
		// The commit ends the read's transaction, so later counts see new corrections.
		c.commit();
		return n;
	}

	@Test
	void anOrderTakenByKeysEditedBilledAndClosed() throws Exception {
		final JFrame frame = new JFrame();
		GuiUtils.currentFrame = frame;
		final KeysTouchMain k = new KeysTouchMain();
		Swing.edt(() -> {
			k.doStuff();
			frame.add(k);
			frame.setSize(1200, 800);
			frame.setVisible(true);
			frame.validate();
			// the slot: Salon's Masa 1
			all(k, JComboBox.class).elementAt(0).setSelectedItem("Salon - Masa 1");
		});
		// Choosing Salon - Masa 1 makes slot 1 current, the index getOrder uses below.
		assertEquals(1, k._currentSlot);

		// the soup's bar code with 2 on the keypad; the first sale asks the waiter to log in
		Swing.edt(() -> button(k, "2").doClick());
		// Queued before the first sale, whose login dialog it answers.
		Swing.onDialog(login("dana", "1111"));
		type(k, "5940000000011");
		assertEquals("dana", k.waiter.getLogin());
		// Code 4 with the keypad back at 1 adds one water.
		type(k, "4");
		assertEquals("Ciorba de burta 2;Apa plata 1;", rows(k));
		// Two soups and one water make 31.
		assertTrue(all(k, JLabel.class).toString().contains("Total: 31"));

		// modify the soup: its code and quantity come back to the entry fields, the line goes
		Swing.onDialog(login("admin", "admin"));
		// The admin login answers the password prompt of the line menu.
		line(k, 0, "Modifica");
		assertEquals("5940000000011", k.codValue.getText());
		assertEquals(2f, k.kp.getValue());
		assertEquals("Apa plata 1;", rows(k));
		// Enter on the restored values adds the soup again, now after the water.
		Swing.edt(() -> k.codValue.postActionEvent());
		assertEquals("Apa plata 1;Ciorba de burta 2;", rows(k));
		// delete the water: a waiter's login is refused, nothing changes; the admin's is logged
		Swing.onDialog(login("dana", "1111"));
		line(k, 0, "Sterge");
		// Two rows still: the refused delete removed nothing.
		assertEquals(2, k._orderTableModel.getRowCount());
		int before = corrections();
		Swing.onDialog(login("admin", "admin"));
		line(k, 0, "Sterge");
		assertEquals("Ciorba de burta 2;", rows(k));
		// Exactly one correction row records the admin's delete.
		assertEquals(before + 1, corrections());

		// F4: the order's details
		final Vector<String> details = new Vector<String>();
		Swing.onDialog(d -> {
			JTable t = all(d.getContentPane(), JTable.class).elementAt(0);
			for (int i = 0; i < t.getRowCount(); i++) details.add(t.getValueAt(i, 0) + "");
		});
		Swing.edt(() -> button(k, "F4 Detalii").doClick());
		// Only the soup's line is left, shown as HTML.
		assertEquals("[<html><font size=\"+1\">Ciorba de burta</font></html>]", details.toString());

		// a press on the total prints the bill without fiscal receipt and flashes red; F8 closes
		final Order o = k.getOrder(1);
		// 31 minus the water's 6 leaves 25 after the delete.
		final JLabel total = (JLabel) find(k, "Total: 25");
		Swing.edt(() -> total.dispatchEvent(new MouseEvent(total, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, 2, 2, 1, false, MouseEvent.BUTTON1)));
		assertEquals(Color.RED, total.getForeground());
		// The order is now at the pay stage, with no fiscal receipt.
		assertTrue(k.getOrder(1).isLaPlata());
		assertFalse(k.getOrder(1).isFiscal());
		Swing.edt(() -> button(k, "F8 Incasat").doClick());
		// After closing, slot 1 has no order.
		assertNull(k.getOrder(1), "the table is free");
		assertEquals("", rows(k));
		// Closing recorded a single payment for the order kept from before.
		assertEquals(1, ro.ixsanix.restaurant.logic.RestLogic.getInstance().getPlatiForOrder(o, -1).size());
		frame.dispose();
	}

	static Component find(KeysTouchMain k, String text) {
		// Returns null when no label has exactly that text.
		for (JLabel l : all(k, JLabel.class)) if (text.equals(l.getText())) return l;
		return null;
	}
}
