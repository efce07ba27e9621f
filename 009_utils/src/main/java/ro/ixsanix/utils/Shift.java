/*
 * Immutable start and stop timestamps set by the constructor; the class itself checks neither
 * their order nor null.
 */
package ro.ixsanix.utils;

import java.sql.Timestamp;

/**
 * A work shift: the period that a closing (X/Z) report covers.
 */
public class Shift {
	private Timestamp start;
	private Timestamp stop;

	public Shift(Timestamp start, Timestamp stop) {
		this.start = start;
		this.stop = stop;
	}

	public Timestamp getStart() {
		return start;
	}

	public Timestamp getStop() {
		return stop;
	}
}
