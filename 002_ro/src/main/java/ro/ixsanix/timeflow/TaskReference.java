/*
 * Links a task into a user's task tree: its own id, the task id, the parent id, a position among
 * siblings, the owning user, two expansion flags, a read-write flag and whether the link is the
 * original one. Identity is the link id alone, shared by equals and hashCode, so two links to the
 * same task under different parents stay distinct in hash-based collections. TaskTreeBuilder2 uses
 * isOriginal to decide whether a link is taken as is or expanded.
 */
package ro.ixsanix.timeflow;

public final class TaskReference
{
  private int id;
  private int taskId;
  private int parentId;
  private int orderNumber;
  private int userId;
  private boolean expanded;
  /**
   * The expansion and read-write flags have setters only; toString is their sole reader here.
   */
  private boolean expandedRight;
  private boolean readWrite;
  private boolean original;

  public final int getUserId()
  {
    return this.userId;
  }

  public final void setUserId(int userId) {
    this.userId = userId;
  }

  public final void setExpanded(boolean expanded) {
    this.expanded = expanded;
  }

  public final void setExpandedRight(boolean expandedRight) {
    this.expandedRight = expandedRight;
  }

  public final void setReadWrite(boolean readWrite) {
    this.readWrite = readWrite;
  }

  public final boolean isOriginal() {
    return this.original;
  }

  public final void setOriginal(boolean original) {
    this.original = original;
  }

  public final int getId() {
    return this.id;
  }

  public final void setId(int id) {
    this.id = id;
  }

  public final int getTaskId() {
    return this.taskId;
  }

  public final void setTaskId(int taskId) {
    this.taskId = taskId;
  }

  public final int getParentId() {
    return this.parentId;
  }

  public final void setParentId(int parentId) {
    this.parentId = parentId;
  }

  public final int getOrderNumber() {
    return this.orderNumber;
  }

  public final void setOrderNumber(int orderNumber) {
    this.orderNumber = orderNumber;
  }

  public final boolean equals(Object o)
  {
    if ((o != null) && ((o instanceof TaskReference)) && (getId() == ((TaskReference)o).getId()))
    {
      return true;
    }
    return false;
  }

  /**
   * Returns the id, matching equals, so equal links land in the same hash bucket.
   */
  public final int hashCode()
  {
    return getId();
  }

  public final String toString()
  {
    String begin = "TaskReference{";
    begin = begin + "id=" + this.id;
    begin = begin + ", idTask=" + this.taskId;
    begin = begin + ", idParent=" + this.parentId;
    // A line break follows the order number, so the printed form spans two lines.
    begin = begin + ", nrOrdine=" + this.orderNumber + "\n";
    begin = begin + ", idUser=" + this.userId;
    begin = begin + ", expanded=" + this.expanded;
    begin = begin + ", expandedRight=" + this.expandedRight;
    begin = begin + ", rw=" + this.readWrite;
    begin = begin + ", original=" + this.original + '}';
    return begin;
  }
}
