/*
 * Contract for a DAO that prepares its statements in a separate call after it is constructed, on
 * the connection it was built for.
 */
package ro.ixsanix.utils.db;

import java.sql.SQLException;

/**
 * A DAO built by ConnectionPool.buildDao on one connection. The pool calls
 * buildPreparedStatements right after the constructor.
 */
public interface DaoInterface {
	void buildPreparedStatements() throws SQLException;
}
