/*
 * Describes one grid column: the label and start come with construction, and the stop is set later
 * and stays null until then; ListaRezervariPanel reads start and stop to bound a new reservation.
 */
package ro.ixsanix.restaurant.modules.rezervari;

import java.util.Date;

/**
 * One interval of the room grid: its heading and its span [start, stop).
 */
public class Column {
	private String label;
	private Date start;
	private Date stop;

	public Column(String label, Date start) {
		this.label = label;
		this.start = start;
	}

	public String getLabel() {
		return label;
	}

	public Date getStart() {
		return start;
	}

	public Date getStop() {
		return stop;
	}

	public void setStop(Date stop) {
		this.stop = stop;
	}
}
