/*
 * Wraps one float balance, fixed when built and never changed after.
 */
package ro.ixsanix.clienti;

/**
 * The balance of a client's account of one kind.
 */
public class ValoareContClient {
	private float valoare;

	public ValoareContClient(float valoare) {
		this.valoare = valoare;
	}

	public float getValoare() {
		return valoare;
	}
}
