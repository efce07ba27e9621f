/*
 * Starts the whole program with Main.start and the reservations module on a free web port, logs in
 * as the receptionist irina through the login screen, and keeps the module's panel and its list,
 * form and report tabs in static fields. The tests run in method-name order on the shared frame
 * and database, so the reservation test runs before the check-in test. UI actions run on the event
 * thread through Swing.edt. Dialog answers are Consumers queued with Swing.onDialog before the
 * action that opens the dialogs, and they are used in order. Database checks use the raw
 * connection and commit before and after each read.
 */
package ro.ixsanix.restaurant.modules.rezervari;

import static org.junit.jupiter.api.Assertions.*;
import static ro.ixsanix.utils.gui.Components.all;
import static ro.ixsanix.utils.gui.Components.button;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Vector;
import java.util.function.Consumer;
import java.util.zip.ZipFile;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPasswordField;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import mseries.ui.MDateEntryField;
import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.Order;
import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.restaurant.base.ScreenSaleInterface;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.timeflow.gef.Swing;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.ReflectedJPanel;
import ro.ixsanix.utils.gui.Main;
import ro.ixsanix.restaurant.RestaurantInit;
import ro.ixsanix.utils.db.TestDatabase;
import ro.ixsanix.utils.gui.xcombo.XComboBox;
import ro.ixsanix.utils.users.gui.AdministrationPanel;

/**
 * The reservations module as the receptionist uses it under Xvfb, from the restaurant start
 * (behind the expiry check): the module's Rezervari view, its room grid (rows Camera 101, Camera 102; column 1 is yesterday,
 * 2 today, from noon to noon), the reservation form and the stays report.
 */
@TestMethodOrder(MethodOrderer.MethodName.class)
class RezervariTest {
	@TempDir
	static Path dir;

	static Connection db;

	static JFrame frame;

	static RezervariPanel panel;

	static ListaRezervariPanel lista;

	static EditRezervarePanel form;

	/**
	 * Holds the JOptionPane messages that press() answered; it is cleared before a check that
	 * reads its first entry.
	 */
	static final Vector<String> messages = new Vector<String>();

	@BeforeAll
	static void open() throws Exception {
		db = TestDatabase.open(dir);
		System.setProperty("printer.spool", dir.resolve("spool").toString());
		// With this set, a check-in also prints the client's form, so two print files are expected
		// in the check-in test.
		VpConfig.getInstance().hotelPrintFisaClientAtCheckIn = true;
		int port;
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		// the restaurant start behind the expiry check, with the reservations module; the receptionist logs in
		String[] args = { "-webPort", "" + port, "-modules", Module.class.getName() };
		frame = Main.start(args, "www.vendor.example", "", new RestaurantInit(args), null, null);
		// The first text field, password field and button of the start screen are the login's
		// user, password and login button.
		Swing.edt(() -> {
			all(frame.getContentPane(), JTextField.class).get(0).setText("irina");
			all(frame.getContentPane(), JPasswordField.class).get(0).setText("3333");
			all(frame.getContentPane(), AbstractButton.class).get(0).doClick();
		});
		assertEquals("irina", AdministrationPanel.loggedUser.getLogin());
		panel = all(frame.getContentPane(), RezervariPanel.class).get(0);
		JTabbedPane tabs = all(panel, JTabbedPane.class).get(0);
		// The module's tabs: 0 is the room list and grid, 1 the reservation form, 2 the stays
		// report.
		lista = (ListaRezervariPanel) tabs.getComponentAt(0);
		form = (EditRezervarePanel) tabs.getComponentAt(1);
		assertEquals("Raport cazari", tabs.getTitleAt(2));
		JTabbedPane screens = all(frame.getContentPane(), JTabbedPane.class).get(0);
		// Brings the module's panel to the front of the program's main tabs; the report's
		// "Tipareste" check later needs it to be showing.
		Swing.edt(() -> screens.setSelectedComponent(panel));
	}

	/**
	 * Records the dialog's option-pane message, then clicks the button with the given text.
	 */
	static Consumer<JDialog> press(String text) {
		return d -> {
			messages.add(String.valueOf(all(d, javax.swing.JOptionPane.class).get(0).getMessage()));
			button(d, text).doClick();
		};
	}

