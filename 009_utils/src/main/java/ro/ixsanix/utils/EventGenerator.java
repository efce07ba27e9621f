/*
 * Stores listener and code pairs in two lists and, on notify, calls every listener registered
 * under the matching code. Notification walks a toArray snapshot. A listener may therefore add
 * listeners while it is being told without a ConcurrentModificationException; those listeners are
 * called from the next notify on.
 */
package ro.ixsanix.utils;

import java.util.Vector;

/**
 * Keeps listeners by event code and tells them when that code fires. Each list (a Vector) is its
 * own lock: the monitor of a subclass, such as a service's, is not taken.
 */
public class EventGenerator {
	private Vector listeners = new Vector();

	private Vector objectListeners = new Vector();

	public void addListener(EventListener l, int code) {
		// The same listener may be added twice or under several codes and is then called once per
		// matching entry.
		listeners.add(new Object[] { l, Integer.valueOf(code) });
	}

	public void addObjectListener(ObjectEventListener l, int code) {
		objectListeners.add(new Object[] { l, Integer.valueOf(code) });
	}

	public void notifyListeners(int code) {
		Object[] all = listeners.toArray();
		for (int i = 0; i < all.length; i++) {
			Object[] entry = (Object[]) all[i];
			if (((Integer) entry[1]).intValue() == code) {
				((EventListener) entry[0]).dataChanged();
			}
		}
	}

	public void notifyObjectListeners(int code, Object data) {
		Object[] all = objectListeners.toArray();
		for (int i = 0; i < all.length; i++) {
			Object[] entry = (Object[]) all[i];
			if (((Integer) entry[1]).intValue() == code) {
				((ObjectEventListener) entry[0]).dataChanged(data);
			}
		}
	}
}
