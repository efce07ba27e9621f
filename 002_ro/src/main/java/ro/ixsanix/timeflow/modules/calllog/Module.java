/*
 * Mounts the calllog web application on the shared Jetty server: init takes the Server stored in
 * the parameters under Main.JETTY_KEY and serves ./webapps/calllog/ at /calllog, relative to the
 * working directory.
 */
package ro.ixsanix.timeflow.modules.calllog;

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
        return "calllog";
    }

    public Collection getViews()
    {
        return null;
    }

    public void init(String args[], Hashtable parameters) throws ModuleInstantiationException
    {
        Server server = (Server)parameters.get(Main.JETTY_KEY);
        try {
            server.addWebApplication("/calllog", "./webapps/calllog/");
		} catch (IOException e) {
			Logger.logException(this, e);
			// A failed mount is only logged; init does not throw ModuleInstantiationException, so
			// startup carries on without this web application.
			Logger.logError(this, getModuleName() + " not started");
		}
	}
}
