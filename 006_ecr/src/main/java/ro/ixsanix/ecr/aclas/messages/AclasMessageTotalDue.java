/*
 * A request with the command TD and no fields.
 */
package ro.ixsanix.ecr.aclas.messages;

import ro.ixsanix.ecr.aclas.AclasMessage;

/**
 * Asks for the subtotal of the open receipt.
 */
public class AclasMessageTotalDue extends AclasMessage {
	public AclasMessageTotalDue() {
		super("TD");
	}
}
