/*
 * Holds one node name, set at construction, for ViewerDialogDemo to highlight.
 */
package ro.ixsanix.timeflow.gef.viewer;

public final class SelectedName {
	private String name;
	
	public SelectedName(String name) {
		this.name = name;
	}

	public final String getName() {
		return name;
	}
}// end class
