/*
 * Maps tip_plata rows to TipPlata objects over one connection supplied by the caller.
 * buildPreparedStatements must run once before any other method, since every query and update uses
 * a statement it prepares. All reads go through read, which turns each row into a TipPlata, and
 * first, which keeps only the first one. Writes set their parameters through fill, in the column
 * order of COLS.
 */
package ro.ixsanix.utils.plati.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import ro.ixsanix.utils.db.DaoInterface;
import ro.ixsanix.utils.plati.TipPlata;

/**
 * Tabela tip_plata. Nu face commit: de asta se ocupa TipPlataProvider.
 */
public class TipPlataDao implements DaoInterface {
	/**
	 * This order binds the INSERT values, the UPDATE's SET list and fill's parameter indexes 1 to
	 * 8; changing one means changing all three.
	 */
	private static final String COLS = "label, ecr_mapping, is_default, id_tip_cont, id_promo, request_comment, request_password, document_de_plata";
	private Connection connection;
	private PreparedStatement byName, byCodCasa, byId, all, byDefault, insert, update, clearDefault, setDefault, delete;

	public TipPlataDao(Connection connection) {
		this.connection = connection;
	}

	public void buildPreparedStatements() throws SQLException {
		String select = "SELECT id, " + COLS + " FROM tip_plata";
		byName = connection.prepareStatement(select + " WHERE label = ?");
		byCodCasa = connection.prepareStatement(select + " WHERE ecr_mapping = ?");
		byId = connection.prepareStatement(select + " WHERE id = ?");
		all = connection.prepareStatement(select + " ORDER BY id");
		// Flags are stored as integers, with 1 meaning true.
		byDefault = connection.prepareStatement(select + " WHERE is_default = 1");
		insert = connection.prepareStatement("INSERT INTO tip_plata (" + COLS + ") VALUES (?, ?, ?, ?, ?, ?, ?, ?)");
		update = connection.prepareStatement("UPDATE tip_plata SET label = ?, ecr_mapping = ?, is_default = ?, id_tip_cont = ?, id_promo = ?, request_comment = ?, request_password = ?, document_de_plata = ? WHERE id = ?");
		// clearDefault and setDefault are separate calls, so making type 5 the only default means
		// calling clearDefault, then setDefault(5), before the caller commits. Nothing here keeps
		// two rows from having is_default = 1.
		clearDefault = connection.prepareStatement("UPDATE tip_plata SET is_default = 0");
		setDefault = connection.prepareStatement("UPDATE tip_plata SET is_default = 1 WHERE id = ?");
		delete = connection.prepareStatement("DELETE FROM tip_plata WHERE id = ?");
	}

	private static Vector read(PreparedStatement ps) throws SQLException {
		Vector v = new Vector();
		ResultSet rs = ps.executeQuery();
		while (rs.next()) {
			// Only the value 1 reads as true; 0 or any other number gives false.
			v.add(new TipPlata(rs.getInt("id"), rs.getString("label"), rs.getString("ecr_mapping"), rs.getInt("is_default") == 1,
					rs.getInt("id_tip_cont"), rs.getInt("id_promo"), rs.getInt("request_comment") == 1,
					rs.getInt("request_password") == 1, rs.getInt("document_de_plata") == 1));
		}
		// Only the result set is closed; the prepared statement stays open for the next call.
		rs.close();
		return v;
	}

	/** primul gasit sau null */
	private static TipPlata first(PreparedStatement ps) throws SQLException {
		Vector v = read(ps);
		// When several rows match, for example two defaults, the first row the database returns
		// wins, because byName, byCodCasa and byDefault have no ORDER BY.
		return v.isEmpty() ? null : (TipPlata) v.get(0);
	}

	public TipPlata getByName(String label) throws SQLException {
		byName.setString(1, label);
		return first(byName);
	}

	public TipPlata getByCodCasa(String codCasa) throws SQLException {
		byCodCasa.setString(1, codCasa);
		return first(byCodCasa);
	}

	public TipPlata getById(int id) throws SQLException {
		byId.setInt(1, id);
		return first(byId);
	}

	public Vector getAllTipPlata() throws SQLException {
		return read(all);
	}

	public TipPlata getDefaultTipPlata() throws SQLException {
		return first(byDefault);
	}

	private static void fill(PreparedStatement ps, String label, String ecrMapping, boolean isDefault, int idTipCont, int idPromo,
			boolean requestComment, boolean requestPassword, boolean documentDePlata) throws SQLException {
		ps.setString(1, label);
		ps.setString(2, ecrMapping);
		ps.setInt(3, isDefault ? 1 : 0);
		ps.setInt(4, idTipCont);
		ps.setInt(5, idPromo);
		ps.setInt(6, requestComment ? 1 : 0);
		ps.setInt(7, requestPassword ? 1 : 0);
		ps.setInt(8, documentDePlata ? 1 : 0);
	}

	public void addTipPlata(String label, String ecrMapping, boolean isDefault, int idTipCont, int idPromo,
			boolean requestComment, boolean requestPassword, boolean documentDePlata) throws SQLException {
		fill(insert, label, ecrMapping, isDefault, idTipCont, idPromo, requestComment, requestPassword, documentDePlata);
		insert.executeUpdate();
	}

	public void updateTipPlata(String label, String ecrMapping, boolean isDefault, int idTipCont, int idPromo,
			boolean requestComment, boolean requestPassword, boolean documentDePlata, int id) throws SQLException {
		fill(update, label, ecrMapping, isDefault, idTipCont, idPromo, requestComment, requestPassword, documentDePlata);
		// The id goes into parameter 9, after the eight columns set by fill.
		update.setInt(9, id);
		update.executeUpdate();
	}

	public void clearDefault() throws SQLException {
		clearDefault.executeUpdate();
	}

	public void setDefault(int id) throws SQLException {
		setDefault.setInt(1, id);
		setDefault.executeUpdate();
	}

	public void deleteTipPlata(int id) throws SQLException {
		delete.setInt(1, id);
		delete.executeUpdate();
	}
}
