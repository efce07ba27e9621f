/*
 * Decides when a Derby online backup is due and runs it. mustDoBackup learns the last backup time
 * once, from the newest modification time in backup/. Both methods then share lastBackup, which
 * backup sets at every try.
 */
package ro.ixsanix.utils;

import java.io.File;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Online backups of the embedded Derby database into backup/&lt;time&gt;_&lt;reason&gt;, at most 28 hours
 * apart (DatabaseManager's backup thread asks mustDoBackup every second).
 */
public class Backup {
	/**
	 * 28 hours in milliseconds: 28 × 60 × 60 × 1000 = 100,800,000.
	 */
	private static final long MAX_AGE = 28L * 60 * 60 * 1000;

	/**
	 * -1 until the folder has been scanned; it becomes 0 when backup/ is missing or empty, which
	 * makes a backup due at once.
	 */
	private static long lastBackup = -1;

	/** True when no backup was made in the last 28 hours (on first call: none in backup/). */
	public static synchronized boolean mustDoBackup() {
		if (lastBackup < 0) {
			lastBackup = 0;
			File[] done = new File("backup").listFiles();
			for (int i = 0; done != null && i < done.length; i++) {
				lastBackup = Math.max(lastBackup, done[i].lastModified());
			}
		}
		return System.currentTimeMillis() - lastBackup > MAX_AGE;
	}

	/**
	 * Backs the database up through the connection (nothing is committed). forced and verbose only decide
	 * what is logged. The time of the try is kept, so a failed backup is tried again 28 hours later.
	 */
	public static synchronized boolean backup(boolean forced, String reason, boolean verbose, Connection connection) {
		lastBackup = System.currentTimeMillis();
		// The folder name carries the time to the second, so two backups in the same second with
		// the same reason would target the same folder.
		String dir = new File("backup", new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + "_" + reason)
				.getAbsolutePath();
		try {
			// Derby's system procedure copies the database into dir while the database stays in
			// use.
			CallableStatement cs = connection.prepareCall("CALL SYSCS_UTIL.SYSCS_BACKUP_DATABASE(?)");
			cs.setString(1, dir);
			cs.execute();
			cs.close();
			if (verbose || forced) {
				Logger.logInfo(Backup.class, "Backup " + reason + " in " + dir);
			}
			return true;
		} catch (SQLException e) {
			Logger.logException(Backup.class, e);
			return false;
		}
	}
}
