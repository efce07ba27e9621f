/*
 * A request with the command ZR and no fields.
 */
package ro.ixsanix.ecr.aclas.messages;

import ro.ixsanix.ecr.aclas.AclasMessage;

/**
 * Prints the Z report (closes the fiscal day).
 */
public class AclasMessageZReport extends AclasMessage {
	public AclasMessageZReport() {
		super("ZR");
	}
}
