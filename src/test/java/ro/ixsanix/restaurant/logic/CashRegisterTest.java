/*
 * Runs RestLogic's fiscal printing against an AclasPty, whose next(n) returns the next n commands
 * the register got. Each command is a sequence number, a two-letter code and its fields, and the
 * numbering restarts at 1 with LI for each exchange. open sets the spool folder and the database,
 * starts the pty with its settings, then picks aclas.Generic as ecrType before RestLogic is first
 * fetched. Both tests share the pty, so each reads exactly the commands its own calls sent.
 */
package ro.ixsanix.restaurant.logic;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.Vector;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ro.ixsanix.ecr.aclas.AclasPty;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.restaurant.base.Order;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.config.Config;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.db.TestDatabase;
import ro.ixsanix.utils.plati.Plata;

/**
 * The restaurant's primary cash register (setting ecrType, the run folder's Aclas settings) on the
 * device stand-in's pty, behind the expiry check: a bill's fiscal receipt, the reports
 * and cash operations.
 */
class CashRegisterTest {
	@TempDir
	static Path dir;

	static RestLogic logic;

	static AclasPty pty;

	@BeforeAll
	static void open() throws Exception {
		System.setProperty("printer.spool", dir.resolve("spool").toString());
		TestDatabase.open(dir);
		// Started and given its settings before ecrType points RestLogic at the register.
		pty = new AclasPty(null, 0);
		pty.settings();
		Config.getInstance().updateValueAndCommit("ecrType", "aclas.Generic");
		logic = RestLogic.getInstance();
	}

	@Test
	void billPaidAtATablePrintsTheFiscalReceipt() throws Exception {
		Table table = logic.getTableById(1);
		Order order = logic.newOrderNoCommit(table.getId(), UsersLogic.getInstance().getUserByLogin("dana").getId(), false);
		NomeclaturaLogic n = NomeclaturaLogic.getInstance();
		// One timestamp for both sales.
		long t = System.currentTimeMillis();
		// two soups with 5 off the line, three beers
		Vector sales = new Vector(Arrays.asList(logic.buildSaleNoCommit(n.getProductById(1), 5, 2, "", order.getId(), -1, 1, -1, -1, t),
				logic.buildSaleNoCommit(n.getProductById(5), 0, 3, "", order.getId(), -1, 1, -1, -1, t)));
		// The new order and its sales are committed, and the connection released, before
		// productsSold.
		ConnectionPool.getInstance().commit();
		ConnectionPool.getInstance().releaseConnection();
		logic.productsSold(sales, order, table, null, false, null);
		// the bill at the table, 30 paid by card, then its receipt as the order panel prints it
		logic.laPlataOrder(order, table, true, null, false, -1);
		// A payment of 30 of type 2 labelled Card.
		logic.addPlataToOrder(order, new Plata(2, 30, "1", "Card", "", -1), -1);
		logic.printBonFiscalSeparat(order, true);
		// The soup is 2 x 12.50 = 25, less the 5 sent as a 20.00 discount line; the beer is 3 x 8
		// = 24. That makes 44, of which 30 goes as PY 1 and the remaining 14 as PY 0.
		assertEquals(Arrays.asList("1 LI ", "2 SP 12.50|2.000|Ciorba de burta||2", "3 DC P|-|20.00|Discount",
				"4 SP 8.00|3.000|Bere||3", "5 PY 1|30.00", "6 PY 0|14.00", "7 OD "), pty.next(7));
	}

	@Test
	void reportsAndCashInAndOut() throws Exception {
		logic.printX();
		logic.printZ();
		logic.introduNumerar(100);
		logic.introduNumerar(-40);
		// Each operation is its own exchange. -40 goes out as CO 40.00, and 0 sends nothing, so
		// eight commands in all.
		logic.introduNumerar(0);
		assertEquals(Arrays.asList("1 LI ", "2 XR ", "1 LI ", "2 ZR ", "1 LI ", "2 CI 100.00", "1 LI ", "2 CO 40.00"),
				pty.next(8));
	}
}
