/*
 * Holds one billed flag for its subclasses; setBilled and setEnabled both write it, so isBilled
 * returns whichever was called last.
 */
package ro.ixsanix.timeflow;

/**
 * An entry that can be marked billed (facturat); enabled is the same flag.
 */
public abstract class Toggleable {
	private boolean billed;

	public boolean isBilled() {
		return this.billed;
	}

	public void setBilled(boolean billed) {
		this.billed = billed;
	}

	public void setEnabled(boolean enabled) {
		this.billed = enabled;
	}
}
