/*
 * Plugs PDA support into the application. init takes the shared Jetty server from the parameters,
 * mounts the PDA web pages on it and starts a PdaServer socket listener. getViews returns null.
 */
package ro.ixsanix.restaurant.modules.pda;

import java.io.IOException;
import java.util.Collection;
import java.util.Hashtable;

import org.mortbay.jetty.Server;

import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.ModuleInstantiationException;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.Main;

/**
 * The waiters' PDAs: mounts the /pda pages from ./webapps/pda/ and starts the PDA server on the port
 * given by -pdaPort (8091 by default).
 */
public class Module implements ro.ixsanix.utils.Module {

	public String getModuleName() {
		return "pda";
	}

	public Collection getViews() {
		return null;
	}

	public void init(String args[], Hashtable parameters) throws ModuleInstantiationException {
		// The pages are added to the Jetty server already stored under Main.JETTY_KEY, not to a
		// new server.
		Server server = (Server) parameters.get(Main.JETTY_KEY);
		try {
			server.addWebApplication("/pda", "./webapps/pda/");
			// The PdaServer constructor starts its own daemon thread, so no reference is kept
			// here. A non-numeric -pdaPort value throws NumberFormatException, which passes out of
			// init.
			new PdaServer(Integer.parseInt(Utils.getCmdlineValue("-pdaPort", args, "8091")));
		} catch (IOException e) {
			Logger.logException(this, e);
			Logger.logError(this, getModuleName() + " not started");
		}
	}
}
