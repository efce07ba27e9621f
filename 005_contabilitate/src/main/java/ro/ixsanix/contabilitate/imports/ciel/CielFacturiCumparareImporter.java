/*
 * Imports Ciel purchase invoices in two passes inside one transaction. Borderou rows create the
 * supplier, invoice and NIR, remembered by invoice number. Transaction rows then add stock entries
 * to the remembered NIR.
 */
package ro.ixsanix.contabilitate.imports.ciel;

import java.util.Date;
import java.util.Hashtable;

import ro.ixsanix.contabilitate.ContaLogic;
import ro.ixsanix.contabilitate.imports.Articole;
import ro.ixsanix.contabilitate.imports.Rows;

/**
 * Intrarile de marfa din exportul Ciel, doua fisiere text cu campurile separate prin |: borderoul,
 * o factura pe rand (numar|data zz.ll.aaaa|cod fiscal furnizor|denumire furnizor), si tranzactiile,
 * un articol pe rand (numar factura|cod articol Ciel|denumire|um|cantitate|pret unitar|gestiune).
 * Fiecare factura primeste un NIR cu acelasi numar; furnizorul, stocul si gestiunea se adauga cand
 * lipsesc. Totul sau nimic.
 */
public class CielFacturiCumparareImporter {

	public boolean importFacturiCumparare(final String borderou, final String tranzactii) {
		final ContaLogic conta = ContaLogic.getInstance();
		return Rows.inTransaction(this, () -> {
			// Maps an invoice number to {NIR id, invoice date}; it lives only for this run, so
			// transaction lines can only refer to invoices in the same borderou.
			final Hashtable<String, Object[]> niruri = new Hashtable<String, Object[]>();
			Rows.forEach(borderou, Rows.text(borderou, '|'), r -> {
				Date data = ro.ixsanix.utils.Formatters.DOTTED_DATE_FORMAT_RO.parse(r.get(1));
				int idFactura = conta.addFacturaNoCommit(conta.getFurnizorNoCommit(r.get(2), r.get(3)), r.get(0), data);
				// A repeated invoice number in the borderou still creates a second invoice, but
				// the map keeps the last one, so later lines go to that NIR.
				niruri.put(r.get(0), new Object[] { conta.addNirNoCommit(idFactura, r.get(0), data), data });
			});
			Rows.forEach(tranzactii, Rows.text(tranzactii, '|'), r -> {
				Object[] nir = niruri.get(r.get(0));
				// An unknown invoice number aborts the import and rolls back everything, including
				// pass one.
				if (nir == null) throw new IllegalArgumentException("factura necunoscuta " + r.get(0));
				// Each entry is dated with its invoice's date; the stock is resolved by Ciel code,
				// created by name and unit when missing.
				conta.addNirEntryNoCommit((Integer) nir[0], Articole.stocNoCommit(r.get(1), r.get(2), r.get(3)), Rows.number(r.get(4)),
						Rows.number(r.get(5)), r.get(6), (Date) nir[1]);
			});
		});
	}
}
