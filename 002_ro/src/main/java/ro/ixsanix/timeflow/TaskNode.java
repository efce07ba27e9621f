package ro.ixsanix.timeflow;

/**
 * A task as placed in one user's tree (a tasks_tasks row). The names follow their callers, not
 * their meaning: priority holds the link's user id, depth the link's id, completed the sticky
 * flag, urgent the template flag, highlighted the sumator flag, visible the original flag,
 * modified the rw flag, and the two locked-for flags the expanded state in the left and right
 * tree.
 */
public class TaskNode implements java.io.Serializable {
	private int taskId;
	private int parentId = -1;
	private String name;
	private int status;
	private int priority;
	private int depth;
	private boolean expanded;
	private boolean expandedRight;
	private boolean locked;
	private boolean completed;
	private boolean urgent;
	private boolean highlighted;
	private int order;
	private boolean modified;
	private boolean visible;
	private String note;
	private String displayName;

	public int getTaskId() {
		return this.taskId;
	}

	public void setTaskId(int taskId) {
		this.taskId = taskId;
	}

	public int getParentId() {
		return this.parentId;
	}

	public void setParentId(int parentId) {
		this.parentId = parentId;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/** The name the tree dumps print. */
	public String getTitle() {
		return this.name;
	}

	public int getStatus() {
		return this.status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getPriority() {
		return this.priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public int getDepth() {
		return this.depth;
	}

	public void setDepth(int depth) {
		this.depth = depth;
	}

	/** leftTree true: the left tree's flag (expanded), else the right one's (expanded_right). */
	public boolean getLockedFor(boolean leftTree) {
		return leftTree ? this.expanded : this.expandedRight;
	}

	public void setLockedFor(boolean value, boolean leftTree) {
		if (leftTree) {
			this.expanded = value;
		} else {
			this.expandedRight = value;
		}
	}

	public boolean isLocked() {
		return this.locked;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	public boolean isCompleted() {
		return this.completed;
	}

	public void setCompleted(boolean completed) {
		this.completed = completed;
	}

	public boolean isUrgent() {
		return this.urgent;
	}

	public void setUrgent(boolean urgent) {
		this.urgent = urgent;
	}

	public boolean isHighlighted() {
		return this.highlighted;
	}

	public void setHighlighted(boolean highlighted) {
		this.highlighted = highlighted;
	}

	public int getOrder() {
		return this.order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public void setModified(boolean modified) {
		this.modified = modified;
	}

	public boolean isVisible() {
		return this.visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	/** Text shown after the name (the sumator totals). */
	public void setNote(String note) {
		this.note = note;
	}

	/** The name with the search matches marked in HTML. */
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public TaskNode copy() {
		TaskNode t = new TaskNode();
		t.taskId = this.taskId;
		t.parentId = this.parentId;
		t.name = this.name;
		t.status = this.status;
		t.priority = this.priority;
		t.depth = this.depth;
		t.expanded = this.expanded;
		t.expandedRight = this.expandedRight;
		t.locked = this.locked;
		t.completed = this.completed;
		t.urgent = this.urgent;
		t.highlighted = this.highlighted;
		t.order = this.order;
		t.modified = this.modified;
		t.visible = this.visible;
		t.note = this.note;
		t.displayName = this.displayName;
		return t;
	}

	/** Nodes of one task are equal, whatever link they come from. */
	public boolean equals(Object o) {
		return o instanceof TaskNode && ((TaskNode) o).taskId == this.taskId;
	}

	public int hashCode() {
		return this.taskId;
	}

	public String toString() {
		String text = (this.displayName != null ? this.displayName : this.name) + (this.note != null ? " " + this.note : "");
		return this.displayName != null ? "<html>" + text + "</html>" : text;
	}
}
