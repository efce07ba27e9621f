/*
 * Mutable bean for a cash register type: id, label and account, filled through setters; until they
 * are set, id is 0 and the strings are null.
 */
package ro.ixsanix.contabilitate;

/**
 * Un registru de casa (tabela tip_regcasa): eticheta tradusa si contul contabil.
 */
public class TipRegistru {
	private int id;
	private String label;
	private String cont;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getCont() {
		return cont;
	}

	public void setCont(String cont) {
		this.cont = cont;
	}
}
