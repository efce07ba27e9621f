/*
 * Reads and writes stocks, stores, finished products and stock movements, and reports what left a
 * store. The NoCommit methods throw SQLException and run in the caller's transaction, while
 * getPowerSearchStocks opens its own through Sql.commit. STOCKS and the STOCK mapper are shared by
 * all stock lookups. Report quantities come from paid sales, not from stocuri_miscari, which only
 * addMiscareNoCommit writes.
 */
package ro.ixsanix.stocks;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.EventGenerator;
import ro.ixsanix.utils.db.Sql;
import ro.ixsanix.utils.documente.TipDocument;

/**
 * Stocks, stores and the finished products sold straight from a stock (one unit of stock per unit
 * sold). Stock leaves a store through the sales of its finished products, in the orders
 * collected at the store's location, of products of the store's section. Listeners of code 26 are
 * told when stocks change.
 */
public class StockLogic extends EventGenerator implements DocumentInterface {
	private static StockLogic instance;

	private static final String STOCKS = "select id, label, warning_level, critical_level from stocks";

	private static final Sql.Row STOCK = rs -> new Stock(rs.getInt(1), rs.getString(2), rs.getInt(3), rs.getInt(4));

	public static synchronized StockLogic getInstance() {
		if (instance == null) {
			instance = new StockLogic();
		}
		return instance;
	}

	public Vector getPowerSearchStocks() {
		// An empty Vector is the default passed to Sql.commit.
		return (Vector) Sql.commit(this, new Vector(), () -> Sql.list(STOCK, STOCKS + " order by label"));
	}

	public Stock getStockByIdNoCommit(int id) throws SQLException {
		return (Stock) Sql.first(STOCK, STOCKS + " where id = ?", id);
	}

	public Stock getStockByNameNoCommit(String label) throws SQLException {
		// The match is on the exact label, and only the first matching row is returned when labels
		// repeat.
		return (Stock) Sql.first(STOCK, STOCKS + " where label = ?", label);
	}

	/** The new stock's id; price: its purchase price. */
	public int addStockNoCommit(String label, int idUnit, int warningLevel, int criticalLevel, float price,
			boolean activ) throws SQLException {
		// activ is stored as 1 or 0.
		return Sql.insert("insert into stocks (label, id_unit, warning_level, critical_level, price, activ)"
				+ " values (?, ?, ?, ?, ?, ?)", label, idUnit, warningLevel, criticalLevel, price, activ ? 1 : 0);
	}

	public void updateStockNoCommit(int id, String label, int idUnit, int warningLevel, int criticalLevel, boolean activ)
			throws SQLException {
		// The price is not changed here; only updatePriceForStockNoCommit changes it, called
		// directly or through addMiscareNoCommit for a NIR.
		Sql.update("update stocks set label = ?, id_unit = ?, warning_level = ?, critical_level = ?, activ = ? where id = ?",
				label, idUnit, warningLevel, criticalLevel, activ ? 1 : 0, id);
	}

	public void updatePriceForStockNoCommit(int id, float price) throws SQLException {
		Sql.update("update stocks set price = ? where id = ?", price, id);
	}

	/**
	 * Adds the product (category, internal code, bar code) sold from the stock, at the stock's price;
	 * gives its id. The
	 * two flags and the last argument (options) are not kept.
	 */
	public int addProdusFinitNoCommit(String name, int idStock, int idCategorie, int cod, String codBare, boolean b1,
			boolean b2, Object optiuni) throws SQLException {
		// The stock's price is read before the insert and passed as a value, so the product keeps
		// the price of that moment and does not follow later changes to the stock.
		int id = Sql.insert("insert into products (id_subcategory, name, cod, cod_bare, price) values (?, ?, ?, ?, ?)",
				idCategorie, name, cod, codBare, Sql.value("select price from stocks where id = ?", idStock));
		// This link row is what makes the product a finished product: both the product lookup and
		// the store report join through produse_finite.
		Sql.update("insert into produse_finite (id_product, id_stock) values (?, ?)", id, idStock);
		return id;
	}

