/*
 * Looks up and inserts units of measure by name on a connection taken from the shared pool, and
 * leaves the commit to the caller. One lazily made instance is shared.
 */
package ro.ixsanix.utils.units;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import ro.ixsanix.utils.Unit;
import ro.ixsanix.utils.db.ConnectionPool;

/**
 * Unitatile de masura (tabela units). Metodele NoCommit lasa commit-ul apelantului.
 */
public class UnitsLogic {
	private static UnitsLogic instance;
	private ConnectionPool pool = ConnectionPool.getInstance();

	public static synchronized UnitsLogic getInstance() {
		if (instance == null) instance = new UnitsLogic();
		return instance;
	}

	/** unitatea cu acest nume sau null */
	public Unit getUnitByNameNoCommit(String nume) throws SQLException {
		// The name is bound as a parameter and compared exactly as given; only the first matching
		// row is read.
		PreparedStatement ps = pool.requestConnection().getConnection().prepareStatement("SELECT id, nume FROM units WHERE nume = ?");
		ps.setString(1, nume);
		ResultSet rs = ps.executeQuery();
		Unit u = rs.next() ? new Unit(rs.getInt(1), rs.getString(2)) : null;
		// Closing the statement also closes its result set, which is why the Unit is built before
		// this line.
		ps.close();
		return u;
	}

	/** adauga unitatea si intoarce id-ul ei */
	public int addUnitNoCommit(String nume) throws SQLException {
		PreparedStatement ps = pool.requestConnection().getConnection().prepareStatement("INSERT INTO units (nume) VALUES (?)");
		ps.setString(1, nume);
		ps.executeUpdate();
		ps.close();
		// The returned id comes from the pool's getIdentityLocal, read after the insert has run on
		// the pool's connection.
		return pool.getIdentityLocal();
	}
}
