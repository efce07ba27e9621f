/*
 * Immutable id and name; toString gives the name, so lists show it.
 */
package ro.ixsanix.utils;

/**
 * A unit of measure (buc, kg, l ...).
 */
public class Unit {
	private int id;
	private String name;

	public Unit(int id, String name) {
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
