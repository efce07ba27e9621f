/*
 * Holds one meal line of a reservation through plain getters and setters: the product id, its
 * display name and the number of people it serves; nothing is checked or derived here.
 */
package ro.ixsanix.restaurant.modules.rezervari;

/**
 * A meal service of a reservation (a product of the meal categories) and the people it is for.
 */
public class RezervariMeseView {
	private int idProduct;
	private int nrPersoane;
	private String product;

	public int getIdProduct() {
		return idProduct;
	}

	public void setIdProduct(int idProduct) {
		this.idProduct = idProduct;
	}

	public int getNrPersoane() {
		return nrPersoane;
	}

	public void setNrPersoane(int nrPersoane) {
		this.nrPersoane = nrPersoane;
	}

	public String getProduct() {
		return product;
	}

	public void setProduct(String product) {
		this.product = product;
	}
}
