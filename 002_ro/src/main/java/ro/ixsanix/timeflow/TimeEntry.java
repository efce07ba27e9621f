/*
 * Plain bean holding one entry's ids, timestamp and two float amounts, with the billed flag
 * inherited from Toggleable; getCost is its only computed value, the product of rate and hours.
 */
package ro.ixsanix.timeflow;

import java.sql.Timestamp;

/**
 * A car expense of a task: userId holds the task id, projectId the user id, rate the distance and hours the rate per hour.
 */
public class TimeEntry extends Toggleable {
	private int entryId;
	private int userId;
	private Timestamp date;
	private float rate;
	private float hours;
	private int projectId;

	public int getEntryId() {
		return this.entryId;
	}

	public void setEntryId(int entryId) {
		this.entryId = entryId;
	}

	public int getUserId() {
		return this.userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public Timestamp getDate() {
		return this.date;
	}

	public void setDate(Timestamp date) {
		this.date = date;
	}

	public float getRate() {
		return this.rate;
	}

	public void setRate(float rate) {
		this.rate = rate;
	}

	public float getHours() {
		return this.hours;
	}

	public void setHours(float hours) {
		this.hours = hours;
	}

	public int getProjectId() {
		return this.projectId;
	}

	public void setProjectId(int projectId) {
		this.projectId = projectId;
	}

	/** Distance times the rate. */
	public float getCost() {
		// Computed on every call, not stored: rate 12.5 and hours 2 give 25.0, and a zero in
		// either field gives 0.
		return this.rate * this.hours;
	}
}
