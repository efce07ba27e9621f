/*
 * A Job whose update adds a notification, through the shared TaskService, with this job's id and
 * name for the given task and user.
 */
package ro.ixsanix.timeflow;

/**
 * The notification type's job (notification_types.classname): when its time comes it adds a
 * notification of its type on the task for the user.
 */
public class NotificationJob extends Job {
	public void update(int idTask, int idUser) {
		TaskService.getInstance().addNotification(getId(), idTask, idUser, getNume());
	}
}
