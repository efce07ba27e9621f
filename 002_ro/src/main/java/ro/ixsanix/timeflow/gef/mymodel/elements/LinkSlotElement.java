/*
 * A node model that counts the items it holds against a limit of 1. hasRoom reports whether that
 * limit is reached, but increment and decrement adjust the count without checking it.
 */
package ro.ixsanix.timeflow.gef.mymodel.elements;

import ro.ixsanix.timeflow.gef.mymodel.CapacityLimited;
import ro.ixsanix.timeflow.gef.mymodel.NodeModel;

/**
 * An atomic element holds at most 1 item
 *
 */
public final class LinkSlotElement extends NodeModel implements LinkSlotMarker,
		CapacityLimited {

	protected int reserved = 0;
	protected int count = 0;

	public final void increment() {
		count++;
	}

	public final int getLimit() {
		return 1;
	}

	public final void release() {
		reserved--;
	}

	public final void decrement() {
		count--;
	}

	/**
	 * Returns true only when count is 0 or negative. After one increment, count is 1, so the
	 * result is false.
	 */
	public final boolean hasRoom() {
		if (count < getLimit())
			return true;
		else
			return false;
	}
}
