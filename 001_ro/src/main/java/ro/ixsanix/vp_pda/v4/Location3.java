/*
 * Holds a location's id and label, ordered case-insensitively by label.
 */
package ro.ixsanix.vp_pda.v4;

/**
 * A location (room) read from the server's menu data. Locations sort by label.
 */
public class Location3 implements Comparable {

	private int id;
	private String label;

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

	/**
	 * Both objects need a non-null label, and o must be a Location3 or the cast throws.
	 */
	public int compareTo(Object o) {
		return label.compareToIgnoreCase(((Location3) o).label);
	}
}
