/*
 * A CO request with one field, the amount with two decimals, as CI has.
 */
package ro.ixsanix.ecr.aclas.messages;

import ro.ixsanix.ecr.aclas.AclasMessage;

/**
 * Cash taken out of the drawer.
 */
public class AclasMessageDrawerCashPaid extends AclasMessage {
	public AclasMessageDrawerCashPaid(float amount) {
		super("CO", amount(amount));
	}
}
