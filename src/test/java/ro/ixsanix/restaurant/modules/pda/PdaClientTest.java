package ro.ixsanix.restaurant.modules.pda;

import static org.junit.jupiter.api.Assertions.*;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.mortbay.jetty.Server;

import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.db.TestDatabase;
import ro.ixsanix.utils.messaging.Messenger;
import ro.ixsanix.vp_pda.v4.Config3;
import ro.ixsanix.vp_pda.v4.Location3;
import ro.ixsanix.vp_pda.v4.PdaLogic3;
import ro.ixsanix.vp_pda.v4.PreorderPanel;
import ro.ixsanix.vp_pda.v4.Sale;
import ro.ixsanix.vp_pda.v4.Table3;
import ro.ixsanix.vp_pda.v4.TablesPanel;

/**
 * The PDA client's logic (PdaLogic3, as its screens call it) and its screens (under Xvfb) against the
 * restaurant's PDA server, started by its module, over a socket on a free port of this machine.
 */
class PdaClientTest {
	@TempDir
	static Path dir;

	@BeforeAll
	static void start() throws Exception {
		// TestDatabase.open returns the connection, which is used here for one extra seeded row.
		Connection db = TestDatabase.open(dir);
		// a third room: the reception's tables leave the last row's second cell empty
		db.createStatement().executeUpdate("INSERT INTO tables (label, id_locatie, locuri, virtuala) VALUES ('Camera 103', 2, 2, 0)");
		db.commit();
		System.setProperty("printer.spool", dir.resolve("printer").toString());
		int port;
		// The probe socket is closed right away, so the module can bind the free port it reported.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		Hashtable parameters = new Hashtable();
		// The module takes the Jetty server from these parameters; this class never starts it and
		// talks to the module only over the PDA port.
		parameters.put("Runtime_Jetty_Key", new Server());
		new Module().init(new String[] { "-pdaPort", "" + port }, parameters);
		Files.writeString(dir.resolve("config.txt"), "serverIp=127.0.0.1\nserverPort=" + port
				+ "\nplaySound=0\nnotificationAlertSeconds=1\nshowNotaButton=1\nshowIncasatButton=1\n");
		// Set after config.txt is written, so the client finds the file once the tests start.
		Config3.currentDir = dir.toString();
	}

	@Test
	void waiterTakesATableFromOrderToPayment() throws Exception {
		// the menu and the tables load at the start
		PdaLogic3 logic = PdaLogic3.getInstance();
		Vector locations = logic.getLocations();
		assertEquals("Receptie", ((Location3) locations.get(0)).getLabel());
		Location3 salon = (Location3) locations.get(1);
		assertEquals("Salon", salon.getLabel());
		logic.setLocatie(salon);
		Vector tables = logic.getTablesForLocatie(salon.getId());
		// Salon has four tables; the one at index 1 is Masa 1.
		assertEquals(4, tables.size());
		Table3 masa = (Table3) tables.get(1);
		assertEquals("Masa 1", masa.getLabel());
		assertTrue(logic.isTableEmpty(masa.getId()));

		assertFalse(logic.tryLogin("dana", "9999"));
		assertTrue(logic.tryLogin("dana", "1111"));
		int dana = UsersLogic.getInstance().getUserByLogin("dana").getId();
		assertEquals(dana, logic.getIdWaiter());

		// marcaj: the server keeps its own prices (a ciorba is 12.50)
		Vector presales = new Vector();
		Sale ciorba = new Sale(1, "Ciorba de burta", 1f, 2, -1);
		ciorba.setPreparare("fara smantana");
		presales.add(ciorba);
		presales.add(new Sale(5, "Bere", 8f, 1, 0));
		logic.marcaj(presales, masa.getId());
		Vector sales = logic.getSalesAtTable(masa.getId());
		assertEquals(2, sales.size());
		Sale line = (Sale) sales.get(0);
		assertEquals("Ciorba de burta", line.getNumeProdus());
		assertEquals("fara smantana", line.getPreparare());
		assertEquals(2f, line.getCantitateNoua());
		assertEquals(12.5f, line.getPret());
		// The beer was sent with 0 as its last constructor value and comes back with platou id 0.
		assertEquals(0, ((Sale) sales.get(1)).getIdPlatou());
		assertEquals(PdaLogic3.CLIENTI, masa.getStatus());
		assertEquals("dana", masa.getUserName());

		// another waiter's marcaj at the table is refused
		logic.idWaiter = UsersLogic.getInstance().getUserByLogin("vasile").getId();
		Vector more = new Vector();
		more.add(new Sale(3, "Mici", 4f, 5, -1));
		logic.marcaj(more, masa.getId());
		logic.idWaiter = dana;
		// After a reload from the server the table still has two lines, so vasile's five Mici were
		// not added.
		logic.refreshSalesAtTable(masa.getId());
		assertEquals(2, logic.getSalesAtTable(masa.getId()).size());

		// no payment before the nota
		assertTrue(logic.incasat(masa));
		assertEquals(PdaLogic3.CLIENTI, masa.getStatus());
		assertTrue(logic.nota(masa));
		assertEquals(PdaLogic3.LA_PLATA, masa.getStatus());
		assertTrue(logic.incasat(masa));
		// After nota and then incasat, the table is free again: status and waiter are both -1.
		assertEquals(-1, masa.getStatus());
		assertEquals(-1, masa.getIdWaiter());

		// a notification for the waiter is shown, then acknowledged
		Messenger.getInstance().addMessage("pda_" + dana, "Masa 2 cheama", System.currentTimeMillis() + 600000);
		ConnectionPool.getInstance().commit();
		ConnectionPool.getInstance().releaseConnection();
		logic.readNotifications();
		assertEquals("Masa 2 cheama", logic.getNotificationsString());
		logic.notificationsAcknoledged();
		// "--" is the text shown when there are no notifications, and the acknowledgement also
		// empties the server's queue.
		assertEquals("--", logic.getNotificationsString());
		assertTrue(Messenger.getInstance().getMessages("pda_" + dana).isEmpty());
	}

