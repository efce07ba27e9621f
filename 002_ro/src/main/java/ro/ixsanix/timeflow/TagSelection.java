/*
 * Pairs a Tag with a selected flag, so a list can show each damage type with its check state.
 */
package ro.ixsanix.timeflow;

/**
 * A damage type and whether a claim has it.
 */
public class TagSelection {
	private Tag tag;
	private boolean selected;

	public Tag getTag() {
		return this.tag;
	}

	public void setTag(Tag tag) {
		this.tag = tag;
	}

	public boolean isSelected() {
		return this.selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/** Shown in the loss file's damage type list by its damage type's name. */
	public String toString() {
		// String.valueOf gives "null" when no tag is set instead of throwing.
		return String.valueOf(this.tag);
	}
}
