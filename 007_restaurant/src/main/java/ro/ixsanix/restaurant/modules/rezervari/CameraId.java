/*
 * Holds four int ids of one calendar row, filled through setters; the calendar, product and table
 * ids can be read back, while the status is only ever set here.
 */
package ro.ixsanix.restaurant.modules.rezervari;

/**
 * A calendar row as the status passes read it: the reservation, its room and its tariff product.
 */
public class CameraId {
	private int idCalendar;
	private int idProduct;
	private int idTable;
	private int status;

	public int getIdCalendar() {
		return idCalendar;
	}

	public void setIdCalendar(int idCalendar) {
		this.idCalendar = idCalendar;
	}

	public int getIdProduct() {
		return idProduct;
	}

	public void setIdProduct(int idProduct) {
		this.idProduct = idProduct;
	}

	public int getIdTable() {
		return idTable;
	}

	public void setIdTable(int idTable) {
		this.idTable = idTable;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
