/*
 * Feeds the Validators checks good and bad text for strings, whole numbers, big integers, decimals
 * and dates, and null for each of them.
 */
package ro.ixsanix.utils.gui;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import ro.ixsanix.utils.Formatters;

/** The checks that guard every parse of a typed value. */
class ValidatorsTest {
	@Test
	void strings() {
		assertTrue(Validators.correctString("a"));
		assertFalse(Validators.correctString("   "));
		assertFalse(Validators.correctString(null));
	}

	@Test
	void numbers() {
		assertTrue(Validators.correctInteger("-12"));
		assertFalse(Validators.correctInteger("1.5"));
		assertFalse(Validators.correctInteger(null));
		// Eleven digits is above the int range, so correctInteger rejects the value while
		// correctBigInteger accepts it.
		assertFalse(Validators.correctInteger("99999999999"));
		assertTrue(Validators.correctBigInteger("99999999999"));
		assertFalse(Validators.correctBigInteger("15 min"));
		assertFalse(Validators.correctBigInteger(null));
		assertTrue(Validators.correctFloat("0.500"));
		// Only a dot separates the decimals; the comma form fails.
		assertFalse(Validators.correctFloat("0,5"));
		assertFalse(Validators.correctFloat(""));
		assertFalse(Validators.correctFloat(null));
	}

	@Test
	void datesMustBeRealAndWhole() {
		assertTrue(Validators.correctDate("2014-06-01 10:30", Formatters.DATE_AND_TIME_FORMAT));
		// February 30 fails, so a date is not rolled over into March; the next two show that the
		// whole pattern must be present and that nothing may follow it.
		assertFalse(Validators.correctDate("2014-02-30 10:30", Formatters.DATE_AND_TIME_FORMAT));
		assertFalse(Validators.correctDate("2014-06-01", Formatters.DATE_AND_TIME_FORMAT));
		assertFalse(Validators.correctDate("2014-06-01 10:30x", Formatters.DATE_AND_TIME_FORMAT));
		assertFalse(Validators.correctDate(null, Formatters.DATE_AND_TIME_FORMAT));
	}
}
