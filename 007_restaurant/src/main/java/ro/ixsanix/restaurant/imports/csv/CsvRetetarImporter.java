package ro.ixsanix.restaurant.imports.csv;

import ro.ixsanix.contabilitate.imports.Articole;
import ro.ixsanix.contabilitate.imports.Rows;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.stocks.StockLogic;

/**
 * Retetele produselor. Dintr-un fisier text (campurile separate prin |, un ingredient pe rand: cod
 * intern produs|ingredient|cantitate pe portie; produsul trebuie sa existe) sau din prima foaie a
 * unui fisier Excel, un ingredient pe rand: Sectie, Categorie, Cod, Nume, Pret, Ingredient, UM,
 * Cantitate (produsul se adauga sau se actualizeaza). Ingredientele sunt stocuri, adaugate cand
 * lipsesc. Fiecare fisier se importa tot sau nimic.
 */
public class CsvRetetarImporter {
	private static CsvRetetarImporter instance;

	public static synchronized CsvRetetarImporter getInstance() {
		if (instance == null) instance = new CsvRetetarImporter();
		return instance;
	}

	public boolean importRetetar(String file) {
		return notify(Rows.importRows(this, file, '|', r -> Articole.retetaNoCommit(Articole.produsNoCommit(Integer.parseInt(r.get(0))),
				Articole.stocNoCommit(null, r.get(1), null), Rows.number(r.get(2)))));
	}

	public boolean importRetetarFromExcel(String file) {
		return notify(Rows.importRows(this, file, (char) 0, r -> Articole.retetaNoCommit(
				Articole.produsNoCommit(r.get(0), r.get(1), Integer.parseInt(r.get(2)), null, r.get(3), Rows.number(r.get(4))),
				Articole.stocNoCommit(null, r.get(5), r.get(6)), Rows.number(r.get(7)))));
	}

	static boolean notify(boolean ok) {
		if (ok) {
			NomeclaturaLogic.getInstance().notifyListeners(2);
			StockLogic.getInstance().notifyListeners(26);
		}
		return ok;
	}
}
