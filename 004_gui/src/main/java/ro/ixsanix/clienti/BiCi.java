/*
 * Holds one identity card's series, number, CNP, issuing office and issue and expiry dates. All
 * are fixed by the constructor and only read through getters. ClientLogic builds it from a
 * buletine row in that same column order.
 */
package ro.ixsanix.clienti;

import java.util.Date;

/**
 * An identity card (buletin / carte de identitate) of a natural person.
 */
public class BiCi {
	private String seria;
	private String numarul;
	private String cnp;
	private String sectia;
	/**
	 * Either date may be null when the row's column is null.
	 */
	private Date dataEliberarii;
	private Date dataExpirarii;

	public BiCi(String seria, String numarul, String cnp, String sectia, Date dataEliberarii, Date dataExpirarii) {
		this.seria = seria;
		this.numarul = numarul;
		this.cnp = cnp;
		this.sectia = sectia;
		this.dataEliberarii = dataEliberarii;
		this.dataExpirarii = dataExpirarii;
	}

	public String getSeria() {
		return seria;
	}

	public String getNumarul() {
		return numarul;
	}

	public String getCnp() {
		return cnp;
	}

	/** The police station that issued the card. */
	public String getSectia() {
		return sectia;
	}

	public Date getDataEliberarii() {
		return dataEliberarii;
	}

	public Date getDataExpirarii() {
		return dataExpirarii;
	}
}
