package ro.ixsanix.restaurant.logic;

import java.awt.Component;
import java.io.IOException;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.JPanel;

import org.xml.sax.SAXException;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import ro.ixsanix.acces.AccesInterface;
import ro.ixsanix.ecr.AbstractCashRegister;
import ro.ixsanix.ecr.EcrFactory;
import ro.ixsanix.ecr.EcrSale;
import ro.ixsanix.acces.CardReader;
import ro.ixsanix.contabilitate.ContaLogic;
import ro.ixsanix.contabilitate.imports.Articole;
import ro.ixsanix.contabilitate.imports.Rows;
import ro.ixsanix.contabilitate.saga.SagaExportLogic;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.nomenclatura.Sectie;
import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.Order;
import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.restaurant.base.ScreenSaleInterface;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.base.reports.CorrectionsEntry;
import ro.ixsanix.restaurant.base.reports.SalesEntry;
import ro.ixsanix.sms.SmsdSender;
import ro.ixsanix.stocks.Magazie;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.ContaExportMapping;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Location;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.ProductPriceInterface;
import ro.ixsanix.utils.Shift;
import ro.ixsanix.utils.SmsSender;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.config.Config;
import ro.ixsanix.utils.db.Sql;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.plati.Plata;
import ro.ixsanix.utils.plati.TipPlata;
import ro.ixsanix.utils.plati.TipPlataProvider;

/**
 * The restaurant's core: locations, tables and waiters; orders, opened at a table, at payment once
 * the bill is printed (la plata), then collected and closed; their sales, sent to the sections'
 * printers (marcaj), and payments; corrections; the sales reports and the closing (X/Z) reports,
 * printed and sent by SMS. The NoCommit methods work inside the caller's transaction; the others
 * run in their own. Settings (Config): printerNote (bills), printerRapoarte (closing reports),
 * smsRaportNumere (phone numbers, comma separated) and the SMS daemon's database smsdHost,
 * smsdPort, smsdDatabase, smsdUser, smsdPassword, cardReaderPort (the card reader).
 */
public class RestLogic implements ProductPriceInterface {
	private static RestLogic instance;

	/** The screen that takes the orders. */
	public JPanel consumer;

	/** Sends the closing reports by SMS to the numbers in f. */
	public SmsSender e;

	public Vector f;

	/** The working day. */
	public ShiftLogic k = new ShiftLogic();

	/** Prints bills, production orders and the closing reports. */
	public PrintLogic l = PrintLogic.getInstance();

	private AccesInterface acces;

	private static final String ORDERS = "select id, id_table, id_user, la_plata, incasat, bon_fiscal, closed, id_client, id_promotie, protocol from orders";

	private static final Sql.Row ORDER = rs -> {
		Order o = new Order(rs.getInt(1), rs.getInt(2), rs.getInt(3), rs.getInt(4) == 1,
			rs.getInt(5) == 1, rs.getInt(6) == 1, rs.getTimestamp(7) == null ? 0 : rs.getTimestamp(7).getTime(),
			rs.getInt(8), rs.getInt(9));
		o.setProtocol(rs.getInt(10) == 1);
		return o;
	};

	private static final String TABLES = "select id, label, id_locatie, locuri, murdara, defecta, virtuala from tables";

	private static final Sql.Row TABLE = rs -> new Table(rs.getInt(1), rs.getString(2), rs.getInt(3), rs.getInt(4),
			rs.getInt(5) == 1, rs.getInt(6) == 1, rs.getInt(7) == 1);

	private static final String LOCATIONS = "select id, name, tip from locations";

	private static final Sql.Row LOCATION = rs -> new Location(rs.getInt(1), rs.getString(2), rs.getInt(3));

	private static final Sql.Row SALE = rs -> new Sale(rs.getInt(1), rs.getInt(2), rs.getInt(3), rs.getString(4),
			rs.getInt(5), rs.getFloat(6), rs.getFloat(7), rs.getFloat(8), rs.getFloat(9), rs.getString(10),
			rs.getInt(11), rs.getInt(12), rs.getTimestamp(13).getTime(), rs.getInt(14) == 1, rs.getInt(15) == 1);

	/** The sales with products, the quantity read as the given expression. */
	private static String sales(String quantity) {
		return "select sales.id, id_order, id_product, products.name, sales.id_user, " + quantity
				+ ", marcata, sales.price, discount, coalesce(mod_preparare, ''), client_index, id_platou, data, printed,"
				+ " facturata from sales inner join products on products.id = sales.id_product";
	}

	public static synchronized RestLogic getInstance() {
		if (instance == null) {
			instance = new RestLogic();
		}
		return instance;
	}

	private RestLogic() {
		Config c = Config.getInstance();
		e = SmsdSender.getInstance(c.getString("smsdHost", "127.0.0.1"), c.getInt("smsdPort", 3306),
				c.getString("smsdDatabase", "smsd"), c.getString("smsdUser", "smsd"), c.getString("smsdPassword", ""));
		f = Utils.splitString(c.getString("smsRaportNumere", ""), ',');
	}

	private static Timestamp now() {
		return DateUtils.getCurrentTimestamp();
	}

	private static Timestamp timestamp(Object date) {
		return new Timestamp(((Date) date).getTime());
	}

	private static int intOr(Object o, int dflt) {
		return o == null ? dflt : ((Number) o).intValue();
	}

	private static float floatOr(Object o) {
		return o == null ? 0 : ((Number) o).floatValue();
	}

	// locations, tables, waiters

	public Vector getLocations() {
		return (Vector) Sql.commit(this, new Vector(), () -> Sql.list(LOCATION, LOCATIONS + " order by id"));
	}

	/** null when there is none (id -1: all locations). */
	public Location getLocationById(int id) {
		return (Location) Sql.commit(this, null, () -> Sql.first(LOCATION, LOCATIONS + " where id = ?", id));
	}

	public Location getLocationByName(String name) {
		return (Location) Sql.commit(this, null, () -> Sql.first(LOCATION, LOCATIONS + " where name = ?", name));
	}

	public Table getTableByIdNoCommit(int id) throws SQLException {
		return (Table) Sql.first(TABLE, TABLES + " where id = ?", id);
	}

	public Table getTableById(int id) {
		return (Table) Sql.commit(this, null, () -> getTableByIdNoCommit(id));
	}

	public Vector getTablesByLocationSortedByName(int idLocatie) {
		return (Vector) Sql.commit(this, new Vector(),
				() -> Sql.list(TABLE, TABLES + " where id_locatie = ? order by label", idLocatie));
	}

	/** The rooms: the tables of the reception locations (tip 2). */
	public Vector getCamereSortedByName() {
		return (Vector) Sql.commit(this, new Vector(), () -> Sql.list(TABLE,
				TABLES + " where id_locatie in (select id from locations where tip = 2) order by label"));
	}

	public int setCameraMurdaraNoCommit(int idTable, boolean murdara) throws SQLException {
		return Sql.update("update tables set murdara = ? where id = ?", murdara ? 1 : 0, idTable);
	}

	public void setCameraMurdara(int idTable, boolean murdara) {
		Sql.commit(this, null, () -> setCameraMurdaraNoCommit(idTable, murdara));
	}

