/*
 * Builds a stock and its finished product, sells four units at table 1 and closes the order, then
 * asks for the store report over the sale's time window. The report for store 2 has one entry for
 * the stock, with the quantity that left and its value at the purchase price, while the report for
 * store 1 is empty. The setup works on the pool's connection, which is committed and released
 * before closeOrder.
 */
package ro.ixsanix.stocks;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.restaurant.base.Order;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.db.TestDatabase;

/**
 * A stock with its finished product, sold at a table of the Salon: the store report of the
 * section's store there counts what left it, at the purchase price; another store counts nothing.
 */
class StockLogicTest {
	@TempDir
	static Path dir;

	@BeforeAll
	static void open() throws Exception {
		TestDatabase.open(dir);
	}

	@Test
	void soldFinishedProductLeavesTheStore() throws Exception {
		StockLogic sl = StockLogic.getInstance();
		ConnectionPool pool = ConnectionPool.getInstance();
		// One second back, so that the report window starting here covers the sale, which is
		// stamped with the same value.
		long start = System.currentTimeMillis() - 1000;
		// 3.5 is the purchase price; it is read back as the product's price and used for the
		// report value.
		int idStock = sl.addStockNoCommit("Cola 0.5", 1, 5, 2, 3.5f, true);
		int idProduct = sl.addProdusFinitNoCommit("Cola", idStock, 3, 20, "5940000000200", false, false, null);
		Product cola = sl.getProductForStockNoCommit(idStock);
		assertEquals(idProduct, cola.getId());
		assertEquals("Cola 0.5", sl.getStockByNameNoCommit("Cola 0.5").getLabel());

		RestLogic logic = RestLogic.getInstance();
		Table table = logic.getTableByIdNoCommit(1);
		Order order = logic.newOrderNoCommit(1, 2, false);
		assertEquals(3.5f, logic.getPriceForProductNoCommit(idProduct), 0.001);
		// Four units of the product, on the order just opened.
		Vector sales = new Vector(Arrays.asList(logic.buildSaleNoCommit(cola, 0, 4, "", order.getId(), -1, 0, -1, -1, start)));
		logic.productsSoldNoCommit(sales, order, table, null, false, null, null, 2);
		pool.commit();
		pool.releaseConnection();
		logic.closeOrder(order);

		Hashtable criteria = new Hashtable();
		criteria.put(Constants.START_KEY, new Date(start));
		criteria.put(Constants.STOP_KEY, new Date());
		// Restricts the report to store 2.
		criteria.put("id_magazie", Integer.valueOf(2));
		Vector report = sl.generateRaportGestiuneNoCommit(criteria, true, 2);
		RaportGestiuneEntry e = (RaportGestiuneEntry) report.get(0);
		assertEquals(idStock, e.getIdStoc());
		assertEquals("buc", e.getUm());
		assertEquals(4, e.getCantIesita(), 0.001);
		// Four units at 3.5 make 14.
		assertEquals(14, e.getValIesitaAcz(), 0.001);
		criteria.put("id_magazie", Integer.valueOf(1));
		// Nothing left store 1, so its report has no entries.
		assertTrue(sl.generateRaportGestiuneNoCommit(criteria, true, 2).isEmpty());
		pool.releaseConnection();
	}
}
