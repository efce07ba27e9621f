/*
 * Single-method contract: the caller passes its frame and either gets the panel or handles the
 * cancel.
 */
package ro.ixsanix.utils;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Gives the back-office panel; CancelException when the user gives up.
 */
public interface BoPanelProvider {
	JPanel getBoPanel(JFrame frame) throws CancelException;
}
