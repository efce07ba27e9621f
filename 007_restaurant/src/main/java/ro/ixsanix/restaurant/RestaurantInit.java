/*
 * Supplies the framework start with the program's title, database name, module classes and
 * screens. The framework asks for these through the overridden methods. getViews also fills the
 * static settings of TouchMain2, so it has to run before that screen is built. Each setting is
 * looked for first as a command line switch, then as the config key, then falls back to the
 * default given here.
 */
package ro.ixsanix.restaurant;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import ro.ixsanix.restaurant.gui.touch2.TouchMain2;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.AbstractAppInit;
import ro.ixsanix.utils.Location;
import ro.ixsanix.utils.ModuleView;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.config.Config;

/**
 * The restaurant program for the desktop start: its database (default "restaurant"), the modules
 * of -modules (class names, comma separated; by default reservations, the web control page, the
 * PDA server and the secondary cash register) and its screens: the touch screen, the keyboard order screen and the actions.
 * The touch screen's settings come from the command line, else from the setting of the same name:
 * -locatii and -sectii (names, comma separated; the locations default to all of them, the sections
 * to all), -controllerMode, -autoMarcaj, -deleteAllPlateau (true/false).
 */
public class RestaurantInit extends AbstractAppInit {
	public RestaurantInit(String[] args) {
		super(args);
	}

	public String getTitle() {
		return "Restaurant";
	}

	public String getDefaultDbName() {
		return "restaurant";
	}

	/**
	 * With no -modules switch the three class names below are used; the value is split at commas
	 * into the returned array.
	 */
	public String[] getModules() {
		return (String[]) Utils.splitString(Utils.getCmdlineValue("-modules", args,
				"ro.ixsanix.restaurant.modules.rezervari.Module,ro.ixsanix.restaurant.modules.webcontrol.Module,"
						+ "ro.ixsanix.restaurant.modules.pda.Module"), ',')
				.toArray(new String[0]);
	}

	/**
	 * Looks up "-" + name on the command line, falling back to the config value of the same key
	 * and then to dflt; so setting("sectii", "") reads -sectii.
	 */
	private String setting(String name, String dflt) {
		return Utils.getCmdlineValue("-" + name, args, Config.getInstance().getString(name, dflt));
	}

	/** Sets the touch screen's statics, read when it is built, then names the screens. */
	public Collection getViews() {
		Vector locations = Utils.splitString(setting("locatii", ""), ',');
		// An empty setting means every location: their names are collected here, and
		// LocationPanel2 maps them back to locations by name.
		if (locations.isEmpty()) {
			for (Iterator i = RestLogic.getInstance().getLocations().iterator(); i.hasNext();) {
				locations.add(((Location) i.next()).getName());
			}
		}
		TouchMain2.locations = locations;
		TouchMain2.sectii = Utils.splitString(setting("sectii", ""), ',');
		// parseBoolean gives true only for the text true, in any case; any other value gives
		// false.
		TouchMain2.controllerMode = Boolean.parseBoolean(setting("controllerMode", "false"));
		TouchMain2.autoMarcaj = Boolean.parseBoolean(setting("autoMarcaj", "false"));
		TouchMain2.deleteAllPlateau = Boolean.parseBoolean(setting("deleteAllPlateau", "false"));
		return Arrays.asList(new ModuleView("ro.ixsanix.restaurant.gui.restaurant.RestaurantTouchMain", "Touch"),
				new ModuleView("ro.ixsanix.restaurant.gui.orders.KeysTouchMain", "Comenzi"),
				new ModuleView("ro.ixsanix.restaurant.gui.ActiuniPanel", "Actiuni"),
				new ModuleView("ro.ixsanix.restaurant.gui.hotel.HotelTouchMain", "Receptie"));
	}
}
