/*
 * Reads and writes the cash register (regcasa) and its payment links through JDBC prepared
 * statements that the constructor builds once on the supplied connection and that every method
 * then reuses. Reports either list single payments or sum them per client into a Hashtable keyed
 * by client id. They filter either by the payment's register date or by the invoice's issue date.
 * Integer filter values are bound twice so that passing -1 switches that filter off in SQL. Writes
 * go to regcasa, fisa_plati and facturi_emise_plati; a fisa_plati row takes a regcasa id and a
 * facturi_emise_plati row takes a fisa_plati id.
 */
package ro.ixsanix.contabilitate.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Hashtable;
import java.util.Vector;

import ro.ixsanix.contabilitate.IncasariClientiEntry;
import ro.ixsanix.contabilitate.RegistruCasaEntry;
import ro.ixsanix.contabilitate.TipRegistru;
import ro.ixsanix.facturi.FacturatEntry;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.db.DaoInterface;

/**
 * Implements DaoInterface over a connection supplied by the caller; nothing in this class closes
 * that connection.
 */
public class RegCasaDao implements DaoInterface {

	/**
	 * Returns the same connection all statements were prepared on.
	 */
	public Connection getConn() {
		return conn;
	}

	/**
	 * Each statement is created in buildPreparedStatements and is bound again on every call. Every
	 * method sets all of its placeholders, so no parameter value carries over from one call to the
	 * next.
	 */
	private PreparedStatement insertRegCasa;
	private PreparedStatement selectTranzactii;
	private PreparedStatement deleteById;
	private PreparedStatement deleteByCont;
	private PreparedStatement selectAllTipRegistru;
	private PreparedStatement selectSold;
	private PreparedStatement insertFisaPlata;
	private PreparedStatement insertFacturiEmisePlati;
	private PreparedStatement totalIncasariPerioada;
	private PreparedStatement totalAferentePerioada;
	private PreparedStatement incasariInPerioada;
	private PreparedStatement platiInPerioada;
	private PreparedStatement totalForCategorie;
	private PreparedStatement aferentePerioadaForCategorie;
	private PreparedStatement tipRegistruForTipPlata;
	private PreparedStatement aferentePerioadaForCategorieCuPlatiPanaLaData;
	private Connection conn;
	private PreparedStatement furnizorPlatiCount;
	private PreparedStatement clientPlatiCount;
	
	
	/**
	 * The statements must exist before any query or write method runs, so they are built
	 * immediately; a failure while preparing propagates out of the constructor.
	 */
	public RegCasaDao(Connection conn) throws SQLException {
		this.conn = conn;
		buildPreparedStatements();
	}
	
	/**
	 * Lists each single payment received against an active issued invoice (status 1) whose
	 * register date falls in [start, end). It produces one IncasariClientiEntry per fisa_plati
	 * row, with the invoice number and the date as display text; idClient -1 lists all clients.
	 */
	public Vector getIncasariInPerioada(Timestamp start, Timestamp end, int idClient, int fiscal) throws SQLException {
	Vector iesiri = new Vector();
	
	// The fiscal code maps to the regcasa.fiscal flag: 2 selects fiscal = 1 and 3 selects fiscal =
	// 0. Any other value leaves -1, which makes (fiscal = ? or ? = -1) true for every row.
	// Example: fiscal 3 binds 0 to both placeholders, so only non-fiscal entries match.
	int fiscalPlati = -1;
	
	switch (fiscal) {
	case 2:
		fiscalPlati = 1;
		break;
	case 3:
		fiscalPlati = 0;
	default :
		break;
	}
		
		
		// Each filter value is bound twice, once for the column comparison and once for the -1
		// test.
		incasariInPerioada.setInt(1, fiscalPlati);
		incasariInPerioada.setInt(2, fiscalPlati);
		incasariInPerioada.setTimestamp(3, start);
		incasariInPerioada.setTimestamp(4, end);
		incasariInPerioada.setInt(5, idClient);
		incasariInPerioada.setInt(6, idClient);
		
		ResultSet rs = incasariInPerioada.executeQuery();
		while (rs.next()) {
			
			java.sql.Timestamp tstmp;
			String displayedDate;
		
			tstmp = rs.getTimestamp("data");
			// Callers receive the date already formatted as text rather than as a Timestamp.
			displayedDate = Formatters.DATE_FORMAT_RO.format(tstmp);
			
			IncasariClientiEntry curentiesire = new IncasariClientiEntry(rs.getInt("id_client"),
					rs.getString("numar"), displayedDate, rs.getFloat("total_plati"));
			iesiri.add(curentiesire);		
		}
		rs.close();
		
		return iesiri;
	}
	
