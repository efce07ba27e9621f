/*
 * Holds an entry point's id and name. Equality and the hash code use only the id, so two instances
 * with one id and different names count as one entry in sets and maps, and toString gives the name
 * for display.
 */
package ro.ixsanix.timeflow;

/**
 * An entry point (entry_points row): a root folder that each user has, such as agenda or web.
 */
public class Reference {
	private int id;
	private String name;

	public int getId() {
		return this.id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/** Entry points are equal by id. */
	public boolean equals(Object o) {
		return o instanceof Reference && ((Reference) o).id == this.id;
	}

	public int hashCode() {
		return this.id;
	}

	public String toString() {
		return this.name;
	}
}
