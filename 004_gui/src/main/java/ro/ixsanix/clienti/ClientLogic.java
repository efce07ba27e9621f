/*
 * Reads and writes clients through the Sql helper. Every client query starts from one join of
 * clienti with pers_fizice and pers_juridice, and a single row mapper turns each row into the
 * matching Client subclass. Public reads run inside Sql.commit with a fallback (an empty Vector,
 * null or -1), so a failure shows up as that value rather than an exception. Adding a person or
 * company inserts the clienti row first and reuses its generated id for the detail row in the same
 * transaction. Listeners are told only after that commit succeeds.
 */
package ro.ixsanix.clienti;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Vector;

import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.EventGenerator;
import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.db.Sql;

/**
 * The clients: natural persons (ClientPersFizica) and companies (ClientPersJuridica), the identity
 * documents of the persons, the clients' accounts and groups. Every client has a row in clienti
 * (tip 1 natural person, 2 company) with its address and contact data. The NoCommit methods work
 * inside the caller's transaction; the others commit (or roll back) and release the connection.
 * Listeners of code 41 are told when natural persons change, those of code 42 when any client
 * changes.
 */
public class ClientLogic extends EventGenerator {
	public static final int PERS_FIZICE_CHANGED = 41;

	public static final int CLIENTS_CHANGED = 42;

	/**
	 * The mapper reads by position: 1 to 9 come from clienti, 10 to 19 from pers_fizice, 20 and 21
	 * from pers_juridice. The left joins leave the other kind's columns null, which getInt reads
	 * as 0.
	 */
	private static final String CLIENT_COLUMNS = "select clienti.id, tip, oras, adresa, telefon_fix, telefon_mobil, fax, email, web,"
			+ " pers_fizice.id, nume, prenume, cetatenie, nationalitate, id_buletin, id_pasaport, loc_nastere, data_nasterii,"
			+ " id_companie, denumire, cui from clienti left join pers_fizice on pers_fizice.id_client = clienti.id"
			+ " left join pers_juridice on pers_juridice.id_client = clienti.id";

	private static ClientLogic instance;

	/**
	 * Created on first use; synchronized so two threads cannot create two instances.
	 */
	public static synchronized ClientLogic getInstance() {
		if (instance == null) {
			instance = new ClientLogic();
		}
		return instance;
	}

	/** Clients of both kinds, by the condition that follows the joins. */
	private Vector clientsNoCommit(String where, Object[] params) throws SQLException {
		return Sql.list(rs -> {
			Client c;
			// tip 1 builds a natural person; any other tip builds a company.
			if (rs.getInt(2) == 1) {
				ClientPersFizica pf = new ClientPersFizica();
				pf.setIdPersFizica(rs.getInt(10));
				pf.setLastname(rs.getString(11));
				pf.setFirstname(rs.getString(12));
				pf.setCetatenie(rs.getString(13));
				pf.setNationalitate(rs.getString(14));
				pf.setIdBuletin(rs.getInt(15));
				pf.setIdPassport(rs.getInt(16));
				pf.setLoculNasterii(rs.getString(17));
				pf.setDataNasterii(rs.getDate(18));
				pf.setIdCompanie(rs.getInt(19));
				// Fax and web are kept only for natural persons; for a company, columns 7 and 9
				// are read past.
				pf.setFax(rs.getString(7));
				pf.setPaginaWeb(rs.getString(9));
				c = pf;
			} else {
				ClientPersJuridica pj = new ClientPersJuridica();
				pj.setCompanyName(rs.getString(20));
				pj.setCui(rs.getString(21));
				c = pj;
			}
			c.setId(rs.getInt(1));
			c.setCity(rs.getString(3));
			c.setAddress1(rs.getString(4));
			c.setTelefonFix(rs.getString(5));
			c.setTelefonMobil(rs.getString(6));
			c.setEmail(rs.getString(8));
			return c;
		}, CLIENT_COLUMNS + where, params);
	}