	/** The front-office users (group_fo_users). */
	public Vector getWaiters() {
		return new Vector(UsersLogic.getInstance().getUsersInGroup("group_fo_users"));
	}

	// orders

	private Order getOrderByIdNoCommit(int id) throws SQLException {
		return (Order) Sql.first(ORDER, ORDERS + " where id = ?", id);
	}

	public Order getOrderById(int id) {
		return (Order) Sql.commit(this, null, () -> getOrderByIdNoCommit(id));
	}

	/** Opens an order at the table for the user; protocol: on the house. */
	public Order newOrderNoCommit(int idTable, int idUser, boolean protocol) throws SQLException {
		int id = Sql.insert("insert into orders (id_table, id_user, opened, protocol) values (?, ?, ?, ?)", idTable,
				idUser, now(), protocol ? 1 : 0);
		return getOrderByIdNoCommit(id);
	}

	/** The table's order not yet collected, or null. */
	public Order getOpenOrderAtTableNoCommit(Table table) throws SQLException {
		return (Order) Sql.first(ORDER, ORDERS + " where id_table = ? and incasat = 0 order by id desc", table.getId());
	}

	public Order getOpenOrderAtTable(Table table) {
		return (Order) Sql.commit(this, null, () -> getOpenOrderAtTableNoCommit(table));
	}

	public void setClientAndPromotionForOrderNoCommit(Order order, int idClient, int idPromotie) throws SQLException {
		Sql.update("update orders set id_client = ?, id_promotie = ? where id = ?", idClient, idPromotie, order.getId());
		order.setIdClient(idClient);
		order.setIdPromotie(idPromotie);
	}

	public void setClientAndPromotionForOrder(Order order, int idClient, int idPromotie) {
		Sql.commit(this, null, () -> {
			setClientAndPromotionForOrderNoCommit(order, idClient, idPromotie);
			return null;
		});
	}

	/**
	 * The bill: the order goes to payment, fiscal or not, and its bill is printed on the printer
	 * (null: setting printerNote), for the seat clientIndex (-1 all) or, with noteSeparate, one bill
	 * per seat.
	 */
	public void laPlataOrder(Order order, Table table, boolean fiscal, String printer, boolean noteSeparate,
			int clientIndex) {
		Sql.commit(this, null, () -> Sql.update("update orders set la_plata = 1, bon_fiscal = ? where id = ?",
				fiscal ? 1 : 0, order.getId()));
		String p = printer != null ? printer : Config.getInstance().getString("printerNote");
		Vector seats = new Vector();
		if (noteSeparate) {
			for (Iterator i = getSales(order.getId(), false, clientIndex, new ScreenSaleInterface()).iterator(); i.hasNext();) {
				Integer seat = Integer.valueOf(((Sale) i.next()).getClientIndex());
				if (!seats.contains(seat)) {
					seats.add(seat);
				}
			}
		} else {
			seats.add(Integer.valueOf(clientIndex));
		}
		for (Iterator i = seats.iterator(); i.hasNext();) {
			int seat = ((Integer) i.next()).intValue();
			Vector sales = getSales(order.getId(), true, seat, new ScreenSaleInterface());
			StringBuffer text = new StringBuffer("Nota de plata\n" + table.getLabel()
					+ (seat > 0 ? " - " + LangRoAll.scaun + " " + seat : "") + "\n");
			for (Iterator j = sales.iterator(); j.hasNext();) {
				Sale s = (Sale) j.next();
				text.append(s.getProductName()).append("  ").append(Utils.getString3Decimals(s.getQuantity()))
						.append(" x ").append(Utils.getString2Decimals(s.getPrice())).append(" = ")
						.append(Utils.getString2Decimals(s.getTotal())).append('\n');
			}
			text.append(LangRoAll.total).append(": ").append(Utils.getString2Decimals(computeTotalForSales(sales)));
			l.printText(p, "nota", text.toString());
		}
	}

	/** Collects the order: what its payments leave unpaid is paid with the default type. */
	public void closeOrder(Order order) {
		Sql.commit(this, null, () -> {
			float rest = computeTotalForSales(getSalesNoCommit(order.getId(), -1))
					- floatOr(Sql.value("select sum(suma) from plati where id_order = ?", order.getId()));
			Object tip = Sql.value("select id from tip_plata where is_default = 1");
			if (rest > 0.005 && tip != null) {
				Sql.update("insert into plati (id_order, id_tip_plata, suma) values (?, ?, ?)", order.getId(), tip, rest);
			}
			return Sql.update("update orders set incasat = 1, closed = ? where id = ?", now(), order.getId());
		});
	}

	/** The highest seat among the order's sales (none: null order) and the preorder's. */
	public int getMaxClientsForOrder(Order order, Vector preSales) {
		int max = order == null ? 0 : intOr(Sql.commit(this, null,
				() -> Sql.value("select max(client_index) from sales where id_order = ?", order.getId())), 0);
		for (Iterator i = preSales.iterator(); i.hasNext();) {
			max = Math.max(max, ((Sale) i.next()).getClientIndex());
		}
		return max;
	}

	/** Shows the order (-1: none) on the client display, which follows setting afisajClientOrder. */
	public void switchAfisajClientOrderCommit(int idOrder) {
		Config.getInstance().updateValueAndCommit("afisajClientOrder", "" + idOrder);
	}

	// sales

	public float getPriceForProductNoCommit(int idProduct) throws SQLException {
		return floatOr(Sql.value("select price from products where id = ?", idProduct));
	}

	/** A sale at the product's price; see the other buildSaleNoCommit. */
	public Sale buildSaleNoCommit(Product p, float discount, float quantity, String modPreparare, int idOrder,
			int idPlatou, int clientIndex, int idOptiune, int idOrdineServire, long time) throws SQLException {
		return buildSaleNoCommit(p, discount, quantity, modPreparare, idOrder, idPlatou, clientIndex, idOptiune,
				idOrdineServire, time, getPriceForProductNoCommit(p.getId()), "");
	}

	/**
	 * A sale not yet stored: the product at that price, clientIndex the seat (-1 or 0: none), the
	 * comment added to the preparation (null: none). idOptiune and idOrdineServire (the PDA's product
	 * options and serving order) are not kept.
	 */
	public Sale buildSaleNoCommit(Product p, float discount, float quantity, String modPreparare, int idOrder,
			int idPlatou, int clientIndex, int idOptiune, int idOrdineServire, long time, float price, String comment) {
		return new Sale(-1, idOrder, p.getId(), p.getName(), -1, quantity, 0, price, discount,
				(modPreparare == null ? "" : modPreparare) + comment, Math.max(clientIndex, 0), idPlatou, time, false, false);
	}

	/**
	 * Adds the sales to the order as the user's; with marcaj they are sent at once to their section
	 * (sectie, or each product's own) on its printer (or on printer), with the comment.
	 */
	public void productsSoldNoCommit(Vector sales, Order order, Table table, Sectie sectie, boolean marcaj,
			String printer, String comment, int idUser) throws SQLException {
		for (Iterator i = sales.iterator(); i.hasNext();) {
			Sale s = (Sale) i.next();
			Sql.update("insert into sales (id_order, id_product, id_user, cantitate, marcata, price, discount,"
					+ " mod_preparare, client_index, id_platou, data) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
					order.getId(), s.getIdProduct(), idUser, s.getQuantity(), marcaj ? s.getQuantity() : 0,
					s.getPrice(), s.getDiscount(), s.getModPreparare(), s.getClientIndex(), s.getIdPlatou(),
					new Timestamp(s.getTime()));
		}
		if (marcaj) {
			marcajNoCommit(sales, table, idUser, sectie, printer, comment, "Comanda");
		}
	}

