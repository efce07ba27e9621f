/*
 * A request with the command OD and no fields.
 */
package ro.ixsanix.ecr.aclas.messages;

import ro.ixsanix.ecr.aclas.AclasMessage;

/**
 * Opens the cash drawer; it ends a receipt.
 */
public class AclasMessageOpenDrawer extends AclasMessage {
	public AclasMessageOpenDrawer() {
		super("OD");
	}
}
