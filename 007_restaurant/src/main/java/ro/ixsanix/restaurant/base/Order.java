/*
 * Holds one order's state as it was loaded. The flags laPlata, incasat and fiscal and the stopTime
 * have no setters, while the client, promotion, address and protocol flag can be changed in
 * memory.
 */
package ro.ixsanix.restaurant.base;

/**
 * An order opened at a table by a user: at payment (la plata) once the bill is printed, collected
 * (incasat) once paid, when it closes. Fiscal: it gets a fiscal receipt.
 */
public class Order {
	/**
	 * user holds a user id, which LocationPanel2 looks up with UsersLogic.getUserById.
	 */
	private int id, idTable, user, idClient, idPromotie;
	private boolean laPlata, incasat, fiscal;
	private long stopTime;
	private String adresaLivrare;

	public Order(int id, int idTable, int user, boolean laPlata, boolean incasat, boolean fiscal, long stopTime,
			int idClient, int idPromotie) {
		this.id = id;
		this.idTable = idTable;
		this.user = user;
		this.laPlata = laPlata;
		this.incasat = incasat;
		this.fiscal = fiscal;
		this.stopTime = stopTime;
		this.idClient = idClient;
		this.idPromotie = idPromotie;
	}

	public int getId() {
		return id;
	}

	public int getIdTable() {
		return idTable;
	}

	/** The id of the user who owns the order. */
	public int getUser() {
		return user;
	}

	public int getIdClient() {
		return idClient;
	}

	public void setIdClient(int idClient) {
		this.idClient = idClient;
	}

	public void setIdPromotie(int idPromotie) {
		this.idPromotie = idPromotie;
	}

	public boolean isLaPlata() {
		return laPlata;
	}

	public boolean isIncasat() {
		return incasat;
	}

	public boolean isFiscal() {
		return fiscal;
	}

	/** When the order was closed (ms), 0 while open. */
	public long getStopTime() {
		return stopTime;
	}

	/** The address printed on the receipt (a hotel stay: its period). */
	public void setAdresaLivrare(String adresaLivrare) {
		this.adresaLivrare = adresaLivrare;
	}

	public int getIdPromotie() {
		return idPromotie;
	}

	/**
	 * Not set by the constructor, so it starts false until setProtocol is called.
	 */
	private boolean protocol;

	/** 5 at payment (la plata), else 1 (clients at the table), as the PDAs show it. */
	public int getStatus() {
		// An order with laPlata true reports 5, and any other order reports 1, whether or not it
		// is incasat.
		return laPlata ? 5 : 1;
	}

	/**
	 * Returns the same value as getIdTable.
	 */
	public int getTable() {
		return idTable;
	}

	/** On the house. */
	public boolean isProtocol() {
		return protocol;
	}

	public void setProtocol(boolean protocol) {
		this.protocol = protocol;
	}

	/** It has a loyalty client. */
	public boolean isClientFidel() {
		// An idClient of 0, or any negative value, means there is no loyalty client.
		return idClient > 0;
	}
}
