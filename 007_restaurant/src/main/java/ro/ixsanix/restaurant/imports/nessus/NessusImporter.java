package ro.ixsanix.restaurant.imports.nessus;

import ro.ixsanix.contabilitate.imports.Articole;
import ro.ixsanix.contabilitate.imports.Rows;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.stocks.StockLogic;

/**
 * Meniul si retetarul exportate (si prelucrate) din programul Nessus, doua fisiere csv cu campurile
 * separate prin virgula: meniul, un produs pe rand (cod,denumire,categorie,sectie,pret), si
 * retetarul, un ingredient pe rand (cod produs,ingredient,um,cantitate pe portie). Produsele se
 * adauga sau se actualizeaza, ingredientele sunt stocuri adaugate cand lipsesc. Ambele fisiere intr-o
 * singura tranzactie: totul sau nimic.
 */
public class NessusImporter {

	public boolean importNessus(final String menu, final String retetar) {
		boolean ok = Rows.inTransaction(this, () -> {
			Rows.forEach(menu, Rows.text(menu, ','), r -> Articole.produsNoCommit(r.get(3), r.get(2), Integer.parseInt(r.get(0)), null,
					r.get(1), Rows.number(r.get(4))));
			Rows.forEach(retetar, Rows.text(retetar, ','), r -> Articole.retetaNoCommit(Articole.produsNoCommit(Integer.parseInt(r.get(0))),
					Articole.stocNoCommit(null, r.get(1), r.get(2)), Rows.number(r.get(3))));
		});
		if (ok) {
			NomeclaturaLogic.getInstance().notifyListeners(2);
			StockLogic.getInstance().notifyListeners(26);
		}
		return ok;
	}
}
