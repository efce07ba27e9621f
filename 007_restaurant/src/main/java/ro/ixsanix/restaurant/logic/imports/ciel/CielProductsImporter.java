/*
 * Imports finished products from a pipe-separated articles file via Rows.importRows. For each row
 * whose external code has no export mapping yet, it creates or finds the stock through Articole
 * and sets the stock's price. It then adds a finished product sold from that stock in the row's
 * category, and writes the new product id into the mapping row for that code. Nomenclature and
 * stock listeners are notified only when the whole import succeeds.
 */
package ro.ixsanix.restaurant.logic.imports.ciel;

import ro.ixsanix.contabilitate.ContaLogic;
import ro.ixsanix.contabilitate.imports.Articole;
import ro.ixsanix.contabilitate.imports.Rows;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.stocks.StockLogic;

/**
 * Produsele finite din exportul de articole al programului Ciel: un fisier text, campurile separate
 * prin |, un articol pe rand: cod|denumire|um|pret|categorie. Fiecare articol nou devine un stoc cu
 * codul Ciel si produsul care se vinde din el, la acel pret, in categoria data (adaugata, cand
 * lipseste, in sectia cu acelasi nume). Totul sau nimic.
 */
public class CielProductsImporter {
	private static CielProductsImporter instance;

	public static synchronized CielProductsImporter getInstance() {
		if (instance == null) instance = new CielProductsImporter();
		return instance;
	}

	public boolean importProduse(String file) {
		final ContaLogic conta = ContaLogic.getInstance();
		final StockLogic sl = StockLogic.getInstance();
		boolean ok = Rows.importRows(this, file, '|', r -> {
			// The price is parsed before the existing-mapping check, so even a row that will be
			// skipped has its price field read.
			float pret = Rows.number(r.get(3));
			// An existing mapping for the external code means the article was already imported, so
			// the row is skipped.
			if (conta.getContaExportMappingForCodExtern(r.get(0)) != null) return;
			int idStoc = Articole.stocNoCommit(r.get(0), r.get(1), r.get(2));
			sl.updatePriceForStockNoCommit(idStoc, pret);
			// The category name is passed twice to Articole.categorieNoCommit, once as the
			// category and once as the section. The product code is the next one NomeclaturaLogic
			// hands out.
			int idProduct = sl.addProdusFinitNoCommit(r.get(1), idStoc, Articole.categorieNoCommit(r.get(4), r.get(4)),
					NomeclaturaLogic.getInstance().getNextProductCodeNoCommit(), null, false, false, null);
			// This runs after the product exists, so the id linked to this cod_extern is the
			// product just created.
			ro.ixsanix.utils.db.Sql.update("update conta_export_mapping set id_product = ? where cod_extern = ?", idProduct, r.get(0));
		});
		if (ok) {
			NomeclaturaLogic.getInstance().notifyListeners(2);
			sl.notifyListeners(26);
		}
		return ok;
	}
}
