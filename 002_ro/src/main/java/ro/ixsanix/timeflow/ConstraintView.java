/*
 * Adds the names of a constraint's two tasks and formats its date for display; getDate and getTime
 * split the same getData value into the day and the clock time.
 */
package ro.ixsanix.timeflow;

import java.text.SimpleDateFormat;

/**
 * A constraint with the names of its tasks, as the constraints report shows it.
 */
public class ConstraintView extends Constraint {
	private String task1Name;
	private String task2Name;

	public String getTask1Name() {
		return this.task1Name;
	}

	public void setTask1Name(String task1Name) {
		this.task1Name = task1Name;
	}

	public String getTask2Name() {
		return this.task2Name;
	}

	public void setTask2Name(String task2Name) {
		this.task2Name = task2Name;
	}

	/** The day of the constraint's date. */
	public String getDate() {
		// A new SimpleDateFormat is made on each call because one instance of that class must not
		// be used by two threads at once.
		return new SimpleDateFormat("dd/MM/yyyy").format(getData());
	}

	/** The hour and minute of the constraint's date. */
	public String getTime() {
		// HH is the 24-hour clock, so an afternoon time prints as 14:07, not 02:07.
		return new SimpleDateFormat("HH:mm").format(getData());
	}

	public boolean isWithoutDelta() {
		return getDelta() == 0;
	}
}
