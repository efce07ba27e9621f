/*
 * Imports a Magister Excel stock list as one all-or-nothing Rows.importRows transaction. Rows are
 * grouped by supplier name: the first row of each supplier creates an invoice and a NIR, and later
 * rows reuse that NIR. Each row resolves or creates its stock. A newly created stock also becomes
 * a sellable product in a category named after the warehouse. The row is then posted as a NIR
 * entry at the purchase price.
 */
package ro.ixsanix.contabilitate.imports.magister;

import java.io.File;
import java.util.Date;
import java.util.Hashtable;

import ro.ixsanix.contabilitate.ContaLogic;
import ro.ixsanix.contabilitate.imports.Articole;
import ro.ixsanix.contabilitate.imports.Rows;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.utils.Formatters;

/**
 * Stocul din programul Magister, pe furnizori: prima foaie a unui fisier Excel, un articol pe rand,
 * cu coloanele magazia, furnizorul, numeprodus, unitate masura, codbare, cantitate, pretachizitie,
 * pretvanzare. Fiecare furnizor (dupa nume, adaugat cand lipseste) primeste o factura si un NIR cu
 * articolele lui, intrate in magazie la pretul de achizitie; fiecare articol nou se vinde ca produs
 * cu pretul de vanzare si codul de bare, in categoria si sectia cu numele magaziei. Totul sau nimic.
 */
public class MagisterImporter {

	public static boolean importFacturiPeFurnizori(File file) {
		final ContaLogic conta = ContaLogic.getInstance();
		final StockLogic sl = StockLogic.getInstance();
		// A single timestamp dates every invoice, NIR and entry of this run.
		final Date azi = new Date();
		// Supplier name to NIR id; it lives outside the row callback so it persists across rows,
		// and its size numbers the invoices.
		final Hashtable<String, Integer> niruri = new Hashtable<String, Integer>();
		boolean ok = Rows.importRows(MagisterImporter.class, file.getPath(), (char) 0, r -> {
			Integer idNir = niruri.get(r.get(1));
			if (idNir == null) {
				// The number ends in the count of suppliers seen so far plus one, so the third
				// distinct supplier gets suffix -3; invoice and NIR share the number.
				String numar = "MAGISTER-" + Formatters.DATE_FORMAT.format(azi) + "-" + (niruri.size() + 1);
				// A null CUI makes the supplier lookup go by name, adding the supplier when
				// missing.
				idNir = conta.addNirNoCommit(conta.addFacturaNoCommit(conta.getFurnizorNoCommit(null, r.get(1)), numar, azi), numar, azi);
				niruri.put(r.get(1), idNir);
			}
			// Checked before stocNoCommit, because that call creates the stock, after which every
			// name would exist.
			boolean nou = sl.getStockByNameNoCommit(r.get(2)) == null;
			// A null code means no external-code mapping is written for Magister stocks.
			int idStoc = Articole.stocNoCommit(null, r.get(2), r.get(3));
			if (nou) {
				// the product sells at the stock's price, which the NIR then sets to the purchase price
				sl.updatePriceForStockNoCommit(idStoc, Rows.number(r.get(7)));
				// Category and section are both named after the warehouse column; the product gets
				// the next free internal code and column 4 as its barcode.
				sl.addProdusFinitNoCommit(r.get(2), idStoc, Articole.categorieNoCommit(r.get(0), r.get(0)),
						NomeclaturaLogic.getInstance().getNextProductCodeNoCommit(), r.get(4), false, false, null);
			}
			// Quantity from column 5 and purchase price from column 6 go into the warehouse named
			// in column 0.
			conta.addNirEntryNoCommit(idNir, idStoc, Rows.number(r.get(5)), Rows.number(r.get(6)), r.get(0), azi);
		});
		// Listeners are notified only after the transaction has committed.
		if (ok) {
			NomeclaturaLogic.getInstance().notifyListeners(2);
			sl.notifyListeners(26);
		}
		return ok;
	}
}
