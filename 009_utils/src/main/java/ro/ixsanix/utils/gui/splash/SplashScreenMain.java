/*
 * Keeps at most one 400 by 150 borderless window, centered on the screen, shown by start and
 * removed by stop. The static instance, guarded by the class lock, records the window currently
 * shown. A repeated start returns the existing splash, which still shows its first text.
 */
package ro.ixsanix.utils.gui.splash;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.SwingConstants;

/**
 * The window shown while a program starts. getInstance is null when none is showing; dialogs call
 * stop first so that the splash does not cover them.
 */
public class SplashScreenMain {
	private static SplashScreenMain instance;

	private JWindow window;

	private SplashScreenMain(String text) {
		window = new JWindow();
		JLabel label = new JLabel(text, SwingConstants.CENTER);
		label.setBorder(BorderFactory.createEtchedBorder());
		window.getContentPane().add(label, BorderLayout.CENTER);
		window.setSize(400, 150);
		window.setLocationRelativeTo(null);
		window.setVisible(true);
	}

	public static synchronized SplashScreenMain start(String text) {
		if (instance == null) {
			instance = new SplashScreenMain(text);
		}
		return instance;
	}

	public static synchronized SplashScreenMain getInstance() {
		return instance;
	}

	public void stop() {
		synchronized (SplashScreenMain.class) {
			// The instance is cleared first, so a later start creates a new window; dispose then
			// removes this one.
			instance = null;
		}
		window.dispose();
	}
}
