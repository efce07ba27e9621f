/*
 * Data access over the sectii, categories and products tables through Sql. Each query is mapped by
 * one of the row lambdas, whose column positions must match the select lists. Public lookups wrap
 * a query in Sql.commit with null or an empty vector as the default, while the NoCommit variants
 * throw SQLException for the caller's transaction to handle. A singleton, it also notifies its
 * listeners after a bar-code import.
 */
package ro.ixsanix.nomenclatura;

import java.sql.SQLException;
import java.util.Vector;

import ro.ixsanix.contabilitate.imports.Rows;
import ro.ixsanix.utils.EventGenerator;
import ro.ixsanix.utils.db.Sql;

/**
 * Sections, categories and products. The NoCommit methods work inside the caller's transaction;
 * the others run in their own. A lookup that finds nothing gives null.
 */
public class NomeclaturaLogic extends EventGenerator {
	private static NomeclaturaLogic instance;

	/**
	 * PRODUCT reads the columns by position in the order id, id_subcategory, name, cod_bare; each
	 * query appends its own where and order by.
	 */
	static final String PRODUCTS = "select id, id_subcategory, name, cod_bare from products";

	static final Sql.Row PRODUCT = rs -> new Product(rs.getInt(1), rs.getInt(2), rs.getString(3), rs.getString(4));

	/**
	 * Reads id, name, printer by position, so every section query selects those three in that
	 * order.
	 */
	private static final Sql.Row SECTIE = rs -> new Sectie(rs.getInt(1), rs.getString(2), rs.getString(3));

	private static final Sql.Row CATEGORIE = rs -> new Categorie(rs.getInt(1), rs.getString(2));

	public static synchronized NomeclaturaLogic getInstance() {
		if (instance == null) {
			instance = new NomeclaturaLogic();
		}
		return instance;
	}

	public Product getProductByIdNoCommit(int id) throws SQLException {
		return (Product) Sql.first(PRODUCT, PRODUCTS + " where id = ?", id);
	}

	public Product getProductById(int id) {
		return (Product) Sql.commit(this, null, () -> getProductByIdNoCommit(id));
	}

	/** By the internal code. */
	public Product getProductByCodNoCommit(int cod) throws SQLException {
		// cod is the internal code, distinct from both the row id and the bar code.
		return (Product) Sql.first(PRODUCT, PRODUCTS + " where cod = ?", cod);
	}

	public Vector getProductsForCategorie(Categorie c) {
		return (Vector) Sql.commit(this, new Vector(),
				() -> Sql.list(PRODUCT, PRODUCTS + " where id_subcategory = ? order by name", c.getId()));
	}

	public Vector getProductsForSectie(Sectie s) {
		// A section's products are those of any of its categories, found by a subquery on
		// categories.
		return (Vector) Sql.commit(this, new Vector(), () -> Sql.list(PRODUCT, PRODUCTS
				+ " where id_subcategory in (select id from categories where id_sectie = ?) order by name", s.getId()));
	}

	public Sectie getSectieByName(String name) {
		return (Sectie) Sql.commit(this, null,
				() -> Sql.first(SECTIE, "select id, name, printer from sectii where name = ?", name));
	}

	public Sectie getSectieByCategoryIdNoCommit(int idCategorie) throws SQLException {
		// The columns are qualified because categories also has id and name; unqualified, they
		// would be ambiguous in the join.
		return (Sectie) Sql.first(SECTIE, "select sectii.id, sectii.name, printer from sectii"
				+ " inner join categories on categories.id_sectie = sectii.id where categories.id = ?", idCategorie);
	}

	public Categorie getCategoryByName(String name) {
		return (Categorie) Sql.commit(this, null,
				() -> Sql.first(CATEGORIE, "select id, name from categories where name = ?", name));
	}

	/** The sections, in the order they were added. */
	public Vector getAllSectii() {
		return (Vector) Sql.commit(this, new Vector(), () -> Sql.list(SECTIE, "select id, name, printer from sectii order by id"));
	}