	private Vector clients(String where, Object[] params) {
		// A failure yields the empty Vector, so callers get no clients rather than an exception.
		return (Vector) Sql.commit(this, new Vector(), () -> clientsNoCommit(where, params));
	}

	private static Object first(Vector v) {
		// Several matches give the first in query order; none gives null.
		return v.isEmpty() ? null : v.elementAt(0);
	}

	/** By name, without regard to case. */
	private static Vector sorted(Vector clients) {
		// Sorts the given Vector in place and returns it, comparing the clients' toString texts,
		// so "ana" comes before "Bogdan".
		Collections.sort(clients, new Comparator() {
			public int compare(Object a, Object b) {
				return String.valueOf(a).compareToIgnoreCase(String.valueOf(b));
			}
		});
		return clients;
	}

	public Vector getAllClientsSorted() {
		return sorted(clients("", new Object[0]));
	}

	public Vector getAllPersFiziceSorted() {
		return sorted(clients(" where tip = 1", new Object[0]));
	}

	public Vector getAllPersJuridiceSorted() {
		return sorted(clients(" where tip = 2", new Object[0]));
	}

	/** The client of either kind, or null. */
	public Client getClientById(int id) {
		return (Client) first(clients(" where clienti.id = ?", new Object[] { Integer.valueOf(id) }));
	}

	public Client getClientByIdNoCommit(int id) throws SQLException {
		return (Client) first(clientsNoCommit(" where clienti.id = ?", new Object[] { Integer.valueOf(id) }));
	}

	/** The natural person by its own id (getIdPersFizica), or null. */
	public ClientPersFizica getPersFizicaById(int idPersFizica) {
		return (ClientPersFizica) first(clients(" where pers_fizice.id = ?", new Object[] { Integer.valueOf(idPersFizica) }));
	}

	/** The company by its client id, or null when that client is no company. */
	public ClientPersJuridica getPersJuridicaById(int id) {
		// The tip = 2 test makes a natural person's id give null rather than a cast failure.
		return (ClientPersJuridica) first(clients(" where tip = 2 and clienti.id = ?", new Object[] { Integer.valueOf(id) }));
	}

	/** The natural person whose identity card has the CNP, or null. */
	public ClientPersFizica getPersFizicaByCnp(String cnp) {
		// Matches any card with that CNP; if several persons match, the first row wins.
		return (ClientPersFizica) first(clients(" where id_buletin in (select id from buletine where cnp = ?)", new Object[] { cnp }));
	}

	/** The companies in the group; an idClient other than -1 keeps only that client. */
	public Vector getPartnersInGroup(String group, int idClient) {
		Integer id = Integer.valueOf(idClient);
		// The id is bound twice. With -1 the first test holds for every row; otherwise only
		// id_client = ? can hold. For example, 7 binds (group, 7, 7) and keeps client 7 only if it
		// is in the group.
		return sorted(clients(" where clienti.id in (select id_client from grupuri_clienti where grup = ? and (? = -1 or id_client = ?))",
				new Object[] { group, id, id }));
	}

	public BiCi getBiCiByIdNoCommit(int id) throws SQLException {
		return (BiCi) Sql.first(rs -> new BiCi(rs.getString(1), rs.getString(2), rs.getString(3), rs.getString(4), rs.getDate(5), rs.getDate(6)),
				"select seria, numarul, cnp, sectia, data_eliberarii, data_expirarii from buletine where id = ?", id);
	}

	/** The identity card, or null. */
	public BiCi getBiCiById(int id) {
		return (BiCi) Sql.commit(this, null, () -> getBiCiByIdNoCommit(id));
	}

	public AltAct getPassportByIdNoCommit(int id) throws SQLException {
		return (AltAct) Sql.first(rs -> new AltAct(rs.getString(1), rs.getString(2)), "select tip_act, seria from alte_acte where id = ?", id);
	}

	/** The passport (or other document), or null. */
	public AltAct getPassportById(int id) {
		return (AltAct) Sql.commit(this, null, () -> getPassportByIdNoCommit(id));
	}

