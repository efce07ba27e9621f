/*
 * Reads promotions and loyalty cards and creates cards in bulk. Each query runs inside Sql.commit
 * together with a default value: an empty Vector, null or 0. The shared PROMOTION mapper turns a
 * row's id and name into a Promotion. generateCarduriFidelitate chains getPromotions, a chooser, a
 * query for clients without a card, a confirmation and one transaction of inserts.
 */
package ro.ixsanix.promo;

import java.awt.Component;
import java.util.Random;
import java.util.Vector;

import ro.ixsanix.utils.config.Config;
import ro.ixsanix.utils.db.Sql;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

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

	/**
	 * Loyalty cards, from the Actiuni screen, for the clients that have none in the promotion (chosen
	 * when there are several), once the user agrees to their number: each card's code has
	 * codFidelitateLength digits (setting, 8) and no other card has it. Gives the number made.
	 */
	public int generateCarduriFidelitate(Component parent) {
		Vector promotions = getPromotions();
		// With exactly one promotion it is taken without asking; otherwise the chooser decides,
		// and a null choice stops with 0.
		Promotion p = (Promotion) (promotions.size() == 1 ? promotions.get(0) : DialogUtils.getItemChooserDialog(promotions, 3, false));
		if (p == null) {
			return 0;
		}
		// Clients that already hold a card in this promotion are left out, so a second run covers
		// only clients added since the first.
		Vector clients = (Vector) Sql.commit(this, new Vector(), () -> Sql.list(rs -> rs.getInt(1), "select id from clienti"
				+ " where id not in (select id_client from carduri_fidelitate where id_promotie = ?) order by id", p.getId()));
		if (clients.isEmpty() || !DialogUtils.confirmDialog(parent, "Generam " + clients.size() + " carduri de fidelitate pentru "
				+ p, LangRoAll.confirmare)) {
			return 0;
		}
		int length = Config.getInstance().getInt("codFidelitateLength", 8);
		Random random = new Random();
		// All the inserts share one Sql.commit call, which is given 0 as its default.
		int made = ((Integer) Sql.commit(this, 0, () -> {
			for (Object idClient : clients) {
				String cod;
				do {
					// The first digit is 1 to 9 and the others 0 to 9, so a code never starts with
					// 0. For example, length 8 gives codes from 10000000 to 99999999, and a length
					// below 2 gives a single digit.
					cod = String.valueOf(1 + random.nextInt(9));
					while (cod.length() < length) {
						cod += random.nextInt(10);
					}
				} while (Sql.value("select id from carduri_fidelitate where cod = ?", cod) != null);
				Sql.update("insert into carduri_fidelitate (cod, id_client, id_promotie) values (?, ?, ?)", cod, idClient, p.getId());
			}
			return clients.size();
		})).intValue();
		DialogUtils.okDialog(parent, "Au fost generate " + made + " carduri", LangRoAll.succes);
		return made;
	}
}
