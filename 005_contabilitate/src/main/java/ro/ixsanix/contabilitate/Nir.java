/*
 * Immutable pair of a niruri row's id and its NIR number, as read by ContaLogic.getNirByFacturaId.
 */
package ro.ixsanix.contabilitate;

/**
 * Nota de intrare-receptie a unei facturi (tabela niruri).
 */
public class Nir {
	private int id;
	private String numarNir;

	public Nir(int id, String numarNir) {
		this.id = id;
		this.numarNir = numarNir;
	}

	public int getId() {
		return id;
	}

	public String getNumarNir() {
		return numarNir;
	}
}
