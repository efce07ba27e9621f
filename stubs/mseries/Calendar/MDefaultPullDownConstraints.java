/*
 * Replaces mseries.Calendar.MDefaultPullDownConstraints of the mseries date field library, which
 * no registry serves: the settings of the pull-down calendar (only the fields the callers set).
 */
package mseries.Calendar;

public class MDefaultPullDownConstraints {
	/** First day of the week in the month grid, a java.util.Calendar day (SUNDAY ... SATURDAY). */
	public int firstDay = java.util.Calendar.SUNDAY;
	/** Style of the month changer; this replacement always shows "<" and ">" buttons. */
	public int changerStyle = 0;
}
