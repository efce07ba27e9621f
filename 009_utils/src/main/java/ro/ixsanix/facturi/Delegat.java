/*
 * Mutable holder whose string fields start empty and whose idPersFizica starts at -1, so a fresh
 * Delegat can fill AddFacturaDialog's fields without null checks.
 */
package ro.ixsanix.facturi;

/**
 * The delegate who takes an invoice over: name, identity card (or passport) series and number,
 * and the police office that issued it.
 */
public class Delegat {
	private String label = "";
	/**
	 * -1 until set; AddFacturaDialog reads only the name and the act fields.
	 */
	private int idPersFizica = -1;
	private String nrBi = "";
	private String serBi = "";
	private String politia = "";

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public int getIdPersFizica() {
		return idPersFizica;
	}

	public void setIdPersFizica(int idPersFizica) {
		this.idPersFizica = idPersFizica;
	}

	public String getNrBi() {
		return nrBi;
	}

	public void setNrBi(String nrBi) {
		this.nrBi = nrBi;
	}

	public String getSerBi() {
		return serBi;
	}

	public void setSerBi(String serBi) {
		this.serBi = serBi;
	}

	public String getPolitia() {
		return politia;
	}

	public void setPolitia(String politia) {
		this.politia = politia;
	}
}
