package ro.ixsanix.promo;

import java.util.Vector;

import ro.ixsanix.utils.db.Sql;

/**
 * Promotions and the loyalty cards that give a client a promotion.
 */
public class PromotionLogic {
	private static PromotionLogic instance;

	private static final Sql.Row PROMOTION = rs -> new Promotion(rs.getInt(1), rs.getString(2));

	public static synchronized PromotionLogic getInstance() {
		if (instance == null) {
			instance = new PromotionLogic();
		}
		return instance;
	}

	public Vector getPromotions() {
		return (Vector) Sql.commit(this, new Vector(),
				() -> Sql.list(PROMOTION, "select id, name from promotii order by name"));
	}

	/** null when there is none. */
	public Promotion getPromotionById(int id) {
		return (Promotion) Sql.commit(this, null,
				() -> Sql.first(PROMOTION, "select id, name from promotii where id = ?", id));
	}

	/** The client and promotion of each card with this code (none for an unknown card). */
	public Vector getPromotiiClientForCard(String cod) {
		return (Vector) Sql.commit(this, new Vector(), () -> Sql.list(
				rs -> new ClientPromotieView(rs.getInt(1), rs.getInt(2)),
				"select id_client, id_promotie from carduri_fidelitate where cod = ? order by id", cod));
	}
}
