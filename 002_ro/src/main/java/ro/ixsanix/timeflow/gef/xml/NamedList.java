package ro.ixsanix.timeflow.gef.xml;

import java.util.Vector;

/**
 * Pairs a label with a vector of items; both are stored as given, not copied.
 */
final class NamedList {

	private Vector items;

	private String label;

	/**
	 * construct a NamedList with label and items
	 */
	public NamedList(final String lab, final Vector items) {
		label = lab;
		this.items = items;
	}

	/**
	 * get the label of this NamedList
	 */
	public final String getLabel() {
		return label;
	}

	/** get the items of this NamedList */
	public final Vector getItems() {
		return items;
	}
}
