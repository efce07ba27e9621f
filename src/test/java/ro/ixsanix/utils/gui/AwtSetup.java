/*
 * As a JUnit launcher session listener, it runs once when the session opens, before any test.
 * Calling a static MouseEvent method there forces that class to load and initialise on the
 * launcher's thread.
 */
package ro.ixsanix.utils.gui;

import java.awt.event.MouseEvent;

import org.junit.platform.launcher.LauncherSession;
import org.junit.platform.launcher.LauncherSessionListener;

/**
 * Before any test of a JVM: sets up MouseEvent's class while no window exists. Set up first on the
 * event thread while the X toolkit's thread makes a mouse event, it deadlocks now and then.
 */
public class AwtSetup implements LauncherSessionListener {
	public void launcherSessionOpened(LauncherSession session) {
		MouseEvent.getMouseModifiersText(0);
	}
}
