/*
 * Resolves the program folders against user.dir and creates them on demand with mkdirs. mkdirs
 * also builds missing parents and does nothing when the folder exists. Its failure is not
 * reported, so the later file write shows the error. Text is read and written whole, as UTF-8.
 */
package ro.ixsanix.utils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Files and the program's folders: the current directory (where the program was started), its
 * "temp" folder for files opened outside the program and its "data" folder.
 */
public class FileUtils {
	public static String getCurrentDir() {
		return System.getProperty("user.dir");
	}

	/** The temp folder, made when it is missing: callers write their files straight into it. */
	public static String getTempDir() {
		String dir = getCurrentDir() + File.separator + "temp";
		// The result of mkdirs is ignored, so an existing folder and a failed creation look the
		// same here.
		new File(dir).mkdirs();
		return dir;
	}

	/** Makes the temp folder when it is missing. */
	public static void buildTempDir() {
		getTempDir();
	}

	/** Makes the folder name inside parent when it is missing. */
	public static void buildDir(String parent, String name) {
		new File(parent, name).mkdirs();
	}

	/** Makes the folder "data/sub" of the current directory when missing and returns its path. */
	public static String buildCurrentDataDir(String sub) {
		File f = new File(getCurrentDir() + File.separator + "data", sub);
		f.mkdirs();
		return f.getPath();
	}

	public static String readFileToString(String path) throws IOException {
		return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
	}

	/** Writes the text to the file, replacing what it held. */
	public static void writeTextToFile(String path, String text) throws IOException {
		// Files.write with no options creates or truncates the file; a missing folder makes it
		// throw IOException.
		Files.write(new File(path).toPath(), text.getBytes(StandardCharsets.UTF_8));
	}
}
