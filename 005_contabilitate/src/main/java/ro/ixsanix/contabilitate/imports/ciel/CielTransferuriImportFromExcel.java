/*
 * Imports Ciel stock transfers from an Excel sheet through Rows.importRows, one all-or-nothing
 * transaction. Each row posts a pair of TRANSFER movements for the same stock.
 */
package ro.ixsanix.contabilitate.imports.ciel;

import ro.ixsanix.contabilitate.imports.Articole;
import ro.ixsanix.contabilitate.imports.Rows;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.utils.Formatters;

/**
 * Transferurile intre gestiuni din exportul Ciel in Excel, prima foaie, un transfer pe rand: Data
 * (zz.ll.aaaa), Gestiune sursa, Gestiune destinatie, Cod articol Ciel, Cantitate. Cantitatea iese din
 * sursa si intra in destinatie; articolul trebuie sa existe. Totul sau nimic.
 */
public class CielTransferuriImportFromExcel {

	public boolean importTransferuri(String excel) {
		boolean ok = Rows.importRows(this, excel, (char) 0, r -> {
			java.util.Date data = Formatters.DOTTED_DATE_FORMAT_RO.parse(r.get(0));
			// The article must already be mapped to a stock; otherwise SQLException fails the
			// import.
			int idStoc = Articole.stocNoCommit(r.get(3));
			float cantitate = Rows.number(r.get(4));
			Articole.intrareNoCommit(idStoc, r.get(1), -cantitate, 0, StockLogic.TRANSFER, data);
			// Both movements share the date and a zero price; for a quantity of 5, the source gets
			// -5 and the destination +5, so the total stock is unchanged.
			Articole.intrareNoCommit(idStoc, r.get(2), cantitate, 0, StockLogic.TRANSFER, data);
		});
		// Listeners are notified only after a successful commit.
		if (ok) StockLogic.getInstance().notifyListeners(26);
		return ok;
	}
}