	public void productsSold(Vector sales, Order order, Table table, Sectie sectie, boolean marcaj, String printer) {
		Sql.commit(this, null, () -> {
			productsSoldNoCommit(sales, order, table, sectie, marcaj, printer, "", order.getUser());
			return null;
		});
	}

	/** Prints the sales, by section, on the sections' printers (or on printer). */
	private void marcajNoCommit(Vector sales, Table table, int idUser, Sectie sectie, String printer, String comment,
			String title) throws SQLException {
		Map texts = new LinkedHashMap();
		for (Iterator i = sales.iterator(); i.hasNext();) {
			Sale s = (Sale) i.next();
			Sectie to = sectie != null ? sectie : NomeclaturaLogic.getInstance().getSectieByCategoryIdNoCommit(
					NomeclaturaLogic.getInstance().getProductByIdNoCommit(s.getIdProduct()).getIdCategorie());
			String key = printer != null ? printer : to.getPrinter();
			if (!texts.containsKey(key)) {
				texts.put(key, new StringBuffer(title + " " + to.getName() + "\n" + table.getLabel() + "\n"
						+ Sql.value("select login from users where id = ?", idUser) + "\n"));
			}
			((StringBuffer) texts.get(key)).append(Utils.getString3Decimals(s.getQuantity())).append(" x ")
					.append(s.getProductName()).append(s.getModPreparare().length() > 0 ? " (" + s.getModPreparare() + ")" : "")
					.append('\n');
		}
		for (Iterator i = texts.entrySet().iterator(); i.hasNext();) {
			Map.Entry en = (Map.Entry) i.next();
			l.printText((String) en.getKey(), "marcaj", en.getValue() + (comment == null ? "" : comment));
		}
	}

	/** Sends to the sections what the user's open orders hold and they have not yet been sent. */
	public void alertProductie(User user) {
		if (user == null) {
			return;
		}
		Sql.commit(this, null, () -> {
			Vector orders = Sql.list(ORDER, ORDERS + " where id_user = ? and incasat = 0", user.getId());
			for (Iterator i = orders.iterator(); i.hasNext();) {
				Order o = (Order) i.next();
				Vector pending = Sql.list(SALE, sales("cantitate - marcata") + " where id_order = ? and cantitate > marcata",
						o.getId());
				if (!pending.isEmpty()) {
					marcajNoCommit(pending, getTableByIdNoCommit(o.getIdTable()), user.getId(), null, null, null, "Comanda");
					Sql.update("update sales set marcata = cantitate where id_order = ?", o.getId());
				}
			}
			return null;
		});
	}

	/** As the other decrementSale, logging the correction. */
	public void decrementSale(Order order, Sale sale, User user, String motiv, float quantity, Table table,
			String printer) {
		decrementSale(order, sale, user, motiv, quantity, table, printer, true);
	}

	/**
	 * Takes the quantity off the order's lines like the sale (same product, price, preparation and
	 * seat), the newest first; what had been sent to the section is cancelled there. With
	 * correction it is logged as a correction of the order's waiter approved by user (null: the
	 * waiter), with the reason.
	 */
	public void decrementSale(Order order, Sale sale, User user, String motiv, float quantity, Table table,
			String printer, boolean correction) {
		Sql.commit(this, null, () -> {
			Vector lines = Sql.list(SALE, sales("cantitate") + " where id_order = ? and id_product = ? and sales.price = ?"
					+ " and client_index = ? and coalesce(mod_preparare, '') = ? order by sales.id desc", order.getId(),
					sale.getIdProduct(), sale.getPrice(), sale.getClientIndex(), sale.getModPreparare());
			float left = quantity, sent = 0;
			for (Iterator i = lines.iterator(); i.hasNext() && left > 0.0005;) {
				Sale s = (Sale) i.next();
				float rest = Math.max(0, s.getQuantity() - left);
				sent += Math.max(0, s.getCantitateMarcata() - rest);
				left -= s.getQuantity() - rest;
				if (rest < 0.0005) {
					Sql.update("delete from sales where id = ?", s.getId());
				} else {
					Sql.update("update sales set cantitate = ?, marcata = ? where id = ?", rest,
							Math.min(rest, s.getCantitateMarcata()), s.getId());
				}
			}
			if (sent > 0) {
				Vector cancelled = new Vector();
				cancelled.add(new Sale(-1, order.getId(), sale.getIdProduct(), sale.getProductName(), -1, sent, sent,
						sale.getPrice(), 0, sale.getModPreparare(), sale.getClientIndex(), -1, 0, false, false));
				marcajNoCommit(cancelled, table, order.getUser(), null, printer, motiv, "ANULARE");
			}
			if (correction) {
				float done = quantity - Math.max(left, 0);
				Sql.update("insert into corrections (id_waiter, id_supervisor, produs, cantitate, suma, data) values (?, ?, ?, ?, ?, ?)",
						order.getUser(), user != null ? user.getId() : order.getUser(),
						sale.getProductName() + (motiv.length() > 0 ? " - " + motiv : ""), done, done * sale.getPrice(), now());
			}
			return null;
		});
	}

	private Vector getSalesNoCommit(int idOrder, int clientIndex) throws SQLException {
		return Sql.list(SALE, sales("cantitate") + " where id_order = ? and (client_index = ? or ? = -1) order by sales.id",
				idOrder, clientIndex, clientIndex);
	}

	/**
	 * The order's sales that the screen accepts, for the seat (-1 all); cumulate: lines of the same
	 * product, price, preparation, seat and payment state as one.
	 */
	public Vector getSales(int idOrder, boolean cumulate, int clientIndex, ScreenSaleInterface screen) {
		Vector all = (Vector) Sql.commit(this, new Vector(), () -> getSalesNoCommit(idOrder, clientIndex));
		Map lines = new LinkedHashMap();
		for (Iterator i = all.iterator(); i.hasNext();) {
			Sale s = (Sale) i.next();
			if (!screen.accept(s)) {
				continue;
			}
			Object key = cumulate ? s.getIdProduct() + "|" + s.getPrice() + "|" + s.getModPreparare() + "|"
					+ s.getClientIndex() + "|" + s.isPrinted() : Integer.valueOf(s.getId());
			Sale o = (Sale) lines.get(key);
			lines.put(key, o == null ? s : new Sale(o.getId(), idOrder, o.getIdProduct(), o.getProductName(),
					o.getIdUser(), o.getQuantity() + s.getQuantity(), o.getCantitateMarcata() + s.getCantitateMarcata(),
					o.getPrice(), o.getDiscount() + s.getDiscount(), o.getModPreparare(), o.getClientIndex(),
					o.getIdPlatou(), o.getTime(), o.isPrinted(), o.isFacturata() && s.isFacturata()));
		}
		return new Vector(lines.values());
	}

	public static float computeTotalForSales(Vector sales) {
		float total = 0;
		for (Iterator i = sales.iterator(); i.hasNext();) {
			total += ((Sale) i.next()).getTotal();
		}
		return total;
	}

