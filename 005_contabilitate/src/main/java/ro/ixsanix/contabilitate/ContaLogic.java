/*
 * Stores supplier invoices (facturi), their NIRs and NIR entries, issued invoices, bank accounts
 * and the external-code mapping table, all through the shared Sql helper. Writers whose names end
 * in NoCommit run inside the caller's open transaction. Importers chain getFurnizorNoCommit,
 * addFacturaNoCommit, addNirNoCommit and addNirEntryNoCommit, then commit once through
 * Rows.inTransaction. Readers such as getFacturi wrap their own query in Sql.commit. Each NIR
 * entry both posts a stock movement of type NIR and writes a niruri_items row, so the stock and
 * the NIR stay in step. One lazily created instance is shared and also serves as its own
 * WinmentorExportInterface.
 */
package ro.ixsanix.contabilitate;

import java.sql.SQLException;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.ClientPersJuridica;
import ro.ixsanix.contabilitate.imports.Articole;
import ro.ixsanix.contabilitate.imports.Rows;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.ContaExportMapping;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.db.Sql;

/**
 * Contabilitatea: facturile de la furnizori cu NIR-urile lor, furnizorii, importul NIR-urilor din
 * XML si codurile articolelor in programul de contabilitate (interfata de export WinMentor).
 * Metodele NoCommit lasa commit-ul apelantului.
 */
public class ContaLogic implements WinmentorExportInterface {
	private static ContaLogic instance;
	/**
	 * Synchronized so two threads calling it at once cannot each create an instance.
	 */
	public static synchronized ContaLogic getInstance() {
		if (instance == null) instance = new ContaLogic();
		return instance;
	}

	/**
	 * Importa NIR-urile din fisierul XML (formatul in README): pentru fiecare nir, furnizorul (dupa
	 * CUI, adaugat cand lipseste), factura, NIR-ul si intrarile lui in stoc. Totul intr-o singura
	 * tranzactie: o eroare nu lasa nimic importat.
	 */
	public boolean importNiruriFromXml(final String file) {
		// The whole XML parse runs inside one inTransaction, so an exception thrown from the
		// handler stops the parse, gets logged and rolls back every row inserted from earlier
		// elements.
		return Rows.inTransaction(this, new Rows.Job() {
			public void run() throws Exception {
				Utils.importXml(new DefaultHandler() {
					// idNir and data carry state from the last nir element to the intrare elements
					// after it, so entries must follow their nir in document order; an intrare
					// before any nir uses idNir 0 and a null date.
					int idNir;

					Date data;

					public void startElement(String uri, String localName, String qName, Attributes a) throws SAXException {
						try {
							if (qName.equals("nir")) {
								// A date that does not match Formatters.DATE_FORMAT throws
								// ParseException, which the catch below turns into a SAXException.
								data = Formatters.DATE_FORMAT.parse(a.getValue("data"));
								int idFurnizor = getFurnizorNoCommit(a.getValue("cui"), a.getValue("furnizor"));
								// Order matters: the supplier id feeds the invoice, and the new
								// invoice id feeds the NIR, both with the same date.
								idNir = addNirNoCommit(addFacturaNoCommit(idFurnizor, a.getValue("factura"), data), a.getValue("numar"), data);
							} else if (qName.equals("intrare")) {
								// The stock is resolved by its external code "cod" (or by name
								// when the code is empty) and created if missing; quantity and
								// price accept a comma or a dot as decimal mark.
								addNirEntryNoCommit(idNir, Articole.stocNoCommit(a.getValue("cod"), a.getValue("stoc"), a.getValue("um")),
										Rows.number(a.getValue("cantitate")), Rows.number(a.getValue("pret")), a.getValue("magazie"), data);
							}
						} catch (Exception e) {
							// Wrapping in SAXException fits the DefaultHandler signature, and the
							// message names the file and element so the log shows where the import
							// stopped.
							throw new SAXException(file + ", " + qName + ": " + e, e);
						}
					}
				}, file);
			}
		});
	}