	/** The balances of the client's accounts of that kind. */
	public Vector getConturiClient(int idClient, int idTipCont) {
		// Each row becomes a ValoareContClient holding valoare as a float; a failure gives an
		// empty Vector.
		return (Vector) Sql.commit(this, new Vector(), () -> Sql.list(rs -> new ValoareContClient(rs.getFloat(1)),
				"select valoare from conturi_clienti where id_client = ? and id_tip_cont = ?", idClient, idTipCont));
	}

	/**
	 * Runs the statement and commits; an insert gives the id it generated, else 0; -1 when it
	 * fails. The listeners of the codes are told after a commit.
	 */
	private int commit(String sql, Object[] params, boolean insert, int[] codes) {
		// -1 is the fallback and marks failure. An insert returns Sql.insert's generated id, and
		// an update returns 0, which the save methods test with == 0.
		int id = ((Integer) Sql.commit(this, -1, () -> {
			if (insert) {
				return Sql.insert(sql, params);
			}
			Sql.update(sql, params);
			return 0;
		})).intValue();
		// Listeners run after the transaction has ended, and only when it succeeded.
		for (int i = 0; id != -1 && i < codes.length; i++) {
			notifyListeners(codes[i]);
		}
		return id;
	}

	/** Adds an identity card; gives its id, -1 when it fails. */
	public int addBuletin(String seria, String numarul, String cnp, String sectia, Date dataEliberarii, Date dataExpirarii) {
		// No codes are passed, so adding a card notifies no listener.
		return commit("insert into buletine (seria, numarul, cnp, sectia, data_eliberarii, data_expirarii) values (?, ?, ?, ?, ?, ?)",
				new Object[] { seria, numarul, cnp, sectia, dataEliberarii, dataExpirarii }, true, new int[0]);
	}

	public boolean saveBuletin(int id, String seria, String numarul, String cnp, String sectia, Date dataEliberarii, Date dataExpirarii) {
		// The update count is not looked at, so an id with no row still reports true.
		return commit("update buletine set seria = ?, numarul = ?, cnp = ?, sectia = ?, data_eliberarii = ?, data_expirarii = ? where id = ?",
				new Object[] { seria, numarul, cnp, sectia, dataEliberarii, dataExpirarii, Integer.valueOf(id) }, false, new int[0]) == 0;
	}

	/** Adds a passport (or another document of the kind tipAct); gives its id, -1 when it fails. */
	public int addPasaport(String seria, Date dataEliberarii, Date dataExpirarii, String tipAct) {
		return commit("insert into alte_acte (seria, data_eliberarii, data_expirarii, tip_act) values (?, ?, ?, ?)",
				new Object[] { seria, dataEliberarii, dataExpirarii, tipAct }, true, new int[0]);
	}

	public boolean savePasaport(int id, String seria, String tipAct) {
		return commit("update alte_acte set seria = ?, tip_act = ? where id = ?", new Object[] { seria, tipAct, Integer.valueOf(id) },
				false, new int[0]) == 0;
	}

	private static Integer idOfFirst(Vector companii, int none) {
		// null gives none, an empty Vector gives -1, and otherwise the first client's id.
		// addPersFizica passes -1 as none, so null and empty both store -1. savePersFizica passes
		// the bean's company, so null keeps it and empty clears it to -1.
		return Integer.valueOf(companii == null ? none : companii.isEmpty() ? -1 : ((Client) companii.elementAt(0)).getId());
	}

