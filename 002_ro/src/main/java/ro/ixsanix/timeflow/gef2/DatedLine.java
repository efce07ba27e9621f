/*
 * Locked orange line figure that carries a date. setDate stores the date and writes its
 * week-of-year number into a red label held by the line.
 */
package ro.ixsanix.timeflow.gef2;

import restaurant.TableLabel;

import java.awt.Color;
import java.util.Calendar;
import java.util.Date;

import org.tigris.gef.presentation.FigLine;

public final class DatedLine extends FigLine {

	private Date date; 
	
	private TableLabel text = new TableLabel(0, 0, 0, 0);
	
	public DatedLine(final int x1, final int y1, final int x2, final int y2) {
		super(x1, y1, x2, y2);
		
		this.setLocked(true);
		this.setLineColor(Color.ORANGE);
		
		text.setTextColor(Color.RED);
		
		
	}
	
	public final void paint(final Object o) {
		super.paint(o);

	}

	public final Date getDate() {
		return date;
	}

	public final void setDate(final Date date) {
		this.date = date;
		
		final Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// Calendar.getInstance uses the default locale, whose week rules decide the number, so the
		// same date can give different week numbers under different locales.
		final int weekNumber = cal.get(Calendar.WEEK_OF_YEAR);
		this.text.setText(weekNumber + "");
	}
	
	public final String toString() {
		return "";
	}

}
