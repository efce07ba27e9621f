/*
 * Panels implement this so the framework can call cleanup when their view closes.
 */
package ro.ixsanix.utils;

/**
 * A panel that holds threads or listeners to release when its view is closed.
 */
public interface CleanupRequired {
	void cleanup();
}
