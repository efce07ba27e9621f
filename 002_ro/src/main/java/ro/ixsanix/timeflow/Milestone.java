/*
 * Project milestone built on Switchable, holding an id, project id, hours, a timestamp, a note and
 * an order number through plain accessors with no checks. The order number is stored as given, and
 * nothing here keeps it unique within a project.
 */
package ro.ixsanix.timeflow;

import java.sql.Timestamp;

public final class Milestone extends Switchable
{
  private int id;
  private int projectId;
  private float hours;
  private Timestamp date;
  private String note;
  private int orderNumber;

  public final int getId()
  {
    return this.id;
  }

  public final void setId(int id) {
    this.id = id;
  }

  public final int getOrderNumber() {
    return this.orderNumber;
  }

  public final void setOrderNumber(int orderNumber) {
    this.orderNumber = orderNumber;
  }

  public final int getProjectId() {
    return this.projectId;
  }

  public final void setProjectId(int projectId) {
    this.projectId = projectId;
  }

  public final float getHours() {
    return this.hours;
  }

  public final void setHours(float hours) {
    this.hours = hours;
  }

  public final Timestamp getDate() {
    return this.date;
  }

  public final void setDate(Timestamp date) {
    this.date = date;
  }

  public final String getNote() {
    return this.note;
  }

  public final void setNote(String note) {
    this.note = note;
  }
}
