/*
 * Stores and reads messages per channel in the messenger table through the Sql helper, with
 * getInstance handing out one shared instance. addMessage only runs the insert, while getMessages
 * first purges expired rows and then lists one channel. Both deletes go through one private helper
 * that wraps Sql.update in Sql.commit.
 */
package ro.ixsanix.utils.messaging;

import java.sql.SQLException;
import java.util.Vector;

import ro.ixsanix.utils.db.Sql;

/**
 * Channels of messages kept in the database (table messenger), each message until its expiry
 * time. addMessage works inside the caller's transaction; the others commit and release the
 * connection.
 */
public class Messenger {
	private static Messenger instance;

	public static synchronized Messenger getInstance() {
		if (instance == null) {
			instance = new Messenger();
		}
		return instance;
	}

	/** expireTime in ms since 1970; the caller commits. */
	public void addMessage(String channel, String text, long expireTime) throws SQLException {
		Sql.update("insert into messenger (channel, text, expire_time) values (?, ?, ?)", channel, text, expireTime);
	}

	/** The channel's messages not yet expired, oldest first; expired ones are deleted. */
	public Vector getMessages(String channel) {
		return (Vector) Sql.commit(this, new Vector(), () -> {
			// The delete has no channel condition, so expired rows of every channel go. A row
			// whose expire_time equals the current millisecond is already removed.
			Sql.update("delete from messenger where expire_time <= ?", System.currentTimeMillis());
			return Sql.list(rs -> new Message(rs.getInt(1), rs.getString(2)), "select id, text from messenger where channel = ? order by id", channel);
		});
	}

	public void deleteMessageById(int id) {
		// The id is boxed so that both deletes can share the Object-keyed helper.
		delete("delete from messenger where id = ?", Integer.valueOf(id));
	}

	public void deleteMessagesByChannel(String channel) {
		delete("delete from messenger where channel = ?", channel);
	}

	private void delete(String sql, Object key) {
		Sql.commit(this, null, () -> Sql.update(sql, key));
	}
}