	/** The order's total (0 without an order). */
	public float getTotal(Order order) {
		return getTotal(order, -1);
	}

	/** The total of the seat's sales (-1: all). */
	public float getTotal(Order order, int clientIndex) {
		return order == null ? 0 : computeTotalForSales(getSales(order.getId(), false, clientIndex, new ScreenSaleInterface()));
	}

	// payments

	public void addPlataToOrder(Order order, Plata plata, int clientIndex) {
		Sql.commit(this, null, () -> Sql.update("insert into plati (id_order, id_tip_plata, suma, client_index) values (?, ?, ?, ?)",
				order.getId(), plata.getIdTipPlata(), plata.getSuma(), clientIndex));
	}

	/** The payments of the seat (-1: all). */
	public Vector getPlatiForOrder(Order order, int clientIndex) {
		return (Vector) Sql.commit(this, new Vector(), () -> Sql.list(
				rs -> new Plata(rs.getInt(1), rs.getFloat(2), rs.getString(3), rs.getString(4), "", rs.getInt(5)),
				"select id_tip_plata, suma, ecr_mapping, label, client_index from plati inner join tip_plata"
						+ " on tip_plata.id = plati.id_tip_plata where id_order = ? and (client_index = ? or ? = -1) order by plati.id",
				order.getId(), clientIndex, clientIndex));
	}

	/** The cash register takes one payment type per receipt. */
	public boolean cashRegisterLikesPlati(Order order) {
		return intOr(Sql.commit(this, null, () -> Sql.value(
				"select count(distinct id_tip_plata) from plati where id_order = ?", order.getId())), 0) <= 1;
	}

	/** The prizes whose threshold the client reaches with the collected orders and this total. */
	public Vector getPremiiForClient(int idClient, float total) {
		return (Vector) Sql.commit(this, new Vector(), () -> {
			float spent = floatOr(Sql.value("select sum(cantitate * sales.price - discount) from sales inner join orders"
					+ " on orders.id = sales.id_order where orders.id_client = ? and incasat = 1", idClient));
			return Sql.list(rs -> rs.getString(1), "select name from premii where prag <= ? order by prag", spent + total);
		});
	}

	// corrections and reports

	public void addCorrectionNoCommit(User user, String produs, float quantity, String detalii, float suma)
			throws SQLException {
		Sql.update("insert into corrections (id_waiter, id_supervisor, produs, cantitate, suma, data) values (?, ?, ?, ?, ?, ?)",
				user.getId(), user.getId(), produs + ": " + detalii, quantity, suma, now());
	}

	/** The corrections between START_KEY and STOP_KEY. */
	public Vector getCorrections(Hashtable criteria) {
		return (Vector) Sql.commit(this, new Vector(), () -> Sql.list(
				rs -> new CorrectionsEntry(rs.getString(1), rs.getString(2), rs.getString(3), rs.getFloat(4),
						rs.getFloat(5), Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(rs.getTimestamp(6))),
				"select w.login, s.login, produs, cantitate, suma, data from corrections left join users w on w.id = id_waiter"
						+ " left join users s on s.id = id_supervisor where data >= ? and data <= ? order by data",
				timestamp(criteria.get(Constants.START_KEY)), timestamp(criteria.get(Constants.STOP_KEY))));
	}

	/** The fiscal filter of a report mode: 2 fiscal orders only, 3 the others, else all (-1). */
	private static int fiscal(int mode) {
		return mode == 2 ? 1 : mode == 3 ? 0 : -1;
	}

	/**
	 * The sales of the orders collected between START_KEY and STOP_KEY, by product and price, for
	 * WAITER_KEY and LOCATIE_KEY when given, "Tip protocol" "true" (on the house only) or "false"
	 * (paid only), in the report mode.
	 */
	public Vector getSalesReport(Hashtable criteria, int mode) {
		return (Vector) Sql.commit(this, new Vector(), () -> getSalesReportNoCommit(criteria, mode));
	}

	/**
	 * The takings of the day so far, of the user (-1 all) at the location (null all), in the
	 * report mode: { the printed text, the SMS text }; each is empty when nothing was collected.
	 * With perTipPlata a line per payment type, with perSectie a line per section.
	 */
	public String[] getTotalVenue(Integer idUser, int mode, Location location, boolean perTipPlata, boolean perSectie) {
		int user = idUser.intValue(), loc = location == null ? -1 : location.getId(), fiscal = fiscal(mode);
		String where = " where incasat = 1 and closed >= ? and (orders.id_user = ? or ? = -1) and (id_locatie = ? or ? = -1)"
				+ " and (bon_fiscal = ? or ? = -1)";
		return (String[]) Sql.commit(this, new String[] { "", "" }, () -> {
			Object[] params = { k.getLastOpenDateNoCommit(), user, user, loc, loc, fiscal, fiscal };
			Sql.Row line = rs -> rs.getString(1) + ": " + Utils.getString2Decimals(rs.getFloat(2));
			Vector lines = new Vector();
			if (perTipPlata) {
				lines.addAll(Sql.list(line, "select tip_plata.label, sum(suma) from plati inner join tip_plata on tip_plata.id = plati.id_tip_plata"
						+ " inner join orders on orders.id = plati.id_order inner join tables on tables.id = orders.id_table"
						+ where + " group by tip_plata.label order by tip_plata.label", params));
			}
			if (perSectie) {
				lines.addAll(Sql.list(line, "select sectii.name, sum(cantitate * sales.price - discount) from sales"
						+ " inner join orders on orders.id = sales.id_order inner join products on products.id = sales.id_product"
						+ " inner join categories on categories.id = products.id_subcategory inner join sectii on sectii.id = categories.id_sectie"
						+ " inner join tables on tables.id = orders.id_table" + where + " group by sectii.name order by sectii.name", params));
			}
			Object total = Sql.value("select sum(cantitate * sales.price - discount) from sales inner join orders on orders.id = sales.id_order"
					+ " inner join tables on tables.id = orders.id_table" + where, params);
			if (total == null) {
				return new String[] { "", "" };
			}
			String t = LangRoAll.total + ": " + Utils.getString2Decimals(floatOr(total));
			String name = location == null ? "Toate locatiile" : location.getName();
			return new String[] { Utils.getStringForJDialogList("", "", lines).trim() + "\n" + t,
					name + " " + Formatters.DATE_FORMAT_RO.format(new Date()) + " " + t };
		});
	}

	/**
	 * The sales report as printed text: for the section (null all), a line per product, under its
	 * category with categorii, with its price with preturi, and the total with total; sales on
	 * the house count in the total only with onTheHouse.
	 */
	public StringBuffer getTotals(Vector sales, String sectie, boolean categorii, boolean preturi, boolean total,
			boolean onTheHouse) {
		StringBuffer sb = new StringBuffer();
		String category = null;
		float sum = 0;
		for (Iterator i = sales.iterator(); i.hasNext();) {
			SalesEntry s = (SalesEntry) i.next();
			if (sectie != null && !sectie.equals(s.getSectie())) {
				continue;
			}
			if (categorii && !s.getCategory().equals(category)) {
				category = s.getCategory();
				sb.append("== ").append(category).append('\n');
			}
			sb.append(s.getProduct()).append("  ").append(Utils.getString3Decimals(s.getQuantity()));
			if (preturi) {
				sb.append(" x ").append(Utils.getString2Decimals(s.getPrice())).append(" = ")
						.append(Utils.getString2Decimals(s.getTotal()));
			}
			sb.append('\n');
			if (!s.isProtocol() || onTheHouse) {
				sum += s.getTotal();
			}
		}
		if (total) {
			sb.append(LangRoAll.total).append(": ").append(Utils.getString2Decimals(sum));
		}
		return sb;
	}

