/*
 * Callback through which the waiter picker returns its result, a User or null.
 */
package ro.ixsanix.restaurant.gui;

import ro.ixsanix.users.User;

/**
 * What the waiter picker reports: the waiter who logged in, or null when the picking was given up.
 */
public interface WaiterSelection2Interface {
  public void waiterSelected(User waiter);
}
