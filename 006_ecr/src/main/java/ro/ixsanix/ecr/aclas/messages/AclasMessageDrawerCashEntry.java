/*
 * A CI request with one field, the amount with two decimals, so 50 is sent as 50.00.
 */
package ro.ixsanix.ecr.aclas.messages;

import ro.ixsanix.ecr.aclas.AclasMessage;

/**
 * Cash put into the drawer.
 */
public class AclasMessageDrawerCashEntry extends AclasMessage {
	public AclasMessageDrawerCashEntry(float amount) {
		super("CI", amount(amount));
	}
}
