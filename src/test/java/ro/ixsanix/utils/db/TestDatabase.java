/*
 * Opens an embedded Derby database in the given folder, creating it if needed, with auto-commit
 * off. It adds the schema when it is absent and registers the connection with the ConnectionPool
 * singleton. The connection is also returned for direct JDBC use.
 */
package ro.ixsanix.utils.db;

import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;

/**
 * Where the tests begin, behind DatabaseManager's expiry check: an embedded Derby database in a
 * folder of the test's, with the schema, handed to ConnectionPool.
 */
public class TestDatabase {
	public static Connection open(Path dir) throws Exception {
		// Keeps Derby's log file inside the test's folder.
		System.setProperty("derby.stream.error.file", dir.resolve("derby.log").toString());
		Connection c = DriverManager.getConnection("jdbc:derby:" + dir.resolve("db") + ";create=true");
		c.setAutoCommit(false);
		SchemaLoader.createIfMissing(c);
		ConnectionPool.getInstance().addConnection(c);
		return c;
	}
}
