/*
 * Asks an implementer about one user: null lets the user be deleted, and any text gives the reason
 * it cannot be.
 */
package ro.ixsanix.users;

/**
 * A part of a program that may hold on to a user: null when the user can be deleted, else why not.
 */
public interface UserDeleteInterface {
	String canDeleteUser(User user);
}