	/**
	 * Adds a natural person; companii holds the company it works for (null: none). Gives the new
	 * client id, -1 when it fails.
	 */
	public int addPersFizica(String firstname, String lastname, String cetatenie, int idTara, String nationalitate, int idBuletin,
			int idPasaport, int idTaraNastere, String telefonFix, String fax, String telefonMobil, String email, String web,
			String loculNasterii, String oras, String adresa, Date dataNasterii, Vector companii, String observatii) {
		int id = ((Integer) Sql.commit(this, -1, () -> {
			// c is the generated clienti id; it becomes pers_fizice.id_client, tying the two rows
			// together.
			int c = Sql.insert("insert into clienti (tip, oras, adresa, telefon_fix, telefon_mobil, fax, email, web) values (1, ?, ?, ?, ?, ?, ?, ?)",
					new Object[] { oras, adresa, telefonFix, telefonMobil, fax, email, web });
			// Both inserts share one transaction, so a failing person insert also undoes the
			// clienti row. Note that lastname fills nume and firstname fills prenume.
			Sql.update("insert into pers_fizice (id_client, nume, prenume, cetatenie, id_tara, nationalitate, id_buletin, id_pasaport,"
					+ " id_tara_nastere, loc_nastere, data_nasterii, id_companie, observatii) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
					new Object[] { Integer.valueOf(c), lastname, firstname, cetatenie, Integer.valueOf(idTara), nationalitate,
							Integer.valueOf(idBuletin), Integer.valueOf(idPasaport), Integer.valueOf(idTaraNastere), loculNasterii,
							dataNasterii, idOfFirst(companii, -1), observatii });
			return c;
		})).intValue();
		if (id == -1) {
			return -1;
		}
		// Both codes are sent, since a natural person is also a client.
		notifyListeners(PERS_FIZICE_CHANGED);
		notifyListeners(CLIENTS_CHANGED);
		return id;
	}

	/** Saves the person's data; companii replaces its company (null: the bean's stays). */
	public boolean savePersFizica(ClientPersFizica pf, Vector companii, String observatii) {
		// The lambda returns the boxed update count, so null can come only from the fallback, that
		// is, from a failure.
		if (Sql.commit(this, null, () -> {
			// Contact data goes to clienti by getId and the details go to pers_fizice by
			// getIdPersFizica, both in the same transaction.
			saveContactNoCommit(pf, pf.getFax(), pf.getPaginaWeb());
			return Sql.update("update pers_fizice set nume = ?, prenume = ?, cetatenie = ?, nationalitate = ?, id_buletin = ?, id_pasaport = ?,"
					+ " loc_nastere = ?, data_nasterii = ?, id_companie = ?, observatii = ? where id = ?",
					new Object[] { pf.getLastname(), pf.getFirstname(), pf.getCetatenie(), pf.getNationalitate(),
							Integer.valueOf(pf.getIdBuletin()), Integer.valueOf(pf.getIdPassport()), pf.getLoculNasterii(),
							pf.getDataNasterii(), idOfFirst(companii, pf.getIdCompanie()), observatii,
							Integer.valueOf(pf.getIdPersFizica()) });
		}) == null) {
			return false;
		}
		notifyListeners(PERS_FIZICE_CHANGED);
		notifyListeners(CLIENTS_CHANGED);
		return true;
	}

	private void saveContactNoCommit(Client c, String fax, String web) throws SQLException {
		// Every contact column is overwritten; companies pass null fax and web, so saving a
		// company stores null in them.
		Sql.update("update clienti set oras = ?, adresa = ?, telefon_fix = ?, telefon_mobil = ?, fax = ?, email = ?, web = ? where id = ?",
				new Object[] { c.getCity(), c.getAddress1(), c.getTelefonFix(), c.getTelefonMobil(), fax, c.getEmail(), web,
						Integer.valueOf(c.getId()) });
	}

	/** Adds a company; gives the new client id, -1 when it fails. */
	public int addPersJuridica(String denumire, String cui, String oras, String adresa, String telefonFix, String telefonMobil, String email) {
		int id = ((Integer) Sql.commit(this, -1, () -> {
			// Fax and web are not part of this insert.
			int c = Sql.insert("insert into clienti (tip, oras, adresa, telefon_fix, telefon_mobil, email) values (2, ?, ?, ?, ?, ?)",
					new Object[] { oras, adresa, telefonFix, telefonMobil, email });
			Sql.update("insert into pers_juridice (id_client, denumire, cui) values (?, ?, ?)", new Object[] { Integer.valueOf(c), denumire, cui });
			return c;
		})).intValue();
		if (id == -1) {
			return -1;
		}
		notifyListeners(CLIENTS_CHANGED);
		return id;
	}

