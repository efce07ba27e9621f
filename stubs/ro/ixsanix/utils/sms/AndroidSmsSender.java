/*
 * Stand-in for the Android phone used as an SMS gateway (a device). Each message is written to the
 * log instead of being handed to a phone.
 */
package ro.ixsanix.utils.sms;

import ro.ixsanix.utils.Logger;

public class AndroidSmsSender {
	private static AndroidSmsSender instance;

	public static synchronized AndroidSmsSender getInstance() {
		if (instance == null) instance = new AndroidSmsSender();
		return instance;
	}

	public synchronized void addSms(SmsBean sms) {
		Logger.logInfo(this, "SMS to " + sms.getDestination() + ": " + sms.getMessage());
	}
}
