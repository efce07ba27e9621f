package ro.ixsanix.utils.config;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.db.ConnectionPool;

/**
 * Settings kept in the config table (key, text value). The NoCommit methods work inside the
 * caller's transaction; the others commit (or roll back) and release the connection.
 */
public class Config {
	private static Config instance;

	private ConnectionPool pool = ConnectionPool.getInstance();

	public static synchronized Config getInstance() {
		if (instance == null) {
			instance = new Config();
		}
		return instance;
	}

	/** The value, or null when the key is not set. */
	public String getStringNoCommit(String key) throws SQLException {
		PreparedStatement ps = pool.requestConnection().getConnection().prepareStatement(
				"select valoare from config where cheie = ?");
		ps.setString(1, key);
		ResultSet rs = ps.executeQuery();
		String value = rs.next() ? rs.getString(1) : null;
		ps.close();
		return value;
	}

	public String getString(String key) {
		return getString(key, null);
	}

	public String getString(String key, String dflt) {
		String value = null;
		try {
			value = getStringNoCommit(key);
			pool.commit();
		} catch (SQLException e) {
			Logger.logException(this, e);
			rollBack();
		} finally {
			pool.releaseConnection();
		}
		return value == null ? dflt : value;
	}

	public int getInt(String key) {
		return getInt(key, 0);
	}

	/** dflt when the key is not set or not a number. */
	public int getInt(String key, int dflt) {
		try {
			return Integer.parseInt(getString(key, "" + dflt).trim());
		} catch (NumberFormatException e) {
			return dflt;
		}
	}

	/** 0 when the key is not set. */
	public int getIntNoCommit(String key) throws SQLException {
		String value = getStringNoCommit(key);
		return value == null ? 0 : Integer.parseInt(value.trim());
	}

	public boolean getBoolean(String key) {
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
		PreparedStatement ps = pool.requestConnection().getConnection().prepareStatement(
				"update config set valoare = ? where cheie = ?");
		ps.setString(1, value);
		ps.setString(2, key);
		int n = ps.executeUpdate();
		ps.close();
		if (n == 0) {
			ps = pool.requestConnection().getConnection().prepareStatement(
					"insert into config (cheie, valoare) values (?, ?)");
			ps.setString(1, key);
			ps.setString(2, value);
			ps.executeUpdate();
			ps.close();
		}
	}

	public void updateValueAndCommit(String key, String value) {
		try {
			updateValueNoCommit(key, value);
			pool.commit();
		} catch (SQLException e) {
			Logger.logException(this, e);
			rollBack();
		} finally {
			pool.releaseConnection();
		}
	}

	/** Every setting as a row (key, value), by key. */
	public Vector getAll() {
		Vector rows = new Vector();
		try {
			ResultSet rs = pool.requestConnection().getConnection().createStatement().executeQuery(
					"select cheie, valoare from config order by cheie");
			while (rs.next()) {
				Vector row = new Vector();
				row.add(rs.getString(1));
				row.add(rs.getString(2));
				rows.add(row);
			}
			rs.getStatement().close();
			pool.commit();
		} catch (SQLException e) {
			Logger.logException(this, e);
			rollBack();
		} finally {
			pool.releaseConnection();
		}
		return rows;
	}

	private void rollBack() {
		try {
			pool.rollBack();
		} catch (SQLException e) {
			Logger.logException(this, e);
		}
	}
}