	/**
	 * id-ul furnizorului (persoana juridica) cu acest CUI (sau, fara CUI, cu acest nume); il adauga
	 * cand lipseste
	 */
	public int getFurnizorNoCommit(String cui, String nume) throws SQLException {
		// An empty CUI is treated like null, so the lookup falls back to the supplier name.
		boolean faraCui = cui == null || cui.length() == 0;
		ClientPersJuridica pj = faraCui ? ClientLogic.getInstance().getPersJuridicaByNameNoCommit(nume)
				: ClientLogic.getInstance().getPersJuridicaByCuiNoCommit(cui);
		// A supplier that is not found is added with only the name and CUI, the other four fields
		// null.
		return pj != null ? pj.getId() : ClientLogic.getInstance().addPersJuridicaNoCommit(nume, cui, null, null, null, null);
	}

	public int addFacturaNoCommit(int idFurnizor, String serie, Date data) throws SQLException {
		// Status 1 is the value getFacturi filters on, so every invoice added here shows in that
		// list; callers use the returned int as the new invoice id.
		return Sql.insert("INSERT INTO facturi (id_furnizor, serie_factura, dateadd, status) VALUES (?, ?, ?, 1)", idFurnizor, serie, data);
	}

	public int addNirNoCommit(int idFactura, String numar, Date data) throws SQLException {
		return Sql.insert("INSERT INTO niruri (id_factura, numar_nir, dateadd) VALUES (?, ?, ?)", idFactura, numar, data);
	}

	/** o intrare in NIR: stocul intra in magazia cu acest nume, la pretul de cumparare dat */
	public void addNirEntryNoCommit(int idNir, int idStoc, float cantitate, float pret, String magazie, Date data)
			throws SQLException {
		StockLogic sl = StockLogic.getInstance();
		// The warehouse is found by its name, and its id is used both for the stock movement and
		// for the niruri_items row.
		int idMagazie = sl.getMagazieNoCommit(magazie).getId();
		// The movement is written before the item row; both sit in the caller's transaction and
		// are kept or rolled back together.
		sl.addMiscareNoCommit(idStoc, idMagazie, cantitate, pret, StockLogic.NIR, data);
		Sql.update("INSERT INTO niruri_items (id_nir, id_stoc, cantitate, ppuc, id_magazie) VALUES (?, ?, ?, ?, ?)", idNir, idStoc,
				cantitate, pret, idMagazie);
	}

	/**
	 * Facturile valide de la furnizori din perioada (Constants.START_KEY .. STOP_KEY, inclusiv) ale
	 * furnizorului "facturi_furnizor_key" (-1: toti), dupa data.
	 */
	public Vector getFacturi(Hashtable info, int mod) {
		Object furnizor = info.get("facturi_furnizor_key");
		// The supplier value is bound twice so one parameter both filters and switches the filter
		// off: with 7 only rows with id_furnizor 7 match, and with -1 the "? = -1" test is true
		// for every row. Both date bounds are inclusive.
		return (Vector) Sql.commit(this, new Vector(), () -> Sql.list(rs -> new FacturiEntry(rs.getInt(1)),
				"SELECT id FROM facturi WHERE status = 1 AND dateadd >= ? AND dateadd <= ? AND (id_furnizor = ? OR ? = -1) ORDER BY dateadd, id",
				info.get(Constants.START_KEY), info.get(Constants.STOP_KEY), furnizor, furnizor));
	}

	public Factura getFacturaById(int id) {
		// Yields the first matching row, or the null fallback passed to Sql.commit when no invoice
		// has this id.
		return (Factura) Sql.commit(this, null, () -> Sql.first(rs -> new Factura(rs.getInt(1), rs.getInt(2), rs.getString(3), rs.getTimestamp(4)),
				"SELECT id, id_furnizor, serie_factura, dateadd FROM facturi WHERE id = ?", id));
	}

	public Nir getNirByFacturaId(int idFactura) {
		// Only the first NIR found for the invoice is returned.
		return (Nir) Sql.commit(this, null, () -> Sql.first(rs -> new Nir(rs.getInt(1), rs.getString(2)),
				"SELECT id, numar_nir FROM niruri WHERE id_factura = ?", idFactura));
	}

	/** intrarile NIR-ului, cu unitatea stocului si numele magaziei */
	public Vector<NirEntryFull> getDataForNir(int idNir) {
		// Rows come back in niruri_items.id order, which is the order the entries were inserted.
		return (Vector<NirEntryFull>) Sql.commit(this, new Vector(), () -> Sql.list(
				rs -> new NirEntryFull(rs.getInt(1), rs.getFloat(2), rs.getFloat(3), rs.getString(4), rs.getString(5)), NIR_ITEMS_SQL, idNir));
	}

