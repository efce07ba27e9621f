/*
 * Holds a label and returns it from toString, so any widget listing this item displays that label.
 */
package ro.ixsanix.timeflow.gef.gui.data;

import java.util.Vector;

public final class LabelledVectorItem {
	private String label;

	public LabelledVectorItem(String label, int intValue, Vector value) {
		this.label = label;
	}

	public final String toString() {
		return label;
	}

}
