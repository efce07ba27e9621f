package ro.ixsanix.utils.messaging;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.db.ConnectionPool;

/**
 * Channels of messages kept in the database (table messenger), each message until its expiry
 * time. addMessage works inside the caller's transaction; the others commit and release the
 * connection.
 */
public class Messenger {
	private static Messenger instance;

	private ConnectionPool pool = ConnectionPool.getInstance();

	public static synchronized Messenger getInstance() {
		if (instance == null) {
			instance = new Messenger();
		}
		return instance;
	}

	/** expireTime in ms since 1970; the caller commits. */
	public void addMessage(String channel, String text, long expireTime) throws SQLException {
		PreparedStatement ps = pool.requestConnection().getConnection().prepareStatement(
				"insert into messenger (channel, text, expire_time) values (?, ?, ?)");
		ps.setString(1, channel);
		ps.setString(2, text);
		ps.setLong(3, expireTime);
		ps.executeUpdate();
		ps.close();
	}

	/** The channel's messages not yet expired, oldest first; expired ones are deleted. */
	public Vector getMessages(String channel) {
		Vector result = new Vector();
		try {
			long now = System.currentTimeMillis();
			PreparedStatement ps = pool.requestConnection().getConnection().prepareStatement(
					"delete from messenger where expire_time <= ?");
			ps.setLong(1, now);
			ps.executeUpdate();
			ps.close();
			ps = pool.requestConnection().getConnection().prepareStatement(
					"select id, text from messenger where channel = ? order by id");
			ps.setString(1, channel);
			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				result.add(new Message(rs.getInt(1), rs.getString(2)));
			}
			ps.close();
			pool.commit();
		} catch (SQLException e) {
			Logger.logException(this, e);
			rollBack();
		} finally {
			pool.releaseConnection();
		}
		return result;
	}

	public void deleteMessageById(int id) {
		delete("delete from messenger where id = ?", Integer.valueOf(id));
	}

	public void deleteMessagesByChannel(String channel) {
		delete("delete from messenger where channel = ?", channel);
	}

	private void delete(String sql, Object key) {
		try {
			PreparedStatement ps = pool.requestConnection().getConnection().prepareStatement(sql);
			ps.setObject(1, key);
			ps.executeUpdate();
			ps.close();
			pool.commit();
		} catch (SQLException e) {
			Logger.logException(this, e);
			rollBack();
		} finally {
			pool.releaseConnection();
		}
	}

	private void rollBack() {
		try {
			pool.rollBack();
		} catch (SQLException e) {
			Logger.logException(this, e);
		}
	}
}
