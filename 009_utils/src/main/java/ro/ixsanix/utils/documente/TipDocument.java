/*
 * Immutable holder of one document type name, set once in the constructor.
 */
package ro.ixsanix.utils.documente;

/**
 * Un tip de document (de gestiune).
 */
public class TipDocument {
	private String tip;

	public TipDocument(String tip) {
		this.tip = tip;
	}

	public String getTip() {
		return tip;
	}
}
