package ro.ixsanix.restaurant.base;

/**
 * A serving order (first course, main course, dessert) that the waiter gives an order line.
 */
public class OrdineServire {
	private int id;
	private String servire;

	public OrdineServire(int id, String servire) {
		this.id = id;
		this.servire = servire;
	}

	public int getId() {
		return id;
	}

	public String getServire() {
		return servire;
	}
}