	static Consumer<JDialog> login(String user, String password) {
		return d -> {
			// The user name goes in the first text field that is not a password field, because
			// JPasswordField is also a JTextField.
			all(d, JTextField.class).stream().filter(f -> !(f instanceof JPasswordField)).findFirst().get().setText(user);
			all(d, JPasswordField.class).get(0).setText(password);
			button(d, "OK").doClick();
		};
	}

	/** Selects the room's row and the grid columns from..to, then presses the list's button. */
	static void onGrid(int row, int from, int to, String action) throws Exception {
		Swing.edt(() -> {
			lista.grid.setRowSelectionInterval(row, row);
			lista.grid.setColumnSelectionInterval(from, to);
			button(lista, action).doClick();
		});
	}

	/** Fills the form: client, tariff product (index), promotion (index), people at the first meal (Cina). */
	static void fill(Client client, int tarif, int promo, String people) throws Exception {
		Swing.edt(() -> {
			// The first XComboBox picks the client; among the plain combo boxes, index 1 is the
			// tariff and index 2 the promotion.
			all(form, XComboBox.class).get(0).setSelectedItem(client);
			Vector<JComboBox> combos = new Vector<JComboBox>();
			for (JComboBox c : all(form, JComboBox.class)) {
				if (!(c instanceof XComboBox)) combos.add(c);
			}
			combos.get(1).setSelectedIndex(tarif);
			combos.get(2).setSelectedIndex(promo);
			// Row 0 of the meals table is Cina, and column 1 holds its number of people.
			all(form, JTable.class).get(0).getModel().setValueAt(people, 0, 1);
		});
	}

	/**
	 * Returns the first matching calendar row as status, start, stop, client, product, promotion
	 * (-1 when none), form number and id, or null when no row matches.
	 */
	static Object[] calendar(String where) throws Exception {
		db.commit();
		ResultSet rs = db.createStatement().executeQuery("select status, start, stop, id_client, id_product, coalesce(id_promotie, -1), nr_fisa, id"
				+ " from calendar where " + where);
		Object[] row = rs.next() ? new Object[] { rs.getInt(1), rs.getTimestamp(2), rs.getTimestamp(3), rs.getInt(4), rs.getInt(5), rs.getInt(6), rs.getInt(7), rs.getInt(8) } : null;
		rs.close();
		db.commit();
		return row;
	}

