/*
 * Keeps the start of the current working day as a timestamp string in Config. Reading falls back
 * to the start of the century when nothing is stored, and closing stores the given time as the
 * next start.
 */
package ro.ixsanix.restaurant.logic;

import java.sql.SQLException;
import java.sql.Timestamp;

import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.config.Config;

/**
 * The working day: it opens when the last Z report closed the previous one (the time kept under
 * the setting lastOpenDate), or at the start of the century before the first Z report.
 */
public class ShiftLogic {
	private static final String KEY = "lastOpenDate";

	public Timestamp getLastOpenDateNoCommit() throws SQLException {
		String value = Config.getInstance().getStringNoCommit(KEY);
		// Timestamp.toString on write and Timestamp.valueOf on read use the same textual form, so
		// the stored value round-trips.
		return value == null ? new Timestamp(DateUtils.getStartOfCentury().getTime()) : Timestamp.valueOf(value);
	}

	/** Closes the day at that time: the next one opens then. */
	void closeNoCommit(Timestamp time) throws SQLException {
		Config.getInstance().updateValueNoCommit(KEY, time.toString());
	}
}
