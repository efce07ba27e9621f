/*
 * Lets the connection pool work against a database manager without depending on its class. The
 * pool can reconnect, reach the first connection, and open further wrapped connections; each of
 * these can fail with several kinds of exception.
 */
package ro.ixsanix.utils.db;

import java.sql.Connection;
import java.sql.SQLException;

import org.apache.derby.client.am.DisconnectException;

/**
 * What ConnectionPool needs of the database manager: the first connection and more connections
 * for other threads.
 */
public interface DatabaseManagerInterface {
	void reconnect() throws SQLException, DisconnectException;

	Connection getFirstConnection();

	ConnectionWrapper getConnectionWrapper(int attemps) throws SQLException, InstantiationException,
			IllegalAccessException, ClassNotFoundException;
}
