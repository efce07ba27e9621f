/*
 * Every calculation goes through cal, which builds a fresh Calendar in the default zone. That
 * Calendar starts weeks on Monday and needs at least four days in week 1, so week numbers and week
 * starts agree across methods. Field additions let Calendar handle month and year rollover, while
 * the millisecond helpers shift the raw time. The period helpers build on getStartOfDay and
 * advanceOneDay.
 */
package ro.ixsanix.utils;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

/**
 * Date arithmetic. Every method leaves its argument alone and returns a new Date. Weeks begin on
 * Monday.
 */
public class DateUtils {
	/**
	 * A fixed 86,400,000 ms; addDaysToDate instead adds a calendar day, which spans 23 or 25 hours
	 * across a daylight-saving change.
	 */
	public static final long dayMillis = 24L * 60 * 60 * 1000;

	private static Calendar cal(Date d) {
		Calendar c = Calendar.getInstance();
		c.setFirstDayOfWeek(Calendar.MONDAY);
		// With Monday first, four minimal days make week 1 the week that holds the year's first
		// Thursday, as in ISO 8601.
		c.setMinimalDaysInFirstWeek(4);
		c.setTime(d);
		return c;
	}

	private static Date add(Date d, int field, int amount) {
		Calendar c = cal(d);
		c.add(field, amount);
		return c.getTime();
	}

	public static long now() {
		return System.currentTimeMillis();
	}

	public static Timestamp getCurrentTimestamp() {
		return new Timestamp(now());
	}

	public static Date setTimeToDate(Date d, int hour, int minute, int second, int millis) {
		Calendar c = cal(d);
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		c.set(Calendar.SECOND, second);
		c.set(Calendar.MILLISECOND, millis);
		return c.getTime();
	}

	public static Date addDaysToDate(Date d, int days) {
		return add(d, Calendar.DAY_OF_MONTH, days);
	}

	public static Date addMinutesToDate(Date d, int minutes) {
		return add(d, Calendar.MINUTE, minutes);
	}

	/**
	 * Adds raw milliseconds; the int parameter limits the shift to about ±24.8 days.
	 */
	public static Date addMillisToDate(Date d, int millis) {
		return new Date(d.getTime() + millis);
	}

	public static Date minusMillis(Date d, int millis) {
		return new Date(d.getTime() - millis);
	}

	public static Date advanceOneDay(Date d) {
		return addDaysToDate(d, 1);
	}

	public static Date advanceOneWeek(Date d) {
		// Adding one WEEK_OF_YEAR moves the date seven days on, rolling into the next year when
		// needed.
		return add(d, Calendar.WEEK_OF_YEAR, 1);
	}

	public static Date advanceOneMonth(Date d) {
		// Calendar clamps the day: a 31st plus one month becomes the 30th when the next month has
		// 30 days.
		return add(d, Calendar.MONTH, 1);
	}

	public static Date getStartOfDay(Date d) {
		return setTimeToDate(d, 0, 0, 0, 0);
	}

	public static Date getEndOfDay(Date d) {
		return setTimeToDate(d, 23, 59, 59, 999);
	}

	public static Date getStartOfWeek(Date d) {
		Calendar c = cal(getStartOfDay(d));
		// Moves to the Monday of the same Monday-first week, so a Sunday goes back six days rather
		// than forward one.
		c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
		return c.getTime();
	}

	public static Date getStartOfMonth(Date d) {
		Calendar c = cal(getStartOfDay(d));
		c.set(Calendar.DAY_OF_MONTH, 1);
		return c.getTime();
	}

	public static Date getFirstDayOfCurrentMonth() {
		return getStartOfMonth(new Date());
	}

	/** 1 January 2000, the earliest date the date pickers accept. */
	public static Date getStartOfCentury() {
		Calendar c = Calendar.getInstance();
		// clear zeroes every field, so the result is midnight local time.
		c.clear();
		c.set(2000, Calendar.JANUARY, 1);
		return c.getTime();
	}

	public static int getYear(Date d) {
		return cal(d).get(Calendar.YEAR);
	}

	/** From 0 (January) to 11. */
	public static int getNrOfMonthOfYear(Date d) {
		return cal(d).get(Calendar.MONTH);
	}

	public static int getNrOfWeekOfYear(Date d) {
		return cal(d).get(Calendar.WEEK_OF_YEAR);
	}

	public static int getNrOfDayInMonth(Date d) {
		return cal(d).get(Calendar.DAY_OF_MONTH);
	}

	/** Calendar.SUNDAY ... Calendar.SATURDAY. */
	public static int getNrOfDayInWeek(Date d) {
		return cal(d).get(Calendar.DAY_OF_WEEK);
	}

	/**
	 * The start of every day from the day of start to the day of stop, both included; empty when
	 * stop comes before the start of start's day.
	 */
	public static Vector<Date> getDaysInPerioada(Date start, Date stop) {
		Vector<Date> days = new Vector<Date>();
		// The !after(stop) test includes stop's day even when stop is at 00:00: Monday 15:00 to
		// Wednesday 10:00 yields the Monday, Tuesday and Wednesday midnights.
		for (Date d = getStartOfDay(start); !d.after(stop); d = advanceOneDay(d)) {
			days.add(d);
		}
		return days;
	}
}
