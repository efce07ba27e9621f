/*
 * Holds a table's identity, the location it stands in (idLocatie) and the server-side state of its
 * order: status, waiter id, waiter user name, marked sales and maxPlatou. The fields start at -1,
 * an empty name and an empty Vector, so a newly built table reads as having no order until the
 * server's values are set on it.
 */
package ro.ixsanix.vp_pda.v4;

import java.util.Vector;

/**
 * A table of a location with its state on the server: status -1 and waiter -1 while it has no open
 * order, and the marked sales of its order.
 */
public class Table3 {

	private int id;
	private String label;
	private int idLocatie;
	private int status = -1;
	private int idWaiter = -1;
	private String userName = "";
	/**
	 * getSales hands out this same Vector, so a caller that changes it changes the table's sales.
	 */
	private Vector sales = new Vector();
	private int maxPlatou = -1;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public int getIdLocatie() {
		return idLocatie;
	}

	public void setIdLocatie(int idLocatie) {
		this.idLocatie = idLocatie;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getIdWaiter() {
		return idWaiter;
	}

	public void setIdWaiter(int idWaiter) {
		this.idWaiter = idWaiter;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public Vector getSales() {
		return sales;
	}

	public void setSales(Vector sales) {
		this.sales = sales;
	}

	public int getMaxPlatou() {
		return maxPlatou;
	}

	public void setMaxPlatou(int maxPlatou) {
		this.maxPlatou = maxPlatou;
	}
}
