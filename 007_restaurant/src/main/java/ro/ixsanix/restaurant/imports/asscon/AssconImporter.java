package ro.ixsanix.restaurant.imports.asscon;

import java.util.Date;
import java.util.Vector;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.contabilitate.ContaLogic;
import ro.ixsanix.contabilitate.imports.Articole;
import ro.ixsanix.contabilitate.imports.Rows;
import ro.ixsanix.stocks.StockLogic;

/**
 * Datele initiale din fisierele .dbf ale programului ASSCON, fiecare importat intreg sau deloc:
 * nomstoc.dbf (COD, DENUMIRE, UM: nomenclatorul de stocuri), stocuri.dbf (COD, GESTIUNE, CANTITATE,
 * PRET: cantitatile pe gestiuni, la pretul de achizitie), firme.dbf (DENUMIRE, CODFISCAL,
 * LOCALITATE, ADRESA, TELEFON) si banci.dbf (CODFISCAL, BANCA, CONT: conturile bancare ale
 * firmelor). Codul ASSCON al unui stoc ramane codul lui extern.
 */
public class AssconImporter {

	public boolean importNomenclatorStocuri(String file) {
		return Rows.importRows(this, file, new String[] { "COD", "DENUMIRE", "UM" }, new Rows.RowImport() {
			public void row(Vector<String> r) throws Exception {
				Articole.stocNoCommit(r.get(0), r.get(1), r.get(2));
			}
		});
	}

	public boolean importStocuri(String file) {
		return Rows.importRows(this, file, new String[] { "COD", "GESTIUNE", "CANTITATE", "PRET" }, new Rows.RowImport() {
			public void row(Vector<String> r) throws Exception {
				Articole.intrareNoCommit(Articole.stocNoCommit(r.get(0)), r.get(1), Rows.number(r.get(2)), Rows.number(r.get(3)), StockLogic.NIR, new Date());
			}
		});
	}

	public boolean importFirme(String file) {
		boolean ok = Rows.importRows(this, file, new String[] { "DENUMIRE", "CODFISCAL", "LOCALITATE", "ADRESA", "TELEFON" },
				new Rows.RowImport() {
					public void row(Vector<String> r) throws Exception {
						if (r.get(0).length() == 0 || r.get(1).length() == 0) throw new IllegalArgumentException("fara denumire sau cod fiscal");
						if (ClientLogic.getInstance().getPersJuridicaByCuiNoCommit(r.get(1)) == null) {
							ClientLogic.getInstance().addPersJuridicaNoCommit(r.get(0), r.get(1), r.get(2), r.get(3), r.get(4), null);
						}
					}
				});
		if (ok) ClientLogic.getInstance().notifyListeners(ClientLogic.CLIENTS_CHANGED);
		return ok;
	}

	public boolean importBanci(String file) {
		return Rows.importRows(this, file, new String[] { "CODFISCAL", "BANCA", "CONT" }, new Rows.RowImport() {
			public void row(Vector<String> r) throws Exception {
				ContaLogic.getInstance().addContBancarNoCommit(r.get(0), r.get(1), r.get(2));
			}
		});
	}
}
