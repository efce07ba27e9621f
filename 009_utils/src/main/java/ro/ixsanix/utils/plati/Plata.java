/*
 * Holds one payment exactly as given to the constructor: the payment type id, amount,
 * cash-register code, label, comment and paying client's index. Only the type id, amount and
 * register code have getters here.
 */
package ro.ixsanix.utils.plati;

/**
 * O plata: suma platita cu un tip de plata, de clientul cu indexul dat al comenzii.
 */
public class Plata implements ro.ixsanix.ecr.EcrPlata {
	private int idTipPlata;
	private float suma;
	private String ecrMapping;
	private String label;
	private String comment;
	private int clientIndex;

	public Plata(int idTipPlata, float suma, String ecrMapping, String label, String comment, int clientIndex) {
		this.idTipPlata = idTipPlata;
		this.suma = suma;
		this.ecrMapping = ecrMapping;
		this.label = label;
		this.comment = comment;
		this.clientIndex = clientIndex;
	}

	public int getIdTipPlata() {
		return idTipPlata;
	}

	public float getSuma() {
		return suma;
	}

	public String getEcrMapping() {
		return ecrMapping;
	}
}
