/*
 * Time entry built on Toggleable, placed in a tree by parent id and position and tied to a task
 * and a user, with a timestamp, a rate and whole minutes. The parent id starts at -1 until set.
 */
package ro.ixsanix.timeflow;

import java.sql.Timestamp;

public final class WorkEntry extends Toggleable
{
  private int parentId = -1;
  private int position;
  private int taskId;
  private Timestamp date;
  private int userId;
  private float rate;
  private int minutes;

  public final int getUserId()
  {
    return this.userId;
  }

  public final void setUserId(int userId) {
    this.userId = userId;
  }

  public final int getParentId() {
    return this.parentId;
  }

  public final void setParentId(int parentId) {
    this.parentId = parentId;
  }

  public final int getPosition() {
    return this.position;
  }

  public final void setPosition(int position) {
    this.position = position;
  }

  public final int getTaskId() {
    return this.taskId;
  }

  public final void setTaskId(int taskId) {
    this.taskId = taskId;
  }

  public final Timestamp getDate() {
    return this.date;
  }

  public final void setDate(Timestamp date) {
    this.date = date;
  }

  public final float getRate() {
    return this.rate;
  }

  public final void setRate(float rate) {
    this.rate = rate;
  }

  public final int getMinutes() {
    return this.minutes;
  }

  public final void setMinutes(int minutes) {
    this.minutes = minutes;
  }

  /**
   * Multiplies the rate by the minutes in float first, then divides by 60; for example, rate 40
   * and 45 minutes give 1800 / 60 = 30.
   */
  public final float getCost() {
    return getRate() * getMinutes() / 60.0F;
  }
}
