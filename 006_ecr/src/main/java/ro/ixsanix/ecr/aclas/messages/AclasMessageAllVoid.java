/*
 * A request with the command VA and no fields, so the frame carries only the command.
 */
package ro.ixsanix.ecr.aclas.messages;

import ro.ixsanix.ecr.aclas.AclasMessage;

/**
 * Voids whatever the register has open (after a failed login).
 */
public class AclasMessageAllVoid extends AclasMessage {
	public AclasMessageAllVoid() {
		super("VA");
	}
}
