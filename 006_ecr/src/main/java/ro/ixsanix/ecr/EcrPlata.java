/*
 * A read-only view of a payment, which a register driver turns into one payment line of the
 * receipt.
 */
package ro.ixsanix.ecr;

/**
 * A payment on a fiscal receipt: the sum and the payment type's code at the cash register.
 */
public interface EcrPlata {
	String getEcrMapping();

	float getSuma();
}
