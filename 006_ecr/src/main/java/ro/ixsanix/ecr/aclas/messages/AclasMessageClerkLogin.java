/*
 * A request with the command LI and no fields; the frame carries only the command.
 */
package ro.ixsanix.ecr.aclas.messages;

import ro.ixsanix.ecr.aclas.AclasMessage;

/**
 * Logs the clerk in; every receipt and report starts with it.
 */
public class AclasMessageClerkLogin extends AclasMessage {
	public AclasMessageClerkLogin() {
		super("LI");
	}
}
