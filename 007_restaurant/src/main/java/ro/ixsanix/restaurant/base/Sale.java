/*
 * Holds one order line as it was loaded; afterwards only the preparation note and the quantity can
 * change. discount is a sum for the whole line, not a value per unit as in EcrSale.
 */
package ro.ixsanix.restaurant.base;

/**
 * One line of an order (id -1 until sold): a product, its quantity and price, the seat
 * (clientIndex, 0 none) and the quantity already sent to the product's section (cantitate
 * marcata).
 */
public class Sale {
	private int id, idOrder, idProduct, idUser, clientIndex, idPlatou;
	private String productName, modPreparare;
	private float quantity, cantitateMarcata, price, discount;
	private long time;
	/**
	 * printed and facturata have no setters, so they stay as they were when the Sale was built.
	 */
	private boolean printed, facturata;

	public Sale(int id, int idOrder, int idProduct, String productName, int idUser, float quantity,
			float cantitateMarcata, float price, float discount, String modPreparare, int clientIndex, int idPlatou,
			long time, boolean printed, boolean facturata) {
		this.id = id;
		this.idOrder = idOrder;
		this.idProduct = idProduct;
		this.productName = productName;
		this.idUser = idUser;
		this.quantity = quantity;
		this.cantitateMarcata = cantitateMarcata;
		this.price = price;
		this.discount = discount;
		this.modPreparare = modPreparare;
		this.clientIndex = clientIndex;
		this.idPlatou = idPlatou;
		this.time = time;
		this.printed = printed;
		this.facturata = facturata;
	}

	public int getId() {
		return id;
	}

	public int getIdOrder() {
		return idOrder;
	}

	public int getIdProduct() {
		return idProduct;
	}

	public String getProductName() {
		return productName;
	}

	public int getIdUser() {
		return idUser;
	}

	public float getQuantity() {
		return quantity;
	}

	public float getCantitateMarcata() {
		return cantitateMarcata;
	}

	public float getPrice() {
		return price;
	}

	public float getDiscount() {
		return discount;
	}

	public String getModPreparare() {
		return modPreparare;
	}

	public void setModPreparare(String modPreparare) {
		this.modPreparare = modPreparare;
	}

	public int getClientIndex() {
		return clientIndex;
	}

	public int getIdPlatou() {
		return idPlatou;
	}

	public long getTime() {
		return time;
	}

	/** Paid on a receipt. */
	public boolean isPrinted() {
		return printed;
	}

	public boolean isFacturata() {
		return facturata;
	}

	public float getTotal() {
		// Quantity 2, price 15.50 and discount 3.00 give 28.00; a discount larger than quantity
		// times price gives a negative total.
		return quantity * price - discount;
	}

	/** The quantity of a line not yet sold (the PDA's preorder). */
	public float getCantitateNoua() {
		// Reads and writes the same quantity field as getQuantity, so setCantitateNoua also
		// changes getTotal.
		return quantity;
	}

	public void setCantitateNoua(float quantity) {
		this.quantity = quantity;
	}
}
