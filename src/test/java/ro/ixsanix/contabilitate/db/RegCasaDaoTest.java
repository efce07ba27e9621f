/*
 * Checks the cash-register DAO on one pooled connection. The test seeds registers, products and
 * invoices with raw SQL on the DAO's own connection, then adds entries through the DAO and reads
 * each new id from the pool right after each add. Balances, transaction lists, invoice links and
 * per-client totals are checked against these seeded numbers. The run ends with a rollback, so
 * none of the rows stay in the database.
 */
package ro.ixsanix.contabilitate.db;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ro.ixsanix.contabilitate.IncasariClientiEntry;
import ro.ixsanix.contabilitate.RegistruCasaEntry;
import ro.ixsanix.contabilitate.TipRegistru;
import ro.ixsanix.facturi.FacturatEntry;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.db.ConnectionWrapper;
import ro.ixsanix.utils.db.TestDatabase;

/**
 * The cash-register book on embedded Derby, its DAO built through the pool as the program builds
 * its DAOs: entries added and deleted, the balance at a date, receipts linked to issued invoices
 * and their items, payments of supplier invoices, the registers per payment type and location.
 */
class RegCasaDaoTest {
	@TempDir
	static Path dir;

	/**
	 * Every entry built through this helper is at 10:00 on its day. A bound made with it therefore
	 * equals the time of entries made on that same day, which shows whether a query includes or
	 * excludes its bounds.
	 */
	static Timestamp t(String s) {
		return Timestamp.valueOf(s + " 10:00:00");
	}

	/**
	 * Returns the identity key generated for a single-row insert. The result set is advanced once
	 * without a check, so the statement must generate a key.
	 */
	static int insert(Statement st, String sql) throws Exception {
		st.executeUpdate(sql, Statement.RETURN_GENERATED_KEYS);
		ResultSet rs = st.getGeneratedKeys();
		rs.next();
		return rs.getInt(1);
	}

