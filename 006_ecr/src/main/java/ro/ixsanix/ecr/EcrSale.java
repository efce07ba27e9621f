/*
 * An immutable value passed to register drivers; all prices are per unit and are set once by the
 * constructor.
 */
package ro.ixsanix.ecr;

/**
 * One line of a fiscal receipt: the product, its quantity, the unit price before and after the
 * discount, the discount per unit, the department and the group of the cash register.
 */
public class EcrSale {
	private String product;
	private float quantity;
	private float ppuOriginal;
	private float ppuDupaDiscount;
	private String departament;
	private int grupa;

	public EcrSale(String product, float quantity, float ppuOriginal, float ppuDupaDiscount, String departament,
			int grupa) {
		this.product = product;
		this.quantity = quantity;
		this.ppuOriginal = ppuOriginal;
		this.ppuDupaDiscount = ppuDupaDiscount;
		this.departament = departament;
		this.grupa = grupa;
	}

	public String getProduct() {
		return product;
	}

	public float getQuantity() {
		return quantity;
	}

	public float getPpuOriginal() {
		return ppuOriginal;
	}

	public float getPpuDupaDiscount() {
		return ppuDupaDiscount;
	}

	/** The discount of one unit. */
	public float getDiscount() {
		// For ppuOriginal 20.00 and ppuDupaDiscount 17.00 this gives 3.00, so 2 units lose 6.00; a
		// higher price after the discount gives a negative result.
		return ppuOriginal - ppuDupaDiscount;
	}

	public String getDepartament() {
		return departament;
	}

	public int getGrupa() {
		return grupa;
	}
}
