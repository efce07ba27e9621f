package ro.ixsanix.timeflow;

/**
 * The base of entries kept on their own table that can be marked billed (Milestone).
 */
public abstract class Switchable extends Toggleable {
}
