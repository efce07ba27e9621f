/*
 * Puts the PDA module on a Jetty server that listens on one free port and gives the module a
 * second free port, then requests the /pda/ pages with java.net.http. One test goes through the
 * waiter's HTML pages for table 1, from login to payment. The other calls pda2 with one action
 * parameter per request and checks its plain-text and XML answers for table 2. Both tests share
 * the database and one HttpClient, whose cookie manager keeps the session between requests and
 * across tests.
 */
package ro.ixsanix.restaurant.modules.pda;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.net.CookieManager;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Hashtable;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.mortbay.http.SocketListener;
import org.mortbay.jetty.Server;

import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.db.Sql;
import ro.ixsanix.utils.db.TestDatabase;
import ro.ixsanix.utils.messaging.Messenger;

/**
 * The /pda web application that the PDA module mounts on the program's Jetty, on a free port: the
 * waiter's pages (a browser keeping the session) and Pda2Servlet's actions.
 */
class PdaPagesTest {
	@TempDir
	static Path dir;

	static String base;

	/**
	 * Cookies keep the login session between requests, and redirects are followed, so a page that
	 * redirects is checked by the page it leads to.
	 */
	static HttpClient browser = HttpClient.newBuilder().cookieHandler(new CookieManager())
			.followRedirects(HttpClient.Redirect.NORMAL).build();

	@BeforeAll
	static void start() throws Exception {
		TestDatabase.open(dir);
		System.setProperty("printer.spool", dir.resolve("printer").toString());
		// Two ports are found by binding and closing probe sockets: the first for Jetty, the
		// second for the module's PDA port.
		int[] ports = new int[2];
		for (int i = 0; i < 2; i++) {
			try (ServerSocket s = new ServerSocket(0)) {
				ports[i] = s.getLocalPort();
			}
		}
		Server server = new Server();
		SocketListener listener = new SocketListener();
		listener.setPort(ports[0]);
		server.addListener(listener);
		Hashtable parameters = new Hashtable();
		parameters.put("Runtime_Jetty_Key", server);
		// The module receives the server before server.start; the pages are then read under /pda/
		// on the first port.
		new Module().init(new String[] { "-pdaPort", "" + ports[1] }, parameters);
		server.start();
		base = "http://127.0.0.1:" + ports[0] + "/pda/";
	}

	/**
	 * Returns only the response body; the status code is not checked.
	 */
	static String get(String path) throws Exception {
		return browser.send(HttpRequest.newBuilder(URI.create(base + path)).build(), HttpResponse.BodyHandlers.ofString())
				.body();
	}

	@Test
	void waiterOrdersATableThroughThePages() throws Exception {
		// Before any login, the tables page answers with the login form.
		assertTrue(get("mese").contains("name=\"parola\""));
		assertTrue(get("login?user=dana&parola=9999").contains("gresita"));
		String mese = get("login?user=dana&parola=1111");
		assertTrue(mese.contains("mese?locatie=Salon"));
		// A free table shows with the FFFFCC background; the same colour returns after payment at
		// 503.
		assertTrue(mese.contains("bgcolor=\"#FFFFCC\"><a href=\"masa?masa=1\" >Masa 1"));

		// section -> category -> product, twice, then one removed
		assertTrue(get("masa?masa=1&action=navigate&level=0&itemId=0").contains(">Bucatarie</a>"));
		assertTrue(get("masa?masa=1&action=content&level=1&itemId=1").contains(">Feluri principale</a>"));
		assertTrue(get("masa?masa=1&action=content&level=2&itemId=2").contains(">Snitel</a>"));
		get("masa?masa=1&action=content&level=3&itemId=2");
		// This second add of Snitel (id 2) brings it to 2; stergeTemp at 486 takes it back down to
		// 1.
		assertTrue(get("masa?masa=1&action=content&level=3&itemId=2").contains("<td>Snitel </td><td>2</td>"));
		assertTrue(get("masa?masa=1&action=stergeTemp&idProduct=2").contains("<td>Snitel </td><td>1</td>"));
		// a preparation mode for the next product
		assertTrue(get("preparare?masa=1").contains("modPreparare=in sange&modPreparareId=2"));
		get("masa?masa=1&action=preparare&modPreparare=in%20sange&modPreparareId=2");
		get("masa?masa=1&action=content&level=3&itemId=3");

		// marcaj sends the lines, and the page then shows price and value: 25 for Snitel plus 4
		// for Mici gives Total: 29.
		String masa = get("masa?masa=1&action=marcaj");
		assertTrue(masa.contains("<td>Snitel </td><td>1</td><td>25</td>"));
		assertTrue(masa.contains("<td>Mici in sange</td><td>1</td><td>4</td>"));
		assertTrue(masa.contains("Total: 29"));
		// a preparation text with a '$'
		get("masa?masa=1&action=preparare&modPreparare=extra%205%24&modPreparareId=2");
		get("masa?masa=1&action=content&level=3&itemId=3");
		assertTrue(get("masa?masa=1&action=marcaj").contains("<td>Mici extra 5$</td><td>1</td><td>4</td>"));
		// After the marcaj the table turns FFFF66 and shows its waiter, dana.
		assertTrue(get("mese").contains("bgcolor=\"#FFFF66\"><a href=\"masa?masa=1\" >Masa 1</a><br>dana"));

		// After the nota the table shows FF3333 with white link text.
		assertTrue(get("masa?masa=1&action=nota").contains("bgcolor=\"#FF3333\"><a href=\"masa?masa=1\" class=\"alb\">Masa 1"));
		assertTrue(get("masa?masa=1&action=incasat").contains("bgcolor=\"#FFFFCC\"><a href=\"masa?masa=1\" >Masa 1"));
	}

