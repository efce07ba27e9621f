/*
 * Mounts the licensing web application on the shared Jetty server: init takes the Server stored in
 * the parameters under Main.JETTY_KEY and serves ./webapps/licensing/ at /licensing.
 */
package ro.ixsanix.timeflow.modules.licensing;

import java.io.IOException;
import java.util.Collection;
import java.util.Hashtable;

import org.mortbay.jetty.Server;

import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.ModuleInstantiationException;
import ro.ixsanix.utils.gui.Main;

public class Module implements ro.ixsanix.utils.Module
{

    public String getModuleName()
    {
        return "licensing";
    }

    public Collection getViews()
    {
        return null;
    }

    public void init(String args[], Hashtable parameters) throws ModuleInstantiationException
    {
        Server server = (Server)parameters.get(Main.JETTY_KEY);
        try {
			server.addWebApplication("/licensing", "./webapps/licensing/");
		} catch (IOException e) {
			Logger.logException(this, e);
			// A failed mount is only logged; init does not throw, so startup carries on without
			// this web application.
			Logger.logError(this, getModuleName() + " not started");
		}
	}
}
