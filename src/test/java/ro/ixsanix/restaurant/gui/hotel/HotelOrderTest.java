/*
 * Builds a hotel room's order directly through RestLogic and books the company's stay in the
 * calendar table. It then starts the program and drives the reception screen as a receptionist
 * would: login, tab, a tap on the room in the floor plan, the user's PIN. The sold table is used
 * twice. The first use is a partial cash payment, checked in the payments table, in the spooled
 * intermediate bill and in the lines the AclasPty received. The second is an invoice of every
 * line, checked in the invoice tables and in the spooled invoice. Dialogs are answered by handlers
 * queued with Swing.onDialog before each action, and press records each option pane's message for
 * the assertions.
 */
package ro.ixsanix.restaurant.gui.hotel;

import static org.junit.jupiter.api.Assertions.*;
import static ro.ixsanix.utils.gui.Components.all;
import static ro.ixsanix.utils.gui.Components.button;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.Vector;
import java.util.function.Consumer;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTable;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.tigris.gef.graph.presentation.JGraph;

import restaurant.FigCircleTable;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.ecr.aclas.AclasPty;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.restaurant.base.Order;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.gui.touch2.WaitersSelection2;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.timeflow.gef.Swing;
import ro.ixsanix.utils.config.Config;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.db.TestDatabase;
import ro.ixsanix.utils.gui.Main;
import ro.ixsanix.restaurant.RestaurantInit;

/**
 * The reception's touch screen: a room's order with a night, the tax and two dinners of a
 * company's stay; the selected sales are paid by a payment type (intermediate bill, fiscal receipt
 * on the Aclas stand-in), then all of them are invoiced to the company.
 */
class HotelOrderTest {
	@TempDir
	static Path dir;

	static Connection db;

	static AclasPty pty;

	static final Vector<String> messages = new Vector<String>();

	@BeforeAll
	static void open() throws Exception {
		db = TestDatabase.open(dir);
		// Print jobs become files under the spool folder, in one subfolder per printer, which
		// printed reads back.
		System.setProperty("printer.spool", dir.resolve("spool").toString());
		// The AclasPty collects what the fiscal printing sends; pty.next reads those lines later.
		pty = new AclasPty(null, 0);
		pty.settings();
		Config.getInstance().updateValueAndCommit("ecrType", "aclas.Generic");
	}

	/**
	 * Records every option pane's message before clicking, since the click closes the dialog.
	 */
	static Consumer<JDialog> press(String text) {
		return d -> {
			for (JOptionPane p : all(d, JOptionPane.class)) messages.add(String.valueOf(p.getMessage()));
			button(d, text).doClick();
		};
	}

	/**
	 * Commits on both sides so the query runs in its own transaction and leaves none open.
	 */
	static int count(String sql) throws Exception {
		db.commit();
		ResultSet rs = db.createStatement().executeQuery(sql);
		rs.next();
		int n = rs.getInt(1);
		rs.close();
		db.commit();
		return n;
	}

	static Product product(String name) throws Exception {
		// Reuses count to read the matching product's id from the first column.
		return NomeclaturaLogic.getInstance().getProductById(count("select id from products where name = '" + name + "'"));
	}

	static String printed(String printer) throws Exception {
		StringBuffer sb = new StringBuffer();
		// Job files are sorted by name so their text comes in a fixed order; each job is followed
		// by a # line.
		File[] jobs = dir.resolve("spool").resolve(printer).toFile().listFiles();
		Arrays.sort(jobs);
		for (File f : jobs) sb.append(Files.readString(f.toPath())).append("\n#\n");
		return sb.toString();
	}

