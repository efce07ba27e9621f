/*
 * Keeps at most one pending timer run for each combination of job, task and user, keyed by their
 * three ids, all on one daemon Timer. schedule replaces any pending run for the same key, cancel
 * removes it, and a run that fires passes job.update to the Swing event thread. scheduleAll loads
 * a user's subscriptions from TaskService and schedules each one.
 */
package ro.ixsanix.timeflow;

import java.awt.EventQueue;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/**
 * Runs each subscribed job (a notification type on a task for a user) once its wait has passed.
 */
public class NotificationScheduler {
	private static NotificationScheduler instance;

	/**
	 * A daemon thread, so pending notifications do not keep the program from exiting.
	 */
	private Timer timer = new Timer("notificari", true);

	private Hashtable scheduled = new Hashtable();

	public static synchronized NotificationScheduler getInstance() {
		if (instance == null) {
			instance = new NotificationScheduler();
		}
		return instance;
	}

	/**
	 * Job 3, task 12 and user 7 give "3:12:7"; the colons keep 1:23:4 apart from 12:3:4.
	 */
	private static String key(Job job, int idTask, int idUser) {
		return job.getId() + ":" + idTask + ":" + idUser;
	}

	/** job.update(idTask, idUser) after job.getWait() ms, in place of any run of it still waiting. */
	public synchronized void schedule(final Job job, final int idTask, final int idUser) {
		cancel(job, idTask, idUser);
		final String key = key(job, idTask, idUser);
		TimerTask run = new TimerTask() {
			public void run() {
				synchronized (NotificationScheduler.this) {
					// A run that was cancelled or replaced after it began firing finds another
					// entry, or none, under its key and returns, so a run that has been superseded
					// never calls update.
					if (scheduled.get(key) != this) {
						return;
					}
					scheduled.remove(key);
				}
				// on the event thread, as its listeners are screens: a run beside the screens' own
				// could wait on their TaskService while holding the connection they wait for
				EventQueue.invokeLater(() -> job.update(idTask, idUser));
			}
		};
		scheduled.put(key, run);
		// A negative wait is raised to 0, which runs as soon as possible; Timer.schedule throws
		// IllegalArgumentException for a negative delay.
		this.timer.schedule(run, Math.max(0L, job.getWait()));
	}

	public synchronized void cancel(Job job, int idTask, int idUser) {
		TimerTask run = (TimerTask) scheduled.remove(key(job, idTask, idUser));
		if (run != null) {
			run.cancel();
		}
	}

	/** Schedules every subscription of the user. */
	public void scheduleAll(int idUser) {
		Vector jobs = TaskService.getInstance().getNotificationTypesOfUser(idUser);
		for (Iterator i = jobs.iterator(); i.hasNext();) {
			Job job = (Job) i.next();
			// Uses the task and user stored in each job, not the idUser argument; because the keys
			// repeat, calling scheduleAll again replaces the earlier runs instead of doubling
			// them.
			schedule(job, job.getIdTask(), job.getIdUser());
		}
	}
}