	@Test
	void pda2AnswersEachAction() throws Exception {
		int dana = UsersLogic.getInstance().getUserByLogin("dana").getId();
		int vasile = UsersLogic.getInstance().getUserByLogin("vasile").getId();
		// A wrong password gets the plain text LOGIN_DENIED instead of XML.
		assertEquals("LOGIN_DENIED", get("pda2?action=login3&user=dana&parola=9999"));
		assertTrue(get("pda2?action=login3&user=dana&parola=1111").contains("<user id=\"" + dana + "\" login=\"dana\""));

		String data = get("pda2?action=readData3");
		assertTrue(data.contains("<location id=\"1\" label=\"Salon\"/>"));
		assertTrue(data.contains("<table id=\"6\" id_locatie=\"2\" label=\"Camera 102\"/>"));
		assertTrue(data.contains("<categorie id=\"3\" idSectie=\"2\" label=\"Bauturi\"/>"));
		assertTrue(data.contains("<produs id=\"2\" idCategorie=\"2\" label=\"Snitel\" pret=\"25.0\"/>"));
		// a numbered PDA logs in and reads only its tables
		Sql.commit(this, null, () -> Sql.update("insert into pda_mese (id_masa, id_pda) values (3, 7), (3, 8), (5, 8)"));
		assertTrue(get("pda2?action=login&idPda=7&user=dana&parola=1111").contains("login=\"dana\""));
		// A login with idPda records in pda_users which user holds that PDA.
		assertEquals(dana, ((Number) Sql.commit(this, null, () -> Sql.value("select id_user from pda_users where id_pda = 7"))).intValue());
		// For PDA 7, readData lists table 3 and leaves out table 5, which only PDA 8 holds.
		data = get("pda2?action=readData&idPda=7");
		assertTrue(data.contains("<table id=\"3\""));
		assertFalse(data.contains("<table id=\"5\""));

		// Every action below is sent as dana for table 2.
		String masa = "&ospatar=" + dana + "&masa=2";
		assertEquals("ALL_OK", get("pda2?action=add&idProduct=4&cantitate=2&preparare=rece" + masa));
		assertEquals("ALL_OK", get("pda2?action=add&idProduct=3&cantitate=3" + masa)); // no preparation
		String marcaj = get("pda2?action=marcaj" + masa);
		assertTrue(marcaj.contains("<entries status=\"1\" idTable=\"2\">"));
		// valoare 12.0 = 2 × the price of 6.
		assertTrue(marcaj.contains("<entry idProduct=\"4\" qMarcat=\"2.0\" qNemarcat=\"0\" pret=\"6\" valoare=\"12.0\" preparare=\"rece\""));
		// Mici was added with no preparation, and the answer must not print it as the text null.
		assertFalse(marcaj.contains("null"), marcaj);
		StringBuffer tickets = new StringBuffer(); // the kitchen's
		// Joins the kitchen's job files in whatever order listFiles gives them; the check only
		// looks for one ticket's text.
		for (File f : dir.resolve("printer/bucatarie").toFile().listFiles()) tickets.append(Files.readString(f.toPath()));
		assertTrue(tickets.toString().contains("Masa 2\ndana\n3 x Mici\n"), tickets.toString());
		assertTrue(get("pda2?action=refreshTables").contains("<table id=\"2\" idUser=\"" + dana + "\" userName=\"dana\" status=\"1\"/>"));
		// A waiter other than the table's own gets MASA_OCUPATA.
		assertEquals("MASA_OCUPATA", get("pda2?action=nota&ospatar=" + vasile + "&masa=2"));
		// Payment before the nota is answered with INCASAT_BUT_NOTA_NOT_PRINTED.
		assertEquals("INCASAT_BUT_NOTA_NOT_PRINTED", get("pda2?action=incasat" + masa));
		assertEquals("ALL_OK", get("pda2?action=nota" + masa));
		assertEquals("ALL_OK", get("pda2?action=incasat" + masa));
		// After nota and payment, table 2 has no user, an empty name and status -1.
		assertTrue(get("pda2?action=refresh" + masa).contains("<table id=\"2\" idUser=\"-1\" userName=\"\" status=\"-1\"/>"));
		// Once the order is closed, the table has no order to print a fiscal receipt for.
		assertEquals("FISCAL_BUT_ORDER_NULL", get("pda2?action=fiscal" + masa));
		assertEquals("OSPATAR_INEXISTENT", get("pda2?action=notificari&ospatar=999"));

		// The message is committed and the connection released before pda2 reads it.
		Messenger.getInstance().addMessage("pda_" + dana, "Masa 3 cheama", System.currentTimeMillis() + 600000);
		ConnectionPool.getInstance().commit();
		ConnectionPool.getInstance().releaseConnection();
		assertEquals("Masa 3 cheama", get("pda2?action=notificari&ospatar=" + dana));
		assertEquals("ALL_OK", get("pda2?action=clearNotificari&ospatar=" + dana));
		// After clearNotificari, the same waiter's notifications come back as an empty body.
		assertEquals("", get("pda2?action=notificari&ospatar=" + dana));
	}
}
