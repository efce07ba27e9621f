/*
 * Hands out consecutive numbers per key from the registre table on a pool connection. The commit
 * is left to the caller, so the row lock lasts until the caller's transaction ends.
 */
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
		// The update comes first: its row lock holds until the transaction ends, so a second
		// session waits for it instead of reading the same number.
		PreparedStatement ps = c.prepareStatement("UPDATE registre SET numar = numar + 1 WHERE cheie = ?");
		ps.setString(1, cheie);
		// An update count of 0 means there is no row for cheie yet; the row is then created with
		// numar 1 and the given nume, and 1 is returned.
		boolean exista = ps.executeUpdate() > 0;
		ps.close();
		ps = c.prepareStatement(exista ? "SELECT numar FROM registre WHERE cheie = ?" : "INSERT INTO registre (numar, cheie, nume) VALUES (1, ?, ?)");
		ps.setString(1, cheie);
		int numar = 1;
		if (exista) {
			ResultSet rs = ps.executeQuery();
			rs.next();
			// Reads back the incremented value within the same transaction: a register at 41
			// becomes 42, and 42 is returned.
			numar = rs.getInt(1);
		} else {
			ps.setString(2, nume);
			ps.executeUpdate();
		}
		ps.close();
		return numar;
	}
}
