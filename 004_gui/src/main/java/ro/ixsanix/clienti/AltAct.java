/*
 * Holds the kind and series of a non-card identity document, fixed by the constructor and read
 * only through getters.
 */
package ro.ixsanix.clienti;

/**
 * Another identity document of a natural person, such as a passport: its kind and its series.
 */
public class AltAct {
	private String tipAct;
	private String seria;

	public AltAct(String tipAct, String seria) {
		this.tipAct = tipAct;
		this.seria = seria;
	}

	public String getTipAct() {
		return tipAct;
	}

	public String getSeria() {
		return seria;
	}
}
