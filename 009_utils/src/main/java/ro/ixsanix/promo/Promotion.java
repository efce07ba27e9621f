/*
 * Immutable promotion id and name. toString gives the name for combos and the chooser dialog, and
 * equality and hash code use the id alone, so separately loaded copies match.
 */
package ro.ixsanix.promo;

/**
 * A promotion that an order or a reservation can carry.
 */
public class Promotion {
	private int id;
	private String name;

	public Promotion(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public String toString() {
		return name;
	}

	/** The same promotion (by id), as the reservation form selects it in its combo. */
	public boolean equals(Object o) {
		return o instanceof Promotion && ((Promotion) o).getId() == getId();
	}

	public int hashCode() {
		return getId();
	}
}
