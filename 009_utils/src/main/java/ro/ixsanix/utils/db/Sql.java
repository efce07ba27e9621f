/*
 * Every statement is prepared on the connection that ConnectionPool gives the current thread, so
 * calls made inside one commit(...) share a transaction. list is the core read: first and value
 * narrow its result, update runs writes, and insert adds the identity read. commit wraps a Work in
 * a commit or a rollback and always releases the connection.
 */
package ro.ixsanix.utils.db;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Vector;

import ro.ixsanix.utils.Logger;

/**
 * Parameterised statements on the thread's pooled connection, inside the caller's transaction
 * (the NoCommit methods of the logics), and commit(...), which runs such work as one transaction
 * and releases the connection.
 */
public class Sql {
	/** Builds one bean from the current row. */
	public interface Row {
		Object read(ResultSet rs) throws SQLException;
	}

	public interface Work {
		Object run() throws SQLException;
	}

	private static PreparedStatement prepare(String sql, Object[] params) throws SQLException {
		PreparedStatement ps = ConnectionPool.getInstance().requestConnection().getConnection().prepareStatement(sql);
		for (int i = 0; i < params.length; i++) {
			if (params[i] == null) {
				// setNull needs an SQL type, which is taken from the statement's parameter
				// metadata for that position.
				ps.setNull(i + 1, ps.getParameterMetaData().getParameterType(i + 1));
			} else if (params[i].getClass() == java.util.Date.class) {
				ps.setTimestamp(i + 1, new Timestamp(((java.util.Date) params[i]).getTime()));
			} else {
				ps.setObject(i + 1, params[i]);
			}
		}
		return ps;
	}

	public static Vector list(Row row, String sql, Object... params) throws SQLException {
		PreparedStatement ps = prepare(sql, params);
		try {
			ResultSet rs = ps.executeQuery();
			Vector result = new Vector();
			while (rs.next()) {
				result.add(row.read(rs));
			}
			return result;
		} finally {
			// Closing the statement also closes its result set, which is why every row is read
			// into the vector first.
			ps.close();
		}
	}

	/** The first row's bean, or null. */
	public static Object first(Row row, String sql, Object... params) throws SQLException {
		// Reads every matching row through list and keeps only the first one.
		Vector v = list(row, sql, params);
		return v.isEmpty() ? null : v.elementAt(0);
	}

	/** The first column of the first row, or null. */
	public static Object value(String sql, Object... params) throws SQLException {
		return first(rs -> rs.getObject(1), sql, params);
	}

	public static int update(String sql, Object... params) throws SQLException {
		PreparedStatement ps = prepare(sql, params);
		try {
			return ps.executeUpdate();
		} finally {
			ps.close();
		}
	}

	/** Runs an insert and returns the generated id. */
	public static int insert(String sql, Object... params) throws SQLException {
		update(sql, params);
		// The identity is read after the update, on the same pooled connection and before any
		// commit.
		return ConnectionPool.getInstance().getIdentityLocal();
	}

	/** Runs the work and commits; on an error logs it, rolls back and returns dflt. */
	public static Object commit(Object src, Object dflt, Work work) {
		ConnectionPool pool = ConnectionPool.getInstance();
		try {
			// The Work's statements join this commit only when they use this class's methods or
			// the pool's connection.
			Object result = work.run();
			pool.commit();
			return result;
		} catch (SQLException e) {
			Logger.logException(src, e);
			try {
				pool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(src, e1);
			}
			return dflt;
		} finally {
			// The finally releases the connection even when the work throws an unchecked
			// exception; such an exception is not caught and passes on to the caller.
			pool.releaseConnection();
		}
	}
}
