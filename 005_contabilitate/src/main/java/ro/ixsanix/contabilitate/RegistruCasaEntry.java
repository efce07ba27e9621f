/*
 * Immutable row of the cash register with separate amounts in and out, an account id, text fields
 * and a timestamp. The constructor stores idCont, anexa, explicatii and data, but no getter
 * exposes them.
 */
package ro.ixsanix.contabilitate;

import java.sql.Timestamp;

/**
 * Un rand din registrul de casa (tabela regcasa).
 */
public class RegistruCasaEntry {
	private int id;
	private int idCont;
	private String actCasa;
	private String anexa;
	private String explicatii;
	/**
	 * The incasare and plata amounts and the esteIncasare and estePlata flags are stored
	 * independently; nothing here derives a flag from an amount.
	 */
	private float incasare;
	private float plata;
	private Timestamp data;
	private boolean esteIncasare;
	private boolean estePlata;

	public RegistruCasaEntry(int id, int idCont, String actCasa, String anexa, String explicatii, float incasare,
			float plata, Timestamp data, boolean esteIncasare, boolean estePlata) {
		this.id = id;
		this.idCont = idCont;
		this.actCasa = actCasa;
		this.anexa = anexa;
		this.explicatii = explicatii;
		this.incasare = incasare;
		this.plata = plata;
		this.data = data;
		this.esteIncasare = esteIncasare;
		this.estePlata = estePlata;
	}

	public int getId() {
		return id;
	}

	public String getActCasa() {
		return actCasa;
	}

	public float getIncasare() {
		return incasare;
	}

	public float getPlata() {
		return plata;
	}

	public boolean isIncasare() {
		return esteIncasare;
	}

	public boolean isPlata() {
		return estePlata;
	}
}
