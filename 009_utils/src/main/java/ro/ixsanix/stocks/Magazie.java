/*
 * Immutable store id and label, built from rows of magazii, with no toString or equality override.
 */
package ro.ixsanix.stocks;

/**
 * A store (gestiune): the stock that a section uses at a location.
 */
public class Magazie {
	private int id;
	private String label;

	public Magazie(int id, String label) {
		this.id = id;
		this.label = label;
	}

	public int getId() {
		return id;
	}

	public String getLabel() {
		return label;
	}
}
