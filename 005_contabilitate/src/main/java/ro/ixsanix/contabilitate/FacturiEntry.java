/*
 * Holds just an invoice id; ContaLogic.getFacturi builds one for each matching facturi row.
 */
package ro.ixsanix.contabilitate;

/**
 * Un rand din lista facturilor de la furnizori.
 */
public class FacturiEntry {
	private int idFactura;

	public FacturiEntry(int idFactura) {
		this.idFactura = idFactura;
	}

	public int getIdFactura() {
		return idFactura;
	}
}
