package ro.ixsanix.utils;

/**
 * Thrown when the user cancels an action (for example the login asked for a back-office panel).
 */
public class CancelException extends Exception {
}