	/** The product with this bar code, else the one with this code; null when none. */
	public Product getProductByCodBare(String cod) {
		return (Product) Sql.commit(this, null, () -> {
			Product p = (Product) Sql.first(PRODUCT, PRODUCTS + " where cod_bare = ?", cod);
			// The bar code wins; only a text of 1 to 9 digits falls back to the internal code,
			// which keeps Integer.parseInt within int range. E.g. 123 with no such bar code finds
			// the product with cod 123, while 12345678901 gives null when no bar code matches.
			return p != null || !cod.matches("[0-9]{1,9}") ? p : getProductByCodNoCommit(Integer.parseInt(cod));
		});
	}

	public Sectie getSectieByCategoryId(int idCategorie) {
		return (Sectie) Sql.commit(this, null, () -> getSectieByCategoryIdNoCommit(idCategorie));
	}

	public Sectie getSectieById(int id) {
		return (Sectie) Sql.commit(this, null,
				() -> Sql.first(SECTIE, "select id, name, printer from sectii where id = ?", id));
	}

	public Categorie getCategoryById(int id) {
		return (Categorie) Sql.commit(this, null,
				() -> Sql.first(CATEGORIE, "select id, name from categories where id = ?", id));
	}

	/** The section's categories, in the order they were made. */
	public Vector getCategoriiForcedOrder(int idSectie) {
		return (Vector) Sql.commit(this, new Vector(),
				() -> Sql.list(CATEGORIE, "select id, name from categories where id_sectie = ? order by id", idSectie));
	}

	// for the imports and the accounting exports

	public Vector getAllSectiiNoCommit() throws SQLException {
		return Sql.list(SECTIE, "select id, name, printer from sectii order by id");
	}

	public Sectie getSectieByNameNoCommit(String name) throws SQLException {
		return (Sectie) Sql.first(SECTIE, "select id, name, printer from sectii where name = ?", name);
	}

	/** A section with its production printer; gives its id. */
	public int addSectieNoCommit(String name, String printer, String detalii) throws SQLException {
		return Sql.insert("insert into sectii (name, printer) values (?, ?)", name, printer);
	}

	public Categorie getCategoryByNameNoCommit(String name) throws SQLException {
		return (Categorie) Sql.first(CATEGORIE, "select id, name from categories where name = ?", name);
	}

	/** A category in the section (the colour, VAT and flags are not kept). */
	public Categorie newCategoryNoCommit(int idSectie, String name, int color, String detalii, int idTva, boolean b, int n)
			throws SQLException {
		return new Categorie(Sql.insert("insert into categories (name, id_sectie) values (?, ?)", name, idSectie), name);
	}

	/** One more than the highest internal code. */
	public int getNextProductCodeNoCommit() throws SQLException {
		// coalesce makes the first code 1 on an empty table; with a highest code of 41, the next
		// is 42.
		return ((Number) Sql.value("select coalesce(max(cod), 0) + 1 from products")).intValue();
	}

	public int addProductNoCommit(int idCategorie, String name, int cod, String codBare, float price) throws SQLException {
		return Sql.insert("insert into products (id_subcategory, name, cod, cod_bare, price) values (?, ?, ?, ?, ?)",
				idCategorie, name, cod, codBare, price);
	}

	/** The product's price and bar code. */
	public void updateProductNoCommit(Product p, float price, Vector optiuni) throws SQLException {
		// The bar code is taken from p, so it must be set on p before the call.
		Sql.update("update products set price = ?, cod_bare = ? where id = ?", price, p.getCodBare(), p.getId());
	}

	/**
	 * The bar codes from a text file of lines cod_intern|cod_bare, all or none: false (and nothing
	 * changed) when a line is not of that form or names no product.
	 */
	public boolean updateCoduriBare(String file) {
		// Each row is the internal code, then the bar code, e.g. 17|X17 sets the bar code of the
		// product with cod 17; a non-numeric code fails in parseInt.
		boolean ok = Rows.importRows(this, file, '|', r -> {
			// Any count other than 1, including 0 for a missing code, throws and rejects the file.
			if (Sql.update("update products set cod_bare = ? where cod = ?", r.get(1), Integer.parseInt(r.get(0))) != 1) {
				throw new IllegalArgumentException("no product " + r.get(0));
			}
		});
		// Listeners are notified only when the whole file went in.
		if (ok) notifyListeners(2);
		return ok;
	}
}
