/*
 * A single-method predicate, asked once per user, that decides which users an export includes.
 */
package ro.ixsanix.restaurant.logic;

import ro.ixsanix.users.User;

/**
 * Chooses the users that an export (exportUsersToPDA) holds.
 */
public interface UsersFilter {
	boolean acceptUser(User user);
}
