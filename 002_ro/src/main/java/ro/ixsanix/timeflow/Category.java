/*
 * Holds an expense category's id and label; toString returns the label, so a category can be shown
 * directly in a list or combo box.
 */
package ro.ixsanix.timeflow;

/**
 * An expense category (categories_scopuri row).
 */
public class Category {
	private int categoryId;
	private String label;

	public int getCategoryId() {
		return this.categoryId;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	public String getLabel() {
		return this.label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String toString() {
		return this.label;
	}
}
