/*
 * Static helpers used by the importers to turn names and codes into ids, creating missing rows,
 * all in the caller's transaction. A category is looked up by name before its section. A stock is
 * looked up by its external-code mapping, then by name, and the code is then linked to it. A
 * product is found by internal code and overwritten when it exists. Items that must already exist
 * raise SQLException, which makes the surrounding import roll back.
 */
package ro.ixsanix.contabilitate.imports;

import java.sql.SQLException;
import java.util.Date;

import ro.ixsanix.contabilitate.ContaLogic;
import ro.ixsanix.nomenclatura.Categorie;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.nomenclatura.Sectie;
import ro.ixsanix.stocks.Stock;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.utils.ContaExportMapping;
import ro.ixsanix.utils.Unit;
import ro.ixsanix.utils.db.Sql;
import ro.ixsanix.utils.units.UnitsLogic;

/**
 * Pasii comuni ai importurilor, in tranzactia apelantului: categorii si sectii dupa nume, produse
 * dupa codul intern, stocuri dupa codul extern (al programului din care vin) sau dupa nume, intrari
 * in magazii, linii de reteta. Ce lipseste se adauga.
 */
public class Articole {

	/** categoria cu acest nume (adaugata, cand lipseste, in sectia cu acest nume, adaugata si ea) */
	public static int categorieNoCommit(String sectie, String categorie) throws SQLException {
		NomeclaturaLogic nl = NomeclaturaLogic.getInstance();
		Categorie c = nl.getCategoryByNameNoCommit(categorie);
		// When the category already exists, the section argument is ignored, even if the category
		// sits in another section.
		if (c != null) return c.getId();
		Sectie s = nl.getSectieByNameNoCommit(sectie);
		// A missing section is added with its name, the name lowercased, and an empty string.
		int idSectie = s != null ? s.getId() : nl.addSectieNoCommit(sectie, sectie.toLowerCase(), "");
		// The new category gets fixed defaults (0, "", -1, false, 0) besides its section and name.
		return nl.newCategoryNoCommit(idSectie, categorie, 0, "", -1, false, 0).getId();
	}

	/** produsul cu acest cod intern: adaugat, sau cu numele, pretul, codul de bare si categoria noi */
	public static int produsNoCommit(String sectie, String categorie, int cod, String codBare, String nume, float pret)
			throws SQLException {
		// The category is resolved first, so it exists whether the product is added or updated.
		int idCategorie = categorieNoCommit(sectie, categorie);
		Product p = NomeclaturaLogic.getInstance().getProductByCodNoCommit(cod);
		if (p == null) return NomeclaturaLogic.getInstance().addProductNoCommit(idCategorie, nume, cod, codBare, pret);
		// An existing product is overwritten with all four values; for example, re-importing code
		// 12 with price 9.5 moves it to the given category and sets its price to 9.5.
		Sql.update("update products set id_subcategory = ?, name = ?, cod_bare = ?, price = ? where id = ?", idCategorie, nume,
				codBare, pret, p.getId());
		return p.getId();
	}

	/** id-ul produsului cu acest cod intern, care trebuie sa existe */
	public static int produsNoCommit(int cod) throws SQLException {
		Product p = NomeclaturaLogic.getInstance().getProductByCodNoCommit(cod);
		// Raised as SQLException so the import's transaction rolls back.
		if (p == null) throw new SQLException("nu exista produsul cu codul " + cod);
		return p.getId();
	}

	/**
	 * Stocul cu acest cod extern (sau, fara cod, cu acest nume); adaugat cand lipseste, cu unitatea
	 * data, si cu codul extern pus in legatura cu el.
	 */
	public static int stocNoCommit(String codExtern, String nume, String um) throws SQLException {
		ContaLogic conta = ContaLogic.getInstance();
		// A null code and an empty code are treated alike: no mapping lookup and no link added.
		boolean cuCod = codExtern != null && codExtern.length() > 0;
		ContaExportMapping m = cuCod ? conta.getContaExportMappingForCodExtern(codExtern) : null;
		// A mapping with a negative idStock (a product-only link) does not count, and the search
		// falls through to the stock name.
		if (m != null && m.getIdStock() >= 0) return m.getIdStock();
		Stock s = StockLogic.getInstance().getStockByNameNoCommit(nume);
		// A stock not found by name is added with the resolved unit, zeros for the three numeric
		// fields and true.
		int id = s != null ? s.getId() : StockLogic.getInstance().addStockNoCommit(nume, unitNoCommit(um), 0, 0, 0, true);
		// The code is linked even when the stock was found by name, so the next import with this
		// code hits the mapping directly.
		if (cuCod) conta.addContaExportMapping(codExtern, -1, id);
		return id;
	}

	/** stocul cu acest cod extern, care trebuie sa existe */
	public static int stocNoCommit(String codExtern) throws SQLException {
		ContaExportMapping m = ContaLogic.getInstance().getContaExportMappingForCodExtern(codExtern);
		// Both a missing mapping and a product-only mapping (idStock -1) are errors.
		if (m == null || m.getIdStock() < 0) throw new SQLException("nu exista stocul cu codul " + codExtern);
		return m.getIdStock();
	}

	private static int unitNoCommit(String um) throws SQLException {
		// An empty unit name gives -1 instead of a unit id; otherwise the unit is looked up by
		// name and added when missing.
		if (um == null || um.length() == 0) return -1;
		Unit u = UnitsLogic.getInstance().getUnitByNameNoCommit(um);
		return u != null ? u.getId() : UnitsLogic.getInstance().addUnitNoCommit(um);
	}

	/** o intrare (sau, cu cantitatea negativa, o iesire) de stoc in magazia cu acest nume */
	public static void intrareNoCommit(int idStoc, String magazie, float cantitate, float pret, String tipDocument, Date data)
			throws SQLException {
		StockLogic sl = StockLogic.getInstance();
		// The warehouse is found by name; a negative quantity posts an exit, which transfers use
		// for the source side.
		sl.addMiscareNoCommit(idStoc, sl.getMagazieNoCommit(magazie).getId(), cantitate, pret, tipDocument, data);
	}

	/** stocul intra in reteta produsului cu cantitatea pe portie */
	public static void retetaNoCommit(int idProduct, int idStoc, float cantitate) throws SQLException {
		// Insert only: a second call for the same product and stock adds another recipe row.
		Sql.update("insert into retete (id_product, id_stoc, cantitate) values (?, ?, ?)", idProduct, idStoc, cantitate);
	}
}
