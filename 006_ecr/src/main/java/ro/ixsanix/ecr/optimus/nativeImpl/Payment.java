package ro.ixsanix.ecr.optimus.nativeImpl;

/**
 * A payment kept on a receipt (aclas.Bon.addPayment); the drivers that fill it are not in the
 * program.
 */
public class Payment {
}
