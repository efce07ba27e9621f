/*
 * Holds one JDBC connection together with a cache of DAO objects keyed by their class, so the DAOs
 * made on this connection are looked up by class instead of being rebuilt.
 */
package ro.ixsanix.utils.db;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Hashtable;

/**
 * One connection (auto-commit off) and the DAOs built on it, by class.
 */
public class ConnectionWrapper {
	private Connection connection;

	private Hashtable daos = new Hashtable();

	public ConnectionWrapper(Connection connection) {
		this.connection = connection;
	}

	public Connection getConnection() {
		return connection;
	}

	public void commitTransaction() throws SQLException {
		connection.commit();
	}

	public void rollback() throws SQLException {
		connection.rollback();
	}

	/**
	 * Package-private, so only classes of this package read or fill the cache; a class that has no
	 * DAO yet gives null.
	 */
	Object getDao(Class c) {
		return daos.get(c);
	}

	void putDao(Class c, Object dao) {
		daos.put(c, dao);
	}
}
