/*
 * Wraps a display label so that a list or combo widget shows it through toString.
 */
package ro.ixsanix.timeflow.gef.gui.data;

public final class LabelItem {
	private String label;

	public LabelItem(String label, int value) {
		this.label = label;
	}

	public final String toString() {
		return label;
	}

}
