/*
 * Lazily created singleton that reads and appends client comments, each call in its own
 * transaction through Sql.commit.
 */
package ro.ixsanix.acces.contracte;

import java.util.Vector;

import ro.ixsanix.utils.db.Sql;

/**
 * The comments kept on a client (table comentarii_clienti), oldest first.
 */
public class ContracteLogic {
	private static ContracteLogic instance;

	public static synchronized ContracteLogic getInstance() {
		if (instance == null) {
			instance = new ContracteLogic();
		}
		return instance;
	}

	public Vector<String> getComments(int idClient) {
		// The empty vector is the default value handed to Sql.commit, so callers can iterate
		// without a null check.
		return (Vector<String>) Sql.commit(this, new Vector(), () -> Sql.list(rs -> rs.getString(1),
				"select comentariu from comentarii_clienti where id_client = ? order by id", idClient));
	}

	public void addComment(String text, int idClient) {
		// The parameters arrive text first but are bound id first, matching the column order.
		Sql.commit(this, null, () -> Sql.update("insert into comentarii_clienti (id_client, comentariu) values (?, ?)",
				idClient, text));
	}
}