	/**
	 * The waiter's screens: the platouri made in the visits to the order keep apart, also one of a
	 * product that an earlier platou holds, and the visit after it starts a new platou.
	 */
	@Test
	void platouriOfEachVisitStayApart() throws Exception {
		PdaLogic3 logic = PdaLogic3.getInstance();
		logic.setLocatie((Location3) logic.getLocations().get(1));
		// Table index 2 of the Salon, so this test does not meet the sales of the first test.
		Table3 masa = (Table3) logic.getTablesForLocatie(logic.getLocatie().getId()).get(2);
		assertTrue(logic.tryLogin("dana", "1111"));
		Display display = new Display();
		Shell parent = new Shell(display);
		// the empty table opens on the preorder, the order's "Precomanda" opens it again
		new PreorderPanel(parent, logic, masa);
		String[] visits = { "Mici", "Snitel", "Mici", "Snitel" };
		for (int i = 0; i < visits.length; i++) {
			// The first visit is already on the preorder screen; each later one reopens it from
			// the order screen.
			if (i > 0)
				menu(parent, "Precomanda");
			platou(parent, visits[i]);
		}
		Vector sales = logic.getSalesAtTable(masa.getId());
		// The rows shown are those of the first Table on the order screen.
		TableItem[] rows = ((Table) Arrays.stream(shell(parent).getChildren()).filter(c -> c instanceof Table).findFirst().get()).getItems();
		assertEquals(visits.length, rows.length);
		for (int i = 0; i < visits.length; i++) {
			// Each visit gets the next platou id (0, 1, 2, 3), even when it repeats an earlier
			// product.
			assertEquals(i, ((Sale) sales.get(i)).getIdPlatou());
			assertEquals(visits[i], rows[i].getText(1));
			assertEquals("1", rows[i].getText(2));
		}
		// Visits 0 and 2 are both Mici but belong to different platouri, so their rows are
		// coloured differently.
		assertNotEquals(rows[0].getBackground(), rows[2].getBackground());
		display.dispose();
	}

