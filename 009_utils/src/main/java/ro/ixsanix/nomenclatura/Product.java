/*
 * Holds one product row: its id, its category's id, its name and its bar code. Equality and hash
 * code use the id alone, so separately loaded copies match in collections and combo selection, and
 * toString gives the name for display.
 */
package ro.ixsanix.nomenclatura;

/**
 * A product of the menu: its category and bar code (its internal code and price are in the database).
 */
public class Product {
	private int id, idCategorie;
	private String name, codBare;

	public Product(int id, int idCategorie, String name, String codBare) {
		this.id = id;
		this.idCategorie = idCategorie;
		this.name = name;
		this.codBare = codBare;
	}

	public int getId() {
		return id;
	}

	public int getIdCategorie() {
		return idCategorie;
	}

	public String getName() {
		return name;
	}

	public String getCodBare() {
		return codBare;
	}

	public String toString() {
		return name;
	}

	/**
	 * Only the bar code can change after construction, and it plays no part in equality, so
	 * changing it keeps the object's place in hashed collections.
	 */
	public void setCodBare(String codBare) {
		this.codBare = codBare;
	}

	/** The same product (by id), as the reservation form selects it in its combo. */
	public boolean equals(Object o) {
		return o instanceof Product && ((Product) o).getId() == getId();
	}

	public int hashCode() {
		return getId();
	}
}
