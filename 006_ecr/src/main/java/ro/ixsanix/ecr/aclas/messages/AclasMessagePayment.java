/*
 * A PY request with two fields: the register's payment code as given, then the sum with two
 * decimals.
 */
package ro.ixsanix.ecr.aclas.messages;

import ro.ixsanix.ecr.aclas.AclasMessage;

/**
 * Pays a sum with the payment type of the given code at the register.
 */
public class AclasMessagePayment extends AclasMessage {
	public AclasMessagePayment(String ecrMapping, float amount) {
		super("PY", ecrMapping, amount(amount));
	}
}
