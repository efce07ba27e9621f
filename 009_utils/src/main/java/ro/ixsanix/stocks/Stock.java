/*
 * Immutable stock id, label, and warning and critical levels as whole numbers, as StockLogic reads
 * them; its STOCK mapper loads neither unit nor price into this object.
 */
package ro.ixsanix.stocks;

/**
 * A stock article: its unit, its warning and critical levels and its purchase price.
 */
public class Stock {
	private int id, warningLevel, criticalLevel;
	private String label;

	public Stock(int id, String label, int warningLevel, int criticalLevel) {
		this.id = id;
		this.label = label;
		this.warningLevel = warningLevel;
		this.criticalLevel = criticalLevel;
	}

	public int getId() {
		return id;
	}

	public String getLabel() {
		return label;
	}

	public int getWarningLevel() {
		return warningLevel;
	}

	public int getCriticalLevel() {
		return criticalLevel;
	}
}
