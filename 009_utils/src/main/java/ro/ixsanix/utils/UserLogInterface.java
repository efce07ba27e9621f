/*
 * The NoCommit variants throw SQLException and leave the commit to the caller's transaction, while
 * the Commit variants declare no exception; the BO variants take no user id.
 */
package ro.ixsanix.utils;

import java.sql.SQLException;

/**
 * Writes what a user did to the user log; given to every screen by setUserLogInterface.
 */
public interface UserLogInterface {
	void addUserLogNoCommit(int userId, String message) throws SQLException;

	void addUserLogCommit(int userId, String message);

	void addBOUserLogNoCommit(String message) throws SQLException;

	void addBOUserLogCommit(String message);
}
