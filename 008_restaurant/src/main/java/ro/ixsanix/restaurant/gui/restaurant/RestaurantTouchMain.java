/*
 * Installs RestaurantOrderPanel as the touch screen's order panel and makes that same instance
 * RestLogic's consumer, so both refer to one panel.
 */
package ro.ixsanix.restaurant.gui.restaurant;

import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.gui.touch2.TouchMain2;
import ro.ixsanix.restaurant.logic.RestLogic;

/**
 * The restaurant's touch screen: TouchMain2 with the order panel that has seats.
 */
public class RestaurantTouchMain extends TouchMain2 {
    protected void setOrderPanel() {
        orderPanel = new RestaurantOrderPanel(logic, this, VpConfig.getInstance(), sectii, autoMarcaj, deleteAllPlateau);
        RestLogic.getInstance().consumer = orderPanel;
    }
}