	public boolean savePersJuridica(ClientPersJuridica pj) {
		if (Sql.commit(this, null, () -> {
			saveContactNoCommit(pj, null, null);
			// pers_juridice is matched by the client id, whereas pers_fizice is matched by its own
			// id.
			return Sql.update("update pers_juridice set denumire = ?, cui = ? where id_client = ?",
					new Object[] { pj.getCompanyName(), pj.getCui(), Integer.valueOf(pj.getId()) });
		}) == null) {
			return false;
		}
		notifyListeners(CLIENTS_CHANGED);
		return true;
	}

	/** The filled e-mail addresses of the clients, each once; written one a line to file unless it is null. */
	public Vector<String> collectEmailAddresses(String file, Vector clients) {
		return collect(file, clients, 0);
	}

	/** The filled mobile numbers, as collectEmailAddresses. */
	public Vector<String> collectMobil(String file, Vector clients) {
		return collect(file, clients, 1);
	}

	/** The filled fax numbers of the natural persons, as collectEmailAddresses. */
	public Vector<String> collectFax(String file, Vector clients) {
		return collect(file, clients, 2);
	}

	/**
	 * kind 0 reads e-mail, 1 the mobile number and 2 the fax; any other kind also reads the fax.
	 */
	private Vector<String> collect(String file, Vector clients, int kind) {
		Vector<String> v = new Vector<String>();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < clients.size(); i++) {
			Client c = (Client) clients.elementAt(i);
			String s = kind == 0 ? c.getEmail() : kind == 1 ? c.getTelefonMobil() : ((ClientPersFizica) c).getFax();
			// Values are trimmed before the duplicate test, so " x@y " and "x@y" count once; null
			// or blank values are skipped.
			if (s != null && s.trim().length() > 0 && !v.contains(s.trim())) {
				v.add(s.trim());
				// The file text mirrors v, one value per line, each followed by a newline.
				sb.append(s.trim()).append('\n');
			}
		}
		if (file != null) {
			// A write failure is only logged; the collected values are still returned.
			try {
				FileUtils.writeTextToFile(file, sb.toString());
			} catch (IOException e) {
				Logger.logException(this, e);
			}
		}
		return v;
	}

	/** The company with this CUI, or null; in the caller's transaction (the accounting imports). */
	public ClientPersJuridica getPersJuridicaByCuiNoCommit(String cui) throws SQLException {
		// There is no tip test; cui comes from pers_juridice, so only company rows can match.
		return (ClientPersJuridica) first(clientsNoCommit(" where cui = ?", new Object[] { cui }));
	}

	/** The first company of this name, or null; in the caller's transaction. */
	public ClientPersJuridica getPersJuridicaByNameNoCommit(String denumire) throws SQLException {
		// Ordering by clienti.id makes the first match the one with the lowest id.
		return (ClientPersJuridica) first(clientsNoCommit(" where tip = 2 and denumire = ? order by clienti.id", new Object[] { denumire }));
	}

	/** Adds a company in the caller's transaction; gives its client id. */
	public int addPersJuridicaNoCommit(String denumire, String cui, String oras, String adresa, String telefonFix, String email)
			throws SQLException {
		// Unlike addPersJuridica, this stores no mobile number, neither commits nor rolls back,
		// and notifies no listener; a failure propagates as SQLException to the caller.
		int id = Sql.insert("insert into clienti (tip, oras, adresa, telefon_fix, email) values (2, ?, ?, ?, ?)",
				new Object[] { oras, adresa, telefonFix, email });
		Sql.update("insert into pers_juridice (id_client, denumire, cui) values (?, ?, ?)", new Object[] { Integer.valueOf(id), denumire, cui });
		return id;
	}
}
