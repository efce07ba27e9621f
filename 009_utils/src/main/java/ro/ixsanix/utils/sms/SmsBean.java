/*
 * Holds one SMS as two plain strings, the text and the recipient's number, with no checks on
 * either.
 */
package ro.ixsanix.utils.sms;

/**
 * Un SMS: textul si numarul destinatarului.
 */
public class SmsBean {
	private String message;
	private String destination;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getDestination() {
		return destination;
	}

	public void setDestination(String destination) {
		this.destination = destination;
	}
}
