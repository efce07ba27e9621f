/*
 * Starts the program's web server with three modules mounted and sends HTTP requests to it. start
 * opens the test database, starts MariaDB for the SMS outbox and writes its port to the config,
 * then picks a free port. After that the order is fixed: prepare the web server, pass its handle
 * to each module's init through the parameters table, then start the server. Tests check status
 * codes and redirects, then read the database and the SMS outbox directly. After all tests the
 * server, reached through TaskService, is stopped, and so is MariaDB.
 */
package ro.ixsanix.timeflow.modules;

import static org.junit.jupiter.api.Assertions.*;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Hashtable;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ro.ixsanix.sms.SmsdSenderTest;
import ro.ixsanix.timeflow.TaskReference;
import ro.ixsanix.timeflow.TaskService;
import ro.ixsanix.timeflow.TimeFlowInit;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.Module;
import ro.ixsanix.utils.config.Config;
import ro.ixsanix.utils.db.TestDatabase;

/**
 * The web applications the timeflow modules mount on the program's Jetty server (from the run
 * folder, where the tests run): webform1 turns a site's lead form into a prospect, a task for the
 * zone's operator and an SMS in the smsd outbox (the MariaDB of SmsdSenderTest); licensing and
 * calllog answer.
 */
class WebAppsTest {
	@TempDir
	static Path dir;

	/**
	 * The test database connection; queries on it are followed by commit.
	 */
	static Connection db;

	/**
	 * Found by binding a ServerSocket to port 0 and closing it, which leaves a free port to hand
	 * to the server through -webPort.
	 */
	static int webPort;

	@BeforeAll
	static void start() throws Exception {
		db = TestDatabase.open(dir);
		SmsdSenderTest.startMariaDb();
		// Written to the config before any module is set up, so the test MariaDB's port is in
		// place when SMS messages are queued.
		Config.getInstance().updateValueAndCommit("smsMysqlPort", "" + SmsdSenderTest.port);
		try (ServerSocket s = new ServerSocket(0)) {
			webPort = s.getLocalPort();
		}
		String[] args = { "-webPort", "" + webPort };
		TimeFlowInit init = new TimeFlowInit(args);
		Hashtable parameters = new Hashtable();
		// The server is prepared on the port parsed from args; its handle goes into the table
		// under "Runtime_Jetty_Key", and every module's init receives that table.
		parameters.put("Runtime_Jetty_Key", init.prepareWebServer(init.getWebServerPort()));
		// Each name maps to the class ro.ixsanix.timeflow.modules.<name>.Module, created by
		// reflection with its no-argument constructor.
		String[] modules = { "webform1", "licensing", "calllog" };
		for (int i = 0; i < modules.length; i++) {
			((Module) Class.forName("ro.ixsanix.timeflow.modules." + modules[i] + ".Module").newInstance()).init(args, parameters);
		}
		// Started only after every module's init, so their handlers are in place when requests
		// arrive.
		init.startWebServer();
	}

	@AfterAll
	static void stop() throws Exception {
		TaskService.getInstance().getServer().stop();
		SmsdSenderTest.stopMariaDb();
	}

