package ro.ixsanix.utils.tricky;

/**
 * Handed to a cash register that deletes receipts it did not print.
 */
public interface NonPrintedBonInterface {
}