	public static String getReportTitleNou(Shift shift, String report, String user, String location, String prefix) {
		return prefix + " - " + report + "\n" + LangRoAll.operator + ": " + user + "\n" + location + "\n"
				+ Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(shift.getStart()) + " - "
				+ Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(shift.getStop());
	}

	/**
	 * The X (isX) or Z closing reports of the day, as the report definitions file
	 * conf/rapoarte.xml selects and describes them, for the user (superuser reports only for a
	 * back-office user), in the report mode, then the cash register's X or Z report. The Z report
	 * closes the day.
	 */
	public void raportInchidere(boolean isX, int mode, Component parent, User user) {
		Timestamp stop = now();
		Timestamp start = (Timestamp) Sql.commit(this, stop, () -> k.getLastOpenDateNoCommit());
		boolean superuser = UsersLogic.getInstance().isUserInGroup(user.getId(), "group_bo_users");
		try {
			Utils.importXml(new ReportSelectionHandler(this, isX, new Vector(), superuser, true, parent, user, mode,
					new Shift(start, stop), isX ? "Raport X" : "Raport Z"), FileUtils.getCurrentDir() + "/conf/rapoarte.xml");
		} catch (IOException | SAXException ex) {
			Logger.logException(this, ex);
			return;
		}
		if (isX) {
			printX();
		} else {
			printZ();
			Sql.commit(this, null, () -> {
				k.closeNoCommit(stop);
				return null;
			});
		}
	}

	/** The card reader on setting cardReaderPort, or null when none is set (cards are typed). */
	public synchronized AccesInterface getAccesInterface() {
		int port = Config.getInstance().getInt("cardReaderPort", 0);
		if (acces == null && port > 0) {
			acces = new CardReader(port);
		}
		return acces;
	}

	// cash registers

	private AbstractCashRegister cashRegister;

	private AbstractCashRegister secondaryCashRegister;

	private Vector secondaryCashRegisterSectii = new Vector();

	/**
	 * The primary cash register, built once with EcrFactory from setting ecrType (a model such as
	 * aclas.Generic); null when none is set.
	 */
	public synchronized AbstractCashRegister getCashRegister() {
		if (cashRegister == null) {
			cashRegister = EcrFactory.buildEcr(Config.getInstance().getString("ecrType"), false);
		}
		return cashRegister;
	}

	public void setSecondaryCashRegister(AbstractCashRegister ecr) {
		secondaryCashRegister = ecr;
	}

	/** The sales of this section go to the secondary cash register. */
	public void addSecondaryCashRegisterSectieId(int idSectie) {
		secondaryCashRegisterSectii.add(Integer.valueOf(idSectie));
	}

	public void printBonFiscal(Order order, boolean f) {
		printBonFiscalSeparat(order, f);
	}

	/**
	 * The order's receipts, its sales split between the registers (printBonFiscal with sales). f:
	 * fiscal, which the order is then marked; without it only a register that forces fiscal
	 * receipts prints.
	 */
	public void printBonFiscalSeparat(Order order, boolean f) {
		Sql.commit(this, null, () -> Sql.update("update orders set bon_fiscal = ? where id = ?", f ? 1 : 0, order.getId()));
		printBonFiscal(order, getSales(order.getId(), true, -1, new ScreenSaleInterface()), getPlatiForOrder(order, -1), f);
	}

	/** The fiscal receipt of these sales of the order, paid with plati (Plata). */
	public void printBonFiscal(Order order, Vector sales, Vector plati, int clientIndex) {
		printBonFiscal(order, sales, plati, true);
	}

	/**
	 * The sales of the secondary register's sections are printed there, the others on the primary
	 * register; each receipt takes its part of the payments (Plata, in their order), and what they
	 * leave is paid with the default payment type.
	 */
	private void printBonFiscal(Order order, Vector sales, Vector plati, boolean f) {
		Vector own = new Vector(), secondary = new Vector();
		Hashtable sectii = new Hashtable();
		Sql.commit(this, null, () -> {
			NomeclaturaLogic n = NomeclaturaLogic.getInstance();
			for (Iterator i = sales.iterator(); i.hasNext();) {
				Sale s = (Sale) i.next();
				Sectie sectie = n.getSectieByCategoryIdNoCommit(n.getProductByIdNoCommit(s.getIdProduct()).getIdCategorie());
				int idSectie = sectie == null ? 0 : sectie.getId();
				sectii.put(s, Integer.valueOf(idSectie));
				(secondaryCashRegister != null && secondaryCashRegisterSectii.contains(idSectie) ? secondary : own).add(s);
			}
			return null;
		});
		TipPlata tip = TipPlataProvider.getInstance().getDefaultTipPlataCommit();
		Vector rest = new Vector(plati);
		printOn(getCashRegister(), own, sectii, rest, tip, order, f);
		printOn(secondaryCashRegister, secondary, sectii, rest, tip, order, f);
	}

	private static void printOn(AbstractCashRegister ecr, Vector sales, Hashtable sectii, Vector rest, TipPlata tip,
			Order order, boolean f) {
		if (ecr == null || sales.isEmpty() || !(f || ecr.isForceF())) {
			return;
		}
		Vector ecrSales = new Vector();
		for (Iterator i = sales.iterator(); i.hasNext();) {
			Sale s = (Sale) i.next();
			int idSectie = ((Integer) sectii.get(s)).intValue();
			ecrSales.add(new EcrSale(s.getProductName(), s.getQuantity(), s.getPrice(),
					s.getQuantity() == 0 ? s.getPrice() : s.getTotal() / s.getQuantity(),
					"" + AbstractCashRegister.getRightNumber(idSectie, ecr.ecrMinGrp, ecr.ecrMaxGrp), idSectie));
		}
		float total = computeTotalForSales(sales);
		Vector plati = new Vector();
		for (float left = total; left > 0.005 && !rest.isEmpty(); ) {
			Plata p = (Plata) rest.remove(0);
			float part = Math.min(p.getSuma(), left);
			plati.add(new Plata(p.getIdTipPlata(), part, p.getEcrMapping(), null, null, 0));
			if (p.getSuma() > part) {
				rest.add(0, new Plata(p.getIdTipPlata(), p.getSuma() - part, p.getEcrMapping(), null, null, 0));
			}
			left -= part;
		}
		ecr.printBonFiscal(ecrSales, total, plati, tip, new Vector(), null, order.getId());
	}

	/** The X report of the primary cash register. */
	public void printX() {
		if (getCashRegister() != null) {
			getCashRegister().printX();
		}
	}

	/** The Z report of the primary cash register. */
	public void printZ() {
		if (getCashRegister() != null) {
			getCashRegister().printZ();
		}
	}