	static HttpURLConnection post(String path, String referer, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + webPort + path).openConnection();
		// Redirects are not followed, so the test can read the 302 and its Location header itself.
		c.setInstanceFollowRedirects(false);
		c.setRequestProperty("Referer", referer);
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.getBytes("UTF-8"));
		}
		// Reading the status sends the request and waits for the answer, so callers get a finished
		// response.
		c.getResponseCode();
		return c;
	}

	/**
	 * Reads the first column of the first row; the commit ends the transaction this query opened
	 * on the shared connection.
	 */
	static int count(String sql) throws Exception {
		ResultSet rs = db.createStatement().executeQuery(sql);
		rs.next();
		int n = rs.getInt(1);
		db.commit();
		return n;
	}

	@Test
	void aLeadBecomesAProspectATaskOfTheZoneOperatorAndAnSms() throws Exception {
		HttpURLConnection c = post("/webform1/contact", "http://www.site-c.example/contact",
				"Nume=Ion+Pop&Zona_geografica=3&Mobil=0722000111&Mesaj=Vreau+o+oferta");
		// A complete form from a known site is answered with a redirect to the success page.
		assertEquals(302, c.getResponseCode());
		assertEquals("http://webform.example/index.php/Contact/OK", c.getHeaderField("Location"));

		// The values are joined in property order as label=value;, which shows each form field
		// stored with '+' decoded to a space.
		ResultSet rs = db.createStatement().executeQuery("select p.label, v.value from prospects_values v"
				+ " join prospects_properties p on p.id = v.id_property order by p.id");
		StringBuffer values = new StringBuffer();
		while (rs.next()) {
			values.append(rs.getString(1)).append('=').append(rs.getString(2)).append(';');
		}
		db.commit();
		assertEquals("Nume=Ion Pop;Zona_geografica=3;Mobil=0722000111;Mesaj=Vreau o oferta;", values.toString());

		// zone 3 (Bucovina) is ana's: the task "T <prospect>" under her "web" folder, the lead as its comment
		TaskService ts = TaskService.getInstance();
		// The zone's operator is looked up by login; the new task is the only child of that user's
		// "web" entry point.
		int ana = UsersLogic.getInstance().getUserByLogin("ana").getId();
		List tasks = ts.getChildLinks(ts.getTaskIdByEntryPoint(ts.getEntryPointId("web"), ana), ana);
		assertEquals(1, tasks.size());
		int task = ((TaskReference) tasks.get(0)).getTaskId();
		assertEquals("T 1", ts.getTaskName(task));
		String history = ts.getHistoryText(task, -1).toString();
		// The history holds one field per line, with the zone number replaced by the zone's name
		// and the Referer added last.
		assertTrue(history.contains("Nume: Ion Pop\nZona_geografica: Bucovina\nMobil: 0722000111\n"
				+ "Mesaj: Vreau o oferta\nReferer: http://www.site-c.example/contact\n"), history);

		Connection sms = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:" + SmsdSenderTest.port + "/smsd", "root", "");
		// Ordered by ID: two outbox rows with the same text to two different numbers, and no third
		// row.
		rs = sms.createStatement().executeQuery("SELECT DestinationNumber, TextDecoded FROM outbox ORDER BY ID");
		String text = "1: Ion Pop|Bucovina|0722000111|Vreau o oferta|http://www.site-c.example/contact";
		assertTrue(rs.next());
		assertEquals("0700000001", rs.getString(1));
		assertEquals(text, rs.getString(2));
		assertTrue(rs.next());
		assertEquals("0700000000", rs.getString(1));
		assertEquals(text, rs.getString(2));
		assertFalse(rs.next());
		sms.close();
	}

	@Test
	void aFormWithoutAMandatoryFieldGoesBackAndAnUnknownSiteIsRefused() throws Exception {
		// The count taken first lets the last assertion show that none of these posts stored a
		// prospect.
		int prospects = count("select count(*) from prospects");
		HttpURLConnection c = post("/webform1/contact", "http://site-a.example/form", "Nume=Ana+B&Zona_geografica=1&Mobil=&Mesaj=");
		assertEquals(302, c.getResponseCode());
		// An empty mandatory Mobil sends the visitor back to the Referer with the filled fields in
		// the query string; Mobil itself is left out, while an empty Mesaj is kept.
		assertEquals("http://site-a.example/form?Nume=Ana+B&Zona_geografica=1&Mesaj=", c.getHeaderField("Location"));
		// the optional Mesaj left out of the request entirely: the same way back
		c = post("/webform1/contact", "http://site-a.example/form", "Nume=Ana+B&Zona_geografica=1&Mobil=");
		assertEquals(302, c.getResponseCode());
		assertEquals("http://site-a.example/form?Nume=Ana+B&Zona_geografica=1&Mesaj=", c.getHeaderField("Location"));

		c = post("/webform1/contact", "http://elsewhere.example/form", "Nume=X&Zona_geografica=1&Mobil=1&Mesaj=");
		// A Referer from an unknown site gets 200 with the body "null" instead of a redirect.
		assertEquals(200, c.getResponseCode());
		assertEquals("null", new String(c.getInputStream().readAllBytes()));
		assertEquals(prospects, count("select count(*) from prospects"));
	}

	@Test
	void licensingAndCalllogAnswer() throws Exception {
		// The licensing register is expected to answer 200 with an empty body.
		HttpURLConnection c = post("/licensing/register", "http://x.example/",
				"customerId=7&hddId=A1&applications=timeflow&company=Firma+SRL&contact_email=a%40b.example");
		assertEquals(200, c.getResponseCode());
		assertEquals(0, c.getInputStream().readAllBytes().length);

		c = (HttpURLConnection) new URL("http://127.0.0.1:" + webPort + "/calllog/").openConnection();
		assertEquals(200, c.getResponseCode());
		// A plain GET on /calllog/ is expected to return a directory listing page.
		assertTrue(new String(c.getInputStream().readAllBytes()).contains("Directory: /calllog/"));
	}
}
