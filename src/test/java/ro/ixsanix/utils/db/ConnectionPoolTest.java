/*
 * Tests ConnectionPool on its own embedded database. The database is opened here, not through
 * TestDatabase, so the test can also check that SchemaLoader creates the schema once and reports
 * false the second time. The single test walks a connection through its life: requested twice by
 * the same thread, and used to build a DAO and insert rows. It is then held while another thread
 * asks for a connection, rolled back and released, and finally used again for a committed insert.
 */
package ro.ixsanix.utils.db;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The pool on an embedded Derby database opened here (behind DatabaseManager's expiry check).
 */
class ConnectionPoolTest {
	@TempDir
	static Path dir;

	static ConnectionPool pool = ConnectionPool.getInstance();

	/**
	 * A DAO that records the connection it was constructed with and how many times its statements
	 * were prepared.
	 */
	public static class CountingDao implements DaoInterface {
		Connection connection;

		int builds;

		/**
		 * The pool builds DAOs by class name, and this constructor receives the wrapper's
		 * connection, as the assertion on dao.connection shows.
		 */
		public CountingDao(Connection connection) {
			this.connection = connection;
		}

		public void buildPreparedStatements() {
			builds++;
		}
	}

	@BeforeAll
	static void open() throws Exception {
		// Derby's log goes into the temporary folder instead of the working directory.
		System.setProperty("derby.stream.error.file", dir.resolve("derby.log").toString());
		Connection c = DriverManager.getConnection("jdbc:derby:" + dir.resolve("db") + ";create=true");
		// Auto-commit is off, so the pool's commit and rollBack decide what is kept.
		c.setAutoCommit(false);
		assertTrue(SchemaLoader.createIfMissing(c));
		assertFalse(SchemaLoader.createIfMissing(c));
		pool.addConnection(c);
	}

	/**
	 * Counts the network rows with the given name, read through the given connection.
	 */
	static int count(Connection c, String name) throws Exception {
		PreparedStatement ps = c.prepareStatement("select count(*) from network where name = ?");
		ps.setString(1, name);
		ResultSet rs = ps.executeQuery();
		rs.next();
		return rs.getInt(1);
	}

	@Test
	void oneConnectionPerThreadThroughATransactionThenRollback() throws Exception {
		final ConnectionWrapper cw = pool.requestConnection();
		assertSame(cw, pool.requestConnection());

		// a DAO is built once per connection, by class name, with its statements prepared
		assertNull(pool.getDao(CountingDao.class, cw));
		pool.buildDao(CountingDao.class.getName(), cw);
		CountingDao dao = (CountingDao) pool.getDao(CountingDao.class, cw);
		assertSame(cw.getConnection(), dao.connection);
		assertEquals(1, dao.builds);
		// An unknown class name makes buildDao throw IllegalStateException.
		assertThrows(IllegalStateException.class, () -> pool.buildDao("no.such.Dao", cw));

		PreparedStatement ps = cw.getConnection().prepareStatement("insert into network (name) values (?)");
		ps.setString(1, "pc-a");
		ps.executeUpdate();
		// getIdentityLocal gives the identity of the last insert on this thread's connection, so
		// two inserts in a row differ by one.
		int first = pool.getIdentityLocal();
		ps.setString(1, "pc-b");
		ps.executeUpdate();
		assertEquals(first + 1, pool.getIdentityLocal());

		// while this thread holds it, no other thread gets this connection
		final ConnectionWrapper[] other = new ConnectionWrapper[1];
		Thread t = new Thread() {
			public void run() {
				other[0] = pool.requestConnection();
				pool.releaseConnection();
			}
		};
		t.start();
		// The join is bounded because the other thread may wait until this one releases its
		// connection; either way, it must not end up holding cw.
		t.join(500);
		assertNotSame(cw, other[0]);

		// rollBack undoes both inserts, so pc-a is gone.
		pool.rollBack();
		assertEquals(0, count(cw.getConnection(), "pc-a"));
		pool.releaseConnection();
		// Releasing lets the other thread obtain a connection, so after the join it holds one.
		t.join();
		assertNotNull(other[0]);

		ps = pool.requestConnection().getConnection().prepareStatement("insert into network (name) values ('pc-c')");
		ps.executeUpdate();
		pool.commit();
		pool.releaseConnection();
		// Once committed, the row is seen through a fresh request.
		assertEquals(1, count(pool.requestConnection().getConnection(), "pc-c"));
		pool.releaseConnection();
	}
}
