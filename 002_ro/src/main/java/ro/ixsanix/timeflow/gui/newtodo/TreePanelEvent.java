/*
 * Carries only its source, which the listener in TreeInfoPanel casts to TreePanel.
 */
package ro.ixsanix.timeflow.gui.newtodo;

import java.util.EventObject;

public final class TreePanelEvent extends EventObject {

	public TreePanelEvent(Object object) {
		super(object);
	}

}
