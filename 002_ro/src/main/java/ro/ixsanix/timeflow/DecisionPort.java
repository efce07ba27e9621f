package ro.ixsanix.timeflow;

/**
 * A port of a Decision figure of a diagram.
 */
public class DecisionPort {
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

	public String toString() {
		return this.name;
	}
}
