/*
 * Hands files to the desktop. open uses the system association through java.awt.Desktop. openWith
 * asks the user for a program over GuiUtils.currentFrame and starts it with the file as its only
 * argument. Failures are logged, not thrown.
 */
package ro.ixsanix.utils;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;

import javax.swing.JOptionPane;

import ro.ixsanix.utils.gui.GuiUtils;

/**
 * Opens files in the programs of the operating system.
 */
public class MimeUtils {
	/** Opens the file in the program the system associates with its type. */
	public static void open(String fileName) {
		try {
			Desktop.getDesktop().open(new File(fileName));
		} catch (Exception e) {
			Logger.logException(MimeUtils.class, e);
		}
	}

	/** Asks for a program and opens the file in it. */
	public static void openWith(String fileName) {
		String program = JOptionPane.showInputDialog(GuiUtils.currentFrame, "Programul cu care se deschide " + fileName);
		if (program == null || program.trim().length() == 0) {
			return;
		}
		try {
			// The array form passes fileName as one argument, so spaces in the path are kept
			// intact.
			Runtime.getRuntime().exec(new String[] {program.trim(), fileName});
		} catch (IOException e) {
			Logger.logException(MimeUtils.class, e);
		}
	}
}
