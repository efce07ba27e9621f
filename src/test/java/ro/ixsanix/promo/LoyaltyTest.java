/*
 * Runs the loyalty flow on the seeded embedded database: a card row is added, a code sent over a
 * socket to the card reader reaches a listener on channel 701, and the card yields the client and
 * promotion. Two orders are sold through RestLogic: a first one collected earlier and a current
 * one. Their combined spending decides the prizes offered, and the client and promotion are then
 * stored on the current order.
 */
package ro.ixsanix.promo;

import static org.junit.jupiter.api.Assertions.*;

import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Path;
import java.sql.Connection;
import java.util.Arrays;
import java.util.Vector;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ro.ixsanix.acces.AccesInterface;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.restaurant.base.Order;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.ObjectEventListener;
import ro.ixsanix.utils.config.Config;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.db.TestDatabase;

/**
 * Loyalty, the promotion side, as the card button runs it: a card read by the reader stand-in
 * (channel 701) or typed gives the client and promotion, the prizes that the client's spending
 * reaches are offered, and both are attached to the order.
 */
class LoyaltyTest {
	@TempDir
	static Path dir;

	static RestLogic logic;

	@BeforeAll
	static void open() throws Exception {
		// The card row is inserted and committed once for the class, before RestLogic's instance
		// is taken.
		Connection c = TestDatabase.open(dir);
		// a client's card for the seeded promotion, as the card generation writes it
		c.createStatement().executeUpdate("insert into carduri_fidelitate (cod, id_client, id_promotie) values ('12345678', 7, 1)");
		c.commit();
		logic = RestLogic.getInstance();
	}

	/**
	 * Creates an order on the table and sells product 2 in the given quantity. The order and sale
	 * are committed and the pooled connection is released before productsSold runs.
	 */
	Order order(int idTable, float quantity) throws Exception {
		Table table = logic.getTableById(idTable);
		Order order = logic.newOrderNoCommit(table.getId(), 2, false);
		Vector sales = new Vector(Arrays.asList(logic.buildSaleNoCommit(NomeclaturaLogic.getInstance().getProductById(2), 0,
				quantity, "", order.getId(), -1, 0, -1, -1, System.currentTimeMillis())));
		ConnectionPool.getInstance().commit();
		ConnectionPool.getInstance().releaseConnection();
		logic.productsSold(sales, order, table, null, false, null);
		return order;
	}

	@Test
	void cardFromTheReaderGivesClientPromotionAndPrizes() throws Exception {
		int port;
		// Binds port 0 to get a free port, then closes it so the card reader can listen there.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		// The port is committed to the configuration before the reader is obtained from RestLogic.
		Config.getInstance().updateValueAndCommit("cardReaderPort", "" + port);
		AccesInterface reader = logic.getAccesInterface();
		// Capacity 1: a second code arriving before the poll would make add throw
		// IllegalStateException.
		final BlockingQueue read = new ArrayBlockingQueue(1);
		ObjectEventListener l = new ObjectEventListener() {
			public void dataChanged(Object code) {
				read.add(code);
			}

			public String getName() {
				return "touch3_soyal_fidelitate";
			}
		};
		reader.addObjectListener(l, 701);
		try (Socket s = new Socket("127.0.0.1", port)) {
			new PrintWriter(s.getOutputStream(), true).println("12345678");
			// poll gives null after 5 seconds with no code, which fails the assertion.
			assertEquals("12345678", read.poll(5, TimeUnit.SECONDS));
		}
		reader.removeObjectListener(l);

		PromotionLogic pl = PromotionLogic.getInstance();
		// An unknown card gives an empty list, not null.
		assertTrue(pl.getPromotiiClientForCard("99999999").isEmpty());
		ClientPromotieView cpv = (ClientPromotieView) pl.getPromotiiClientForCard("12345678").get(0);
		assertEquals(7, cpv.getIdClient());
		assertEquals("Client fidel", pl.getPromotionById(cpv.getIdPromotie()).toString());

		// the client spent 50 before (a collected order), the current order adds 25
		Order before = order(2, 2);
		// The earlier order gets the client before it is closed, so its 50 counts as the client's
		// spending.
		logic.setClientAndPromotionForOrder(before, 7, 1);
		logic.closeOrder(before);
		Order current = order(3, 1);
		assertEquals(Arrays.asList("Desert gratuit"), logic.getPremiiForClient(cpv.getIdClient(), logic.getTotal(current)));
		// Client 8 has no earlier spending, so the current total alone reaches no prize.
		assertTrue(logic.getPremiiForClient(8, logic.getTotal(current)).isEmpty());

		logic.setClientAndPromotionForOrder(current, cpv.getIdClient(), cpv.getIdPromotie());
		assertEquals(7, current.getIdClient());
		// Reading the order back from the database shows the client was saved, not only set on the
		// object.
		assertEquals(7, logic.getOrderById(current.getId()).getIdClient());
	}
}
