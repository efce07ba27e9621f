/*
 * Builds the DC request; a global 10% discount with the text T is sent as DCG, TAB, -, TAB, 10.00,
 * TAB, T.
 */
package ro.ixsanix.ecr.aclas.messages;

import ro.ixsanix.ecr.aclas.AclasMessage;

/**
 * A discount (markup false) or markup in percent, with its text: global on the subtotal (after
 * TotalDue), otherwise on the last sale.
 */
public class AclasMessageDiscount extends AclasMessage {
	public AclasMessageDiscount(boolean global, float percent, String text, boolean markup) {
		super("DC", global ? "G" : "P", markup ? "+" : "-", amount(percent), text);
	}
}
