/*
 * Drives one restaurant order from opening to the day's reports through the shared RestLogic
 * singleton, on a database that TestDatabase opens in a temporary directory. Tickets and bills are
 * checked by reading the job files that the printers write under dir/spool/<printer>, and each
 * check consumes them. Calls named NoCommit leave their work uncommitted, so the test commits or
 * releases the pooled connection before the next call reads that data. The single test runs in a
 * fixed order, and each step's totals depend on the steps before it.
 */
package ro.ixsanix.restaurant.logic;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.restaurant.base.Order;
import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.restaurant.base.ScreenSaleInterface;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.base.reports.CorrectionsEntry;
import ro.ixsanix.restaurant.base.reports.SalesEntry;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.db.TestDatabase;
import ro.ixsanix.utils.plati.Plata;

/**
 * An order at a seeded table through RestLogic, on an embedded Derby database with the schema
 * (behind the expiry check): sales sent to the sections' printers (the printer stand-in's spool),
 * a line taken back, the bills per seat, payments, closing, then the day's reports.
 */
class RestLogicTest {
	@TempDir
	static Path dir;

	static RestLogic logic;

	@BeforeAll
	static void open() throws Exception {
		// The spool property is set before the database and RestLogic are first used, so every
		// printed job in this run lands under the temporary directory.
		System.setProperty("printer.spool", dir.resolve("spool").toString());
		TestDatabase.open(dir);
		logic = RestLogic.getInstance();
	}

	/**
	 * Joins every job file in the printer's spool folder, separated by "\n#\n", and deletes each
	 * file so the next call returns only newer jobs. The folder must already exist: listFiles
	 * gives null otherwise.
	 */
	static String printed(String printer) throws Exception {
		File[] jobs = dir.resolve("spool").resolve(printer).toFile().listFiles();
		// listFiles has no fixed order, so the jobs are sorted by file name before they are
		// joined.
		Arrays.sort(jobs);
		StringBuffer sb = new StringBuffer();
		for (File f : jobs) {
			sb.append(Files.readString(f.toPath())).append("\n#\n");
			f.delete();
		}
		return sb.toString();
	}

