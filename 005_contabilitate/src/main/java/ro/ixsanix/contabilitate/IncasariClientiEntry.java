/*
 * Immutable value for one payment line: client id, invoice number, a date already formatted as
 * display text, and the amount as a float.
 */
package ro.ixsanix.contabilitate;

/**
 * O incasare (sau plata) pe o factura: clientul (furnizorul), numarul facturii, data afisata si
 * suma.
 */
public class IncasariClientiEntry {
	private int idClient;
	private String numar;
	/**
	 * Kept as a String, so no date arithmetic or ordering is possible on it here.
	 */
	private String data;
	private float suma;

	public IncasariClientiEntry(int idClient, String numar, String data, float suma) {
		this.idClient = idClient;
		this.numar = numar;
		this.data = data;
		this.suma = suma;
	}

	public int getIdClient() {
		return idClient;
	}

	public String getNumar() {
		return numar;
	}

	public String getData() {
		return data;
	}

	public float getSuma() {
		return suma;
	}
}
