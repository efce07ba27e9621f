/*
 * Supplies per program the settings the desktop start reads. Abstract methods give the title, the
 * default database name, the module class names and the screens. The db and web getters parse the
 * command line on every call and fall back to fixed defaults. prepareWebServer builds one Jetty
 * server lazily and hands the same instance to every caller, so modules can add their web
 * applications to it before startWebServer starts it. The port counts only on the first call.
 */
package ro.ixsanix.utils;

import java.util.Collection;

import org.mortbay.http.SocketListener;
import org.mortbay.jetty.Server;

import ro.ixsanix.utils.web.WebServerInterface;

/**
 * What a program gives the desktop start (gui.Main.execute): its database settings (from the
 * command line: -dbMode 2/4 embedded Derby also served on the network, 3 client; -dbHost, -dbPort,
 * -dbType 1 Derby / 2 Postgres, -db), the module classes to start, its own screens and the web
 * server (-webPort) the modules add their web applications to.
 */
public abstract class AbstractAppInit implements WebServerInterface {
	/** True when no one sits at the program: errors go to the console instead of dialogs. */
	public static boolean daemon = false;

	protected String[] args;

	/**
	 * Null until the first prepareWebServer call; after that it is the single server that every
	 * caller shares.
	 */
	private Server server;

	public AbstractAppInit(String[] args) {
		this.args = args;
	}

	public abstract String getTitle();

	/** The database name when -db is not given. */
	public abstract String getDefaultDbName();

	/** Class names of the ro.ixsanix.utils.Module implementations to start. */
	public abstract String[] getModules();

	/** The program's own screens (ModuleView). */
	public abstract Collection getViews();

	/** Given to every screen; null when the program keeps no user log. */
	public UserLogInterface getUserLogInterface() {
		return null;
	}

	/**
	 * Parses the text that Utils.getCmdlineValue gives for name, or dflt; Integer.parseInt throws
	 * NumberFormatException on non-numeric text, so -webPort abc fails at the getter that reads
	 * it.
	 */
	private int intArg(String name, String dflt) {
		return Integer.parseInt(Utils.getCmdlineValue(name, args, dflt));
	}

	public int getDbMode() {
		return intArg("-dbMode", "4");
	}

	public String getDbHost() {
		return Utils.getCmdlineValue("-dbHost", args, "127.0.0.1");
	}

	public int getDbPort() {
		return intArg("-dbPort", "1527");
	}

	public int getDbType() {
		return intArg("-dbType", "1");
	}

	public String getDbName() {
		return Utils.getCmdlineValue("-db", args, getDefaultDbName());
	}

	public int getWebServerPort() {
		return intArg("-webPort", "8080");
	}

	/** One Jetty server for the program, listening on the port given the first time. */
	public synchronized Object prepareWebServer(int port) {
		// The check runs under the object's lock, so two modules calling at once still share one
		// server; a later call with a different port gets the existing server on the first port.
		if (server == null) {
			server = new Server();
			SocketListener listener = new SocketListener();
			listener.setPort(port);
			server.addListener(listener);
		}
		return server;
	}

	/** Starts the web server, once the modules added their web applications. */
	public void startWebServer() throws Exception {
		((Server) prepareWebServer(getWebServerPort())).start();
	}
}
