/*
 * An immutable table record; every state flag is set once by the constructor and read through
 * getters.
 */
package ro.ixsanix.restaurant.base;

/**
 * A table of a location (a room at a reception location). A virtual table is a counter, not a
 * place at which guests sit.
 */
public class Table {
	private int id, idLocatie, locuri;
	private String label;
	private boolean murdara, defecta, virtuala;

	public Table(int id, String label, int idLocatie, int locuri, boolean murdara, boolean defecta, boolean virtuala) {
		this.id = id;
		this.label = label;
		this.idLocatie = idLocatie;
		this.locuri = locuri;
		this.murdara = murdara;
		this.defecta = defecta;
		this.virtuala = virtuala;
	}

	public int getId() {
		return id;
	}

	public String getLabel() {
		return label;
	}

	public int getIdLocatie() {
		return idLocatie;
	}

	public int getLocuri() {
		return locuri;
	}

	public boolean isMurdara() {
		return murdara;
	}

	public boolean isDefecta() {
		return defecta;
	}

	public boolean isVirtuala() {
		return virtuala;
	}

	/**
	 * Returns the label, so a Swing list or combo box of tables shows their labels; a null label
	 * gives null.
	 */
	public String toString() {
		return label;
	}
}
