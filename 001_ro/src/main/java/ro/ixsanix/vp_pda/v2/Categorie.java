/*
 * Holds one menu category with its id, its name and the id of the section it belongs to; compareTo
 * and toString both read the name, so sorting and display agree.
 */
package ro.ixsanix.vp_pda.v2;

/**
 * A category of a section of the menu. Categories sort by name, and the selector shows the name.
 */
public class Categorie implements Comparable {

	private int idCategorie;
	private String name;
	private int idSectie;

	public int getIdCategorie() {
		return idCategorie;
	}

	public void setIdCategorie(int idCategorie) {
		this.idCategorie = idCategorie;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getIdSectie() {
		return idSectie;
	}

	public void setIdSectie(int idSectie) {
		this.idSectie = idSectie;
	}

	/**
	 * Case is ignored, so "bar" and "Bar" tie; both objects need a name set, and o must be a
	 * Categorie or the cast throws ClassCastException.
	 */
	public int compareTo(Object o) {
		return name.compareToIgnoreCase(((Categorie) o).name);
	}

	public String toString() {
		return name;
	}
}
