/*
 * Called by EventGenerator.notifyListeners for each matching code registration, without any data.
 */
package ro.ixsanix.utils;

/**
 * Told by an EventGenerator that the data of one event code changed.
 */
public interface EventListener {
	String getName();

	void dataChanged();
}
