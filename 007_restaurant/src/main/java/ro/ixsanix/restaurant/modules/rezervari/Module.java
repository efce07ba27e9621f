/*
 * Registers the reservations module under the name "Rezervari". It exposes a single view,
 * RezervariPanel, named by its fully qualified class name and labelled with the module name. init
 * takes no action.
 */
package ro.ixsanix.restaurant.modules.rezervari;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Vector;

import ro.ixsanix.utils.ModuleInstantiationException;
import ro.ixsanix.utils.ModuleView;

public class Module implements ro.ixsanix.utils.Module {

	public String getModuleName() {
		return "Rezervari";
	}

	public Collection getViews() {
		Vector views = new Vector();
		views.add(new ModuleView("ro.ixsanix.restaurant.modules.rezervari.RezervariPanel",getModuleName()));
		return views;
	}

	public void init(String[] args, Hashtable context) throws ModuleInstantiationException {

	}
}
