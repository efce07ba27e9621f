/*
 * Reads the countries from the tari table as Country objects, built from id and nume and sorted by
 * id, through one shared instance. The empty Vector is handed to Sql.commit together with the
 * query.
 */
package ro.ixsanix.utils.multilanguage;

import java.util.Vector;

import ro.ixsanix.utils.Country;
import ro.ixsanix.utils.db.Sql;

/**
 * Tarile (tabela tari), pentru nationalitate si cetatenie.
 */
public class LanguageLogic {
	private static LanguageLogic instance;

	public static synchronized LanguageLogic getInstance() {
		if (instance == null) instance = new LanguageLogic();
		return instance;
	}

	/** toate tarile, dupa id */
	public Vector getAllCountries() {
		return (Vector) Sql.commit(this, new Vector(), () -> Sql.list(rs -> new Country(rs.getInt(1), rs.getString(2)), "SELECT id, nume FROM tari ORDER BY id"));
	}
}