	/**
	 * Returns the first column of the query's first row as an int.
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

	static ListaCamereCell cell(int row, int col) {
		return (ListaCamereCell) lista.grid.getModel().getValueAt(row, col);
	}

	@Test
	void addRefuseOverlapEditAndDelete() throws Exception {
		// days 4 and 5 of the grid (two nights from the day after tomorrow) in Camera 101
		onGrid(0, 4, 5, "Rezervare noua");
		// a company added through "+" (answering No: not a natural person) becomes the client
		Swing.onDialog(press("No"), d -> {
			Vector<JTextField> fields = all(d, JTextField.class);
			fields.get(0).setText("Turist Agentia SRL");
			fields.get(1).setText("RO123");
			button(d, "Salveaza").doClick();
		});
		Swing.edt(() -> button(form, "+").doClick());
		Client company = (Client) ClientLogic.getInstance().getAllClientsSorted().stream()
				.filter(c -> c.toString().contains("Turist")).findFirst().get();
		fill(company, 0, 1, "2");
		Swing.edt(() -> button(form, "Salveaza").doClick());
		Object[] r = calendar("id_table = 5");
		assertEquals(RezervariLogic.REZERVARI, r[0]);
		Timestamp start = (Timestamp) r[1];
		// The stay starts at noon, two days from today.
		assertEquals(DateUtils.setTimeToDate(DateUtils.addDaysToDate(new java.util.Date(), 2), 12, 0, 0, 0), new java.util.Date(start.getTime()));
		// stop = start + 2 days − 1 ms, so two nights end one millisecond before noon on the
		// fourth day.
		assertEquals(start.getTime() + 2 * DateUtils.dayMillis - 1, ((Timestamp) r[2]).getTime());
		assertEquals(company.getId(), r[3]);
		// Promotion combo index 1 is stored as promotion id 1.
		assertEquals(1, r[5], "the promotion Client fidel");
		assertEquals(2, count("select persoane from rezervari_mese where id_calendar = " + r[7]));
		// the grid shows it on its two days
		assertEquals(RezervariLogic.REZERVARI, cell(0, 4).getStatus());
		assertEquals(RezervariLogic.REZERVARI, cell(0, 5).getStatus());
		assertEquals(RezervariLogic.LIBERA, cell(0, 6).getStatus());

		// an overlapping reservation in the same room is refused
		onGrid(0, 5, 6, "Rezervare noua");
		fill(company, 1, 0, "0");
		messages.clear();
		Swing.onDialog(press("OK"));
		Swing.edt(() -> button(form, "Salveaza").doClick());
		assertTrue(messages.get(0).contains("Camera 101 - 2: ocupata intre"), messages.toString());
		// The refused save left the calendar with its single row.
		assertEquals(1, count("select count(*) from calendar"));
		Swing.edt(() -> button(form, "Renunta").doClick());

		// edit: one more night
		onGrid(0, 4, 4, "Modifica");
		Swing.edt(() -> {
			MDateEntryField stop = all(form, MDateEntryField.class).get(1);
			// The second date field is the stop date; it is moved one day later.
			stop.setValue(DateUtils.addDaysToDate(new java.util.Date(((Timestamp) r[2]).getTime()), 1));
			button(form, "Salveaza").doClick();
		});
		assertEquals(((Timestamp) r[2]).getTime() + DateUtils.dayMillis, ((Timestamp) calendar("id_table = 5")[2]).getTime());
		// Column 6 is now part of the lengthened stay.
		assertEquals(RezervariLogic.REZERVARI, cell(0, 6).getStatus());

		// delete, logged as a correction of the receptionist
		Swing.onDialog(press("Yes"));
		onGrid(0, 5, 5, "Sterge");
		assertNull(calendar("id_table = 5"));
		// The deletion is logged as a correction that names the room and the client.
		assertEquals(1, count("select count(*) from corrections where produs like 'Rezervare: Camera 101%Turist Agentia SRL%'"));
		assertEquals(RezervariLogic.LIBERA, cell(0, 4).getStatus());
	}

	@Test
	void checkinDayCloseStatusThreadAndStaysReport() throws Exception {
		Client client = (Client) ClientLogic.getInstance().getClientById(ClientLogic.getInstance().addPersFizica("Ion", "Popescu", "romana", -1,
				"romana", ClientLogic.getInstance().addBuletin("RX", "123456", "1800101123456", "SPCEP", null, null), -1, -1, "", "", "", "", "",
				"", "Brasov", "Str. Lunga 1", null, new Vector(), ""));
		// today and tomorrow in Camera 102, checked in at once: the receptionist logs in, both forms are printed
		onGrid(1, 2, 3, "Rezervare noua");
		fill(client, 0, 1, "2");
		Swing.onDialog(login("irina", "3333"), press("Yes"), press("Yes"));
		Swing.edt(() -> button(form, "Checkin").doClick());
		Object[] r = calendar("id_table = 6");
		assertEquals(RezervariLogic.CAZATA, r[0]);
		assertEquals(1, r[6], "the stay's form number");
		// The stay's form number 1 is also kept in the program's config under numarFisaTratament.
		assertEquals("1", ro.ixsanix.utils.config.Config.getInstance().getString("numarFisaTratament", ""));
		RestLogic logic = RestLogic.getInstance();
		// The check-in opened an order at the room's table for the reservation's client.
		Order order = logic.getOpenOrderAtTable(logic.getTableById(6));
		assertEquals(client.getId(), order.getIdClient());
		File[] printed = dir.resolve("spool").resolve("facturi").toFile().listFiles();
		// The files are sorted by name; the first is an ODT archive whose content.xml holds the
		// client's form.
		Arrays.sort(printed);
		assertEquals(2, printed.length);
		try (ZipFile z = new ZipFile(printed[0])) {
			String content = new String(z.getInputStream(z.getEntry("content.xml")).readAllBytes(), "UTF-8");
			assertTrue(content.contains("Fisa tratament nr. 1") && content.contains("Camera 102 - 2") && content.contains("1800101123456"), content);
		}
		assertTrue(printed[1].getName().endsWith("legitimatie_masa.odt"));
		assertEquals(RezervariLogic.CAZATA, cell(1, 2).getStatus());

		// day close: the room is dirty and its order gets the night, the tax (1% of 200) and the dinners
		Swing.onDialog(press("Yes"));
		Swing.edt(() -> button(lista, "Inchidere zi").doClick());
		assertTrue(logic.getTableById(6).isMurdara());
		Vector<String> lines = new Vector<String>();
		for (Object o : logic.getSales(order.getId(), false, -1, new ScreenSaleInterface())) {
			Sale s = (Sale) o;
			lines.add(s.getProductName() + " " + s.getQuantity() + " " + s.getPrice());
		}
		// Cina has quantity 2 because 2 people were entered for it at 778.
		assertEquals("[Camera dubla 1.0 200.0, Taxa hoteliera 1.0 2.0, Cina 2.0 40.0]", lines.toString());

		// the status thread's pass: a reservation within a day becomes an arrival, a stay ending within a day
		// checks out with its night posted
		RezervariLogic rl = RezervariLogic.getInstance();
		// The stay in table 6 is moved to have started yesterday and to end in one hour; a
		// status-2 reservation for table 5 is added to start in two hours.
		db.createStatement().executeUpdate("update calendar set start = {fn TIMESTAMPADD(SQL_TSI_DAY, -1, CURRENT_TIMESTAMP)},"
				+ " stop = {fn TIMESTAMPADD(SQL_TSI_HOUR, 1, CURRENT_TIMESTAMP)} where id_table = 6");
		db.createStatement().executeUpdate("insert into calendar (id_table, id_client, status, start, stop, id_product, sex) values (5, "
				+ client.getId() + ", 2, {fn TIMESTAMPADD(SQL_TSI_HOUR, 2, CURRENT_TIMESTAMP)}, {fn TIMESTAMPADD(SQL_TSI_DAY, 3, CURRENT_TIMESTAMP)}, 1, -1)");
		db.commit();
		rl.updateStatusAllRoomsPeriodically();
		assertEquals(RezervariLogic.CHECKOUT, calendar("id_table = 6")[0]);
		assertEquals(RezervariLogic.SOSIRI, calendar("id_table = 5")[0]);
		// Three sales more than the three posted at day close.
		assertEquals(6, logic.getSales(order.getId(), false, -1, new ScreenSaleInterface()).size());

		// checkout is refused while the room's sales are unpaid
		Swing.edt(() -> lista.raport());
		messages.clear();
		Swing.onDialog(press("OK"));
		int col = 1;
		while (cell(1, col).getStatus() != RezervariLogic.CHECKOUT) col++;
		onGrid(1, col, col, "Checkout");
		assertEquals("Camera 102 - 2 are produse neachitate", messages.get(0));

		// the stays report of the period, printed: "Tipareste" shows whole in the program's window (1024x768 on a
		// 1280x1024 screen)
		ReflectedJPanel report = (ReflectedJPanel) all(panel, JTabbedPane.class).get(0).getComponentAt(2);
		Swing.edt(() -> {
			all(panel, JTabbedPane.class).get(0).setSelectedComponent(report);
			// The report period runs from yesterday to three days ahead.
			all(report, MDateEntryField.class).get(0).setValue(DateUtils.addDaysToDate(new java.util.Date(), -1));
			all(report, MDateEntryField.class).get(1).setValue(DateUtils.addDaysToDate(new java.util.Date(), 3));
		});
		Swing.edt(() -> {
			AbstractButton print = button(report, "Tipareste");
			// The visible area equals the button's full size only when the button is wholly shown.
			assertTrue(print.isShowing() && print.getVisibleRect().getSize().equals(print.getSize()), print.getVisibleRect().toString());
			print.doClick();
		});
		JTable t = all(report, JTable.class).get(0);
		// Only the Camera 102 stay falls in the period; the table 5 row from 814 has status 2 and
		// is not listed.
		assertEquals(1, t.getRowCount());
		assertEquals("Camera 102 - Receptie", t.getValueAt(0, 0));
		assertTrue(String.valueOf(t.getValueAt(0, 2)).contains("Popescu"));
		assertEquals("Brasov Str. Lunga 1", t.getValueAt(0, 3));
		assertEquals(" BiCi: RX 123456", t.getValueAt(0, 4));
		// Printing the report wrote one job to the default printer.
		assertEquals(1, dir.resolve("spool").resolve("default").toFile().listFiles().length);
	}
}
