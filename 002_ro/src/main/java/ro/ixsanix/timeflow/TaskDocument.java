/*
 * Links a claim's Category2 document template to a damage type id, with the handed-in flag and
 * date. equals compares only the damage type id and the template; selected and date are left out,
 * so a lookup in a list matches the same document whatever its state.
 */
package ro.ixsanix.timeflow;

import java.util.Date;

/**
 * A document template of a damage type (task) for a claim: whether it was handed in and when; taskDocumentId is the damage type's id.
 */
public class TaskDocument {
	private Category2 task;
	private Date date;
	private int taskDocumentId;
	private boolean selected;

	public Category2 getTask() {
		return this.task;
	}

	public void setTask(Category2 task) {
		this.task = task;
	}

	public Date getDate() {
		return this.date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public int getTaskDocumentId() {
		return this.taskDocumentId;
	}

	public void setTaskDocumentId(int taskDocumentId) {
		this.taskDocumentId = taskDocumentId;
	}

	public boolean isSelected() {
		return this.selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/** The same document of the same damage type, selected or not. */
	public boolean equals(Object o) {
		// Calls task.equals, so this object's task must be set; hashCode uses only taskDocumentId,
		// which fits because equal objects always share that id.
		return o instanceof TaskDocument && ((TaskDocument) o).taskDocumentId == this.taskDocumentId
				&& ((TaskDocument) o).task.equals(this.task);
	}

	public int hashCode() {
		return this.taskDocumentId;
	}
}
