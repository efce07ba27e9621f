/*
 * One-method contract; recipients is a raw Vector, so the compiler does not check its element
 * type.
 */
package ro.ixsanix.utils;

import java.util.Vector;

/**
 * Trimite un SMS la o lista de numere de telefon (String).
 */
public interface SmsSender {
	public void sendSms(String text, Vector recipients);
}
