/*
 * Holds one sumator value on a task: typeId identifies the sumator, subtypeId the task, weight the
 * value and label the display text. Because equals and hashCode use only typeId, the same sumator
 * on two different tasks counts as equal, so a Set keeps only one of them.
 */
package ro.ixsanix.timeflow;

/**
 * A sumator: typeId is the sumator's id, subtypeId the task's id, weight its value on the task.
 */
public class Setting {
	private int typeId;
	private int subtypeId;
	private String label;
	private float weight;

	public int getTypeId() {
		return this.typeId;
	}

	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}

	public int getSubtypeId() {
		return this.subtypeId;
	}

	public void setSubtypeId(int subtypeId) {
		this.subtypeId = subtypeId;
	}

	public String getLabel() {
		return this.label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public float getWeight() {
		return this.weight;
	}

	public void setWeight(float weight) {
		this.weight = weight;
	}

	/** Sumators are equal by id. */
	public boolean equals(Object o) {
		return o instanceof Setting && ((Setting) o).typeId == this.typeId;
	}

	public int hashCode() {
		return this.typeId;
	}

	public String toString() {
		return this.label;
	}
}
