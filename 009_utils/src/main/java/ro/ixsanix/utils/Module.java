/*
 * Implemented by the classes that getModules lists; init throws ModuleInstantiationException when
 * startup fails, and getModuleName names the module.
 */
package ro.ixsanix.utils;

import java.util.Collection;
import java.util.Hashtable;

/**
 * A part of a program started by the framework: init gets the command line and the runtime
 * parameters (the Jetty server under "Runtime_Jetty_Key"); its views (ModuleView, or null) are
 * shown in the main window.
 */
public interface Module {
	String getModuleName();

	Collection getViews();

	void init(String[] args, Hashtable parameters) throws ModuleInstantiationException;
}
