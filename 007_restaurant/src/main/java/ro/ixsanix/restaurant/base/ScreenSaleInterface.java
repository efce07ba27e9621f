/*
 * The default filter, which accepts every sale, including lines whose id is still -1.
 */
package ro.ixsanix.restaurant.base;

/**
 * Which sales of an order a screen lists (RestLogic.getSales): all of them; a screen that shows
 * fewer overrides accept.
 */
public class ScreenSaleInterface {
	public boolean accept(Sale sale) {
		return true;
	}
}
