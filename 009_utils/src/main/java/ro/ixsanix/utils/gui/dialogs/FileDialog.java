/*
 * Shows a JFileChooser that opens in the current working directory, with a filter built from the
 * given extensions. The user's choice becomes an absolute path, or null when the user does not
 * approve. Both public methods share buildChooser, and saving also makes sure the name ends in the
 * extension.
 */
package ro.ixsanix.utils.gui.dialogs;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Alegerea unui fisier de deschis sau de salvat. Extensiile se dau separate prin virgula
 * ("xls,XLS"). Intoarce calea aleasa sau null la renuntare.
 */
public class FileDialog {

	public static String getLoadDialogLocation(Component parent, String title, String extensions) {
		JFileChooser fc = buildChooser(title, extensions);
		if (fc.showOpenDialog(parent) != JFileChooser.APPROVE_OPTION) return null;
		return fc.getSelectedFile().getAbsolutePath();
	}

	/**
	 * Adauga extensia cand numele ales nu o are.
	 */
	public static String getSaveDialogLocation(Component parent, String title, String extension) {
		JFileChooser fc = buildChooser(title, extension);
		if (fc.showSaveDialog(parent) != JFileChooser.APPROVE_OPTION) return null;
		String path = fc.getSelectedFile().getAbsolutePath();
		// The comparison ignores case: "raport" becomes "raport.xls", while "Raport.XLS" is
		// returned unchanged.
		if (!path.toLowerCase().endsWith("." + extension.toLowerCase())) path += "." + extension;
		return path;
	}

	private static JFileChooser buildChooser(String title, String extensions) {
		JFileChooser fc = new JFileChooser(new File("."));
		fc.setDialogTitle(title);
		// The raw string serves as the filter's description and split(",") gives its extensions,
		// so "xls,XLS" yields the two extensions xls and XLS.
		fc.setFileFilter(new FileNameExtensionFilter(extensions, extensions.split(",")));
		return fc;
	}
}
