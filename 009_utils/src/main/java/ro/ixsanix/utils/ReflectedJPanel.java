/*
 * Base class for screens built by reflection; the user log set before doStuff stays in a protected
 * field for subclasses, and it is null when the program keeps none.
 */
package ro.ixsanix.utils;

import javax.swing.JPanel;

/**
 * A screen created by class name (public no-arg constructor): the framework calls
 * setUserLogInterface, then doStuff to build it, and cleanup when it is closed if it is
 * CleanupRequired.
 */
public abstract class ReflectedJPanel extends JPanel {
	protected UserLogInterface userLogInterface;

	public void setUserLogInterface(UserLogInterface userLogInterface) {
		this.userLogInterface = userLogInterface;
	}

	public abstract void doStuff();
}
