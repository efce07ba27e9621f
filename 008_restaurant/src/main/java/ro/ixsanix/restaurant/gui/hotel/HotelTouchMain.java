/*
 * Makes the touch plan show only the locations of tip 2 and opens their tables in a HotelOrder
 * panel, which also becomes RestLogic's consumer.
 */
package ro.ixsanix.restaurant.gui.hotel;

import java.util.Iterator;
import java.util.Vector;

import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.gui.touch2.TouchMain2;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.Location;

/**
 * The reception's touch screen: the plan of the reception locations (tip 2), whose rooms open in
 * the hotel order panel.
 */
public class HotelTouchMain extends TouchMain2 {
	protected void setOrderPanel() {
		orderPanel = new HotelOrder(logic, this, VpConfig.getInstance(), sectii, autoMarcaj, deleteAllPlateau);
		RestLogic.getInstance().consumer = orderPanel;
	}

	/** Builds the screen on the reception locations; the other touch screens keep theirs. */
	public void doStuff() {
		// The inherited list is swapped for the filtered names only while super.doStuff() builds
		// the screen, and the finally block puts it back even if building throws.
		Vector all = locations;
		locations = new Vector();
		for (Iterator i = logic.getLocations().iterator(); i.hasNext();) {
			Location l = (Location) i.next();
			if (l.getTip() == 2) {
				locations.add(l.getName());
			}
		}
		try {
			super.doStuff();
		} finally {
			locations = all;
		}
	}
}