	/**
	 * Mirrors getIncasariInPerioada for outgoing payments: it joins fisa_plati to supplier
	 * invoices (facturi) through id_factura and filters by idFurnizor, where -1 means all
	 * suppliers. It reuses IncasariClientiEntry, holding the supplier id and the invoice series
	 * where the client list holds the client id and the number.
	 */
	public Vector getPlatiInPerioada(Timestamp start, Timestamp end, int idFurnizor, int fiscal) throws SQLException {
	Vector iesiri = new Vector();
	
	int fiscalPlati = -1;
	
	switch (fiscal) {
	case 2:
		fiscalPlati = 1;
		break;
	case 3:
		fiscalPlati = 0;
	default :
		break;
	}
		
		
		platiInPerioada.setInt(1, fiscalPlati);
		platiInPerioada.setInt(2, fiscalPlati);
		platiInPerioada.setTimestamp(3, start);
		platiInPerioada.setTimestamp(4, end);
		platiInPerioada.setInt(5, idFurnizor);
		platiInPerioada.setInt(6, idFurnizor);
		
		ResultSet rs = platiInPerioada.executeQuery();
		while (rs.next()) {
			
			java.sql.Timestamp tstmp;
			String displayedDate;
		
			tstmp = rs.getTimestamp("data");
			displayedDate = Formatters.DATE_FORMAT_RO.format(tstmp);
			
			IncasariClientiEntry curentiesire = new IncasariClientiEntry(rs.getInt("id_furnizor"),
					rs.getString("serie"), displayedDate, rs.getFloat("total_plati"));
			iesiri.add(curentiesire);		
		}
		rs.close();
		
		return iesiri;
	}
	
	
	/**
	 * Sums payments per client for active issued invoices whose register date is in [start, end).
	 * The query groups by id_client, so each key is put only once. Example: fisa_plati rows of 100
	 * and 50 for client 7 give 7 -> total 150. idClient -1 returns every client that paid.
	 */
	public Hashtable getTotalIncasariInPerioada(Timestamp start, Timestamp end, int idClient) throws SQLException {
		
		Hashtable fisieNecesare = new Hashtable();
		
		totalIncasariPerioada.setTimestamp(1, start);
		totalIncasariPerioada.setTimestamp(2, end);
		totalIncasariPerioada.setInt(3, idClient);
		totalIncasariPerioada.setInt(4, idClient);
		
		ResultSet rs = totalIncasariPerioada.executeQuery();
		
		while (rs.next()) {
			FacturatEntry curEntry;
			
			curEntry = new FacturatEntry();
			int idClientCurent;
			idClientCurent = rs.getInt("id_client");
			curEntry.setIdClient(idClientCurent);
			// Column 1 is sum(...) as total_plati, the first item in the select list; reordering
			// the query's columns would change what lands in totalFacturat.
			curEntry.setTotalFacturat(rs.getFloat(1));
			
			// The int key is autoboxed to Integer, so lookups must also use an Integer; a Long key
			// would not match.
			fisieNecesare.put(idClientCurent, curEntry);
		}
		
		rs.close();
		
		return fisieNecesare;		
	}
	
	/**
	 * Works like getTotalIncasariInPerioada, still bounded by the register date, but sums the
	 * per-item amounts in facturi_emise_plati and filters by the product's subcategory (-1 for
	 * all). Only items of matching products count, so a client's total here can be lower than its
	 * whole fisa_plati payments.
	 */
	public Hashtable getTotalIncasariInPerioadaForCategorie(Timestamp start, Timestamp end, int idSubcategory) throws SQLException {
		
		Hashtable fisieNecesare = new Hashtable();
		
		totalForCategorie.setTimestamp(1, start);
		totalForCategorie.setTimestamp(2, end);
		totalForCategorie.setInt(3, idSubcategory);
		totalForCategorie.setInt(4, idSubcategory);
		
		ResultSet rs = totalForCategorie.executeQuery();
		
		while (rs.next()) {
			FacturatEntry curEntry;
			
			curEntry = new FacturatEntry();
			int idClientCurent;
			idClientCurent = rs.getInt("id_client");
			curEntry.setIdClient(idClientCurent);
			curEntry.setTotalFacturat(rs.getFloat(1));
			
			fisieNecesare.put(idClientCurent, curEntry);
		}
		
		rs.close();
		
		return fisieNecesare;		
	}
	
