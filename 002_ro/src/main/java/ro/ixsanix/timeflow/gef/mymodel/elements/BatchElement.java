/*
 * A node model that counts the items it holds against a limit of 20. hasRoom compares the count
 * with that limit, but increment and decrement change the count without checking it.
 */
package ro.ixsanix.timeflow.gef.mymodel.elements;

import ro.ixsanix.timeflow.gef.mymodel.CapacityLimited;
import ro.ixsanix.timeflow.gef.mymodel.NodeModel;

/**
 * A batch element keeps items until the batch is full
 *
 */
public final class BatchElement extends NodeModel implements BatchSlotMarker,
		CapacityLimited {

	protected int reserved = 0;
	protected int count = 0;

	public final void increment() {
		count++;
	}

	public final int getLimit() {
		return 20;
	}

	public final void release() {
		reserved--;
	}

	public final void decrement() {
		count--;
	}

	/**
	 * Returns true while count is below 20. For example, a count of 19 gives true and a count of
	 * 20 gives false.
	 */
	public final boolean hasRoom() {
		if (count < getLimit())
			return true;
		else
			return false;
	}
}
