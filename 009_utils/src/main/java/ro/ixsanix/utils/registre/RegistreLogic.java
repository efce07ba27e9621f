package ro.ixsanix.utils.registre;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import ro.ixsanix.utils.db.ConnectionPool;

/**
 * Registre de numere (tabela registre): fiecare cheie da numere consecutive de document.
 */
public class RegistreLogic {
	private static RegistreLogic instance;
	private ConnectionPool pool = ConnectionPool.getInstance();

	public static synchronized RegistreLogic getInstance() {
		if (instance == null) instance = new RegistreLogic();
		return instance;
	}

	/**
	 * Urmatorul numar din registrul cheie (1 la primul), fara commit; un registru nou primeste
	 * numele dat.
	 */
	public int getNewNumberForRegistruNoCommit(String cheie, String nume) throws SQLException {
		Connection c = pool.requestConnection().getConnection();
		PreparedStatement ps = c.prepareStatement("SELECT numar FROM registre WHERE cheie = ?");
		ps.setString(1, cheie);
		ResultSet rs = ps.executeQuery();
		int numar = rs.next() ? rs.getInt(1) + 1 : 1;
		ps.close();
		ps = c.prepareStatement(numar == 1 ? "INSERT INTO registre (numar, cheie, nume) VALUES (?, ?, ?)" : "UPDATE registre SET numar = ? WHERE cheie = ?");
		ps.setInt(1, numar);
		ps.setString(2, cheie);
		if (numar == 1) ps.setString(3, nume);
		ps.executeUpdate();
		ps.close();
		return numar;
	}
}
