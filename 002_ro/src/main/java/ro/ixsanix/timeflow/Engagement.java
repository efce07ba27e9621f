/*
 * Holds one pairing of a client and a user with hours, rate and total. The total is its own field
 * and is set only through setTotal; nothing in this class derives it from hours and rate, so
 * changing either of those leaves the total as it was.
 */
package ro.ixsanix.timeflow;

import ro.ixsanix.users.User;
import ro.ixsanix.utils.Client;

public final class Engagement
{
  private int id;
  private Client client;
  private User user;
  private float hours;
  private float rate;
  private float total;

  public final int getId()
  {
    return this.id;
  }

  public final void setId(int id) {
    this.id = id;
  }

  public final Client getClient() {
    return this.client;
  }

  public final void setClient(Client client) {
    this.client = client;
  }

  public final User getUser() {
    return this.user;
  }

  public final void setUser(User user) {
    this.user = user;
  }

  public final float getHours() {
    return this.hours;
  }

  public final void setHours(float hours) {
    this.hours = hours;
  }

  public final float getRate() {
    return this.rate;
  }

  public final void setRate(float rate) {
    this.rate = rate;
  }

  public final float getTotal() {
    return this.total;
  }

  public final void setTotal(float total) {
    this.total = total;
  }
}
