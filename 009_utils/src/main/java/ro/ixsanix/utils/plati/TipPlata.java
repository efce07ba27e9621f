/*
 * Record of one payment type, as TipPlataDao reads it from tip_plata; every field is set once in
 * the constructor and only read back through getters.
 */
package ro.ixsanix.utils.plati;

/**
 * Un tip de plata (numerar, card, ...): eticheta, codul lui la casa de marcat (ecrMapping), daca e
 * cel implicit, contul clientului pe care il incarca (-1 niciunul), promotia, si ce cere la
 * plata (comentariu, parola) si daca e document de plata.
 */
public class TipPlata {
	private int id;
	private String label;
	private String ecrMapping;
	private boolean isDefault;
	private int idTipCont;
	private int idPromo;
	private boolean requestComment;
	private boolean requestPassword;
	private boolean documentDePlata;

	public TipPlata(int id, String label, String ecrMapping, boolean isDefault, int idTipCont, int idPromo,
			boolean requestComment, boolean requestPassword, boolean documentDePlata) {
		this.id = id;
		this.label = label;
		this.ecrMapping = ecrMapping;
		this.isDefault = isDefault;
		this.idTipCont = idTipCont;
		this.idPromo = idPromo;
		this.requestComment = requestComment;
		this.requestPassword = requestPassword;
		this.documentDePlata = documentDePlata;
	}

	public int getId() {
		return id;
	}

	public String getLabel() {
		return label;
	}

	public String getEcrMapping() {
		return ecrMapping;
	}

	public boolean isDefault() {
		return isDefault;
	}

	public int getIdTipCont() {
		return idTipCont;
	}

	public int getIdPromo() {
		return idPromo;
	}

	public boolean isRequestComment() {
		return requestComment;
	}

	public boolean isRequestPassword() {
		return requestPassword;
	}

	public boolean isDocumentDePlata() {
		return documentDePlata;
	}

	public String toString() {
		// Returning the label lets a Swing list or combo box that holds TipPlata objects show the
		// label.
		return label;
	}
}
