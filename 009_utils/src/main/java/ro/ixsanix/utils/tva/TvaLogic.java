/*
 * One lazily made, shared instance reads every VAT rate from the tva table, ordered by id, into
 * Tva objects.
 */
package ro.ixsanix.utils.tva;

import java.util.Vector;

import ro.ixsanix.utils.db.Sql;

/**
 * Cotele de TVA (tabela tva).
 */
public class TvaLogic {
	private static TvaLogic instance;

	public static synchronized TvaLogic getInstance() {
		if (instance == null) instance = new TvaLogic();
		return instance;
	}

	/** toate cotele, dupa id */
	public Vector getTvas() {
		// Each row maps column 1 to the id and column 2 to the percentage; the empty Vector is
		// handed to Sql.commit together with the query.
		return (Vector) Sql.commit(this, new Vector(), () -> Sql.list(rs -> new Tva(rs.getInt(1), rs.getFloat(2)), "SELECT id, procent FROM tva ORDER BY id"));
	}
}
