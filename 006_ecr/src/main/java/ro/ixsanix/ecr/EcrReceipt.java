/*
 * Base of queued receipts: it holds only the order id, which subclasses and this package read
 * directly.
 */
package ro.ixsanix.ecr;

/**
 * A receipt queued for a cash register, for the order it belongs to (0 for reports and cash
 * operations).
 */
public class EcrReceipt {
	protected int idOrder;
}
