/*
 * Holds a menu product: its id, name, price (pret) and the id of the category it belongs to, which
 * links it to a Categorie by idCategorie. Ordering and display both go by the name.
 */
package ro.ixsanix.vp_pda.v2;

/**
 * A product of the menu as the PDA reads it. Products sort by name, and the selector shows the name.
 */
public class Product implements Comparable {

	private int idProduct;
	private String name;
	private int idCategorie;
	private float pret;

	public int getIdProduct() {
		return idProduct;
	}

	public void setIdProduct(int idProduct) {
		this.idProduct = idProduct;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getIdCategorie() {
		return idCategorie;
	}

	public void setIdCategorie(int idCategorie) {
		this.idCategorie = idCategorie;
	}

	public float getPret() {
		return pret;
	}

	public void setPret(float pret) {
		this.pret = pret;
	}

	/**
	 * Case is ignored, so two names that differ only in case sort as equal; both objects need a
	 * non-null name, and o must be a Product or the cast throws.
	 */
	public int compareTo(Object o) {
		return name.compareToIgnoreCase(((Product) o).name);
	}

	public String toString() {
		return name;
	}
}
