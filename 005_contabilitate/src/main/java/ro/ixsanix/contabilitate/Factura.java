/*
 * Immutable holder for one facturi row, built by ContaLogic.getFacturaById from id, id_furnizor,
 * serie_factura and dateadd.
 */
package ro.ixsanix.contabilitate;

import java.util.Date;

/**
 * O factura de la furnizor (tabela facturi); furnizorul este un client (persoana juridica).
 */
public class Factura {
	private int id;
	private int idFurnizor;
	private String serieFactura;
	/**
	 * Filled from a JDBC timestamp, so it carries a time of day as well as the date.
	 */
	private Date dateadd;

	public Factura(int id, int idFurnizor, String serieFactura, Date dateadd) {
		this.id = id;
		this.idFurnizor = idFurnizor;
		this.serieFactura = serieFactura;
		this.dateadd = dateadd;
	}

	public int getId() {
		return id;
	}

	public int getIdFurnizor() {
		return idFurnizor;
	}

	public String getSerieFactura() {
		return serieFactura;
	}

	public Date getDateadd() {
		return dateadd;
	}
}
