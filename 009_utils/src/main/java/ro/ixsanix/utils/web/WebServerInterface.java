/*
 * One method that takes the port and returns the server as a plain Object for the caller to cast.
 */
package ro.ixsanix.utils.web;

/**
 * Gives the program's web server (a Jetty org.mortbay.jetty.Server) listening on the port, to
 * which web applications are added before it starts.
 */
public interface WebServerInterface {
	Object prepareWebServer(int port);
}
