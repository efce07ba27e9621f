/*
 * An immutable report row with both names, the product and the date already as text, so it carries
 * no ids to look up.
 */
package ro.ixsanix.restaurant.base.reports;

/**
 * A correction: what was taken off an order (or another change that is logged as one), by whose
 * order and with whose approval.
 */
public class CorrectionsEntry {
	private String waiterName, supervisorName, produs, date;
	/**
	 * quantity and suma are kept as given; the class does not check that they agree.
	 */
	private float quantity, suma;

	public CorrectionsEntry(String waiterName, String supervisorName, String produs, float quantity, float suma,
			String date) {
		this.waiterName = waiterName;
		this.supervisorName = supervisorName;
		this.produs = produs;
		this.quantity = quantity;
		this.suma = suma;
		this.date = date;
	}

	public String getWaiterName() {
		return waiterName;
	}

	public String getSupervisorName() {
		return supervisorName;
	}

	public String getProdus() {
		return produs;
	}

	public float getQuantity() {
		return quantity;
	}

	public float getSuma() {
		return suma;
	}

	public String getDate() {
		return date;
	}
}