	/** The finished product of the stock, or null. */
	public Product getProductForStockNoCommit(int idStock) throws SQLException {
		// When several products are linked to one stock, only the first row found is returned.
		return (Product) Sql.first(rs -> new Product(rs.getInt(1), rs.getInt(2), rs.getString(3), rs.getString(4)),
				"select id, id_subcategory, name, cod_bare from products where id in"
						+ " (select id_product from produse_finite where id_stock = ?)", idStock);
	}

	public Vector getAllMagaziiNoCommit() throws SQLException {
		return Sql.list(rs -> new Magazie(rs.getInt(1), rs.getString(2)), "select id, label from magazii order by label");
	}

	public DocumentInterface getDocumentInterface() {
		return this;
	}

	/** Stock comes in on a NIR and leaves on a sale. */
	public Vector getAllTipDocument() {
		// A new Vector on each call, with NIR first and Vanzare second.
		Vector v = new Vector();
		v.add(new TipDocument("NIR"));
		v.add(new TipDocument("Vanzare"));
		return v;
	}

	/**
	 * What left the store id_magazie between START_KEY and STOP_KEY, by stock: quantity and value at
	 * the purchase price (the other criteria and the two arguments choose that report).
	 */
	public Vector generateRaportGestiuneNoCommit(Hashtable criteria, boolean perStock, int valoare)
			throws SQLException {
		// A sale reaches a store through its order's table location and its product's category
		// section; the store must match both. Only paid orders (incasat = 1) closed within the
		// inclusive range count. For example, 3 units sold of a stock priced 2.5 give quantity 3
		// and value 7.5. criteria must hold id_magazie and both dates.
		return Sql.list(rs -> new RaportGestiuneEntry(rs.getInt(1), rs.getString(2), rs.getFloat(3), rs.getFloat(4)),
				"select stocks.id, units.nume, sum(cantitate), sum(cantitate) * stocks.price from sales"
						+ " inner join orders on orders.id = sales.id_order inner join tables on tables.id = orders.id_table"
						+ " inner join produse_finite on produse_finite.id_product = sales.id_product"
						+ " inner join stocks on stocks.id = produse_finite.id_stock left join units on units.id = stocks.id_unit"
						+ " inner join products on products.id = sales.id_product inner join categories on categories.id = products.id_subcategory"
						+ " inner join magazii on magazii.id_sectie = categories.id_sectie and magazii.id_locatie = tables.id_locatie"
						+ " where magazii.id = ? and incasat = 1 and closed >= ? and closed <= ?"
						+ " group by stocks.id, units.nume, stocks.price order by stocks.id",
				criteria.get("id_magazie"), new Timestamp(((Date) criteria.get(Constants.START_KEY)).getTime()),
				new Timestamp(((Date) criteria.get(Constants.STOP_KEY)).getTime()));
	}

	// stock moved by the accounting imports

	public static final String NIR = "NIR", TRANSFER = "Transfer";

	/** The store with this name; added (serving no section) when missing. */
	public Magazie getMagazieNoCommit(String label) throws SQLException {
		// Looks up the exact label; a missing store is inserted with only its label and returned
		// with the new id.
		Magazie m = (Magazie) Sql.first(rs -> new Magazie(rs.getInt(1), rs.getString(2)), "select id, label from magazii where label = ?", label);
		return m != null ? m : new Magazie(Sql.insert("insert into magazii (label) values (?)", label), label);
	}

	/**
	 * Stock moved in the store on the document: a quantity above 0 comes in, below 0 leaves; the
	 * price of a NIR becomes the stock's purchase price.
	 */
	public void addMiscareNoCommit(int idStoc, int idMagazie, float cantitate, float pret, String tipDocument, Date data)
			throws SQLException {
		// The movement is recorded for any sign and document kind; only a positive NIR also sets
		// the stock's price. For example, +10 at 4.2 on a NIR sets the price to 4.2, while -10, or
		// a Transfer, leaves it unchanged.
		Sql.update("insert into stocuri_miscari (id_stoc, id_magazie, cantitate, pret, data, tip_document) values (?, ?, ?, ?, ?, ?)",
				idStoc, idMagazie, cantitate, pret, new Timestamp(data.getTime()), tipDocument);
		if (cantitate > 0 && NIR.equals(tipDocument)) {
			updatePriceForStockNoCommit(idStoc, pret);
		}
	}
}
