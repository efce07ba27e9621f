/*
 * Checked exception that carries only a message; HotelOrder.getFacturaItemsWrapper builds it from
 * the room label and the stay period.
 */
package ro.ixsanix.restaurant.gui.hotel;

/**
 * The room's stay is shorter than a night, so its items can't be paid or invoiced by nights.
 */
public class HotelNrNoptiZeroException extends Exception {
	public HotelNrNoptiZeroException(String message) {
		super(message);
	}
}
