/*
 * Plugs the web control pages into the shared Jetty server: init takes the server from the
 * parameters under Main.JETTY_KEY and adds the web application to it. getViews gives null.
 */
package ro.ixsanix.restaurant.modules.webcontrol;

import java.io.IOException;
import java.util.Collection;
import java.util.Hashtable;

import org.mortbay.jetty.Server;

import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.ModuleInstantiationException;
import ro.ixsanix.utils.gui.Main;

/**
 * Mounts the web control page (WebControlServlet) at /webcontrol from ./webapps/webcontrol/.
 */
public class Module implements ro.ixsanix.utils.Module {

	public String getModuleName() {
		return "webcontrol";
	}

	public Collection getViews() {
		return null;
	}

	public void init(String[] args, Hashtable parameters) throws ModuleInstantiationException {
		Server server = (Server) parameters.get(Main.JETTY_KEY);
		try {
			// The server must already be in the parameters, since it is used without a null check.
			server.addWebApplication("/webcontrol", "./webapps/webcontrol/");
		} catch (IOException e) {
			// A failed mount is only logged, so startup carries on without the page.
			Logger.logException(this, e);
		}
	}
}
