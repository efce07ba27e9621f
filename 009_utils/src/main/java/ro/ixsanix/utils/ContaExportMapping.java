/*
 * Immutable link between an external accounting code and the product and stock ids it maps to; the
 * constructor sets all three fields and only getters follow.
 */
package ro.ixsanix.utils;

/**
 * Codul unui articol in programul de contabilitate, cu stocul si produsul lui (-1 cand lipsesc).
 */
public class ContaExportMapping {
	private String externalCode;
	private int idProduct;
	private int idStock;

	public ContaExportMapping(String externalCode, int idProduct, int idStock) {
		this.externalCode = externalCode;
		this.idProduct = idProduct;
		this.idStock = idStock;
	}

	public String getExternalCode() {
		return externalCode;
	}

	public int getIdProduct() {
		return idProduct;
	}

	public int getIdStock() {
		return idStock;
	}
}
