/*
 * Called by EventGenerator.notifyObjectListeners for each matching registration, with that call's
 * data object.
 */
package ro.ixsanix.utils;

/**
 * Told by an EventGenerator that an object of one event code changed.
 */
public interface ObjectEventListener {
	String getName();

	void dataChanged(Object newData);
}
