/*
 * Prints calendar facts for the current moment to standard output. A helper chain logs the largest
 * month index the default calendar allows, then main reads each date and time field of a fresh
 * GregorianCalendar and prints it. Every calendar is built from the system clock, default time
 * zone and locale, so no state is shared between the steps.
 */
package ro.ixsanix.timeflow.test;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class CalendarUtils {

  public static int[] printActualMaximum(Calendar calendar) {
    // getActualMaximum takes the calendar's current values into account; for MONTH in a Gregorian
    // calendar it gives 11, because months are zero-based with January as 0.
    int maximum = calendar.getActualMaximum(Calendar.MONTH);
    System.out.println("maximum = " + maximum);
    return null;
  }

  public static int[] printMaximumForYear(int year) {
    return printActualMaximum(currentCalendar());
  }

  public static Calendar currentCalendar() {
    Calendar calendar = Calendar.getInstance();
    return calendar;
  }

  public static void main(String[] args) {
    Calendar instance = Calendar.getInstance();
    int[] res = printMaximumForYear(2009);

    Calendar cal = new GregorianCalendar();
    cal.setTime(new Date());
    System.out.println("ERA: " + cal.get(GregorianCalendar.ERA));
    System.out.println("YEAR: " + cal.get(GregorianCalendar.YEAR));
    // MONTH is zero-based, so a March date prints 2.
    System.out.println("MONTH: " + cal.get(GregorianCalendar.MONTH));
    System.out.println("WEEK_OF_YEAR: " + cal.get(GregorianCalendar.WEEK_OF_YEAR));
    System.out.println("WEEK_OF_MONTH: " + cal.get(GregorianCalendar.WEEK_OF_MONTH));
    System.out.println("DATE: " + cal.get(GregorianCalendar.DATE));
    System.out.println("DAY_OF_MONTH: " + cal.get(GregorianCalendar.DAY_OF_MONTH));
    System.out.println("DAY_OF_YEAR: " + cal.get(GregorianCalendar.DAY_OF_YEAR));
    System.out.println("DAY_OF_WEEK: " + cal.get(GregorianCalendar.DAY_OF_WEEK));
    System.out.println("DAY_OF_WEEK_IN_MONTH: " + cal.get(GregorianCalendar.DAY_OF_WEEK_IN_MONTH));
    System.out.println("AM_PM: " + cal.get(GregorianCalendar.AM_PM));
    // HOUR is the 12-hour clock value from 0 to 11, read together with AM_PM, while HOUR_OF_DAY
    // runs from 0 to 23.
    System.out.println("HOUR: " + cal.get(GregorianCalendar.HOUR));
    System.out.println("HOUR_OF_DAY: " + cal.get(GregorianCalendar.HOUR_OF_DAY));
    System.out.println("MINUTE: " + cal.get(GregorianCalendar.MINUTE));
    System.out.println("SECOND: " + cal.get(GregorianCalendar.SECOND));
    System.out.println("MILLISECOND: " + cal.get(GregorianCalendar.MILLISECOND));

    // Both offsets are in milliseconds, and integer division by 3,600,000 truncates to whole
    // hours, so a +5:30 zone (19,800,000 ms) prints 5.
    System.out.println("ZONE_OFFSET: " + (cal.get(GregorianCalendar.ZONE_OFFSET) / (60 * 60 * 1000)));
    System.out.println("DST_OFFSET: " + (cal.get(GregorianCalendar.DST_OFFSET) / (60 * 60 * 1000)));
  }
}
