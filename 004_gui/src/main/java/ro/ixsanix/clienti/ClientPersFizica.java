/*
 * Holds one natural person on top of the shared Client fields, as the person forms read and write
 * it and the list and report show it. The identity card, the other document and the employing
 * company are kept as ids, not objects, with -1 for none. The form looks up only ids above 0, so 0
 * also reads as none there.
 */
package ro.ixsanix.clienti;

import java.util.Date;

import ro.ixsanix.utils.Client;

/**
 * A natural person: a client (getId) with its own row of person data (getIdPersFizica), and the
 * ids of its identity card and passport (-1 when none). Named "Nume Prenume".
 */
public class ClientPersFizica extends Client {
	/**
	 * Id of the person's own data row, separate from getId of Client; it stays 0 until set.
	 */
	private int idPersFizica;
	private String firstname;
	private String lastname;
	private String fax;
	private String paginaWeb;
	private int idBuletin = -1;
	private int idPassport = -1;
	private Date dataNasterii;
	private String loculNasterii;
	private String cetatenie;
	private String nationalitate;
	private int idCompanie = -1;

	public int getIdPersFizica() {
		return idPersFizica;
	}

	public void setIdPersFizica(int idPersFizica) {
		this.idPersFizica = idPersFizica;
	}

	public String getFirstname() {
		return firstname;
	}

	public void setFirstname(String firstname) {
		this.firstname = firstname;
	}

	public String getLastname() {
		return lastname;
	}

	public void setLastname(String lastname) {
		this.lastname = lastname;
	}

	public String getFax() {
		return fax;
	}

	public void setFax(String fax) {
		this.fax = fax;
	}

	public String getPaginaWeb() {
		return paginaWeb;
	}

	public void setPaginaWeb(String paginaWeb) {
		this.paginaWeb = paginaWeb;
	}

	public int getIdBuletin() {
		return idBuletin;
	}

	public void setIdBuletin(int idBuletin) {
		this.idBuletin = idBuletin;
	}

	public int getIdPassport() {
		return idPassport;
	}

	public void setIdPassport(int idPassport) {
		this.idPassport = idPassport;
	}

	public Date getDataNasterii() {
		return dataNasterii;
	}

	public void setDataNasterii(Date dataNasterii) {
		this.dataNasterii = dataNasterii;
	}

	public String getLoculNasterii() {
		return loculNasterii;
	}

	public void setLoculNasterii(String loculNasterii) {
		this.loculNasterii = loculNasterii;
	}

	public String getCetatenie() {
		return cetatenie;
	}

	public void setCetatenie(String cetatenie) {
		this.cetatenie = cetatenie;
	}

	public String getNationalitate() {
		return nationalitate;
	}

	public void setNationalitate(String nationalitate) {
		this.nationalitate = nationalitate;
	}

	/** The client id of the company the person works for, -1 when none. */
	public int getIdCompanie() {
		return idCompanie;
	}

	public void setIdCompanie(int idCompanie) {
		this.idCompanie = idCompanie;
	}

	public String toString() {
		// Last name first, e.g. "Popescu Ion". The combo, the CNP search label and the report's
		// name filter all use this string, and a null part prints as "null".
		return lastname + " " + firstname;
	}
}
