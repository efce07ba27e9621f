/*
 * On a connection with auto-commit off, probes for the network table. When the probe fails, it
 * runs each statement of the bundled SQL script in turn and then commits.
 */
package ro.ixsanix.utils.db;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Creates the schema shipped as the resource schema-derby.sql beside this class when the
 * database lacks it (no network table).
 */
public class SchemaLoader {
	/** True when the schema was created (and committed). */
	public static boolean createIfMissing(Connection connection) throws SQLException {
		Statement st = connection.createStatement();
		try {
			// The condition 1 = 0 returns no rows, so the query only tests whether the table
			// exists; any SQLException is taken as a missing schema.
			st.executeQuery("select id from network where 1 = 0").close();
			return false;
		} catch (SQLException missing) {
			// Rolling back clears the failed probe from the transaction before the script runs.
			connection.rollback();
		}
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(
					SchemaLoader.class.getResourceAsStream("schema-derby.sql"), "UTF-8"));
			StringBuffer sql = new StringBuffer();
			for (String line = in.readLine(); line != null; line = in.readLine()) {
				// Comment lines are skipped whole. Statements are split at lines ending with a
				// semicolon, so one statement may span many lines, and any text after the last
				// such line is never executed.
				if (line.trim().startsWith("--")) {
					continue;
				}
				sql.append(line).append('\n');
				if (line.trim().endsWith(";")) {
					// The ending semicolon is cut off before the text is sent, leaving exactly one
					// statement per executeUpdate.
					st.executeUpdate(sql.toString().trim().replaceAll(";$", ""));
					sql.setLength(0);
				}
			}
			in.close();
		} catch (IOException e) {
			throw new SQLException("schema-derby.sql not read", e);
		}
		st.close();
		connection.commit();
		return true;
	}
}
