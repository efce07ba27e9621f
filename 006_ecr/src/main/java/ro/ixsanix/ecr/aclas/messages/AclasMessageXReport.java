/*
 * A request with the command XR and no fields.
 */
package ro.ixsanix.ecr.aclas.messages;

import ro.ixsanix.ecr.aclas.AclasMessage;

/**
 * Prints the X report (the day so far).
 */
public class AclasMessageXReport extends AclasMessage {
	public AclasMessageXReport() {
		super("XR");
	}
}
