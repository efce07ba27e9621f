/*
 * Bean pairing a stored file's title with its id. toString returns the title, so Swing lists and
 * combo boxes display it directly.
 */
package ro.ixsanix.utils.documente;

/**
 * Un document (fisier) din baza de date, asa cum apare in liste: titlul si id-ul lui.
 */
public class DocumentView {
	private String title;
	private int idDocument;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getIdDocument() {
		return idDocument;
	}

	public void setIdDocument(int idDocument) {
		this.idDocument = idDocument;
	}

	public String toString() {
		return title;
	}
}
