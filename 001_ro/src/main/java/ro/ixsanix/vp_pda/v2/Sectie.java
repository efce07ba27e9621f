/*
 * Holds a menu section's id and label; only the label is shown, through toString.
 */
package ro.ixsanix.vp_pda.v2;

/**
 * A section of the menu (kitchen, bar); the selector shows its label.
 */
public class Sectie {

	private int id;
	private String label;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	/**
	 * Returns null until setLabel has been called.
	 */
	public String toString() {
		return label;
	}
}
