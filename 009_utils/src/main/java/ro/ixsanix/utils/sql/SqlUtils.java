/*
 * Runs SQL text on a connection the caller gives and reads generated keys and nullable columns;
 * none of these methods commits or closes the connection.
 */
package ro.ixsanix.utils.sql;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Plain statement helpers on a given connection.
 */
public class SqlUtils {
	/** Runs the query; the result set stays open until the caller closes it. */
	public static ResultSet executeQuery(String query, Connection connection) throws SQLException {
		// The statement is not closed here, because closing it would also close the result set
		// being returned.
		return connection.createStatement().executeQuery(query);
	}

	public static int executeUpdate(String query, Connection connection) throws SQLException {
		java.sql.Statement st = connection.createStatement();
		// The finally closes the statement whether the update returns its row count or throws.
		try {
			return st.executeUpdate(query);
		} finally {
			st.close();
		}
	}

	/** The first generated key of a statement prepared with RETURN_GENERATED_KEYS, or -1. */
	public static int getGeneratedKey(PreparedStatement ps) throws SQLException {
		ResultSet rs = ps.getGeneratedKeys();
		// Only the first column of the first key row is read, as an int.
		int key = rs.next() ? rs.getInt(1) : -1;
		rs.close();
		return key;
	}

	/** The column's value, or dflt when it is SQL NULL. */
	public static Object coalesce(ResultSet rs, String column, Object dflt) throws SQLException {
		Object o = rs.getObject(column);
		return o == null ? dflt : o;
	}
}
