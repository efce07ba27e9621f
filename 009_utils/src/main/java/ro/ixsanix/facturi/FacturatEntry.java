/*
 * Plain holder that pairs a client id with one float total, with no logic of its own.
 */
package ro.ixsanix.facturi;

/**
 * Totalul (facturat sau incasat) al unui client.
 */
public class FacturatEntry {
	private int idClient;
	private float totalFacturat;

	public int getIdClient() {
		return idClient;
	}

	public void setIdClient(int idClient) {
		this.idClient = idClient;
	}

	public float getTotalFacturat() {
		return totalFacturat;
	}

	public void setTotalFacturat(float totalFacturat) {
		this.totalFacturat = totalFacturat;
	}
}
