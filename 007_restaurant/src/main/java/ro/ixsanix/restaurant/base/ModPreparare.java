/*
 * An immutable pair of an id and its text, both set only by the constructor.
 */
package ro.ixsanix.restaurant.base;

/**
 * A way of preparing a product (well done, no salt) that the waiter adds to an order line.
 */
public class ModPreparare {
	private int id;
	private String modPreparare;

	public ModPreparare(int id, String modPreparare) {
		this.id = id;
		this.modPreparare = modPreparare;
	}

	public int getId() {
		return id;
	}

	public String getModPreparare() {
		return modPreparare;
	}
}
