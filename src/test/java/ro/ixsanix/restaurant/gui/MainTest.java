package ro.ixsanix.restaurant.gui;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The restaurant program started as its user starts it, from the run folder: it shows its splash
 * and ends at DatabaseManager's expiry check, before it opens or creates its database.
 */
class MainTest {
	@TempDir
	Path dir;

	@Test
	void startEndsAtTheExpiryCheck() throws Exception {
		File db = dir.resolve("restaurant").toFile();
		String cp = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
		Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp", cp,
				Main.class.getName(), "-db", db.getPath()).directory(new File("."))
				.redirectErrorStream(true).redirectOutput(dir.resolve("out.txt").toFile()).start();
		assertTrue(p.waitFor(60, TimeUnit.SECONDS), "the start did not end");
		assertEquals(0, p.exitValue());
		assertFalse(db.exists());
	}
}
