/*
 * Captures System.out while RegexTestHarness.main runs and expects its trimmed output to be
 * "false"; the finally block restores the original stream even if main throws.
 */
package ro.ixsanix.timeflow.test.pattern;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

/** The regex demo: "abcde fgh" holds only two of the three required pieces, so nothing matches. */
class RegexTestHarnessTest {
	@Test
	void printsNoMatch() {
		PrintStream old = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf));
		try {
			RegexTestHarness.main(new String[0]);
		} finally {
			System.setOut(old);
		}
		assertEquals("false", buf.toString().trim());
	}
}
