/*
 * Immutable id, name and tip triple; toString returns the name for list display, and callers read
 * tip to tell reception locations apart.
 */
package ro.ixsanix.utils;

/**
 * A location of the restaurant (a hall, the terrace, the reception); tip 1 normal, 2 reception.
 */
public class Location {
	private int id;
	private String name;
	private int tip;

	public Location(int id, String name, int tip) {
		this.id = id;
		this.name = name;
		this.tip = tip;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getTip() {
		return tip;
	}

	public String toString() {
		return name;
	}
}