	/** Cash put into (a positive sum) or taken out of (negative) the primary cash register. */
	public void introduNumerar(float suma) {
		if (getCashRegister() != null) {
			getCashRegister().introduNumerar(suma);
		}
	}

	/** The orders collected in the last VpConfig.ordersReprintableMinutes minutes. */
	public Vector getReprintableOrders() {
		Timestamp since = new Timestamp(System.currentTimeMillis() - VpConfig.getInstance().ordersReprintableMinutes * 60000L);
		return (Vector) Sql.commit(this, new Vector(), () -> Sql.list(ORDER, ORDERS + " where incasat = 1 and closed >= ?", since));
	}

	/** What the seat (-1: all) still has to pay of total, after its payments. */
	public float getSumaForPlata(Order order, int idTipPlata, float total, int idClient, int clientIndex) {
		float paid = 0;
		for (Iterator i = getPlatiForOrder(order, clientIndex).iterator(); i.hasNext();) {
			paid += ((Plata) i.next()).getSuma();
		}
		return Math.max(total - paid, 0);
	}

	// the PDAs (vp_pda client, the /pda pages and Pda2Servlet)

	public Vector getTables() {
		return (Vector) Sql.commit(this, new Vector(), () -> Sql.list(TABLE, TABLES + " order by id"));
	}

	/** The table's label with its location's name. */
	public String getFullNameForTable(String label, int idLocatie) {
		Location location = getLocationById(idLocatie);
		return location == null ? label : label + " - " + location.getName();
	}

	public Order newOrder(int idTable, int idUser) {
		return (Order) Sql.commit(this, null, () -> newOrderNoCommit(idTable, idUser, false));
	}

	/** The user's orders not yet collected. */
	public Vector getOpenOrdersByUser(User user) {
		return (Vector) Sql.commit(this, new Vector(),
				() -> Sql.list(ORDER, ORDERS + " where id_user = ? and incasat = 0 order by id", user.getId()));
	}

	/** The bill of the whole order, not fiscal, on the printer (null: setting printerNote). */
	public void laPlataOrder(Order order, Table table, String printer) {
		laPlataOrder(order, table, false, printer, false, -1);
	}

	/** A sale at the product's price; see buildSaleNoCommit. */
	public Sale buildSale(Product p, float discount, float quantity, String modPreparare, int idOrder, int idPlatou,
			int clientIndex, int idOptiune, int idOrdineServire, long time) {
		return (Sale) Sql.commit(this, null, () -> buildSaleNoCommit(p, discount, quantity, modPreparare, idOrder,
				idPlatou, clientIndex, idOptiune, idOrdineServire, time));
	}

	/** The product's price at that time: prices keep no history, so its price now. */
	public float getPriceForProductCommit(int idProduct, Timestamp time) {
		return ((Float) Sql.commit(this, Float.valueOf(0), () -> Float.valueOf(getPriceForProductNoCommit(idProduct))))
				.floatValue();
	}

	/** The price of a menu option (a product sold inside a menu). */
	public float getPretOptiuneProdusById(int idOptiune) {
		return floatOr(Sql.commit(this, null, () -> Sql.value("select pret from optiuni_meniu where id = ?", idOptiune)));
	}

	public Vector getSectii() {
		return NomeclaturaLogic.getInstance().getAllSectii();
	}

	public Vector getModuriPreparare() {
		return (Vector) Sql.commit(this, new Vector(), () -> Sql.list(
				rs -> new ro.ixsanix.restaurant.base.ModPreparare(rs.getInt(1), rs.getString(2)),
				"select id, name from moduri_preparare order by id"));
	}

	/** The serving orders: all of them (-1), or the one with that id. */
	public Vector getOrdineServire(int id) {
		return (Vector) Sql.commit(this, new Vector(), () -> Sql.list(ORDINE_SERVIRE,
				"select id, servire from ordine_servire where id = ? or ? = -1 order by id", id, id));
	}

	/** null when the label names none. */
	public ro.ixsanix.restaurant.base.OrdineServire getOrdineServireByLabel(String servire) {
		return (ro.ixsanix.restaurant.base.OrdineServire) Sql.commit(this, null,
				() -> Sql.first(ORDINE_SERVIRE, "select id, servire from ordine_servire where servire = ?", servire));
	}

	private static final Sql.Row ORDINE_SERVIRE = rs -> new ro.ixsanix.restaurant.base.OrdineServire(rs.getInt(1),
			rs.getString(2));

	/** The PDA (by its number) no longer has a waiter logged in. */
	public void deletePdaUser(int idPda) {
		Sql.commit(this, null, () -> Sql.update("delete from pda_users where id_pda = ?", idPda));
	}

	public void addPdaUser(int idPda, int idUser) {
		Sql.commit(this, null, () -> Sql.update("insert into pda_users (id_pda, id_user) values (?, ?)", idPda, idUser));
	}

	/** The tables that PDAs serve, each with the numbers of its PDAs (table pda_mese). */
	public Vector getPdaMeseEntries() {
		Vector rows = (Vector) Sql.commit(this, new Vector(),
				() -> Sql.list(rs -> new int[] { rs.getInt(1), rs.getInt(2) }, "select id_masa, id_pda from pda_mese order by id_masa"));
		Vector entries = new Vector();
		for (Iterator i = rows.iterator(); i.hasNext();) {
			int[] row = (int[]) i.next();
			if (entries.isEmpty() || ((ro.ixsanix.restaurant.pda2.PdaMeseEntry) entries.lastElement()).getIdMasa() != row[0]) {
				entries.add(new ro.ixsanix.restaurant.pda2.PdaMeseEntry(row[0]));
			}
			((ro.ixsanix.restaurant.pda2.PdaMeseEntry) entries.lastElement()).addPda(row[1]);
		}
		return entries;
	}

	/**
	 * Writes the waiters that the filter accepts, for the PDAs, to the file whose path it returns:
	 * <document> with <user id login password/>.
	 */
	public String exportUsersToPDA(UsersFilter filter) throws java.io.IOException {
		StringBuffer sb = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<document>\n");
		for (Iterator i = getWaiters().iterator(); i.hasNext();) {
			User u = (User) i.next();
			if (filter.acceptUser(u)) {
				sb.append("<user id=\"" + u.getId() + "\" login=\"" + ro.ixsanix.utils.TextUtils.escapeForXML(u.getLogin())
						+ "\" password=\"" + ro.ixsanix.utils.TextUtils.escapeForXML(u.getPassword()) + "\"/>\n");
			}
		}
		return writeExport("ospatari_pda.xml", sb.append("</document>\n"));
	}

