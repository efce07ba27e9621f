package ro.ixsanix.nomenclatura;

import java.sql.SQLException;
import java.util.Vector;

import ro.ixsanix.utils.EventGenerator;
import ro.ixsanix.utils.db.Sql;

/**
 * Sections, categories and products. The NoCommit methods work inside the caller's transaction;
 * the others run in their own. A lookup that finds nothing gives null.
 */
public class NomeclaturaLogic extends EventGenerator {
	private static NomeclaturaLogic instance;

	static final String PRODUCTS = "select id, id_subcategory, name, cod_bare from products";

	static final Sql.Row PRODUCT = rs -> new Product(rs.getInt(1), rs.getInt(2), rs.getString(3), rs.getString(4));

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
		return (Product) Sql.first(PRODUCT, PRODUCTS + " where cod = ?", cod);
	}

	public Vector getProductsForCategorie(Categorie c) {
		return (Vector) Sql.commit(this, new Vector(),
				() -> Sql.list(PRODUCT, PRODUCTS + " where id_subcategory = ? order by name", c.getId()));
	}

	public Vector getProductsForSectie(Sectie s) {
		return (Vector) Sql.commit(this, new Vector(), () -> Sql.list(PRODUCT, PRODUCTS
				+ " where id_subcategory in (select id from categories where id_sectie = ?) order by name", s.getId()));
	}

	public Sectie getSectieByName(String name) {
		return (Sectie) Sql.commit(this, null,
				() -> Sql.first(SECTIE, "select id, name, printer from sectii where name = ?", name));
	}

	public Sectie getSectieByCategoryIdNoCommit(int idCategorie) throws SQLException {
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
}