	/**
	 * Gives the same per-item sums by subcategory, but the period applies to the invoice's issue
	 * date (dateadd). It tells how much has been collected on invoices issued in the period,
	 * whenever the money came in.
	 */
	public Hashtable getTotalIncasariAferentePerioadaForCategorie(Timestamp start, Timestamp end, int idSubcategory) throws SQLException {
		
		Hashtable fisieNecesare = new Hashtable();
		
		aferentePerioadaForCategorie.setTimestamp(1, start);
		aferentePerioadaForCategorie.setTimestamp(2, end);
		aferentePerioadaForCategorie.setInt(3, idSubcategory);
		aferentePerioadaForCategorie.setInt(4, idSubcategory);
		
		ResultSet rs = aferentePerioadaForCategorie.executeQuery();
		
		while (rs.next()) {
			FacturatEntry curEntry;
			
			curEntry = new FacturatEntry();
			int idClientCurent;
			idClientCurent = rs.getInt("id_client");
			curEntry.setIdClient(idClientCurent);
			curEntry.setTotalFacturat(rs.getFloat(1));
			
			fisieNecesare.put(idClientCurent, curEntry);
		}
		
		rs.close();
		
		return fisieNecesare;		
	}
	/**
	 * Narrows the previous report to payments whose register date is before dataLimitaSql, for
	 * example invoices issued in one month and paid before a cutoff date. The limit is bound
	 * third, between the period and the subcategory, to match the placeholder order in the query.
	 */
	public Hashtable getTotalIncasariAferentePerioadaForCategorieCuPlatiPanaLaData(Timestamp start, Timestamp end, Timestamp dataLimitaSql, int idSubcategory) throws SQLException {
		
		Hashtable fisieNecesare = new Hashtable();
		
		aferentePerioadaForCategorieCuPlatiPanaLaData.setTimestamp(1, start);
		aferentePerioadaForCategorieCuPlatiPanaLaData.setTimestamp(2, end);
		aferentePerioadaForCategorieCuPlatiPanaLaData.setTimestamp(3, dataLimitaSql);
		aferentePerioadaForCategorieCuPlatiPanaLaData.setInt(4, idSubcategory);
		aferentePerioadaForCategorieCuPlatiPanaLaData.setInt(5, idSubcategory);
		
		ResultSet rs = aferentePerioadaForCategorieCuPlatiPanaLaData.executeQuery();
		
		while (rs.next()) {
			FacturatEntry curEntry;
			
			curEntry = new FacturatEntry();
			int idClientCurent;
			idClientCurent = rs.getInt("id_client");
			curEntry.setIdClient(idClientCurent);
			curEntry.setTotalFacturat(rs.getFloat(1));
			
			fisieNecesare.put(idClientCurent, curEntry);
		}
		
		rs.close();
		
		return fisieNecesare;		
	}
	
	/**
	 * Totals whole fisa_plati amounts per client for active invoices issued in [start, end),
	 * regardless of when the payment was registered. getTotalIncasariInPerioada, by contrast, uses
	 * the payment date.
	 */
	public Hashtable getTotalIncasariAferentePerioada(Timestamp start, Timestamp end, int idClient) throws SQLException {
		
		Hashtable fisieNecesare = new Hashtable();
		
		totalAferentePerioada.setTimestamp(1, start);
		totalAferentePerioada.setTimestamp(2, end);
		totalAferentePerioada.setInt(3, idClient);
		totalAferentePerioada.setInt(4, idClient);
		
		ResultSet rs = totalAferentePerioada.executeQuery();
		
		while (rs.next()) {
			FacturatEntry curEntry;
			
			curEntry = new FacturatEntry();
			int idClientCurent;
			idClientCurent = rs.getInt("id_client");
			curEntry.setIdClient(idClientCurent);
			curEntry.setTotalFacturat(rs.getFloat(1));
			
			fisieNecesare.put(idClientCurent, curEntry);
		}
		
		return fisieNecesare;		
	}
	
