/*
 * A lazily created, synchronized singleton event source that passes a changed TaskNode to its
 * listeners under event code 1.
 */
package ro.ixsanix.timeflow.gui.newtodo;

import ro.ixsanix.timeflow.TaskNode;
import ro.ixsanix.utils.EventGenerator;

/**
 * Bus for notifying that a task item changed.
 */
public final class TodoEventBus extends EventGenerator {
	private static TodoEventBus instance;

	public static synchronized TodoEventBus getInstance() {
		if (instance == null) {
			instance = new TodoEventBus();
		}
		return instance;
	}

	public final void fireItemChanged(TaskNode item) {
		notifyObjectListeners(1, item);
	}
}
