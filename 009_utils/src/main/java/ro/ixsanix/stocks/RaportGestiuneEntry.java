/*
 * One immutable row of the store report as StockLogic fills it: the stock id, the unit name (null
 * when the left join finds no unit), the quantity sold, and that quantity times the stock's
 * current price.
 */
package ro.ixsanix.stocks;

/**
 * A line of the store report: a stock, its unit, the quantity that left the store and its value
 * at the purchase price.
 */
public class RaportGestiuneEntry {
	private int idStoc;
	private String um;
	private float cantIesita, valIesitaAcz;

	public RaportGestiuneEntry(int idStoc, String um, float cantIesita, float valIesitaAcz) {
		this.idStoc = idStoc;
		this.um = um;
		this.cantIesita = cantIesita;
		this.valIesitaAcz = valIesitaAcz;
	}

	public int getIdStoc() {
		return idStoc;
	}

	public String getUm() {
		return um;
	}

	public float getCantIesita() {
		return cantIesita;
	}

	public float getValIesitaAcz() {
		return valIesitaAcz;
	}
}
