/*
 * Describes one activity entry. Several fields carry data other than their names say, as the class
 * comment sets out, so callers must follow that mapping. The three id fields start at -1, meaning
 * no value, so a change built without them leaves those columns empty.
 */
package ro.ixsanix.timeflow;

/**
 * An activity row: what happened (type) to a task, from and to which parent (fromUserId, toUserId) and which user (priorityLevel) did it; -1 is written as NULL.
 */
public class TaskChange {
	private ActionType type;
	private int taskId;
	private int fromUserId = -1;
	private int toUserId = -1;
	/**
	 * Holds the acting user's id, not a priority.
	 */
	private int priorityLevel = -1;

	public ActionType getType() {
		return this.type;
	}

	public void setType(ActionType type) {
		this.type = type;
	}

	public int getTaskId() {
		return this.taskId;
	}

	public void setTaskId(int taskId) {
		this.taskId = taskId;
	}

	public int getFromUserId() {
		return this.fromUserId;
	}

	public void setFromUserId(int fromUserId) {
		this.fromUserId = fromUserId;
	}

	public int getToUserId() {
		return this.toUserId;
	}

	public void setToUserId(int toUserId) {
		this.toUserId = toUserId;
	}

	public int getPriorityLevel() {
		return this.priorityLevel;
	}

	public void setPriorityLevel(int priorityLevel) {
		this.priorityLevel = priorityLevel;
	}

}
