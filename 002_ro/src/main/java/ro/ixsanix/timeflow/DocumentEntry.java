/*
 * Pairs a Category2 document template with a Tag. It stores both references as they are set,
 * checks nothing and has no equality of its own.
 */
package ro.ixsanix.timeflow;

/**
 * A document template (task) paired with its damage type (tag), one row of the documents list.
 */
public class DocumentEntry {
	private Category2 task;
	private Tag tag;

	public Category2 getTask() {
		return this.task;
	}

	public void setTask(Category2 task) {
		this.task = task;
	}

	public Tag getTag() {
		return this.tag;
	}

	public void setTag(Tag tag) {
		this.tag = tag;
	}

}
