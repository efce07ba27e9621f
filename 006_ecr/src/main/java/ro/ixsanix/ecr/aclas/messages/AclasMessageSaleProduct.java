/*
 * An SP request with five fields in a fixed order; the quantity has three decimals, so 1.5 becomes
 * 1.500, and an empty extraText still sends an empty field.
 */
package ro.ixsanix.ecr.aclas.messages;

import java.util.Locale;

import ro.ixsanix.ecr.aclas.AclasMessage;

/**
 * Sells a quantity of a product at a unit price, in a department; extraText is a second line,
 * printed when not empty.
 */
public class AclasMessageSaleProduct extends AclasMessage {
	public AclasMessageSaleProduct(float price, float quantity, String product, String extraText, String departament) {
		super("SP", amount(price), String.format(Locale.US, "%.3f", quantity), product, extraText, departament);
	}
}