	/**
	 * The LEFT JOINs keep entries whose stock, unit or warehouse row is missing; um and magazie
	 * are then null.
	 */
	static final String NIR_ITEMS_SQL = "SELECT niruri_items.id_stoc, niruri_items.cantitate, niruri_items.ppuc, units.nume, magazii.label"
			+ " FROM niruri_items LEFT JOIN stocks ON niruri_items.id_stoc = stocks.id LEFT JOIN units ON stocks.id_unit = units.id"
			+ " LEFT JOIN magazii ON niruri_items.id_magazie = magazii.id WHERE niruri_items.id_nir = ? ORDER BY niruri_items.id";

	/** furnizorii: clientii de pe facturile de la furnizori (idGrup -1: toti) */
	public Vector getFurnizori(int idGrup) {
		Vector v = new Vector();
		// Takes the distinct supplier ids of all invoices, whatever their status; the idGrup
		// argument plays no part in the query.
		Vector ids = (Vector) Sql.commit(this, new Vector(), () -> Sql.list(rs -> rs.getInt(1), "SELECT DISTINCT id_furnizor FROM facturi"));
		for (int i = 0; i < ids.size(); i++) {
			Object c = ClientLogic.getInstance().getClientById(((Integer) ids.get(i)).intValue());
			// Ids that ClientLogic cannot resolve to a client are left out of the result.
			if (c != null) v.add(c);
		}
		return v;
	}

	public WinmentorExportInterface getWinmentorExportInterface() {
		return this;
	}

	public ContaExportMapping getContaExportMappingForCodExtern(String cod) throws SQLException {
		return getMappingNoCommit("cod_extern", cod);
	}

	public ContaExportMapping getContaExportMappingForIdProductNoCommit(int idProduct) throws SQLException {
		return getMappingNoCommit("id_product", Integer.valueOf(idProduct));
	}

	public ContaExportMapping getContaExportMappingForIdStockNoCommit(int idStock) throws SQLException {
		return getMappingNoCommit("id_stock", Integer.valueOf(idStock));
	}

	/**
	 * The column name is concatenated into the SQL, and only the three fixed names above are
	 * passed. The first matching row is returned, or null; a -1 in idProduct or idStock marks the
	 * side that is not linked.
	 */
	private ContaExportMapping getMappingNoCommit(String column, Object value) throws SQLException {
		return (ContaExportMapping) Sql.first(rs -> new ContaExportMapping(rs.getString(1), rs.getInt(2), rs.getInt(3)),
				"SELECT cod_extern, id_product, id_stock FROM conta_export_mapping WHERE " + column + " = ?", value);
	}

	public void addContaExportMapping(String cod, int idProduct, int idStock) throws SQLException {
		// Inserts without checking for an existing row; Articole and the Ciel importers look the
		// code up first.
		Sql.update("INSERT INTO conta_export_mapping (cod_extern, id_product, id_stock) VALUES (?, ?, ?)", cod, idProduct, idStock);
	}

	public int addFacturaEmisaNoCommit(int idClient, String numar, Date data) throws SQLException {
		// Issued invoices go to facturi_emise, a table separate from the supplier invoices, also
		// with status 1.
		return Sql.insert("INSERT INTO facturi_emise (id_client, numar, dateadd, status) VALUES (?, ?, ?, 1)", idClient, numar, data);
	}

	public void addFacturaEmisaItemNoCommit(int idFactura, int idProduct, float cantitate, float pret) throws SQLException {
		Sql.update("INSERT INTO facturi_emise_items (id_factura, id_product, cantitate, pret) VALUES (?, ?, ?, ?)", idFactura, idProduct,
				cantitate, pret);
	}

	/** contul bancar al firmei cu acest cod fiscal, care trebuie sa existe */
	public void addContBancarNoCommit(String cui, String banca, String cont) throws SQLException {
		ClientPersJuridica pj = ClientLogic.getInstance().getPersJuridicaByCuiNoCommit(cui);
		// Unlike getFurnizorNoCommit, no firm is added here; a missing CUI raises SQLException, so
		// an import running in a transaction rolls back.
		if (pj == null) throw new SQLException("nu exista firma cu codul fiscal " + cui);
		Sql.update("INSERT INTO conturi_bancare (id_client, banca, cont) VALUES (?, ?, ?)", pj.getId(), banca, cont);
	}
}
