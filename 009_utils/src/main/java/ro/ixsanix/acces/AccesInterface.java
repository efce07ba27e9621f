/*
 * Listeners subscribe per channel but are removed by reference alone, without naming the channel.
 */
package ro.ixsanix.acces;

import ro.ixsanix.utils.ObjectEventListener;

/**
 * A card reader: each card read goes, as its code (String), to the listeners of the reader's
 * channel.
 */
public interface AccesInterface {
	public void addObjectListener(ObjectEventListener l, int channel);

	public void removeObjectListener(ObjectEventListener l);
}