	/**
	 * Builds every statement on the stored connection. The constructor calls it, and the query and
	 * write methods assume it has run. Most period filters are half-open (>= start, < end), so
	 * back-to-back periods never count a boundary row twice.
	 */
	public void buildPreparedStatements() throws SQLException {
		// query the cash register account for a given payment type and location
	tipRegistruForTipPlata = conn.prepareStatement("select tip_regcasa.id as id_registru, messages.label as label_registru," +
			" cont from tip_regcasa" +
			" inner join keys on tip_regcasa.id_key = keys.id" +
			" inner join messages on messages.id_key = keys.id" +
			" where messages.id_lang = ? and id_tip_plata = ? and id_locatie = ?");
	
		// Items are reached through facturi_emise_plati, so only payments broken down per invoice
		// item by addDetaliereIncasare contribute here.
		aferentePerioadaForCategorie = conn.prepareStatement("select sum(facturi_emise_plati.platit) as total_plati," +
				" id_client " +
				" from facturi_emise_plati" +
				" inner join fisa_plati on facturi_emise_plati.id_fisa_plati = fisa_plati.id" +
				" inner join facturi_emise_items on facturi_emise_plati.id_facturi_emise_items = facturi_emise_items.id" +
				" inner join facturi_emise on facturi_emise_items.id_factura = facturi_emise.id" +				
				" inner join products on facturi_emise_items.id_product = products.id" +
				" where facturi_emise.dateadd >= ? and facturi_emise.dateadd < ? and facturi_emise.status = 1" +
				" and (products.id_subcategory = ? or ? = -1)" +
				" group by id_client");
		
		// The regcasa join is here only to apply the payment date cutoff.
		aferentePerioadaForCategorieCuPlatiPanaLaData = conn.prepareStatement("select sum(facturi_emise_plati.platit) as total_plati," +
				" id_client " +
				" from facturi_emise_plati" +
				" inner join fisa_plati on facturi_emise_plati.id_fisa_plati = fisa_plati.id" +
				" inner join facturi_emise_items on facturi_emise_plati.id_facturi_emise_items = facturi_emise_items.id" +
				" inner join facturi_emise on facturi_emise_items.id_factura = facturi_emise.id" +				
				" inner join products on facturi_emise_items.id_product = products.id" +
				" inner join regcasa on fisa_plati.id_regcasa = regcasa.id" +
				" where facturi_emise.dateadd >= ? and facturi_emise.dateadd < ? and facturi_emise.status = 1" +
				" and regcasa.data < ? and (products.id_subcategory = ? or ? = -1)" +
				" group by id_client");
		
		// The regcasa join exists only to filter on the payment's register date.
		totalForCategorie = conn.prepareStatement("select sum(facturi_emise_plati.platit) as total_plati," +
				" id_client " +
				" from facturi_emise_plati" +
				" inner join fisa_plati on facturi_emise_plati.id_fisa_plati = fisa_plati.id" +
				" inner join regcasa on fisa_plati.id_regcasa = regcasa.id" +
				" inner join facturi_emise_items on facturi_emise_plati.id_facturi_emise_items = facturi_emise_items.id" +
				" inner join facturi_emise on facturi_emise_items.id_factura = facturi_emise.id" +				
				" inner join products on facturi_emise_items.id_product = products.id" +
				" where regcasa.data >= ? and regcasa.data < ? and facturi_emise.status = 1" +
				" and (products.id_subcategory = ? or ? = -1)" +
				" group by id_client");
		
		totalAferentePerioada = conn.prepareStatement("select sum(fisa_plati.suma) as total_plati," +
				" id_client " +
				" from regcasa" +
				" inner join fisa_plati on regcasa.id = fisa_plati.id_regcasa" +
				" inner join facturi_emise on fisa_plati.id_factura_emisa = facturi_emise.id" +
				" where facturi_emise.dateadd >= ? and facturi_emise.dateadd < ?" +
				" and (facturi_emise.id_client = ? or ? = -1) and facturi_emise.status = 1" +
				" group by id_client");
		
		totalIncasariPerioada = conn.prepareStatement("select sum(fisa_plati.suma) as total_plati," +
				" id_client " +
				" from regcasa" +
				" inner join fisa_plati on regcasa.id = fisa_plati.id_regcasa" +
				" inner join facturi_emise on fisa_plati.id_factura_emisa = facturi_emise.id" +
				" where regcasa.data >= ? and regcasa.data < ?" +
				" and (facturi_emise.id_client = ? or ? = -1) and facturi_emise.status = 1" +
				" group by id_client");
		
		// Returns one row per fisa_plati record, not summed. A payment linked only to a supplier
		// invoice has a null id_factura_emisa, so the inner join drops it.
		incasariInPerioada = conn.prepareStatement("select fisa_plati.suma as total_plati," +
				" facturi_emise.id_client as id_client, regcasa.data as data," +
				" facturi_emise.numar as numar " +
				" from regcasa" +
				" inner join fisa_plati on regcasa.id = fisa_plati.id_regcasa" +
				" inner join facturi_emise on fisa_plati.id_factura_emisa = facturi_emise.id" +
				" where ( fiscal = ? or ? = -1) and regcasa.data >= ? and regcasa.data < ?" +
				" and (facturi_emise.id_client = ? or ? = -1) and facturi_emise.status = 1");
		
		platiInPerioada = conn.prepareStatement("select fisa_plati.suma as total_plati," +
				" facturi.id_furnizor as id_furnizor, regcasa.data as data," +
				" facturi.serie_factura as serie " +
				" from regcasa" +
				" inner join fisa_plati on regcasa.id = fisa_plati.id_regcasa" +
				" inner join facturi on fisa_plati.id_factura = facturi.id" +
				" where ( fiscal = ? or ? = -1) and regcasa.data >= ? and regcasa.data < ?" +
				" and (facturi.id_furnizor = ? or ? = -1) and facturi.status = 1");
		
		insertRegCasa = conn.prepareStatement("insert into regcasa " +
				"(id_cont, data, act_casa, anexa, explicatii, incasare, plata, fiscal)" +
				" values ( ?, ?, ?, ?, ?, ?, ?, ?)");
		
		// Both date bounds are inclusive here, unlike the period reports, and rows come back
		// ordered by date as in a ledger.
		selectTranzactii = conn.prepareStatement("select * from regcasa where (id_cont = ? or ? = -1)" +
				" and data >= ? and data <= ? and ( fiscal = ? or ? = -1)" +
				" order by data");
		
		deleteById = conn.prepareStatement("delete from regcasa where id = ?");
		
		deleteByCont = conn.prepareStatement("delete from regcasa where id_cont = ?");
		
		selectAllTipRegistru = conn.prepareStatement("select tip_regcasa.id as id_registru, messages.label as label_registru," +
				" cont from tip_regcasa" +
				" inner join keys on tip_regcasa.id_key = keys.id" +
				" inner join messages on messages.id_key = keys.id" +
				" where messages.id_lang = ?");
		
		// Gives the balance strictly before the given date, as receipts minus payments of all
		// earlier entries, optionally narrowed to one account and one fiscal flag.
		selectSold = conn.prepareStatement("select sum(incasare - plata) from regcasa" +
				" where data < ? and (id_cont = ? or ? = -1) and ( fiscal = ? or ? = -1)");
		
		insertFisaPlata = conn.prepareStatement("insert into fisa_plati (id_regcasa, " +
				"id_factura, id_factura_emisa, suma) " +
				" values ( ?, ?, ?, ?)");
		
		insertFacturiEmisePlati = conn.prepareStatement("insert into facturi_emise_plati (id_facturi_emise_items," +
				" id_fisa_plati, platit )" +
				" values ( ?, ? , ? ) ");
		
		// The id is the first parameter and the dates follow, unlike the report queries.
		furnizorPlatiCount = conn.prepareStatement("select count(regcasa.id)" +
				" from regcasa" +
				" inner join fisa_plati on regcasa.id = fisa_plati.id_regcasa" +
				" inner join facturi on fisa_plati.id_factura = facturi.id" +
				" where facturi.id_furnizor = ? and regcasa.data >= ? and regcasa.data < ?");
		
		clientPlatiCount = conn.prepareStatement("select count(regcasa.id)" +
				" from regcasa" +
				" inner join fisa_plati on regcasa.id = fisa_plati.id_regcasa" +
				" inner join facturi_emise on fisa_plati.id_factura_emisa = facturi_emise.id" +
				" where facturi_emise.id_client = ? and regcasa.data >= ? and regcasa.data < ?");
	}

