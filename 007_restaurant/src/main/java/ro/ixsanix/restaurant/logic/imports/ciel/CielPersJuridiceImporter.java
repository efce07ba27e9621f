/*
 * Imports companies from a pipe-separated text file through Rows.importRows, which calls row once
 * per line. Each row needs a name and a fiscal code. A company is added only when no stored
 * company already has that fiscal code. Client listeners are notified only when importRows reports
 * success.
 */
package ro.ixsanix.restaurant.logic.imports.ciel;

import java.util.Vector;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.contabilitate.imports.Rows;

/**
 * Persoanele juridice din exportul de clienti al programului Ciel: un fisier text, campurile
 * separate prin |, cate o firma pe rand: denumire|cod fiscal|localitate|adresa|telefon|email
 * (doar primele doua sunt obligatorii). O firma cu un cod fiscal care exista deja nu se mai adauga.
 */
public class CielPersJuridiceImporter {
	private static CielPersJuridiceImporter instance;

	public static synchronized CielPersJuridiceImporter getInstance() {
		if (instance == null) instance = new CielPersJuridiceImporter();
		return instance;
	}

	public boolean importPersoaneJuridice(String file) {
		final ClientLogic cl = ClientLogic.getInstance();
		boolean ok = Rows.importRows(this, file, '|', new Rows.RowImport() {
			public void row(Vector<String> r) throws Exception {
				String cui = r.get(1);
				// Vector.get(1) on a row with a single field throws as well, so every row must
				// hold at least two fields.
				if (r.get(0).length() == 0 || cui.length() == 0) throw new IllegalArgumentException("fara denumire sau cod fiscal");
				// A fiscal code that is already stored is skipped without error, so rerunning the
				// same file adds nothing.
				if (cl.getPersJuridicaByCuiNoCommit(cui) == null) {
					cl.addPersJuridicaNoCommit(r.get(0), cui, field(r, 2), field(r, 3), field(r, 4), field(r, 5));
				}
			}
		});
		// Nothing is notified on failure, so listeners never see a partial import announced.
		if (ok) cl.notifyListeners(ClientLogic.CLIENTS_CHANGED);
		return ok;
	}

	/**
	 * Fills in the optional trailing fields, for example field(r, 4) on a three-field row gives
	 * "", so short rows still pass five values to addPersJuridicaNoCommit.
	 */
	static String field(Vector<String> r, int i) {
		return i < r.size() ? r.get(i) : "";
	}
}
