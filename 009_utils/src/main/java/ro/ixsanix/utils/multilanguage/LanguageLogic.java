package ro.ixsanix.utils.multilanguage;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import ro.ixsanix.utils.Country;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.db.ConnectionPool;

/**
 * Tarile (tabela tari), pentru nationalitate si cetatenie.
 */
public class LanguageLogic {
	private static LanguageLogic instance;
	private ConnectionPool pool = ConnectionPool.getInstance();

	public static synchronized LanguageLogic getInstance() {
		if (instance == null) instance = new LanguageLogic();
		return instance;
	}

	/** toate tarile, dupa id */
	public Vector getAllCountries() {
		Vector v = new Vector();
		try {
			PreparedStatement ps = pool.requestConnection().getConnection().prepareStatement("SELECT id, nume FROM tari ORDER BY id");
			ResultSet rs = ps.executeQuery();
			while (rs.next()) v.add(new Country(rs.getInt(1), rs.getString(2)));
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