	/**
	 * Returns true when the supplier has at least one payment registered in [start, end). When
	 * nothing matches, the count query yields 0 and the result is false.
	 */
	public boolean areFurnizorulPlatiInPerioada(Timestamp start, Timestamp end, int idFurnizor) throws SQLException {
		int count = 0;
		ResultSet rs;
		
		furnizorPlatiCount.setInt(1, idFurnizor);
		furnizorPlatiCount.setTimestamp(2, start);
		furnizorPlatiCount.setTimestamp(3, end);
		
		rs = furnizorPlatiCount.executeQuery();
		if (rs.next()) {
			count = rs.getInt(1);
		}
		
		rs.close();
		
		if (count > 0) return true; else return false;
	}
	
	public boolean areClientulPlatiInPerioada(Timestamp start, Timestamp end, int idClient) throws SQLException {
		int count = 0;
		ResultSet rs;
		
		clientPlatiCount.setInt(1, idClient);
		clientPlatiCount.setTimestamp(2, start);
		clientPlatiCount.setTimestamp(3, end);
		
		rs = clientPlatiCount.executeQuery();
		if (rs.next()) {
			count = rs.getInt(1);
		}
		
		rs.close();
		
		if (count > 0) return true; else return false;
	}
	
	/**
	 * Returns the opening balance at toDate. Example: earlier entries with incasare 100 and plata
	 * 30 give 70. With no earlier rows SUM yields SQL NULL, which getFloat reads as 0. Unlike the
	 * payment lists, fiscal is bound as given, so callers pass the flag itself or -1, not the 2/3
	 * codes.
	 */
	public float getSoldLaData(java.util.Date toDate, int cont, int fiscal) throws SQLException {
		float iesire = 0;
		ResultSet rs;
		
		selectSold.setTimestamp(1, new Timestamp(toDate.getTime()));
		selectSold.setInt(2, cont);
		selectSold.setInt(3, cont);
		selectSold.setInt(4, fiscal);
		selectSold.setInt(5, fiscal);
		
		rs = selectSold.executeQuery();
		if (rs.next()) {
			iesire = rs.getFloat(1);
		}
		
		rs.close();
		
		return iesire;
	}
	
