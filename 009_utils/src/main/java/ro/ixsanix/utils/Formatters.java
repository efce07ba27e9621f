/*
 * Shared SimpleDateFormat instances, one per pattern used for display, logs and database text.
 * They hold state while formatting, so threads that use the same instance at once need outside
 * locking. Logger, for example, formats inside its synchronized write.
 */
package ro.ixsanix.utils;

import java.text.SimpleDateFormat;

/**
 * Date formats shared by the programs.
 */
public class Formatters {
	public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
	public static final SimpleDateFormat DATE_FORMAT_RO = new SimpleDateFormat("dd/MM/yyyy");
	public static final SimpleDateFormat SHORT_DATE_FORMAT_RO = new SimpleDateFormat("dd/MM/yy");
	public static final SimpleDateFormat DOTTED_DATE_FORMAT_RO = new SimpleDateFormat("dd.MM.yyyy");
	public static final SimpleDateFormat DATE_AND_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	public static final SimpleDateFormat DATE_TIME_AND_SECONDS_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	public static final SimpleDateFormat DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
	public static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm");
	public static final SimpleDateFormat TIME_FORMAT_SECS = new SimpleDateFormat("HH:mm:ss");
	public static final SimpleDateFormat FULL_TIMESTAMP = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
	/**
	 * EEE gives the short day name in the default locale, so the text changes with the machine's
	 * language.
	 */
	public static final SimpleDateFormat REZERVARI_FORMAT = new SimpleDateFormat("EEE dd/MM");
}
