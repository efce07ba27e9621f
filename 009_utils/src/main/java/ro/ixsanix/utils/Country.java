/*
 * Immutable id and name pair; toString returns the name, so lists and combo boxes show it.
 */
package ro.ixsanix.utils;

/**
 * A country, as offered for nationality and citizenship.
 */
public class Country {
	private int id;
	private String name;

	public Country(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public String toString() {
		return name;
	}
}