	@Test
	void entriesBalanceAndPaymentsLinkedToInvoices() throws Exception {
		// The embedded database in the temp folder is opened before the pool hands out a
		// connection.
		Connection c = TestDatabase.open(dir);
		ConnectionPool pool = ConnectionPool.getInstance();
		ConnectionWrapper cw = pool.requestConnection();
		// The DAO is built for this wrapper, fetched by class and wrapper, and its connection runs
		// the seed SQL. The seed rows and the DAO's writes therefore share one transaction, which
		// the rollback at the end undoes.
		pool.buildDao(RegCasaDao.class.getName(), cw);
		RegCasaDao dao = (RegCasaDao) pool.getDao(RegCasaDao.class, cw);
		Connection conn = dao.getConn();
		Statement st = conn.createStatement();

		// the registers: "Casa lei" for payment type 1 at location 2, in language 1
		int key = insert(st, "INSERT INTO keys (id) VALUES (DEFAULT)");
		st.executeUpdate("INSERT INTO messages (id_key, id_lang, label) VALUES (" + key + ", 1, 'Casa lei'), (" + key + ", 2, 'Cash')");
		int cont = insert(st, "INSERT INTO tip_regcasa (id_key, id_tip_plata, id_locatie, cont) VALUES (" + key + ", 1, 2, '5311')");
		Vector all = dao.getAllTipRegistru(1);
		assertEquals(1, all.size());
		// The lookup is by payment type, location and language: language 1 gives the label 'Casa
		// lei' rather than 'Cash', and location 3 has no register, so the result is null.
		TipRegistru r = dao.getTipRegistruForTipPlataAndLocatie(1, 2, 1);
		assertEquals(cont, r.getId());
		assertEquals("Casa lei", r.getLabel());
		assertEquals("5311", r.getCont());
		assertNull(dao.getTipRegistruForTipPlataAndLocatie(1, 3, 1));

		// two issued invoices of client 7 (one cancelled) and one of client 8; items in subcategories 4 and 5
		int p4 = insert(st, "INSERT INTO products (id_subcategory) VALUES (4)");
		int p5 = insert(st, "INSERT INTO products (id_subcategory) VALUES (5)");
		int f7 = insert(st, "INSERT INTO facturi_emise (id_client, numar, dateadd, status) VALUES (7, 'F1', '2014-03-01 09:00:00', 1)");
		int anulata = insert(st, "INSERT INTO facturi_emise (id_client, numar, dateadd, status) VALUES (7, 'F2', '2014-03-01 09:00:00', 0)");
		int f8 = insert(st, "INSERT INTO facturi_emise (id_client, numar, dateadd, status) VALUES (8, 'F3', '2014-02-20 09:00:00', 1)");
		int i4 = insert(st, "INSERT INTO facturi_emise_items (id_factura, id_product) VALUES (" + f7 + ", " + p4 + ")");
		int i5 = insert(st, "INSERT INTO facturi_emise_items (id_factura, id_product) VALUES (" + f7 + ", " + p5 + ")");
		int furnizor = insert(st, "INSERT INTO facturi (id_furnizor, serie_factura, status) VALUES (5, 'AB 12', 1)");

		// receipts 100 (fiscal) and 20, a payment 30 (not fiscal), a receipt of 50 on the 10th
		dao.addEntry(cont, "C1", "F1", "incasare F1", 100, 0, t("2014-03-01"), 1);
		int incasare = pool.getIdentityLocal();
		dao.addEntry(cont, "C2", "F3", "incasare F3", 20, 0, t("2014-03-01"), 1);
		int incasareF8 = pool.getIdentityLocal();
		dao.addEntry(cont, "D1", "AB 12", "plata furnizor", 0, 30, t("2014-03-02"), 0);
		int plata = pool.getIdentityLocal();
		dao.addEntry(cont, "C3", "", "incasare anulata", 50, 0, t("2014-03-10"), 1);
		int anulat = pool.getIdentityLocal();
		// This entry goes into a different register, so the register filter has something to
		// exclude.
		dao.addEntry(cont + 1, "X", "", "alt registru", 5, 0, t("2014-03-01"), 1);

		// The four entries of the register include the one on the end day at the same 10:00 time,
		// so both bounds are inclusive here. Index 2 is the payment, which lies between the two
		// first-day receipts and the later one. Fiscal flag 1 drops the payment, giving 3 entries.
		// Register -1 takes every register, giving 5 entries.
		Vector tr = dao.getTranzactii(t("2014-03-01"), t("2014-03-10"), cont, -1);
		assertEquals(4, tr.size());
		RegistruCasaEntry e = (RegistruCasaEntry) tr.get(2);
		assertEquals("D1", e.getActCasa());
		assertTrue(e.isPlata() && !e.isIncasare());
		assertEquals(3, dao.getTranzactii(t("2014-03-01"), t("2014-03-10"), cont, 1).size());
		assertEquals(5, dao.getTranzactii(t("2014-03-01"), t("2014-03-10"), -1, -1).size());

		// balance before a date: receipts less payments, per register and per fiscal flag
		assertEquals(90f, dao.getSoldLaData(t("2014-03-05"), cont, -1), 0.001);
		assertEquals(120f, dao.getSoldLaData(t("2014-03-05"), cont, 1), 0.001);
		assertEquals(140f, dao.getSoldLaData(t("2014-03-11"), cont, -1), 0.001);
		assertEquals(95f, dao.getSoldLaData(t("2014-03-05"), -1, -1), 0.001);
		assertEquals(0f, dao.getSoldLaData(t("2014-02-01"), cont, -1), 0.001);

		// receipts linked to issued invoices (and split on the items), the payment to the supplier's invoice
		dao.addFisaPlata(incasare, 0, f7, 100);
		int fisa = pool.getIdentityLocal();
		// The 100 of the receipt is split over the two items, 60 + 40: one item is in subcategory
		// 4 and the other in subcategory 5.
		dao.addDetaliereIncasare(fisa, i4, 60);
		dao.addDetaliereIncasare(fisa, i5, 40);
		dao.addFisaPlata(incasareF8, -1, f8, 20);
		dao.addFisaPlata(anulat, 0, anulata, 50);
		dao.addFisaPlata(plata, furnizor, 0, 30);
		ResultSet rs = st.executeQuery("SELECT id_factura FROM fisa_plati WHERE id = " + fisa);
		rs.next();
		rs.getInt(1);
		assertTrue(rs.wasNull());

		Timestamp start = Timestamp.valueOf("2014-03-01 00:00:00"), end = t("2014-04-01");
		// Client -1 takes every client. The two receipts of the valid invoices come back, in the
		// order F1, then F3. The receipt linked to the cancelled invoice is not among them. The
		// invoice date comes back as day/month/year text.
		Vector inc = dao.getIncasariInPerioada(start, end, -1, 2);
		assertEquals(2, inc.size());
		IncasariClientiEntry ie = (IncasariClientiEntry) inc.get(0);
		assertEquals(7, ie.getIdClient());
		assertEquals("F1", ie.getNumar());
		assertEquals("01/03/2014", ie.getData());
		assertEquals(100f, ie.getSuma(), 0.001);
		assertEquals(1, dao.getIncasariInPerioada(start, end, 8, -1).size());
		assertEquals(0, dao.getIncasariInPerioada(start, end, -1, 3).size());
		Vector pl = dao.getPlatiInPerioada(start, end, -1, 3);
		assertEquals(1, pl.size());
		assertEquals("AB 12", ((IncasariClientiEntry) pl.get(0)).getNumar());
		assertEquals(0, dao.getPlatiInPerioada(start, end, 6, -1).size());

		// Totals are keyed by client id. Client 7 gets only the 100, not the 50 on the cancelled
		// invoice, and client 8 gets 20.
		Hashtable tot = dao.getTotalIncasariInPerioada(start, end, -1);
		assertEquals(2, tot.size());
		assertEquals(100f, ((FacturatEntry) tot.get(7)).getTotalFacturat(), 0.001);
		assertEquals(20f, ((FacturatEntry) tot.get(8)).getTotalFacturat(), 0.001);
		// by the invoice's date instead: the invoice of client 8 is from February
		Hashtable aferente = dao.getTotalIncasariAferentePerioada(start, end, -1);
		assertEquals(1, aferente.size());
		assertEquals(100f, ((FacturatEntry) aferente.get(7)).getTotalFacturat(), 0.001);
		// For subcategory 4, only the 60 split onto that item counts. For -1, both items count: 60
		// + 40 = 100.
		assertEquals(60f, ((FacturatEntry) dao.getTotalIncasariInPerioadaForCategorie(start, end, 4).get(7)).getTotalFacturat(), 0.001);
		assertEquals(100f, ((FacturatEntry) dao.getTotalIncasariAferentePerioadaForCategorie(start, end, -1).get(7)).getTotalFacturat(), 0.001);
		// Payments count only strictly before the cutoff. A cutoff equal to the receipt's own
		// 10:00 time gives nothing. One day later, subcategory 5 gives its 40.
		assertTrue(dao.getTotalIncasariAferentePerioadaForCategorieCuPlatiPanaLaData(start, end, t("2014-03-01"), -1).isEmpty());
		assertEquals(40f, ((FacturatEntry) dao.getTotalIncasariAferentePerioadaForCategorieCuPlatiPanaLaData(start, end, t("2014-03-02"), 5).get(7)).getTotalFacturat(), 0.001);

		assertTrue(dao.areClientulPlatiInPerioada(start, end, 7));
		// Client 7's only receipts are on the first day and the 10th, so none falls between the
		// 2nd and the 5th.
		assertFalse(dao.areClientulPlatiInPerioada(t("2014-03-02"), t("2014-03-05"), 7));
		assertTrue(dao.areFurnizorulPlatiInPerioada(start, end, 5));
		// Here -1 is not a wildcard for every supplier: it matches no supplier.
		assertFalse(dao.areFurnizorulPlatiInPerioada(start, end, -1));

		// an entry deleted, then the whole register
		dao.deleteRegCasaEntry(anulat);
		// Deleting the 50 receipt brings the later balance from 140 back to 90.
		assertEquals(90f, dao.getSoldLaData(t("2014-03-11"), cont, -1), 0.001);
		dao.deleteAllRegistru(cont);
		assertEquals(0, dao.getTranzactii(t("2014-03-01"), t("2014-03-10"), cont, -1).size());
		// After deleteAllRegistru, only the entry of the other register is left in the window.
		assertEquals(1, dao.getTranzactii(t("2014-03-01"), t("2014-03-10"), -1, -1).size());
		// The rollback undoes every seed row and entry; the connection then goes back to the pool.
		pool.rollBack();
		pool.releaseConnection();
	}
}