	/**
	 * Writes the menu and the tables that the filter accepts, as the PDAs read them, to the file
	 * whose path it returns: <document> with <location id label/>, <table id id_locatie label/>,
	 * <sectie id label/>, <categorie id idSectie label/> and <produs id idCategorie label pret/>.
	 */
	public String exportProductsToPOS(TablesFilter filter) throws java.io.IOException {
		StringBuffer sb = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<document>\n");
		for (Iterator i = getLocations().iterator(); i.hasNext();) {
			Location l = (Location) i.next();
			sb.append("<location id=\"" + l.getId() + "\" label=\"" + xml(l.getName()) + "\"/>\n");
		}
		for (Iterator i = getTables().iterator(); i.hasNext();) {
			Table t = (Table) i.next();
			if (filter.acceptTable(t)) {
				sb.append("<table id=\"" + t.getId() + "\" id_locatie=\"" + t.getIdLocatie() + "\" label=\"" + xml(t.getLabel())
						+ "\"/>\n");
			}
		}
		for (Iterator i = getSectii().iterator(); i.hasNext();) {
			Sectie s = (Sectie) i.next();
			sb.append("<sectie id=\"" + s.getId() + "\" label=\"" + xml(s.getName()) + "\"/>\n");
		}
		Vector rows = (Vector) Sql.commit(this, new Vector(), () -> Sql.list(
				rs -> "<categorie id=\"" + rs.getInt(1) + "\" idSectie=\"" + rs.getInt(2) + "\" label=\"" + xml(rs.getString(3)) + "\"/>\n",
				"select id, id_sectie, name from categories order by id"));
		rows.addAll((Vector) Sql.commit(this, new Vector(), () -> Sql.list(
				rs -> "<produs id=\"" + rs.getInt(1) + "\" idCategorie=\"" + rs.getInt(2) + "\" label=\"" + xml(rs.getString(3))
						+ "\" pret=\"" + rs.getFloat(4) + "\"/>\n",
				"select id, id_subcategory, name, price from products order by id")));
		for (Iterator i = rows.iterator(); i.hasNext();) {
			sb.append(i.next());
		}
		return writeExport("produse_pos.xml", sb.append("</document>\n"));
	}

	private static String xml(String s) {
		return ro.ixsanix.utils.TextUtils.escapeForXML(s);
	}

	/** Into the program's temp folder. */
	private static String writeExport(String name, StringBuffer content) throws java.io.IOException {
		String file = ro.ixsanix.utils.FileUtils.getTempDir() + java.io.File.separator + name;
		ro.ixsanix.utils.FileUtils.writeTextToFile(file, content.toString());
		return file;
	}

	// the Actiuni screen's imports and exports, and the accounting exports

	/**
	 * The sales report in the caller's transaction; beside getSalesReport's criteria, "category" (a
	 * Sectie: only its products) and "tip_produs_key" ("Produs reteta": only the products that are
	 * not sold straight from a stock).
	 */
	public Vector getSalesReportNoCommit(Hashtable criteria, int mode) throws SQLException {
		Object protocol = criteria.get("Tip protocol");
		int p = protocol == null ? -1 : "true".equals(protocol) ? 1 : 0;
		int sectie = criteria.get("category") == null ? -1 : ((Sectie) criteria.get("category")).getId();
		int reteta = "Produs reteta".equals(criteria.get("tip_produs_key")) ? 1 : 0;
		int waiter = intOr(criteria.get(Constants.WAITER_KEY), -1), location = intOr(criteria.get(Constants.LOCATIE_KEY), -1);
		return Sql.list(
				rs -> new SalesEntry(rs.getInt(1), rs.getString(2), rs.getString(3), rs.getString(4), rs.getFloat(5),
						rs.getFloat(6), rs.getFloat(7), rs.getInt(8) == 1),
				"select products.id, categories.name, products.name, sectii.name, sales.price, sum(cantitate), sum(discount),"
						+ " orders.protocol from sales inner join orders on orders.id = sales.id_order"
						+ " inner join products on products.id = sales.id_product inner join categories on categories.id = products.id_subcategory"
						+ " inner join sectii on sectii.id = categories.id_sectie inner join tables on tables.id = orders.id_table"
						+ " where incasat = 1 and closed >= ? and closed <= ? and (orders.id_user = ? or ? = -1)"
						+ " and (id_locatie = ? or ? = -1) and (orders.protocol = ? or ? = -1) and (bon_fiscal = ? or ? = -1)"
						+ " and (categories.id_sectie = ? or ? = -1) and (products.id not in (select id_product from produse_finite) or ? = 0)"
						+ " group by products.id, categories.name, products.name, sectii.name, sales.price, orders.protocol"
						+ " order by categories.name, products.name",
				timestamp(criteria.get(Constants.START_KEY)), timestamp(criteria.get(Constants.STOP_KEY)), waiter, waiter,
				location, location, p, p, fiscal(mode), fiscal(mode), sectie, sectie, reteta);
	}

	/** The locations of this type. */
	public Vector getLocationsNoCommit(int tip) throws SQLException {
		return Sql.list(LOCATION, LOCATIONS + " where tip = ? order by id", tip);
	}

	/** The stores that serve the section at the location. */
	public Vector getMagaziiForSectieAndLocatieNoCommit(int idSectie, int idLocatie) throws SQLException {
		return Sql.list(rs -> new Magazie(rs.getInt(1), rs.getString(2)),
				"select id, label from magazii where id_sectie = ? and id_locatie = ? order by id", idSectie, idLocatie);
	}

	/** The product's code in the accounting program, or null. */
	public ContaExportMapping getContaExportMappingForIdProduct(int idProduct) throws SQLException {
		return ContaLogic.getInstance().getContaExportMappingForIdProductNoCommit(idProduct);
	}

	public ContaExportMapping getContaExportMappingForIdStock(int idStock) throws SQLException {
		return ContaLogic.getInstance().getContaExportMappingForIdStockNoCommit(idStock);
	}

	/**
	 * A product made by recipe in the category: each ingredient an Object[] {Integer id of the
	 * stock, Float quantity per portion}. Gives {the product's id}. The other arguments (names for
	 * the PDA and printers, flags, options, picture) are not kept.
	 */
	public int[] newRetetaProductNoCommit(int idCategorie, String name, float price, Vector ingrediente, int cod,
			String codBare, String numePda, String numePrinter, String a, String b, String c, boolean f1, boolean f2,
			boolean f3, Vector optiuni, Object imagine) throws SQLException {
		int id = NomeclaturaLogic.getInstance().addProductNoCommit(idCategorie, name, cod, codBare, price);
		for (Iterator i = ingrediente.iterator(); i.hasNext();) {
			Object[] ing = (Object[]) i.next();
			Articole.retetaNoCommit(id, ((Number) ing[0]).intValue(), ((Number) ing[1]).floatValue());
		}
		return new int[] { id };
	}

	/**
	 * The prices from a text file of lines cod_intern|pret, all or none: false (and nothing
	 * changed) when a line is not of that form or names no product.
	 */
	public boolean updatePreturiPentruCoduriIntern(String file) {
		boolean ok = Rows.importRows(this, file, '|', r -> {
			if (Sql.update("update products set price = ? where cod = ?", Rows.number(r.get(1)), Integer.parseInt(r.get(0))) != 1) {
				throw new IllegalArgumentException("no product " + r.get(0));
			}
		});
		if (ok) NomeclaturaLogic.getInstance().notifyListeners(2);
		return ok;
	}

	/**
	 * Products from an XML file: produs elements with the attributes cod (the internal code), nume,
	 * pret, categorie, sectie, cod_bare (may lack). A product with a known code is updated. All or
	 * none.
	 */
	public boolean importProductsInPOS(final String file) {
		return imported(Rows.inTransaction(this, () -> Utils.importXml(new DefaultHandler() {
			public void startElement(String uri, String localName, String qName, Attributes a) throws SAXException {
				if (!qName.equals("produs")) return;
				try {
					Articole.produsNoCommit(a.getValue("sectie"), a.getValue("categorie"), Integer.parseInt(a.getValue("cod")),
							a.getValue("cod_bare"), a.getValue("nume"), Rows.number(a.getValue("pret")));
				} catch (Exception e) {
					throw new SAXException(file + ", produs " + a.getValue("cod") + ": " + e, e);
				}
			}
		}, file)));
	}

