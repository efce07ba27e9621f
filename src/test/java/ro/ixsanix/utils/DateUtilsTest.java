/*
 * Checks DateUtils and the date formats in Formatters. Each assertion parses a fixed date text,
 * applies one operation and formats the result back to seconds, so it reads as text. Some steps
 * are chained, and a check of the input afterwards shows that the input Date is left unchanged.
 */
package ro.ixsanix.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import org.junit.jupiter.api.Test;

/** Date rules of the agenda, the reservations, the diagram time scale and the exports. */
class DateUtilsTest {
	/**
	 * Parses a text in the date, time and seconds pattern; a ParseException fails the test.
	 */
	private static Date d(String s) throws ParseException {
		return Formatters.DATE_TIME_AND_SECONDS_FORMAT.parse(s);
	}

	private static String f(Date d) {
		return Formatters.DATE_TIME_AND_SECONDS_FORMAT.format(d);
	}

	@Test
	void expiryDateParsesAsFirstOfJune2014() throws ParseException {
		assertEquals("2014-06-01 00:00:00", f(Formatters.DATE_FORMAT.parse("2014-06-01")));
	}

	@Test
	void timeOfDayAndArithmeticLeaveTheArgumentAlone() throws ParseException {
		Date noon = d("2014-03-30 12:00:00");
		// Adding a day and then setting the time to 11:59:59.999 gives the next day at that time;
		// the following line shows that noon itself was not changed.
		assertEquals("2014-03-31 11:59:59", f(DateUtils.setTimeToDate(DateUtils.advanceOneDay(noon), 11, 59, 59, 999)));
		assertEquals("2014-03-30 12:00:00", f(noon));
		assertEquals("2014-03-30 00:00:00", f(DateUtils.getStartOfDay(noon)));
		assertEquals("2014-03-30 23:59:59", f(DateUtils.getEndOfDay(noon)));
		assertEquals("2014-03-30 11:30:00", f(DateUtils.addMinutesToDate(noon, -30)));
		// A month after the 31st of January is the last day of February, not a day in March.
		assertEquals("2014-02-28 12:00:00", f(DateUtils.advanceOneMonth(d("2014-01-31 12:00:00"))));
		// The first of February plus one month, less one day, also lands on the 28th.
		assertEquals("2014-02-28 12:00:00", f(DateUtils.addDaysToDate(DateUtils.advanceOneMonth(d("2014-02-01 12:00:00")), -1)));
	}

	@Test
	void weeksBeginOnMondayAndMonthsCountFromZero() throws ParseException {
		Date sunday = d("2014-06-01 10:00:00");
		// The input is a Sunday, and its week starts on the Monday six days before it.
		assertEquals("2014-05-26 00:00:00", f(DateUtils.getStartOfWeek(sunday)));
		assertEquals(Calendar.SUNDAY, DateUtils.getNrOfDayInWeek(sunday));
		// Month numbers follow Calendar and count from zero, so June is 5.
		assertEquals(5, DateUtils.getNrOfMonthOfYear(sunday));
		assertEquals("2014-06-01 00:00:00", f(DateUtils.getStartOfMonth(d("2014-06-17 08:00:00"))));
		// The first of January counts as week 1.
		assertEquals(1, DateUtils.getNrOfWeekOfYear(d("2014-01-01 08:00:00")));
	}

	@Test
	void daysInPerioadaCountBothEndDays() throws ParseException {
		// From one day's afternoon to midnight three days later gives four days, each at the start
		// of its day, with both end days counted.
		Vector<Date> days = DateUtils.getDaysInPerioada(d("2014-05-30 14:00:00"), d("2014-06-02 00:00:00"));
		assertEquals(4, days.size());
		assertEquals("2014-05-30 00:00:00", f(days.firstElement()));
		assertEquals("2014-06-02 00:00:00", f(days.lastElement()));
		// On a single day, a start later than the end still counts that day once; a start on a
		// later day gives none.
		assertEquals(1, DateUtils.getDaysInPerioada(d("2014-06-02 12:00:00"), d("2014-06-02 00:00:00")).size());
		assertTrue(DateUtils.getDaysInPerioada(d("2014-06-03 12:00:00"), d("2014-06-02 23:00:00")).isEmpty());
	}
}