	/** Paged forward, a section's categories and a category's products open on their first page; ">>" then shows the second. */
	@Test
	void sublistsOpenOnTheirFirstPage() throws Exception {
		PdaLogic3 logic = PdaLogic3.getInstance();
		logic.setLocatie((Location3) logic.getLocations().get(1));
		Table3 masa = (Table3) logic.getTablesForLocatie(logic.getLocatie().getId()).get(0);
		// The two static layout settings are saved here and restored in the finally block, because
		// the other tests share them.
		int lines = Config3.selectorLinesPerPage, items = Config3.selectorItemsPerLine;
		Config3.selectorLinesPerPage = 1; // one item a page
		Config3.selectorItemsPerLine = 1;
		Display display = new Display();
		try {
			Shell parent = new Shell(display);
			new PreorderPanel(parent, logic, masa);
			// The screen opens on the sections, showing the first one alone.
			assertEquals("Cazare", selector(parent));
			click(parent, ">>");
			click(parent, ">>");
			click(parent, "Bucatarie");
			assertEquals("Ciorbe", selector(parent));
			click(parent, ">>");
			assertEquals("Feluri principale", selector(parent), "the categories' second page");
			click(parent, ">>");
			click(parent, "Masa hotel");
			assertEquals("Cina", selector(parent));
			click(parent, ">>");
			assertEquals("Mic dejun", selector(parent), "the products' second page");
		} finally {
			display.dispose();
			Config3.selectorLinesPerPage = lines;
			Config3.selectorItemsPerLine = items;
		}
	}

	/** The preorder's selector (the screen's last table): the texts it shows. */
	static String selector(Shell parent) {
		// Takes the last child control of the open screen as the selector table.
		Control[] c = shell(parent).getChildren();
		Vector<String> texts = new Vector<String>();
		// Reads only the first selectorItemsPerLine columns of each row and skips empty cells, so
		// a part-filled last row adds nothing.
		for (TableItem item : ((Table) c[c.length - 1]).getItems())
			for (int i = 0; i < Config3.selectorItemsPerLine; i++)
				if (!item.getText(i).isEmpty()) texts.add(item.getText(i));
		return String.join(",", texts);
	}

	/** Three tables, two a row: a tap on the empty cell beside the last one leaves the tables screen as it is. */
	@Test
	void tapOnTheEmptyCellOfTheTables() throws Exception {
		PdaLogic3 logic = PdaLogic3.getInstance();
		// Index 0 is the reception, which holds three tables once the room inserted in start() is
		// counted.
		logic.setLocatie((Location3) logic.getLocations().get(0));
		assertEquals(3, logic.getTablesForLocatie(logic.getLocatie().getId()).size());
		assertTrue(logic.tryLogin("dana", "1111"));
		Display display = new Display();
		try {
			Shell parent = new Shell(display);
			new TablesPanel(parent, logic);
			Shell tables = shell(parent);
			// click matches the first cell whose text is "", which is the empty cell after the
			// third table.
			click(parent, ""); // the only cell with no table
			// The same shell is still the only open screen, so the tap opened nothing.
			assertSame(tables, shell(parent));
		} finally {
			display.dispose();
		}
	}

	/** On the preorder: a platou of the product (Bucatarie, Feluri principale), sent (Marcaj), which opens the order. */
	static void platou(Shell parent, String product) {
		// Each platou goes through the kitchen's main-course category; the order screen then
		// opens, and the next visit has to reopen the preorder.
		menu(parent, "Platou start");
		for (String name : new String[] { "Bucatarie", "Feluri principale", product })
			click(parent, name);
		menu(parent, "Platou gata");
		menu(parent, "Marcaj");
	}

	/** The PDA's open screen: each screen closes the one before. */
	static Shell shell(Shell parent) {
		// Fails unless exactly one screen is open under the parent.
		assertEquals(1, parent.getShells().length);
		return parent.getShells()[0];
	}

	/** Taps the cell that shows the text in a table of the screen. */
	static void click(Shell parent, String text) {
		while (parent.getDisplay().readAndDispatch());
		for (Control c : shell(parent).getChildren())
			for (TableItem item : c instanceof Table ? ((Table) c).getItems() : new TableItem[0])
				for (int i = 0; i < ((Table) c).getColumnCount(); i++)
					if (item.getText(i).equals(text)) {
						// The MouseDown carries the middle of the matching cell as its x and y, as
						// a tap there would.
						Rectangle r = item.getBounds(i);
						Event e = new Event();
						e.x = r.x + r.width / 2;
						e.y = r.y + r.height / 2;
						c.notifyListeners(SWT.MouseDown, e);
						return;
					}
		// Fails with the text when no cell of any table shows it.
		fail(text);
	}

	/**
	 * Sends Selection to the item with this text in the first menu of the open screen's menu bar,
	 * and fails if that menu has no such item.
	 */
	static void menu(Shell parent, String text) {
		for (MenuItem item : shell(parent).getMenuBar().getItem(0).getMenu().getItems())
			if (item.getText().equals(text)) {
				item.notifyListeners(SWT.Selection, new Event());
				return;
			}
		fail(text);
	}
}
