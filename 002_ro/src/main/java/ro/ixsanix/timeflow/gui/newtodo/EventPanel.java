package ro.ixsanix.timeflow.gui.newtodo;

import java.util.ConcurrentModificationException;
import java.util.Enumeration;
import java.util.Hashtable;

import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.ReflectedJPanel;

/**
 * Panel that can hold event receivers.
 */
@SuppressWarnings({"unused", "serial"}) 
public class EventPanel extends ReflectedJPanel {
	public void doStuff() {}
	
	/**
	 * Listeners mapped to the event type each one is registered for.
	 */
	private Hashtable listeners = new Hashtable();
	
	/**
	 * Adds a listener for the given event type.
	 */
	public final void addListener2(final int eventType,
			final TaskChangeListener listener) {
		// The table is keyed by listener, so adding the same listener again replaces its event
		// type; each listener has only one type. Hashtable rejects a null listener.
		listeners.put(listener, eventType);
	}

	/**
	 * Notifies the listeners registered for the given event type.
	 */
	public final void fireEvent(final int eventType,
			final TreePanelEvent event) {
		// Notification order follows hash order, not registration order. A
		// ConcurrentModificationException is logged and the loop goes on with the remaining
		// listeners.
		Enumeration iter = listeners.keys();
		while (iter.hasMoreElements()) {
			
			try {
			TaskChangeListener listener = (TaskChangeListener) iter.nextElement();
			Integer evt = (Integer) listeners.get(listener);
			if (evt.intValue()==eventType) {
				listener.taskChanged(event);
			}
		} 
			catch (ConcurrentModificationException cme) {
				Logger.logException(this, cme);
			}
		}
	}

	public final void fire(final int eventID) {
		// The event source is this panel; bindTree listeners cast it to TreePanel.
		fireEvent(eventID, new TreePanelEvent(this));
	}

}
