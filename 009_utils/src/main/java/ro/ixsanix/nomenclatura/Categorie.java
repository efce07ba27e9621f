/*
 * Holds a category's database id and name; toString gives the bare name, so Swing lists and combos
 * display it.
 */
package ro.ixsanix.nomenclatura;

/**
 * A category of products, prepared by one section.
 */
public class Categorie {
	private int id;
	private String name;

	public Categorie(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public String toString() {
		return name;
	}

	public String getName() {
		return name;
	}
}
