/*
 * Reads and writes the key/value rows of the config table through Sql, using one lazily made
 * instance. Each typed getter reads the text through getString, which runs the query as its own
 * transaction, then parses it with a fallback. The NoCommit methods run on the caller's open
 * transaction and leave commit and release to the caller.
 */
package ro.ixsanix.utils.config;

import java.sql.SQLException;
import java.util.Vector;

import ro.ixsanix.utils.db.Sql;

/**
 * Settings kept in the config table (key, text value). The NoCommit methods work inside the
 * caller's transaction; the others commit (or roll back) and release the connection.
 */
public class Config {
	private static Config instance;

	public static synchronized Config getInstance() {
		if (instance == null) {
			instance = new Config();
		}
		return instance;
	}

	/** The value, or null when the key is not set. */
	public String getStringNoCommit(String key) throws SQLException {
		return (String) Sql.value("select valoare from config where cheie = ?", key);
	}

	public String getString(String key) {
		return getString(key, null);
	}

	public String getString(String key, String dflt) {
		// Sql.commit returns its null default on a database error, so a failed read and a missing
		// key both give dflt.
		String value = (String) Sql.commit(this, null, () -> getStringNoCommit(key));
		return value == null ? dflt : value;
	}

	public int getInt(String key) {
		return getInt(key, 0);
	}

	/** dflt when the key is not set or not a number. */
	public int getInt(String key, int dflt) {
		try {
			// The default is passed as text, so a missing key parses back to dflt itself; a stored
			// " 42 " gives 42.
			return Integer.parseInt(getString(key, "" + dflt).trim());
		} catch (NumberFormatException e) {
			return dflt;
		}
	}

	/** 0 when the key is not set. */
	public int getIntNoCommit(String key) throws SQLException {
		String value = getStringNoCommit(key);
		// Unlike getInt, a stored value that is not a number throws NumberFormatException here.
		return value == null ? 0 : Integer.parseInt(value.trim());
	}

	public boolean getBoolean(String key) {
		// Only "true", in any letter case, counts as true; a missing key, "yes" or "1" all give
		// false.
		return "true".equalsIgnoreCase(getString(key, "false").trim());
	}

	/** 0 when the key is not set or not a number. */
	public float getFloat(String key) {
		try {
			return Float.parseFloat(getString(key, "0").trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** Sets the key, adding it when it is not there. */
	public void updateValueNoCommit(String key, String value) throws SQLException {
		// The update runs first, and the insert runs only when the update changed no row, so an
		// existing key is overwritten rather than added again.
		if (Sql.update("update config set valoare = ? where cheie = ?", value, key) == 0) {
			Sql.update("insert into config (cheie, valoare) values (?, ?)", key, value);
		}
	}

	public void updateValueAndCommit(String key, String value) {
		Sql.commit(this, null, () -> {
			updateValueNoCommit(key, value);
			return null;
		});
	}

	/** Every setting as a row (key, value), by key. */
	public Vector getAll() {
		// On a database error the empty vector default is returned, and the caller gets no rows.
		return (Vector) Sql.commit(this, new Vector(), () -> Sql.list(rs -> {
			Vector row = new Vector();
			row.add(rs.getString(1));
			row.add(rs.getString(2));
			return row;
		}, "select cheie, valoare from config order by cheie"));
	}
}
