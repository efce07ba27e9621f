/*
 * Derives a file's extension from its name.
 */
package ro.ixsanix.timeflow.gef.xml;

import java.io.File;

public final class FileExtensions {

	/**
	 * Returns the lower-case text after the last dot of the file name, or null when there is none.
	 */
	public static String getFileExtension(final File f) {
		final String name = f.getName();
		final int i = name.lastIndexOf('.');
		// A leading dot (".xml") or a trailing one ("flow.") gives null; "Flow.XML" gives "xml".
		if (i > 0 && i < name.length() - 1) {
			return name.substring(i + 1).toLowerCase();
		}
		return null;
	}
}