	/**
	 * Returns every register type with its label in the given language; the inner join leaves out
	 * a type that has no message row for that language.
	 */
	public Vector getAllTipRegistru(int language) throws SQLException {
		Vector registre = new Vector();
		ResultSet rs;
		
		selectAllTipRegistru.setInt(1, language);
		rs = selectAllTipRegistru.executeQuery();
		while (rs.next()) {
			registre.add(buildTipRegistru(rs));
		}
		rs.close();
		return registre;
	}
	
	/**
	 * Returns the first register type matching the payment type and location, or null when none
	 * matches.
	 */
	public TipRegistru getTipRegistruForTipPlataAndLocatie(int tipPlata, int locatie, int language) throws SQLException {
		ResultSet rs;
		TipRegistru iesire = null;
		
		tipRegistruForTipPlata.setInt(1, language);
		tipRegistruForTipPlata.setInt(2, tipPlata);
		tipRegistruForTipPlata.setInt(3, locatie);
		
		rs = tipRegistruForTipPlata.executeQuery();
		if (rs.next()) {
			iesire = buildTipRegistru(rs); 
		}
		rs.close();
		return iesire;
	}

	/**
	 * Relies on the aliases id_registru and label_registru and on the column cont, which both
	 * register type queries select.
	 */
	private static TipRegistru buildTipRegistru(ResultSet rs) throws SQLException {
		TipRegistru registru = new TipRegistru();
		registru.setId(rs.getInt("id_registru"));
		registru.setLabel(rs.getString("label_registru"));
		registru.setCont(rs.getString("cont"));
		return registru;
	}
	
