/*
 * Holds one assignment record for a user: title, description, comment, start date, hours, category
 * and an approval flag, each set and read through plain accessors. Identity comes from the pair of
 * id and user id, which equals compares.
 */
package ro.ixsanix.timeflow;

import java.util.Date;

public final class Assignment2
{
  /**
   * Starts at -1, and equals treats that value as not yet having an id.
   */
  private int id = -1;
  private int userId;
  private String title;
  private String description;
  private String comment;
  private Date startDate;
  private float hours;
  private String category;
  private boolean approved;

  public final int getId()
  {
    return this.id;
  }

  public final void setId(int id) {
    this.id = id;
  }

  public final String getTitle() {
    return this.title;
  }

  public final void setTitle(String title) {
    this.title = title;
  }

  public final String getDescription() {
    return this.description;
  }

  public final void setDescription(String description) {
    this.description = description;
  }

  public final String getComment() {
    return this.comment;
  }

  public final void setComment(String comment) {
    this.comment = comment;
  }

  public final Date getStartDate() {
    return this.startDate;
  }

  public final void setStartDate(Date startDate) {
    this.startDate = startDate;
  }

  public final float getHours() {
    return this.hours;
  }

  public final void setHours(float hours) {
    this.hours = hours;
  }

  public final String getCategory() {
    return this.category;
  }

  public final void setCategory(String category) {
    this.category = category;
  }

  public final boolean isApproved() {
    return this.approved;
  }

  public final void setApproved(boolean approved) {
    this.approved = approved;
  }

  public final int getUserId() {
    return this.userId;
  }

  public final void setUserId(int userId) {
    this.userId = userId;
  }

  /**
   * Two assignments match only when this id is not -1 and both the id and the user id agree, so an
   * instance still holding id -1 is unequal to every object, itself included. Example: ids 7 and 7
   * with user ids 3 and 4 are unequal.
   */
  public final boolean equals(Object o)
  {
    if ((o != null) && ((o instanceof Assignment2))) {
      Assignment2 assignment = (Assignment2)o;
      if ((this.id != -1) && (this.id == assignment.getId()) && 
        (getUserId() == assignment.getUserId()))
      {
        return true;
      }
    }
    return false;
  }
}
