/*
 * Flat record of time worked, carrying client, project and employee names, a timestamp, a
 * description, a duration in minutes and an hourly rate. Cost is its only derived value.
 */
package ro.ixsanix.timeflow;

import java.sql.Timestamp;

public final class TimeRecord
{
  private String clientName;
  private String projectName;
  private String employeeName;
  private Timestamp date;
  private String description;
  private float durationMinutes;
  private float hourlyRate;

  public final String getClientName()
  {
    return this.clientName;
  }

  public final void setClientName(String clientName) {
    this.clientName = clientName;
  }

  public final String getProjectName() {
    return this.projectName;
  }

  public final void setProjectName(String projectName) {
    this.projectName = projectName;
  }

  public final String getEmployeeName() {
    return this.employeeName;
  }

  public final void setEmployeeName(String employeeName) {
    this.employeeName = employeeName;
  }

  public final Timestamp getDate() {
    return this.date;
  }

  public final void setDate(Timestamp date) {
    this.date = date;
  }

  public final String getDescription() {
    return this.description;
  }

  public final void setDescription(String description) {
    this.description = description;
  }

  public final float getDurationMinutes() {
    return this.durationMinutes;
  }

  public final void setDurationMinutes(float durationMinutes) {
    this.durationMinutes = durationMinutes;
  }

  public final float getHourlyRate() {
    return this.hourlyRate;
  }

  public final void setHourlyRate(float hourlyRate) {
    this.hourlyRate = hourlyRate;
  }

  /**
   * Converts minutes to hours before applying the rate; for example, 90 minutes at rate 20 gives
   * 20 × 1.5 = 30. The arithmetic is in float, so fractional minutes are kept.
   */
  public final float getCost() {
    return this.hourlyRate * (this.durationMinutes / 60.0F);
  }
}