	@Test
	void orderSoldBilledPaidAndReported() throws Exception {
		Table table = logic.getTableById(1);
		User dana = UsersLogic.getInstance().getUserByLogin("dana");
		User admin = UsersLogic.getInstance().getUserByLogin("admin");
		// The seeded waiters come back with dana first and vasile second.
		assertEquals(Arrays.asList("dana", "vasile"), Arrays.asList(((User) logic.getWaiters().get(0)).getLogin(), ((User) logic.getWaiters().get(1)).getLogin()));
		assertNull(logic.getOpenOrderAtTable(table));
		Order order = logic.newOrderNoCommit(table.getId(), dana.getId(), false);
		// The new order is committed by hand; only then is it read back as the table's open order.
		ConnectionPool.getInstance().commit();
		assertEquals(order.getId(), logic.getOpenOrderAtTable(table).getId());

		NomeclaturaLogic n = NomeclaturaLogic.getInstance();
		Product ciorba = n.getProductById(1), bere = n.getProductById(5);
		long t = System.currentTimeMillis();
		// The seventh argument puts the two soups on seat 1 and the three beers on seat 2; the
		// per-seat bills and getTotal(order, 1) later rely on this split.
		Vector sales = new Vector(Arrays.asList(logic.buildSaleNoCommit(ciorba, 0, 2, "", order.getId(), -1, 1, -1, -1, t),
				logic.buildSaleNoCommit(bere, 0, 3, "rece", order.getId(), -1, 2, -1, -1, t)));
		// Frees the connection that the NoCommit builds held before productsSold takes over.
		ConnectionPool.getInstance().releaseConnection();
		logic.productsSold(sales, order, table, null, true, null);
		String k1 = printed("bucatarie"); assertTrue(k1.contains("2 x Ciorba de burta"), k1);
		assertTrue(printed("bar").contains("3 x Bere (rece)"));
		// a second round, not yet sent: the waiter's logout sends it
		Vector more = new Vector(Arrays.asList(logic.buildSaleNoCommit(ciorba, 0, 1, "", order.getId(), -1, 1, -1, -1, t)));
		ConnectionPool.getInstance().releaseConnection();
		// With false the round is stored but not sent; alertProductie for the waiter then sends
		// the pending lines to the kitchen.
		logic.productsSold(more, order, table, null, false, null);
		logic.alertProductie(dana);
		assertTrue(printed("bucatarie").contains("1 x Ciorba de burta"));
		// Only seats 1 and 2 are used, so the order counts 2 clients.
		assertEquals(2, logic.getMaxClientsForOrder(order, new Vector()));

		Vector lines = logic.getSales(order.getId(), true, -1, new ScreenSaleInterface());
		assertEquals(2, lines.size());
		Sale ciorbe = (Sale) lines.get(0);
		// The two soup rounds show as one line: 2 + 1 = 3.
		assertEquals(3, ciorbe.getQuantity(), 0.001);
		// 3 × 12.5 + 3 × 8 = 37.5 + 24 = 61.5.
		assertEquals(3 * 12.5f + 3 * 8, logic.getTotal(order), 0.001);

		// two of the three soups taken back with the admin's approval: cancelled in the kitchen
		logic.decrementSale(order, ciorbe, admin, "gresit", 2, table, null);
		assertTrue(printed("bucatarie").contains("ANULARE Bucatarie"));
		// After the cancellation: 1 × 12.5 + 3 × 8 = 36.5.
		assertEquals(12.5f + 24, logic.getTotal(order), 0.001);
		assertEquals(12.5f, logic.getTotal(order, 1), 0.001);

		// a bill per seat, a card payment for seat 2, the rest in cash at closing
		logic.laPlataOrder(order, table, true, null, true, -1);
		String bills = printed("default");
		assertTrue(bills.contains("Masa 1 - Scaun 1") && bills.contains("Total: 12.5"), bills);
		assertTrue(bills.contains("Masa 1 - Scaun 2") && bills.contains("Total: 24"), bills);
		logic.addPlataToOrder(order, new Plata(2, 24, "1", "Card", "", 2), 2);
		assertTrue(logic.cashRegisterLikesPlati(order));
		// Closing records the unpaid 12.5 as a second payment, which the Numerar line of the venue
		// totals shows.
		logic.closeOrder(order);
		assertFalse(logic.cashRegisterLikesPlati(order));
		assertEquals(2, logic.getPlatiForOrder(order, -1).size());
		assertTrue(logic.getOrderById(order.getId()).isIncasat());
		assertNull(logic.getOpenOrderAtTable(table));

		// The first string lists payment types, then sections, then the total: 24 + 12.5 = 36.5.
		String[] venue = logic.getTotalVenue(Integer.valueOf(-1), 1, logic.getLocationByName("Salon"), true, true);
		assertEquals("Card: 24\nNumerar: 12.5\nBar: 24\nBucatarie: 12.5\nTotal: 36.5", venue[0]);
		assertTrue(venue[1].startsWith("Salon ") && venue[1].endsWith("Total: 36.5"));
		// For dana with option 3 and no location, the first string is empty.
		assertEquals("", logic.getTotalVenue(Integer.valueOf(dana.getId()), 3, null, true, false)[0]);

		Hashtable criteria = new Hashtable();
		// The window starts one minute before the sales' timestamp t and ends now.
		criteria.put(Constants.START_KEY, new Timestamp(t - 60000));
		criteria.put(Constants.STOP_KEY, new java.util.Date());
		criteria.put(Constants.WAITER_KEY, Integer.valueOf(dana.getId()));
		Vector report = logic.getSalesReport(criteria, 1);
		assertEquals(2, report.size());
		assertEquals("Bere", ((SalesEntry) report.get(0)).getProduct());
		// Only one soup is left after the cancellation, so the kitchen's total is 1 × 12.5.
		assertEquals("== Ciorbe\nCiorba de burta  1 x 12.5 = 12.5\nTotal: 12.5",
				logic.getTotals(report, "Bucatarie", true, true, true, false).toString());
		// The order was not a protocol order, so filtering on "Tip protocol" leaves nothing.
		criteria.put("Tip protocol", "true");
		assertTrue(logic.getSalesReport(criteria, 1).isEmpty());

		Vector corrections = logic.getCorrections(criteria);
		CorrectionsEntry c = (CorrectionsEntry) corrections.get(0);
		assertEquals("dana admin Ciorba de burta - gresit", c.getWaiterName() + " " + c.getSupervisorName() + " " + c.getProdus());
		// 25 = the two soups taken back × 12.5.
		assertEquals(25, c.getSuma(), 0.001);
	}
}
