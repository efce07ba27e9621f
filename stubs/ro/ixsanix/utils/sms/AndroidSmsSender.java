/*
 * Stand-in for the Android phone used as an SMS gateway (a device). Messages are kept in a queue
 * in memory and written to the log instead of being handed to a phone.
 */
package ro.ixsanix.utils.sms;

import java.util.Vector;

import ro.ixsanix.utils.Logger;

public class AndroidSmsSender {
	private static AndroidSmsSender instance;
	private Vector queue = new Vector();

	public static synchronized AndroidSmsSender getInstance() {
		if (instance == null) instance = new AndroidSmsSender();
		return instance;
	}

	public synchronized void addSms(SmsBean sms) {
		queue.add(sms);
		Logger.logInfo(this, "SMS to " + sms.getDestination() + ": " + sms.getMessage());
	}
}
