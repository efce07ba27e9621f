/*
 * Stand-in for a printer (a device). Instead of going to a physical printer, every job is copied
 * as a file into the spool folder: the system property "printer.spool", by default
 * <java.io.tmpdir>/printer, in a subfolder named after the printer, under a name that sorts in the
 * order the jobs came.
 */
package ro.ixsanix.print;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class Printer {
	private static int jobs;

	/**
	 * "Prints" the document on the named printer (null or empty: the default one) and returns the
	 * spooled copy.
	 */
	public static synchronized File print(String printerName, File document) throws IOException {
		String name = (printerName == null || printerName.length() == 0) ? "default" : printerName;
		File dir = new File(System.getProperty("printer.spool", System.getProperty("java.io.tmpdir") + File.separator + "printer"), name);
		dir.mkdirs();
		File job = new File(dir, String.format("%d_%06d_%s", System.currentTimeMillis(), ++jobs, document.getName()));
		Files.copy(document.toPath(), job.toPath());
		return job;
	}
}