	/** Products from the first sheet of an Excel file: Sectie, Categorie, Cod, Cod bare, Nume, Pret. */
	public boolean importProduseFromExcel(String file) {
		return imported(Rows.importRows(this, file, (char) 0, r -> Articole.produsNoCommit(r.get(0), r.get(1),
				Integer.parseInt(r.get(2)), r.get(3), r.get(4), Rows.number(r.get(5)))));
	}

	/** MasterERP's finished products, from an Excel file: Cod, Denumire, Categorie, Sectie, Pret. */
	public boolean importMateriiPrimeMasterERP(String file) {
		return imported(Rows.importRows(this, file, (char) 0, r -> Articole.produsNoCommit(r.get(3), r.get(2),
				Integer.parseInt(r.get(0)), null, r.get(1), Rows.number(r.get(4)))));
	}

	/**
	 * MasterERP's recipes, from an Excel file, one ingredient a row: Cod produs, Materie prima, UM,
	 * Cantitate (per portion). The product must be there; the raw material is added when missing.
	 */
	public boolean importRetetarMasterERP(String file) {
		return imported(Rows.importRows(this, file, (char) 0, r -> Articole.retetaNoCommit(
				Articole.produsNoCommit(Integer.parseInt(r.get(0))), Articole.stocNoCommit(null, r.get(1), r.get(2)),
				Rows.number(r.get(3)))));
	}

	private boolean imported(boolean ok) {
		if (ok) {
			NomeclaturaLogic.getInstance().notifyListeners(2);
			StockLogic.getInstance().notifyListeners(26);
		}
		return ok;
	}

	/**
	 * Collected orders from an XML file: nota elements (masa: the table's name, ospatar: the
	 * waiter's login, inchisa: yyyy-MM-dd HH:mm) holding vanzare elements (cod: the product's
	 * internal code, cantitate, pret). Each note is paid in full with the default payment type. All
	 * or none.
	 */
	public boolean importOrdersFromXml(final String file) {
		return Rows.inTransaction(this, () -> Utils.importXml(new DefaultHandler() {
			int idOrder, idUser;

			Timestamp closed;

			public void startElement(String uri, String localName, String qName, Attributes a) throws SAXException {
				try {
					if (qName.equals("nota")) {
						closed = new Timestamp(Formatters.DATE_AND_TIME_FORMAT.parse(a.getValue("inchisa")).getTime());
						Object table = Sql.value("select id from tables where label = ?", a.getValue("masa"));
						Object user = Sql.value("select id from users where login = ?", a.getValue("ospatar"));
						if (table == null || user == null) throw new IllegalArgumentException("masa sau ospatar necunoscut");
						idUser = ((Number) user).intValue();
						idOrder = Sql.insert("insert into orders (id_table, id_user, opened, closed, la_plata, incasat) values (?, ?, ?, ?, 1, 1)",
								table, idUser, closed, closed);
					} else if (qName.equals("vanzare")) {
						float q = Rows.number(a.getValue("cantitate"));
						Sql.update("insert into sales (id_order, id_product, id_user, cantitate, marcata, price, data) values (?, ?, ?, ?, ?, ?, ?)",
								idOrder, Articole.produsNoCommit(Integer.parseInt(a.getValue("cod"))), idUser, q, q,
								Rows.number(a.getValue("pret")), closed);
					}
				} catch (Exception e) {
					throw new SAXException(file + ", " + qName + ": " + e, e);
				}
			}

			public void endElement(String uri, String localName, String qName) throws SAXException {
				if (!qName.equals("nota")) return;
				try {
					Sql.update("insert into plati (id_order, id_tip_plata, suma) select ?, tip_plata.id, (select sum(cantitate * price)"
							+ " from sales where id_order = ?) from tip_plata where is_default = 1", idOrder, idOrder);
				} catch (SQLException e) {
					throw new SAXException(e);
				}
			}
		}, file));
	}

	/**
	 * The Platforma 9 export: the period's collected sales, asked for as the WinMentor export asks,
	 * written into contaExportDir (see SagaExportLogic). Gives the file, or null.
	 */
	public String exportDatePlatforma(Component parent) {
		return SagaExportLogic.getInstance().exportVanzari(parent, "platforma");
	}

	// hotel: paying and invoicing chosen sales of a room's order

	/**
	 * The intermediate bill of the sales about to be paid (the table's label, a line per sale, the
	 * total) on the printer (null: setting printerNote).
	 */
	public void notaIntermediaraForTipPlata(Order order, Table table, String printer, Vector sales) {
		StringBuffer text = new StringBuffer("Nota intermediara\n" + table.getLabel() + "\n");
		for (Iterator i = sales.iterator(); i.hasNext();) {
			Sale s = (Sale) i.next();
			text.append(s.getProductName()).append("  ").append(Utils.getString3Decimals(s.getQuantity())).append(" x ")
					.append(Utils.getString2Decimals(s.getPrice())).append(" = ").append(Utils.getString2Decimals(s.getTotal()))
					.append('\n');
		}
		text.append(LangRoAll.total).append(": ").append(Utils.getString2Decimals(computeTotalForSales(sales)));
		l.printText(printer != null ? printer : Config.getInstance().getString("printerNote"), "nota", text.toString());
	}

	/** The payment of these sales of the order, for the seat; the sales are then paid (printed). */
	public void addPlataToOrderForHotel(Order order, Plata plata, int clientIndex, Vector sales) {
		Sql.commit(this, null, () -> {
			Sql.update("insert into plati (id_order, id_tip_plata, suma, client_index) values (?, ?, ?, ?)", order.getId(),
					plata.getIdTipPlata(), plata.getSuma(), clientIndex);
			for (Iterator i = sales.iterator(); i.hasNext();) {
				Sql.update("update sales set printed = 1 where id = ?", ((Sale) i.next()).getId());
			}
			return null;
		});
	}

	/** The sales of these ids (Integer) are invoiced. */
	public void setSalesFacturate(Vector idSales) {
		Sql.commit(this, null, () -> {
			for (Iterator i = idSales.iterator(); i.hasNext();) {
				Sql.update("update sales set facturata = 1 where id = ?", i.next());
			}
			return null;
		});
	}

	/** The payments of the order (by id) of the seat (-1: all). */
	public Vector getPlatiForOrder(int idOrder, int clientIndex) {
		Order order = getOrderById(idOrder);
		return order == null ? new Vector() : getPlatiForOrder(order, clientIndex);
	}

	/**
	 * The order's unpaid sales at their products' current prices, after a promotion was set on the
	 * order; sales priced on their own (a product listed at 0, such as the hotel's tax) keep theirs.
	 */
	public void recomputePrices(Order order) {
		Sql.commit(this, null, () -> Sql.update("update sales set price = (select price from products where products.id ="
				+ " sales.id_product) where id_order = ? and printed = 0 and (select price from products where products.id ="
				+ " sales.id_product) > 0", order.getId()));
	}
}
