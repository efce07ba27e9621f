/*
 * An immutable report row; price is per unit and discount is a sum for the whole row, as getTotal
 * combines them.
 */
package ro.ixsanix.restaurant.base.reports;

/**
 * A line of the sales report: one product at one price, its quantity, discount and section, and
 * whether it was given on the house.
 */
public class SalesEntry {
	private int idProduct;
	private String category, product, sectie;
	private float price, quantity, discount;
	private boolean protocol;

	public SalesEntry(int idProduct, String category, String product, String sectie, float price, float quantity,
			float discount, boolean protocol) {
		this.idProduct = idProduct;
		this.category = category;
		this.product = product;
		this.sectie = sectie;
		this.price = price;
		this.quantity = quantity;
		this.discount = discount;
		this.protocol = protocol;
	}

	public int getIdProduct() {
		return idProduct;
	}

	public String getCategory() {
		return category;
	}

	public String getProduct() {
		return product;
	}

	public String getSectie() {
		return sectie;
	}

	public float getPrice() {
		return price;
	}

	public float getQuantity() {
		return quantity;
	}

	public float getDiscount() {
		return discount;
	}

	public boolean isProtocol() {
		return protocol;
	}

	public float getTotal() {
		// Price 12.00, quantity 3 and discount 6.00 give 30.00; rows with protocol true are
		// totalled the same way.
		return price * quantity - discount;
	}
}
