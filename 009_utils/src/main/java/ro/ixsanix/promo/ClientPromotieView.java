/*
 * Immutable pair of a client id and a promotion id, read from one loyalty card row.
 */
package ro.ixsanix.promo;

/**
 * A loyalty card's client and promotion.
 */
public class ClientPromotieView {
	private int idClient, idPromotie;

	public ClientPromotieView(int idClient, int idPromotie) {
		this.idClient = idClient;
		this.idPromotie = idPromotie;
	}

	public int getIdClient() {
		return idClient;
	}

	public int getIdPromotie() {
		return idPromotie;
	}
}
