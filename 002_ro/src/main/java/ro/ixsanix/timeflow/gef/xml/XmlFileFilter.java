/*
 * Lets a Swing file chooser show directories, so the user can navigate, and files whose extension
 * as returned by FileExtensions is exactly "xml".
 */
package ro.ixsanix.timeflow.gef.xml;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public final class XmlFileFilter extends FileFilter {

	/** accepts directories and xml files */
	public final boolean accept(final File f) {
		if (f.isDirectory()) {
			return true;
		}

		final String s = FileExtensions.getFileExtension(f);
		if (s != null) {
			if (s.equals("xml")) {
				return true;
			}

			return false;
		}
		return false;
	}

	/** gets the description */
	public final String getDescription() {
		return "XML files";
	}

}
