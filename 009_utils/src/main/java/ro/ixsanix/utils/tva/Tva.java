/*
 * Pairs a VAT rate's id with its percentage; toString shows only the float and a percent sign, so
 * a rate of 9 reads "9.0%".
 */
package ro.ixsanix.utils.tva;

/**
 * O cota de TVA (procent).
 */
public class Tva {
	private int id;
	private float procent;

	public Tva(int id, float procent) {
		this.id = id;
		this.procent = procent;
	}

	public int getId() {
		return id;
	}

	public String toString() {
		return procent + "%";
	}
}
