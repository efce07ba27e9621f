/*
 * Writes 200000 bytes, runs the copy's main with the source and target paths, and compares the
 * result byte for byte.
 */
package ro.ixsanix.timeflow.gef.xml.utils;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The copy job: main(source, target) copies the file byte for byte. */
class FileUtilsTest {
	@Test
	void mainCopiesTheFile(@TempDir Path dir) throws Exception {
		byte[] data = new byte[200000];
		// 31 is odd, so i * 31 cast to byte cycles through all 256 byte values.
		for (int i = 0; i < data.length; i++) data[i] = (byte) (i * 31);
		File in = dir.resolve("diagrama.xml").toFile();
		File out = dir.resolve("copie.xml").toFile();
		Files.write(in.toPath(), data);
		FileUtils.main(new String[] {in.getPath(), out.getPath()});
		assertArrayEquals(data, Files.readAllBytes(out.toPath()));
	}
}