	@Test
	void paySelectedSalesThenInvoiceThemToTheCompany() throws Exception {
		RestLogic logic = RestLogic.getInstance();
		// The new company's client id serves as the order's client, the stay's guest and the
		// invoice's client.
		int company = ClientLogic.getInstance().addPersJuridica("Turist Agentia SRL", "RO123", "Brasov", "Str 1", "", "", "");
		Table room = logic.getTableById(6);
		int irina = ro.ixsanix.users.UsersLogic.getInstance().getUserByLogin("irina").getId();
		// The NoCommit calls leave their work uncommitted on the pooled connection until the
		// commit below.
		Order order = logic.newOrderNoCommit(room.getId(), irina, false);
		logic.setClientAndPromotionForOrderNoCommit(order, company, -1);
		long t = System.currentTimeMillis();
		// One night at 200, the tax at 2 and two dinners at 40 each, as the bill and the invoice
		// show.
		Vector sales = new Vector(Arrays.asList(logic.buildSaleNoCommit(product("Camera dubla"), 0, 1, "", order.getId(), -1, 0, -1, -1, t),
				logic.buildSaleNoCommit(product("Taxa hoteliera"), 0, 1, "", order.getId(), -1, 0, -1, -1, t, 2, ""),
				logic.buildSaleNoCommit(product("Cina"), 0, 2, "", order.getId(), -1, 0, -1, -1, t)));
		// Commits the order and its sales and returns the pooled connection before productsSold
		// runs.
		ConnectionPool.getInstance().commit();
		ConnectionPool.getInstance().releaseConnection();
		logic.productsSold(sales, order, room, null, false, null);
		// the stay: two nights from yesterday noon
		db.createStatement().executeUpdate("insert into calendar (id_table, id_client, status, start, stop, id_product, sex) values (6, "
				+ company + ", 4, {fn TIMESTAMPADD(SQL_TSI_DAY, -1, CURRENT_TIMESTAMP)}, {fn TIMESTAMPADD(SQL_TSI_DAY, 1, CURRENT_TIMESTAMP)}, 6, -1)");
		// Committed on the test connection so the program started below can read it.
		db.commit();

		// the restaurant start behind the expiry check; the receptionist logs in, opens the reception's screen,
		// taps the room on its plan and logs in on it: the hotel order opens
		int port;
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		String[] args = { "-webPort", "" + port, "-modules", "" };
		JFrame frame = Main.start(args, "www.vendor.example", "", new RestaurantInit(args), null, null);
		Swing.edt(() -> {
			all(frame.getContentPane(), JTextField.class).get(0).setText("irina");
			all(frame.getContentPane(), JPasswordField.class).get(0).setText("3333");
			all(frame.getContentPane(), AbstractButton.class).get(0).doClick();
		});
		HotelTouchMain main = all(frame.getContentPane(), HotelTouchMain.class).get(0);
		Swing.edt(() -> all(frame.getContentPane(), JTabbedPane.class).get(0).setSelectedComponent(main));
		Swing.edt(() -> {
			FigCircleTable fig = null;
			// The plan's figures are searched for the room by name; the tap is a press and a
			// release at its center on the graph's view.
			for (Object f : all(main, JGraph.class).get(0).getEditor().getLayerManager().getContents()) {
				if (((FigCircleTable) f).getTableName().equals("Camera 102")) fig = (FigCircleTable) f;
			}
			Point p = fig.getCenter();
			Component c = all(main, JGraph.class).get(0).getScrollPane().getViewport().getView();
			c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, p.x, p.y, 1, false, MouseEvent.BUTTON1));
			c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, 0, InputEvent.BUTTON1_DOWN_MASK, p.x, p.y, 1, false, MouseEvent.BUTTON1));
		});
		Swing.edt(() -> {
			// The selection shows each user as a label beside a button in the same parent, and the
			// button at index 0 is clicked for the matching label.
			WaitersSelection2 w = all(main, WaitersSelection2.class).get(0);
			for (JLabel l : all(w, JLabel.class)) {
				if ("irina".equals(l.getText()) && l.getParent().getComponent(0) instanceof AbstractButton) {
					((AbstractButton) l.getParent().getComponent(0)).doClick();
				}
			}
			// The PIN is typed digit by digit on the on-screen keypad.
			for (char k : "3333".toCharArray()) button(w, "" + k).doClick();
			button(w, "OK").doClick();
		});
		HotelOrder hotel = all(main, HotelOrder.class).get(0);
		assertTrue(hotel.isShowing());
		// The sold-lines table is the one with exactly three rows, the three sales made above.
		JTable sold = all(hotel, JTable.class).stream().filter(x -> x.getModel().getRowCount() == 3).findFirst().get();

		// the night and the tax paid in cash: the intermediate bill, then the fiscal receipt
		Swing.onDialog(press("Yes"));
		// The confirmation handler is queued before the click that opens its dialog; rows 0 and 1
		// are the night and the tax.
		Swing.edt(() -> {
			sold.setRowSelectionInterval(0, 1);
			button(hotel.platiPanel, "Numerar").doClick();
		});
		// 200 + 2 = 202 is the sum of the selected lines.
		assertEquals("Platim 202 cu Numerar  ?", messages.get(0));
		// Only the two paid lines are marked printed.
		assertEquals(2, count("select count(*) from sales where id_order = " + order.getId() + " and printed = 1"));
		assertEquals(202, count("select sum(suma) from plati where id_order = " + order.getId()));
		assertTrue(printed("default").contains("Nota intermediara\nCamera 102\nCamera dubla  1 x 200 = 200\nTaxa hoteliera  1 x 2 = 2"));
		Vector<String> receipt = new Vector<String>(pty.next(5));
		assertTrue(receipt.get(1).startsWith("2 SP 200.00|1.000|Camera dubla|") && receipt.get(2).startsWith("3 SP 2.00|1.000|Taxa hoteliera|")
				&& receipt.get(3).equals("4 PY 0|202.00"), receipt.toString());

		// all three invoiced to the company: the unpaid dinner only once confirmed; the invoice issued, then confirmed
		messages.clear();
		// Three handlers for three dialogs in turn: the unpaid-line warning, the invoice form's
		// Emite, the final confirmation.
		Swing.onDialog(press("Yes"), d -> button(d, "Emite").doClick(), press("Yes"));
		Swing.edt(() -> {
			// With no selection, Factura takes every line.
			sold.clearSelection();
			button(hotel, "Factura").doClick();
		});
		assertEquals("Produsul Cina nu este achitat. Continuam ?", messages.get(0));
		assertEquals(3, count("select count(*) from sales where id_order = " + order.getId() + " and facturata = 1"));
		assertEquals(1, count("select count(*) from facturi_emise where id_client = " + company));
		assertEquals(3, count("select count(*) from facturi_emise_items"));
		String invoice = printed("facturi");
		// 282 = 200 + 2 + 2 x 40; the delegate line joins the client's name and the room.
		assertTrue(invoice.contains("Factura nr. 1") && invoice.contains("Cina  2 x 40 = 80") && invoice.contains("Total: 282")
				&& invoice.contains("Delegat: Turist Agentia SRL Camera 102"), invoice);
		frame.dispose();
	}
}
