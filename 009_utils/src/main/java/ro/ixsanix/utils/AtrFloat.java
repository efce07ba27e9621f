/*
 * Holds one float, 0 until set, that a called method writes and its caller reads back.
 */
package ro.ixsanix.utils;

/**
 * A float that a called method fills in for its caller (an output parameter).
 */
public class AtrFloat {
	private float value;

	public float getValue() {
		return value;
	}

	public void setValue(float value) {
		this.value = value;
	}
}
