/*
 * Imports Ciel issued invoices in two passes inside one Rows.inTransaction. The first pass adds a
 * facturi_emise row for each borderou line and remembers its id by invoice number. The second pass
 * adds each article line to its remembered invoice, and any error rolls back both passes.
 */
package ro.ixsanix.contabilitate.imports.ciel;

import java.util.Hashtable;
import java.util.Vector;

import ro.ixsanix.contabilitate.ContaLogic;
import ro.ixsanix.contabilitate.imports.Rows;
import ro.ixsanix.utils.ContaExportMapping;
import ro.ixsanix.utils.Formatters;

/**
 * Facturile emise din exportul Ciel, doua fisiere text cu campurile separate prin |: borderoul, o
 * factura pe rand (numar|data zz.ll.aaaa|cod fiscal client|denumire client), si tranzactiile, un
 * articol pe rand (numar factura|cod articol Ciel|cantitate|pret unitar). Clientul se cauta dupa
 * codul fiscal si se adauga cand lipseste; articolul este produsul cu acel cod Ciel (importat din
 * articolele Ciel).
 */
public class CielFacturiVanzareImporter {

	public boolean importFacturiVanzare(final String borderou, final String tranzactii) {
		final ContaLogic conta = ContaLogic.getInstance();
		return Rows.inTransaction(this, new Rows.Job() {
			public void run() throws Exception {
				final Hashtable<String, Integer> facturi = new Hashtable<String, Integer>();
				Rows.forEach(borderou, Rows.text(borderou, '|'), new Rows.RowImport() {
					public void row(Vector<String> r) throws Exception {
						// The client is resolved with the supplier lookup: by CUI, or by name when
						// the CUI is empty, and added as a legal person when missing.
						int idClient = conta.getFurnizorNoCommit(r.get(2), r.get(3));
						// The date must be in the dotted dd.MM.yyyy form, or the ParseException
						// fails the row.
						facturi.put(r.get(0), conta.addFacturaEmisaNoCommit(idClient, r.get(0), Formatters.DOTTED_DATE_FORMAT_RO.parse(r.get(1))));
					}
				});
				Rows.forEach(tranzactii, Rows.text(tranzactii, '|'), new Rows.RowImport() {
					public void row(Vector<String> r) throws Exception {
						Integer idFactura = facturi.get(r.get(0));
						// The Ciel code must already map to a product, as set by an earlier
						// article import.
						ContaExportMapping m = conta.getContaExportMappingForCodExtern(r.get(1));
						// A stock-only mapping (idProduct -1, as Articole.stocNoCommit writes) is
						// rejected like a missing one; one message covers an unknown invoice and
						// an unknown article.
						if (idFactura == null || m == null || m.getIdProduct() < 0) throw new IllegalArgumentException("factura sau articol necunoscut");
						conta.addFacturaEmisaItemNoCommit(idFactura.intValue(), m.getIdProduct(), Rows.number(r.get(2)), Rows.number(r.get(3)));
					}
				});
			}
		});
	}
}
