/*
 * Every static log method forwards to the current instance's synchronized write with a fixed
 * level, so lines from different threads do not interleave within one instance. getInstance
 * replaces the instance rather than changing it. The starting instance logs every level, up to 5,
 * to stderr only.
 */
package ro.ixsanix.utils;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;

/**
 * Log of the programs: each line carries the time, the level and the source (a class, an object
 * or a name). Lines go to the standard error and, once getInstance(level, file) has been called,
 * are appended to that file. Only lines whose level is at most the chosen level are written
 * (1 exception/error, 2 warning, 3 info, 4 debug, 5 verbose debug).
 */
public class Logger {
	private static Logger instance = new Logger(5, null);

	private int level;
	private String file;

	private Logger(int level, String file) {
		this.level = level;
		this.file = file;
	}

	public static Logger getInstance(int level, String file) {
		// A thread already inside the old instance's write finishes there; calls after the
		// assignment use the new level and file.
		instance = new Logger(level, file);
		return instance;
	}

	private static String source(Object o) {
		if (o instanceof Class) {
			return ((Class) o).getName();
		}
		if (o instanceof String) {
			return (String) o;
		}
		// A null source gives an empty name; any other object is named by its class.
		return o == null ? "" : o.getClass().getName();
	}

	private synchronized void write(int lvl, String label, Object src, String text, Throwable t) {
		if (lvl > level) {
			return;
		}
		String line = Formatters.FULL_TIMESTAMP.format(new Date()) + " " + label + " " + source(src) + ": " + text;
		System.err.println(line);
		if (t != null) {
			// With no argument, printStackTrace writes to System.err, right after the line.
			t.printStackTrace();
		}
		if (file != null) {
			try {
				// The file is opened in append mode and closed again for every line, so nothing
				// stays open between lines.
				PrintWriter pw = new PrintWriter(new FileWriter(file, true));
				pw.println(line);
				if (t != null) {
					t.printStackTrace(pw);
				}
				pw.close();
			} catch (IOException e) {
				// A failed file write is reported on stderr only, and that line is missing from
				// the file.
				e.printStackTrace();
			}
		}
	}

	public static void logException(Object src, Throwable t) {
		instance.write(1, "EXCEPTION", src, String.valueOf(t), t);
	}

	public static void logError(Object src, String message) {
		instance.write(1, "ERROR", src, message, null);
	}

	public static void logError(Object src, Throwable t) {
		instance.write(1, "ERROR", src, String.valueOf(t), t);
	}

	public static void logWarning(Object src, String message) {
		instance.write(2, "WARNING", src, message, null);
	}

	public static void logInfo(Object src, String message) {
		instance.write(3, "INFO", src, message, null);
	}

	public static void logDebug(Object src, String message) {
		instance.write(4, "DEBUG", src, message, null);
	}

	public static void logDebugVerbose(Object src, String message) {
		instance.write(5, "VERBOSE", src, message, null);
	}
}