	/**
	 * Removes every regcasa row of the given account.
	 */
	public void deleteAllRegistru (int cont) throws SQLException {
		deleteByCont.setInt(1, cont);
		deleteByCont.execute();		
	}
	
	/**
	 * Bounds are inclusive, cont -1 means all accounts and fiscal -1 means both flags. Each entry
	 * also gets a receipt flag (incasare > 0) and a payment flag (plata > 0); an entry with both
	 * amounts zero has both flags false.
	 */
	public Vector getTranzactii(java.util.Date fromDate, java.util.Date toDate,
			int cont, int fiscal) throws SQLException {
		Vector tranzactii;
		ResultSet rs;
		
		tranzactii = new Vector();
		
		selectTranzactii.setInt(1, cont);
		selectTranzactii.setInt(2, cont);
		selectTranzactii.setTimestamp(3, new Timestamp(fromDate.getTime()));
		selectTranzactii.setTimestamp(4, new Timestamp(toDate.getTime()));
		selectTranzactii.setInt(5, fiscal);
		selectTranzactii.setInt(6, fiscal);
		
		rs = selectTranzactii.executeQuery();
		while (rs.next()) {
			java.sql.Timestamp ts;
			float incasare;
			float plata;
			
			ts = rs.getTimestamp("data");
			incasare = rs.getFloat("incasare");
			plata = rs.getFloat("plata");
			
			tranzactii.add(new RegistruCasaEntry(rs.getInt("id"),
					rs.getInt("id_cont"),
					rs.getString("act_casa"),
					rs.getString("anexa"),
					rs.getString("explicatii"),
					incasare, plata,
					ts, incasare > 0, plata > 0));
		}
		rs.close();
		return tranzactii;
	}
	
	/**
	 * Inserts one regcasa row. The generated id is not returned, so linking a fisa_plati row to it
	 * needs the id from elsewhere.
	 */
	public void addEntry(final int cont, final String actCasa, final String anexa,
			final String explicatii, final float incasare, final float plata,
			final java.util.Date dataEntry, final int fiscal) throws SQLException {
		insertRegCasa.setInt(1, cont);
		insertRegCasa.setTimestamp(2, new Timestamp(dataEntry.getTime()));
		insertRegCasa.setString(3, actCasa);
		insertRegCasa.setString(4, anexa);
		insertRegCasa.setString(5, explicatii);
		insertRegCasa.setFloat(6, incasare);
		insertRegCasa.setFloat(7, plata);
		insertRegCasa.setInt(8, fiscal);
		
		insertRegCasa.execute();
	}
	
	/**
	 * Links a register entry to a supplier invoice, an issued invoice, or both, storing any id <=
	 * 0 as SQL NULL. Example: idFactura 0 and idFacturaEmisa 12 store NULL and 12, so the row
	 * counts in client reports, which inner-join on id_factura_emisa, and not in supplier ones.
	 */
	public void addFisaPlata(int idRegCasa, int idFactura, int idFacturaEmisa, float suma) throws SQLException {
		insertFisaPlata.setInt(1, idRegCasa);
		if (idFactura <= 0) {
			insertFisaPlata.setNull(2, Types.INTEGER);
		} else {
			insertFisaPlata.setInt(2, idFactura);
		}
		
		if (idFacturaEmisa <= 0) {
			insertFisaPlata.setNull(3, Types.INTEGER);
		} else {		
			insertFisaPlata.setInt(3, idFacturaEmisa);
		}
		insertFisaPlata.setFloat(4, suma);
		insertFisaPlata.execute();
	}
	
	public void deleteRegCasaEntry(int id) throws SQLException {
		deleteById.setInt(1, id);
		deleteById.execute();
	}
	
	/**
	 * Records the part of a payment sheet paid on one invoice item. The statement's column order
	 * puts the item id first, so the bindings take the arguments in a different order from the
	 * signature.
	 */
	public void addDetaliereIncasare(int idFisaPlata, int idFacturiEmiseItems, float platit) throws SQLException {

		insertFacturiEmisePlati.setInt(1, idFacturiEmiseItems);
		insertFacturiEmisePlati.setInt(2, idFisaPlata);
		insertFacturiEmisePlati.setFloat(3, platit);
		
		insertFacturiEmisePlati.execute();
	}
}
