/*
 * Holds one comment: its text, the id of the user who wrote it and the time it was written, as a
 * SQL Timestamp. It has no behavior beyond its getters and setters.
 */
package ro.ixsanix.timeflow;

import java.sql.Timestamp;

/**
 * A comment of a task, by a user at a time.
 */
public class Comment {
	private Timestamp timestamp;
	private int userId;
	private String text;

	public Timestamp getTimestamp() {
		return this.timestamp;
	}

	public void setTimestamp(Timestamp timestamp) {
		this.timestamp = timestamp;
	}

	public int getUserId() {
		return this.userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getText() {
		return this.text;
	}

	public void setText(String text) {
		this.text = text;
	}

}
