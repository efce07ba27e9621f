/*
 * Starts a throwaway MariaDB server before the tests and stops it after them, and checks that
 * SmsdSender writes one outbox row per recipient. startMariaDb has to run first, because it sets
 * the public port that the sender and the other tests connect to.
 */
package ro.ixsanix.sms;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The SMS daemon's database: a MariaDB server (Debian package mariadb-server) is started here on a
 * free local port with a fresh data folder, with the outbox table of gammu-smsd. Other tests of
 * the SMS path start and stop it the same way.
 */
public class SmsdSenderTest {
	static Process server;
	/**
	 * Set in startMariaDb, and 0 until then.
	 */
	public static int port;
	/**
	 * The install log and the server log are written beside this folder, as .init.log and .log.
	 */
	static File data;

	@BeforeAll
	public static void startMariaDb() throws Exception {
		data = Files.createTempDirectory("smsd").toFile();
		// Port 0 gives a free local port, which is closed again so that mariadbd can take it.
		ServerSocket s = new ServerSocket(0);
		port = s.getLocalPort();
		s.close();
		String user = "--user=" + System.getProperty("user.name");
		// mariadb-install-db lays out the system tables in the fresh folder; a nonzero exit fails
		// the test.
		Process init = new ProcessBuilder("mariadb-install-db", "--no-defaults", "--datadir=" + data, user,
				"--auth-root-authentication-method=normal").redirectErrorStream(true).redirectOutput(new File(data + ".init.log")).start();
		assertEquals(0, init.waitFor());
		server = new ProcessBuilder("mariadbd", "--no-defaults", "--datadir=" + data, user, "--port=" + port,
				"--bind-address=127.0.0.1", "--socket=" + data + "/mysqld.sock", "--skip-grant-tables")
				.redirectErrorStream(true).redirectOutput(new File(data + ".log")).start();
		Connection c = null;
		while (c == null) { // until the server takes connections, or has ended
			assertTrue(server.isAlive(), "mariadbd ended: see " + data + ".log");
			try {
				c = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:" + port + "/", "root", "");
			} catch (SQLException notYet) {
				// Connections are refused until the server is ready, so the loop retries every 200
				// ms.
				Thread.sleep(200);
			}
		}
		Statement st = c.createStatement();
		st.executeUpdate("CREATE DATABASE smsd");
		// Coding has a default, so the sender need not set it; the test reads that default back.
		st.executeUpdate("CREATE TABLE smsd.outbox (ID INT AUTO_INCREMENT PRIMARY KEY, InsertIntoDB TIMESTAMP DEFAULT CURRENT_TIMESTAMP,"
				+ " DestinationNumber VARCHAR(20) NOT NULL, TextDecoded TEXT NOT NULL, CreatorID TEXT NOT NULL,"
				+ " Coding VARCHAR(32) NOT NULL DEFAULT 'Default_No_Compression')");
		c.close();
	}

	@AfterAll
	public static void stopMariaDb() throws Exception {
		// waitFor after destroy makes sure the process has ended before the test run moves on.
		server.destroy();
		server.waitFor();
	}

	@Test
	void smsLandsInTheOutboxOncePerRecipient() throws Exception {
		Vector recipients = new Vector();
		recipients.add("0711111111");
		recipients.add("0700000000");
		SmsdSender.getInstance("127.0.0.1", port, "smsd", "smsd", "x").sendSms("17: Ana|3|r", recipients);
		Connection c = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:" + port + "/smsd", "root", "");
		// ORDER BY ID returns the rows in the order they were inserted, one per recipient and in
		// the order the recipients were given.
		ResultSet rs = c.createStatement().executeQuery("SELECT DestinationNumber, TextDecoded, Coding FROM outbox ORDER BY ID");
		assertTrue(rs.next());
		assertEquals("0711111111", rs.getString(1));
		assertEquals("17: Ana|3|r", rs.getString(2));
		assertEquals("Default_No_Compression", rs.getString(3));
		assertTrue(rs.next());
		assertEquals("0700000000", rs.getString(1));
		assertFalse(rs.next());
		c.close();
	}
}
