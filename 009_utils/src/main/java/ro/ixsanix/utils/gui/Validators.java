/*
 * Boolean checks run on typed text before it is parsed. For bad or null text, each returns false
 * instead of throwing.
 */
package ro.ixsanix.utils.gui;

import java.math.BigInteger;
import java.text.DateFormat;
import java.text.ParsePosition;

/**
 * Checks of the texts typed in fields, before they are parsed.
 */
public class Validators {
	/** The text holds something other than blanks. */
	public static boolean correctString(String s) {
		return s != null && s.trim().length() > 0;
	}

	/** The text parses as an int. */
	public static boolean correctInteger(String s) {
		try {
			// parseInt accepts a leading sign but no blanks or decimals: "+5" passes, while " 5"
			// and "5.0" fail. A null text throws NumberFormatException here and so fails.
			Integer.parseInt(s);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/** The text parses as a whole number of any size. */
	public static boolean correctBigInteger(String s) {
		try {
			new BigInteger(s);
			return true;
		} catch (NumberFormatException | NullPointerException e) {
			return false;
		}
	}

	/** The text parses as a float. */
	public static boolean correctFloat(String s) {
		try {
			// parseFloat trims blanks and accepts forms such as "1e3", "2.5f" and "NaN".
			Float.parseFloat(s);
			return true;
		} catch (NumberFormatException | NullPointerException e) {
			return false;
		}
	}

	/** The whole text is a real date in the format (no 31st of February, no trailing text). */
	public static boolean correctDate(String s, DateFormat format) {
		if (s == null) {
			return false;
		}
		// Working on a clone leaves the lenient setting of the caller's format unchanged.
		DateFormat f = (DateFormat) format.clone();
		// Non-lenient parsing rejects the 31st of February instead of rolling it over into March.
		f.setLenient(false);
		ParsePosition pos = new ParsePosition(0);
		// Parsing with a ParsePosition returns null instead of throwing. The index check rejects
		// text left after the date, such as "01.02.2020x".
		return f.parse(s, pos) != null && pos.getIndex() == s.length();
	}
}
