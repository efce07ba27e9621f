/*
 * Sends SMS through a gammu-smsd database, where each message becomes one row of its outbox table.
 * Every call opens a fresh JDBC connection to a MariaDB URL built once from the host, port and
 * database. The first getInstance call fixes these settings; later calls return the same instance
 * and ignore their arguments.
 */
package ro.ixsanix.sms;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.Vector;

import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.SmsSender;

/**
 * Trimite SMS-uri prin demonul SMS (gammu-smsd): fiecare mesaj se scrie in tabela outbox a bazei
 * lui de date MySQL/MariaDB, de unde demonul il trimite.
 */
public class SmsdSender implements SmsSender {
	private static SmsdSender instance;
	private String url, user, pass;

	private SmsdSender(String host, int port, String database, String user, String pass) {
		this.url = "jdbc:mariadb://" + host + ":" + port + "/" + database;
		this.user = user;
		this.pass = pass;
	}

	public static synchronized SmsdSender getInstance(String host, int port, String database, String user, String pass) {
		if (instance == null) instance = new SmsdSender(host, port, database, user, pass);
		return instance;
	}

	/**
	 * Un rand in outbox pentru fiecare destinatar. Erorile se scriu in log.
	 */
	public void sendSms(String text, Vector recipients) {
		try {
			Connection c = DriverManager.getConnection(url, user, pass);
			try {
				// One prepared statement is reused for every recipient, and each recipient must be
				// a String. CreatorID is always "prospects". An SQL error is logged and stops the
				// remaining rows.
				PreparedStatement ps = c.prepareStatement("INSERT INTO outbox (DestinationNumber, TextDecoded, CreatorID) VALUES (?, ?, ?)");
				for (Iterator i = recipients.iterator(); i.hasNext();) {
					ps.setString(1, (String) i.next());
					ps.setString(2, text);
					ps.setString(3, "prospects");
					ps.executeUpdate();
				}
				ps.close();
			} finally {
				c.close();
			}
		} catch (SQLException e) {
			Logger.logException(this, e);
		}
	}
}
