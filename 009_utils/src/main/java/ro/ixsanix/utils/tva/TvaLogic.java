package ro.ixsanix.utils.tva;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.db.ConnectionPool;

/**
 * Cotele de TVA (tabela tva).
 */
public class TvaLogic {
	private static TvaLogic instance;
	private ConnectionPool pool = ConnectionPool.getInstance();

	public static synchronized TvaLogic getInstance() {
		if (instance == null) instance = new TvaLogic();
		return instance;
	}

	/** toate cotele, dupa id */
	public Vector getTvas() {
		Vector v = new Vector();
		try {
			PreparedStatement ps = pool.requestConnection().getConnection().prepareStatement("SELECT id, procent FROM tva ORDER BY id");
			ResultSet rs = ps.executeQuery();
			while (rs.next()) v.add(new Tva(rs.getInt(1), rs.getFloat(2)));
			ps.close();
			pool.commit();
		} catch (SQLException e) {
			Logger.logException(this, e);
		} finally {
			pool.releaseConnection();
		}
		return v;
	}
}
