/*
 * Holds a constraint between one or two tasks: the ids of both tasks, an integer type, a date, a
 * long delta, free-text details and an active flag. Types fall into two groups tested by static
 * helpers: 1 and 2 form the first, 3 through 6 the second, and any other value, including the
 * default 0, belongs to neither. hasFirstGroupType and hasSecondGroupType apply those helpers to
 * the stored type.
 */
package ro.ixsanix.timeflow;

import java.util.Date;
import java.util.Vector;

public class Constraint
{
  private int id;
  /**
   * Both task ids start at -1 until set.
   */
  private int idTask = -1;
  private int idTask2 = -1;
  private int type;
  private Date data;
  private long delta;
  private String details;
  private boolean active;

  public final boolean isActive()
  {
    return this.active;
  }

  public final void setActive(boolean active)
  {
    this.active = active;
  }

  public final int getId()
  {
    return this.id;
  }

  public final void setId(int id) {
    this.id = id;
  }

  public final int getIdTask() {
    return this.idTask;
  }

  public final void setIdTask(int idTask) {
    this.idTask = idTask;
  }

  public final int getIdTask2() {
    return this.idTask2;
  }

  public final void setIdTask2(int idTask2) {
    this.idTask2 = idTask2;
  }

  public final int getType() {
    return this.type;
  }

  public final void setType(int type) {
    this.type = type;
  }

  public final Date getData() {
    return this.data;
  }

  public final void setData(Date data) {
    this.data = data;
  }

  public final long getDelta() {
    return this.delta;
  }

  public final void setDelta(long delta) {
    this.delta = delta;
  }

  public final String getDetails() {
    return this.details;
  }

  public final void setDetails(String details) {
    this.details = details;
  }

  public final boolean hasFirstGroupType()
  {
    return isFirstGroup(this.type);
  }

  public final boolean isTypeOne() {
    if (this.type == 1) {
      return true;
    }
    return false;
  }

  public final boolean isTypeTwo() {
    if (this.type == 2) {
      return true;
    }
    return false;
  }

  public final boolean hasSecondGroupType()
  {
    return isSecondGroup(this.type);
  }

  public static boolean isFirstGroup(int type)
  {
    if ((type == 1) || (type == 2))
      return true;
    return false;
  }

  public static boolean isSecondGroup(int type)
  {
    if ((type == 4) || (type == 6) || (type == 5) || (type == 3))
      return true;
    return false;
  }

  /**
   * Builds a new Vector on every call, listing the second-group types in the order 4, 6, 5, 3, so
   * a caller may change it without affecting later calls. It holds the same values that
   * isSecondGroup accepts.
   */
  public static Vector secondGroupTypes() {
    Vector types = new Vector();
    types.add(Integer.valueOf(4));
    types.add(Integer.valueOf(6));
    types.add(Integer.valueOf(5));
    types.add(Integer.valueOf(3));
    return types;
  }

  /**
   * Prints every field except active.
   */
  public String toString()
  {
    return "Constraint{id=" + this.id + ", id_task=" + this.idTask + ", id_task2=" + this.idTask2 + ", type=" + this.type + ", data=" + this.data + ", delta=" + this.delta + ", detalii='" + this.details + '\'' + '}';
  }
}
