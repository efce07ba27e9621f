/*
 * Holds one task as it sits in a user's tree: its id, parent id, name, status, link, flags, order
 * and two display texts. Two expansion flags let a node be open in the left tree and closed in the
 * right tree, or the reverse. Identity rests on taskId alone, so the same task reached through
 * different links is one node to collections. copy gives a separate node with every field, and
 * toString builds the tree text from displayName or name plus the note.
 */
package ro.ixsanix.timeflow;

/**
 * A task as placed in one user's tree (a tasks_tasks row).
 */
public class TaskNode implements java.io.Serializable {
	private int taskId;
	/**
	 * -1 marks a node with no parent, so calling TaskTreeBuilder.buildTree with -1 places these
	 * nodes at the top level.
	 */
	private int parentId = -1;
	private String name;
	private int status;
	private int linkUserId;
	private int linkId;
	private boolean expanded;
	private boolean expandedRight;
	private boolean locked;
	private boolean sticky;
	private boolean template;
	private boolean sumator;
	private int order;
	private boolean readWrite;
	private boolean original;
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

	public int getLinkUserId() {
		return this.linkUserId;
	}

	public void setLinkUserId(int linkUserId) {
		this.linkUserId = linkUserId;
	}

	public int getLinkId() {
		return this.linkId;
	}

	public void setLinkId(int linkId) {
		this.linkId = linkId;
	}

	/** leftTree true: the left tree's flag (expanded), else the right one's (expanded_right). */
	public boolean isExpanded(boolean leftTree) {
		return leftTree ? this.expanded : this.expandedRight;
	}

	public void setExpanded(boolean value, boolean leftTree) {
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

	public boolean isSticky() {
		return this.sticky;
	}

	public void setSticky(boolean sticky) {
		this.sticky = sticky;
	}

	public boolean isTemplate() {
		return this.template;
	}

	public void setTemplate(boolean template) {
		this.template = template;
	}

	public boolean isSumator() {
		return this.sumator;
	}

	public void setSumator(boolean sumator) {
		this.sumator = sumator;
	}

	public int getOrder() {
		return this.order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public void setReadWrite(boolean readWrite) {
		this.readWrite = readWrite;
	}

	public boolean isOriginal() {
		return this.original;
	}

	public void setOriginal(boolean original) {
		this.original = original;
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
		// A field-by-field copy; every field is a primitive or a String, so the copy shares
		// nothing that can change.
		TaskNode t = new TaskNode();
		t.taskId = this.taskId;
		t.parentId = this.parentId;
		t.name = this.name;
		t.status = this.status;
		t.linkUserId = this.linkUserId;
		t.linkId = this.linkId;
		t.expanded = this.expanded;
		t.expandedRight = this.expandedRight;
		t.locked = this.locked;
		t.sticky = this.sticky;
		t.template = this.template;
		t.sumator = this.sumator;
		t.order = this.order;
		t.readWrite = this.readWrite;
		t.original = this.original;
		t.note = this.note;
		t.displayName = this.displayName;
		return t;
	}

	/** Nodes of one task are equal, whatever link they come from. */
	public boolean equals(Object o) {
		// Ignores parentId, linkId and every other field.
		return o instanceof TaskNode && ((TaskNode) o).taskId == this.taskId;
	}

	public int hashCode() {
		return this.taskId;
	}

	public String toString() {
		// Name "Invoice" with note "(3)" gives "Invoice (3)"; with displayName "In<b>voice</b>"
		// the result is "<html>In<b>voice</b> (3)</html>", which Swing renders as HTML. A null
		// note adds nothing, not even the space.
		String text = (this.displayName != null ? this.displayName : this.name) + (this.note != null ? " " + this.note : "");
		return this.displayName != null ? "<html>" + text + "</html>" : text;
	}
}
